/*
 * Display row for one family member, made of plain JavaFX properties with no validation or reset
 * logic, filled and read through the accessors. Unlike the form objects beside it, it does not
 * extend ModelConfig and has no constructor tying it to a form model.
 */
package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.dto.PersonLatestGradeDto;

/**
 * Projection d'affichage d'un membre d'une famille.
 */
public final class FamilyMemberFxo {

    /**
     * A LongProperty, so an unset person id reads as 0 rather than null.
     */
    private final LongProperty personId = new SimpleLongProperty();
    private final StringProperty lastName = new SimpleStringProperty("");
    private final StringProperty firstName = new SimpleStringProperty("");
    private final StringProperty licenceCode = new SimpleStringProperty("");
    /**
     * Starts null, so readers have to handle a member with no grade set.
     */
    private final ObjectProperty<PersonLatestGradeDto> latestGrade = new SimpleObjectProperty<>();
    /**
     * A ready-made text for display, empty until set.
     */
    private final StringProperty diplomasLabel = new SimpleStringProperty("");
    /** Saison de dernière licence. */
    private final ObjectProperty<Integer> lastLicenceSeasonYear = new SimpleObjectProperty<>();
    /** Vrai si une licence active a été trouvée pour la saison courante. */
    private final ObjectProperty<Boolean> activeCurrentSeason = new SimpleObjectProperty<>(false);
    /** Vrai si la personne est gestionnaire du foyer. */
    private final BooleanProperty householdManager = new SimpleBooleanProperty(false);

    public LongProperty personIdProperty() {
        return this.personId;
    }

    public StringProperty lastNameProperty() {
        return this.lastName;
    }

    public StringProperty firstNameProperty() {
        return this.firstName;
    }

    public StringProperty licenceCodeProperty() {
        return this.licenceCode;
    }

    public ObjectProperty<PersonLatestGradeDto> latestGradeProperty() {
        return this.latestGrade;
    }

    public StringProperty diplomasLabelProperty() {
        return this.diplomasLabel;
    }

    /**
     * Null until set, since no season is given at construction.
     */
    public ObjectProperty<Integer> lastLicenceSeasonYearProperty() {
        return this.lastLicenceSeasonYear;
    }

    /**
     * Typed as ObjectProperty<Boolean> rather than BooleanProperty, so besides its initial false
     * it can also hold null, unlike householdManager.
     */
    public ObjectProperty<Boolean> activeCurrentSeasonProperty() {
        return this.activeCurrentSeason;
    }

    public BooleanProperty householdManagerProperty() {
        return this.householdManager;
    }
}
