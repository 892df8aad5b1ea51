/*
 * Holds a participation form's state as bindable JavaFX properties: an optional id, the selected
 * CompetitionDto, and text fields for member code, club code, status, category and notes, all
 * starting empty. clear() restores those starting values, duplicateSuffix() drops the id and
 * suffixes the member code, and isValid() gates submission on the competition and member code
 * only.
 */
package net.lanvilin.manager.client.competition.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation.CompetitionParticipationFormModel;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * JavaFX wrapper for <strong>participation form binding</strong>.
 *
 * @see net.lanvilin.manager.client.competition.fxmapper.CompetitionParticipationFxMapper
 */
public final class CompetitionParticipationFxo extends ModelConfig<CompetitionParticipationFormModel, CompetitionParticipationFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    /**
     * Holds the whole CompetitionDto rather than just its id; isValid() needs both the object and
     * its getId() to be non-null.
     */
    private final ObjectProperty<CompetitionDto> competition = new SimpleObjectProperty<>();

    private final StringProperty codeAdherent = new SimpleStringProperty("");

    private final StringProperty codeClub = new SimpleStringProperty("");

    private final StringProperty status = new SimpleStringProperty("");

    private final StringProperty category = new SimpleStringProperty("");

    private final StringProperty notes = new SimpleStringProperty("");

    /**
     * Create a participation form fxo.
     */
    public CompetitionParticipationFxo() {
        super(CompetitionParticipationFormModel.class);
    }

    /**
     * Reset all fields.
     */
    public void clear() {
        formId.set(null);
        competition.set(null);
        codeAdherent.set("");
        codeClub.set("");
        status.set("");
        category.set("");
        notes.set("");
    }

    /**
     * Duplicate form (suffix-style copy).
     */
    public void duplicateSuffix() {
        formId.set(null);
        final String adh = codeAdherent.get();
        // Only the member code is suffixed, e.g. A123 becomes A123_COPIE; competition, club,
        // status, category and notes are kept unchanged, and a null or blank code becomes empty.
        codeAdherent.set(adh != null && !adh.isBlank() ? adh + "_COPIE" : "");
    }

    /**
     * Basic validation (competition with id and member code set).
     *
     * @return true when submit is allowed
     */
    public boolean isValid() {
        final CompetitionDto c = competition.get();
        if (c == null || c.getId() == null) {
            return false;
        }
        // Club code, status, category and notes are not checked, so they may stay empty; a member
        // code of only spaces fails after trim().
        return codeAdherent.get() != null && !codeAdherent.get().trim().isEmpty();
    }

    // --------------------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // --------------------------------------------------------------------------------------------------------------

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public ObjectProperty<CompetitionDto> competitionProperty() {
        return competition;
    }

    public StringProperty codeAdherentProperty() {
        return codeAdherent;
    }

    public StringProperty codeClubProperty() {
        return codeClub;
    }

    public StringProperty statusProperty() {
        return status;
    }

    public StringProperty categoryProperty() {
        return category;
    }

    public StringProperty notesProperty() {
        return notes;
    }

}
