package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.person.PersonFormModel;
import net.lanvilin.manager.dto.DisciplineDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Form object for the Style entity.
 */
public final class StyleFxo extends ModelConfig<PersonFormModel, StyleFxo> {

    /** View identifier. */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    /** The style code. */
    private final StringProperty code = new SimpleStringProperty("");

    /** The style label. */
    private final StringProperty label = new SimpleStringProperty("");

    /** Discipline the style belongs to. */
    private final ObjectProperty<DisciplineDto> discipline = new SimpleObjectProperty<>();

    /**
     * Constructor.
     */
    public StyleFxo() {
        super(PersonFormModel.class);
    }

    /** Reset all fields to their default values. */
    public void clear() {
        // This must reset every field to its initializer value, so that a cleared form matches a
        // new one.
        this.formId.set(null);
        this.code.set("");
        this.label.set("");
        this.discipline.set(null);
    }

    /** Transform the entity into a "copy" of it: clears the ID and marks the code/label with a copy marker. */
    public void duplicateSuffix() {
        // The identifier is dropped, while the discipline is kept on the copy.
        this.formId.set(null);
        // For example, code "KATA" becomes "KATA_COPIE" and label "Kata" becomes "Kata (copie)". A
        // null or blank value becomes "", which keeps isValid() false until it is filled in.
        String c = this.code.get();
        this.code.set(c != null && !c.isBlank() ? c + "_COPIE" : "");
        String lb = this.label.get();
        this.label.set(lb != null && !lb.isBlank() ? lb + " (copie)" : "");
    }

    /** Validates the mandatory fields before enabling the save button. */
    public boolean isValid() {
        // The discipline must be a saved one with a non-null id, not merely selected.
        return this.code.get() != null && !this.code.get().trim().isEmpty()
                && this.label.get() != null && !this.label.get().trim().isEmpty()
                && this.discipline.get() != null && this.discipline.get().getId() != null;
    }

    /** The unique identifier property. */
    public ObjectProperty<Long> formIdProperty() { return this.formId; }

    /** The unique identifier. */
    public ObjectProperty<Long> idProperty() { return this.formId; }

    /**
     * Reads the same property that formIdProperty() and idProperty() return. The result is null
     * after clear() or duplicateSuffix().
     */
    public Long getId() { return this.formId.get(); }

    public void setId(final Long id) { this.formId.set(id); }

    public StringProperty codeProperty() { return this.code; }

    public String getCode() { return this.code.get(); }

    /**
     * A null or blank code is accepted here, but it makes isValid() return false.
     */
    public void setCode(final String value) { this.code.set(value); }

    public StringProperty labelProperty() { return this.label; }

    public String getLabel() { return this.label.get(); }

    public void setLabel(final String value) { this.label.set(value); }

    public ObjectProperty<DisciplineDto> disciplineProperty() { return this.discipline; }

    public DisciplineDto getDiscipline() { return this.discipline.get(); }

    public void setDiscipline(final DisciplineDto discipline) { this.discipline.set(discipline); }

}
