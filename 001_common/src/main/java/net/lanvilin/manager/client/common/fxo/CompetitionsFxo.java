/*
 * Holds the state of a competition edit form as JavaFX properties. loadDefaults puts the fields
 * back to the values their initializers give them. duplicateName turns the current values into a
 * copy by dropping the id and suffixing the name. isNameValid checks the one field this class
 * validates. Numeric references such as the organizer and place ids are LongProperty values, which
 * cannot hold null, so their empty state is 0.
 */
package net.lanvilin.manager.client.common.fxo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.competition.competition.CompetitionsFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class CompetitionsFxo extends ModelConfig<CompetitionsFormModel, CompetitionsFxo> {

    /**
     * Typed as ObjectProperty<Long> rather than LongProperty so it can be null, which is the state
     * loadDefaults and duplicateName put it in.
     */
    private final ObjectProperty<Long> formCompetitionId = new SimpleObjectProperty<>();
    private final StringProperty name = new SimpleStringProperty("");
    private final StringProperty discipline = new SimpleStringProperty("KARATE");
    private final StringProperty format = new SimpleStringProperty("INDIVIDUAL");
    private final BooleanProperty active = new SimpleBooleanProperty(true);
    private final StringProperty organizer = new SimpleStringProperty("");
    private final StringProperty organizerKind = new SimpleStringProperty("");
    private final LongProperty organizerClubId = new SimpleLongProperty();
    private final LongProperty organizerDistrictId = new SimpleLongProperty();
    private final LongProperty organizerLeagueId = new SimpleLongProperty();
    private final LongProperty organizerFederationId = new SimpleLongProperty();
    private final LongProperty qualifiesForCompetitionId = new SimpleLongProperty();
    private final LongProperty placeId = new SimpleLongProperty();
    private final StringProperty location = new SimpleStringProperty("");
    private final ObjectProperty<LocalDate> startDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> endDate = new SimpleObjectProperty<>();
    private final StringProperty seasonYear = new SimpleStringProperty("");
    /**
     * Starts with its own empty ArrayList, so readers get an empty list rather than null before
     * anything sets it.
     */
    private final ObjectProperty<List<Long>> selectedWeightCategoryIds = new SimpleObjectProperty<>(new ArrayList<>());
    private final BooleanProperty clubLocalMode = new SimpleBooleanProperty(false);

    public CompetitionsFxo() {
        super(CompetitionsFormModel.class);
    }

    /**
     * Restores the same values the field initializers use, including "KARATE" and "INDIVIDUAL" and
     * 0 for each id; clubLocalMode is not touched here and keeps whatever value it had.
     */
    public void loadDefaults() {
        this.formCompetitionId.set(null);
        this.name.set("");
        this.discipline.set("KARATE");
        this.format.set("INDIVIDUAL");
        this.active.set(true);
        this.organizer.set("");
        this.organizerKind.set("");
        this.organizerClubId.set(0L);
        this.organizerDistrictId.set(0L);
        this.organizerLeagueId.set(0L);
        this.organizerFederationId.set(0L);
        this.qualifiesForCompetitionId.set(0L);
        this.placeId.set(0L);
        this.location.set("");
        this.startDate.set(null);
        this.endDate.set(null);
        this.seasonYear.set("");
        // A new list is set instead of clearing the current one. A list already taken from this
        // property is left unchanged, and the property's reference changes, which invalidates it.
        this.selectedWeightCategoryIds.set(new ArrayList<>());
    }

    /**
     * Drops the id and marks the name as a copy, leaving the other fields as they are. For example
     * "Open" becomes "Open (copie)", while a null or blank name becomes "Copie".
     */
    public void duplicateName() {
        this.formCompetitionId.set(null);
        final String currentName = this.name.get();
        this.name.set(currentName == null || currentName.isBlank() ? "Copie" : currentName + " (copie)");
    }

    /**
     * The trim makes whitespace count as empty, so "   " returns false, as does null.
     */
    public boolean isNameValid() {
        return this.name.get() != null && !this.name.get().trim().isEmpty();
    }

    public ObjectProperty<Long> formCompetitionIdProperty() {
        return this.formCompetitionId;
    }

    public StringProperty nameProperty() {
        return this.name;
    }

    public StringProperty disciplineProperty() {
        return this.discipline;
    }

    public StringProperty formatProperty() {
        return this.format;
    }

    public BooleanProperty activeProperty() {
        return this.active;
    }

    public StringProperty organizerProperty() {
        return this.organizer;
    }

    public StringProperty organizerKindProperty() {
        return this.organizerKind;
    }

    public LongProperty organizerDistrictIdProperty() {
        return this.organizerDistrictId;
    }

    public LongProperty organizerLeagueIdProperty() {
        return this.organizerLeagueId;
    }

    public LongProperty organizerFederationIdProperty() {
        return this.organizerFederationId;
    }

    public LongProperty qualifiesForCompetitionIdProperty() {
        return this.qualifiesForCompetitionId;
    }

    public LongProperty organizerClubIdProperty() {
        return this.organizerClubId;
    }

    public LongProperty placeIdProperty() {
        return this.placeId;
    }

    public StringProperty locationProperty() {
        return this.location;
    }

    public ObjectProperty<LocalDate> startDateProperty() {
        return this.startDate;
    }

    public ObjectProperty<LocalDate> endDateProperty() {
        return this.endDate;
    }

    public StringProperty seasonYearProperty() {
        return this.seasonYear;
    }

    public ObjectProperty<List<Long>> selectedWeightCategoryIdsProperty() {
        return this.selectedWeightCategoryIds;
    }

    public BooleanProperty clubLocalModeProperty() {
        return this.clubLocalMode;
    }
}
