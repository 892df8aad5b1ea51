/*
 * Holds the editable state of one obtained-diploma form as JavaFX properties, which a view reaches
 * through the accessor methods. clear() resets every field, duplicateSuffix() turns the loaded
 * values into a copy, and isValid() runs a quick local check. The form model class is passed to
 * the ModelConfig superclass when the object is built.
 */
package net.lanvilin.manager.client.club.fxo;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.club.ui.diplomeObtenu.DiplomeObtenuFormModel;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * ModelConfig for DiplomeObtenuFormModel.
 */
public final class DiplomeObtenuFxo extends ModelConfig<DiplomeObtenuFormModel, DiplomeObtenuFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final ObjectProperty<PersonDto> person = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> obtainedOn = new SimpleObjectProperty<>();
    private final ObjectProperty<LocalDate> validUntil = new SimpleObjectProperty<>();
    /**
     * The text fields start as "" rather than null, and clear() writes "" back.
     */
    private final StringProperty pathway = new SimpleStringProperty("");
    private final StringProperty diplomaNumber = new SimpleStringProperty("");
    private final StringProperty discipline = new SimpleStringProperty("");

    public DiplomeObtenuFxo() {
        super(DiplomeObtenuFormModel.class);
    }

    /** Reinitialise l'ensemble des properties du FXO. */
    public void clear() {
        formId.set(null);
        person.set(null);
        obtainedOn.set(null);
        validUntil.set(null);
        pathway.set("");
        diplomaNumber.set("");
        discipline.set("");
    }

    /**
     * Variante de duplication : reinitialise formId et suffixe
     * diplomaNumber par _COPIE.
     */
    public void duplicateSuffix() {
        // Dropping the identifier means the copy no longer points at the source record, while the
        // person, dates, pathway and discipline carry over unchanged.
        formId.set(null);
        String n = diplomaNumber.get();
        // For example "D-42" becomes "D-42_COPIE". A null, empty or whitespace-only number becomes
        // "", so a bare "_COPIE" is never produced.
        diplomaNumber.set((n != null && !n.isBlank()) ? n + "_COPIE" : "");
    }

    /** Validation locale minimale : une personne enregistree est requise. */
    public boolean isValid() {
        // Only the person is checked, and it must carry an id. Empty dates, pathway, number or
        // discipline still pass.
        return person.get() != null && person.get().getId() != null;
    }

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public ObjectProperty<PersonDto> personProperty() {
        return person;
    }

    public ObjectProperty<LocalDate> obtainedOnProperty() {
        return obtainedOn;
    }

    public ObjectProperty<LocalDate> validUntilProperty() {
        return validUntil;
    }

    public StringProperty pathwayProperty() {
        return pathway;
    }

    public StringProperty diplomaNumberProperty() {
        return diplomaNumber;
    }

    public StringProperty disciplineProperty() {
        return discipline;
    }
}
