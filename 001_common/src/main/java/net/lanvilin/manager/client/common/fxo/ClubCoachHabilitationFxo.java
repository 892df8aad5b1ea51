/*
 * Holds the editable state of a coach habilitation form as JavaFX properties that views bind to
 * through the accessors. clear puts every field back to the value its initializer gives it.
 * isValidForSave decides from the current values whether the record may be saved. Both read and
 * write the same final property objects, so bound controls follow each reset.
 */
package net.lanvilin.manager.client.common.fxo;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.clubcoachhabilitation.ClubCoachHabilitationFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class ClubCoachHabilitationFxo extends ModelConfig<ClubCoachHabilitationFormModel, ClubCoachHabilitationFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonFxo> coach = new SimpleObjectProperty<>();
    private final StringProperty qualification = new SimpleStringProperty("");
    private final StringProperty discipline = new SimpleStringProperty("");
    private final ObjectProperty<LocalDate> issueDate = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> expiryDate = new SimpleObjectProperty<>();
    private final StringProperty seasonYearDisplay = new SimpleStringProperty("");

    /**
     * Passes the form model class to the ModelConfig superclass, matching the first type parameter
     * of the class declaration.
     */
    public ClubCoachHabilitationFxo() {
        super(ClubCoachHabilitationFormModel.class);
    }

    public void clear() {
        this.formId.set(null);
        this.coach.set(null);
        this.qualification.set("");
        this.discipline.set("");
        this.issueDate.set(null);
        this.expiryDate.set(null);
        this.seasonYearDisplay.set("");
    }

    /**
     * Requires a coach whose id is not null, a qualification with a non-blank character, and both
     * dates, with expiry not earlier than issue; discipline and seasonYearDisplay are not checked.
     * Equal dates pass because isBefore is false for the same day. So issue and expiry on the same
     * date returns true, while an expiry one day before issue returns false.
     */
    public boolean isValidForSave() {
        return this.coach.get() != null
                && this.coach.get().getId() != null
                && this.qualification.get() != null
                && !this.qualification.get().isBlank()
                && this.issueDate.get() != null
                && this.expiryDate.get() != null
                && !this.expiryDate.get().isBefore(this.issueDate.get());
    }

    public ObjectProperty<Long> formIdProperty() {
        return this.formId;
    }

    public ObjectProperty<PersonFxo> coachProperty() {
        return this.coach;
    }

    public StringProperty qualificationProperty() {
        return this.qualification;
    }

    public StringProperty disciplineProperty() {
        return this.discipline;
    }

    public ObjectProperty<LocalDate> issueDateProperty() {
        return this.issueDate;
    }

    public ObjectProperty<LocalDate> expiryDateProperty() {
        return this.expiryDate;
    }

    public StringProperty seasonYearDisplayProperty() {
        return this.seasonYearDisplay;
    }
}
