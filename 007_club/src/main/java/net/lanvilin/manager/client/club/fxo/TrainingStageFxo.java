/*
 * Holds the editable state of a training stage form as JavaFX properties, starting from the same
 * defaults that clear() restores. The organizer is chosen by a kind string plus one id property
 * per level. resolveOrganizerId reads only the id that matches the kind. isValid needs that id, a
 * non-blank name and a season year. duplicateSuffix keeps every field except the id, which it
 * clears, and the name, which it marks as a copy.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.trainingstage.TrainingStageFormModel;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * JRebirth FXO backing {@link TrainingStageFormModel}.
 */
public final class TrainingStageFxo extends ModelConfig<TrainingStageFormModel, TrainingStageFxo> {

    /**
     * Null after construction, after clear() and after duplicateSuffix().
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty name = new SimpleStringProperty("");
    /**
     * Computed from today's date when the object is built; clear() computes it again instead of
     * reusing this first value.
     */
    private final ObjectProperty<Integer> seasonYear = new SimpleObjectProperty<>(
            SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now()));

    /**
     * Free text that resolveOrganizerId maps to a scope level through GradeObtenuWorkAreaSupport;
     * it starts as "Club", so the club id is the one checked first.
     */
    private final StringProperty organizerKind = new SimpleStringProperty("Club");
    /**
     * One id per organizer level. Only the one matching organizerKind counts for validity, and the
     * others keep their values when the kind changes.
     */
    private final ObjectProperty<Long> organizerClubId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> organizerDistrictId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> organizerLeagueId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> organizerFederationId = new SimpleObjectProperty<>();
    /**
     * Not read by resolveOrganizerId or isValid, so a null person id never blocks a valid form.
     */
    private final ObjectProperty<Long> organizerPersonId = new SimpleObjectProperty<>();

    /**
     * Not part of isValid; a form with no place can still be valid.
     */
    private final ObjectProperty<Long> placeId = new SimpleObjectProperty<>();

    /** Create FXO for training stage form */
    public TrainingStageFxo() {
        // Registers TrainingStageFormModel as the model type this config is bound to.
        super(TrainingStageFormModel.class);
    }

    /** Clear form */
    public void clear() {
        // Sets every property back to the same values as the field initializers, so a reused form
        // does not keep ids from a previous record.
        formId.set(null);
        name.set("");
        seasonYear.set(SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now()));
        organizerKind.set("Club");
        organizerClubId.set(null);
        organizerDistrictId.set(null);
        organizerLeagueId.set(null);
        organizerFederationId.set(null);
        organizerPersonId.set(null);
        placeId.set(null);
    }

    /** Prepare duplicate mode */
    public void duplicateSuffix() {
        formId.set(null);
        var currentName = name.get();
        // Example: "Stage A" becomes "Stage A (copie)". A null or blank name becomes "" and never
        // " (copie)". Organizer, season and place stay as they were.
        name.set(currentName == null || currentName.isBlank() ? "" : currentName + " (copie)");
    }

    /** Check form validity */
    public boolean isValid() {
        // Because of trim, a name made only of spaces is invalid. Example: kind "Club" with only
        // the district id set resolves to null, so the form is invalid.
        return name.get() != null && !name.get().trim().isEmpty()
                && seasonYear.get() != null && resolveOrganizerId() != null;
    }

    /** Resolve the selected organizer id from kind + target fields */
    public Long resolveOrganizerId() {
        // The switch lists the four levels CLUB, DISTRICT, LEAGUE and FEDERATION with no default
        // branch, and each branch returns the id property for that level.
        return switch (GradeObtenuWorkAreaSupport.scopeLevelForCommission(organizerKind.get())) {
            case CLUB -> organizerClubId.get();
            case DISTRICT -> organizerDistrictId.get();
            case LEAGUE -> organizerLeagueId.get();
            case FEDERATION -> organizerFederationId.get();
        };
    }

    // *************************
    // *** Expose properties ***
    // *************************

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public StringProperty nameProperty() {
        return name;
    }

    public ObjectProperty<Integer> seasonYearProperty() {
        return seasonYear;
    }

    public StringProperty organizerKindProperty() {
        return organizerKind;
    }

    public ObjectProperty<Long> organizerClubIdProperty() {
        return organizerClubId;
    }

    public ObjectProperty<Long> organizerDistrictIdProperty() {
        return organizerDistrictId;
    }

    public ObjectProperty<Long> organizerLeagueIdProperty() {
        return organizerLeagueId;
    }

    public ObjectProperty<Long> organizerFederationIdProperty() {
        return organizerFederationId;
    }

    public ObjectProperty<Long> organizerPersonIdProperty() {
        return organizerPersonId;
    }

    public ObjectProperty<Long> placeIdProperty() {
        return placeId;
    }
}
