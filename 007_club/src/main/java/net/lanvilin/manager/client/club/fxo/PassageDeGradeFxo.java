/*
 * Holds the form state for recording a grade obtention as bindable JavaFX properties. These cover
 * the grade picked from the referential, how it was obtained and by which commission, and a
 * work-area scope with one holder per organisation level. clear restores the initial values, CLUB
 * scope included, and isValidForCreate checks only the selected grade.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.passageDeGrade.PassageDeGradeFormModel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * View model for {@link net.lanvilin.manager.client.club.ui.passageDeGrade.PassageDeGradeFormModel}.
 */
public final class PassageDeGradeFxo extends ModelConfig<PassageDeGradeFormModel, PassageDeGradeFxo> {

    /**
     * Null until the form edits an existing record; clear sets it back to null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    /** Grade obtention date. */
    private final ObjectProperty<LocalDate> obtainedOn = new SimpleObjectProperty<>();
    /** Way the grade was obtained, or blank. */
    private final StringProperty voieObtention = new SimpleStringProperty("");
    /** Issuing commission. */
    private final StringProperty commission = new SimpleStringProperty("");
    /** Grade style / discipline. */
    private final StringProperty styleGrade = new SimpleStringProperty("");
    /** Selected grade from the referential. */
    private final ObjectProperty<ReferentielGradeDto> gradeRef = new SimpleObjectProperty<>();
    /** Default CLUB. */
    private final ObjectProperty<ScopeLevel> workAreaScope = new SimpleObjectProperty<>(ScopeLevel.CLUB);
    /**
     * One holder per level. Nothing here ties which holder is filled to workAreaScope, and
     * isValidForCreate ignores them all.
     */
    private final ObjectProperty<FederationDto> federation = new SimpleObjectProperty<>();
    private final ObjectProperty<LeagueDto> league = new SimpleObjectProperty<>();
    private final ObjectProperty<DistrictDto> district = new SimpleObjectProperty<>();
    private final ObjectProperty<ClubDto> club = new SimpleObjectProperty<>();
    /**
     * A primitive int property, so it can never be null; it starts at 0 and clear resets it to 0.
     */
    private final IntegerProperty candidateCount = new SimpleIntegerProperty(0);
    private final StringProperty organizerLabel = new SimpleStringProperty("");

    public PassageDeGradeFxo() {
        super(PassageDeGradeFormModel.class);
    }

    /**
     * Mirrors the field initializers, so a new property needs a reset line here too or its value
     * survives between uses of the form.
     */
    public void clear() {
        formId.set(null);
        obtainedOn.set(null);
        voieObtention.set("");
        commission.set("");
        styleGrade.set("");
        gradeRef.set(null);
        // The scope goes back to CLUB rather than null, matching the initial default.
        workAreaScope.set(ScopeLevel.CLUB);
        federation.set(null);
        league.set(null);
        district.set(null);
        club.set(null);
        candidateCount.set(0);
        organizerLabel.set("");
    }

    /** @return true if a grade with a non-blank diploma code is selected. */
    public boolean isValidForCreate() {
        // The grade is read once into a local so all three checks see the same object.
        ReferentielGradeDto g = gradeRef.get();
        // A grade whose diploma code is null, "" or only spaces fails; "   " gives false because
        // isBlank is true. The date, commission and scope are not checked.
        return g != null && g.getDiplomeCode() != null && !g.getDiplomeCode().isBlank();
    }

    public ObjectProperty<Long> formIdProperty() { return formId; }
    public ObjectProperty<LocalDate> obtainedOnProperty() { return obtainedOn; }
    public StringProperty voieObtentionProperty() { return voieObtention; }
    public StringProperty commissionProperty() { return commission; }
    public StringProperty styleGradeProperty() { return styleGrade; }
    public ObjectProperty<ReferentielGradeDto> gradeRefProperty() { return gradeRef; }
    public ObjectProperty<ScopeLevel> workAreaScopeProperty() { return workAreaScope; }
    public ObjectProperty<FederationDto> federationProperty() { return federation; }
    public ObjectProperty<LeagueDto> leagueProperty() { return league; }
    public ObjectProperty<DistrictDto> districtProperty() { return district; }
    public ObjectProperty<ClubDto> clubProperty() { return club; }
    public IntegerProperty candidateCountProperty() { return candidateCount; }
    public StringProperty organizerLabelProperty() { return organizerLabel; }
}
