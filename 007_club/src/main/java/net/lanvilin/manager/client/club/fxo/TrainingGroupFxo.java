/*
 * Holds the form state of a training group: its name, a season year, an organizer, and the ids of
 * member persons and child groups. The organizer is given as a kind string plus one id field per
 * organisation level. resolveOrganizerId maps the kind to a scope level and picks the matching id
 * field, and isValid builds on it. Both the field initializer and clear compute the season default
 * from today's date, so the default reflects the day the form is built or cleared.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.ui.traininggroup.TrainingGroupFormModel;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * View model for {@link net.lanvilin.manager.client.club.ui.traininggroup.TrainingGroupFormModel}.
 */
public final class TrainingGroupFxo extends ModelConfig<TrainingGroupFormModel, TrainingGroupFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty name = new SimpleStringProperty("");
    /**
     * Computed from the current date when the object is built, and again on each clear, not on
     * every read.
     */
    private final ObjectProperty<Integer> seasonYear = new SimpleObjectProperty<>(
            SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now()));
    /**
     * A text value that GradeObtenuWorkAreaSupport maps to a scope level; "Club" is the starting
     * kind.
     */
    private final StringProperty organizerKind = new SimpleStringProperty("Club");
    private final ObjectProperty<Long> organizerClubId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> organizerDistrictId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> organizerLeagueId = new SimpleObjectProperty<>();
    private final ObjectProperty<Long> organizerFederationId = new SimpleObjectProperty<>();
    /**
     * These lists are final observable lists that clear empties in place, so bindings and
     * listeners on them stay attached.
     */
    private final ObservableList<Long> memberPersonIds = FXCollections.observableArrayList();
    private final ObservableList<Long> childGroupIds = FXCollections.observableArrayList();

    public TrainingGroupFxo() {
        super(TrainingGroupFormModel.class);
    }

    public void clear() {
        formId.set(null);
        name.set("");
        seasonYear.set(SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now()));
        organizerKind.set("Club");
        organizerClubId.set(null);
        organizerDistrictId.set(null);
        organizerLeagueId.set(null);
        organizerFederationId.set(null);
        memberPersonIds.clear();
        childGroupIds.clear();
    }

    /**
     * Drops the id and adds a suffix to a non-blank name, e.g. "Poussins" becomes "Poussins
     * (copie)". Member and child group ids carry over.
     */
    public void duplicateSuffix() {
        formId.set(null);
        String n = name.get();
        name.set(n == null || n.isBlank() ? "" : n + " (copie)");
    }

    public boolean isValid() {
        if (name.get() == null || name.get().trim().isEmpty()) {
            return false;
        }
        if (seasonYear.get() == null) {
            return false;
        }
        // The organizer check depends on organizerKind. When the kind maps to DISTRICT, only
        // organizerDistrictId matters, even if organizerClubId is set.
        return resolveOrganizerId() != null;
    }

    public Long resolveOrganizerId() {
        // Returns only the id field for the resolved level and ignores the others; the result is
        // null when that field is empty.
        return switch (GradeObtenuWorkAreaSupport.scopeLevelForCommission(organizerKind.get())) {
            case CLUB -> organizerClubId.get();
            case DISTRICT -> organizerDistrictId.get();
            case LEAGUE -> organizerLeagueId.get();
            case FEDERATION -> organizerFederationId.get();
        };
    }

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

    public ObservableList<Long> memberPersonIds() {
        return memberPersonIds;
    }

    public ObservableList<Long> childGroupIds() {
        return childGroupIds;
    }
}
