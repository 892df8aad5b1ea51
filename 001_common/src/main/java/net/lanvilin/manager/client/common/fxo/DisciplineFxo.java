/*
 * Holds a discipline's id, code and label as JavaFX properties for a form, with plain getters and
 * setters alongside the property accessors. clear empties them, duplicateSuffix turns the values
 * into a copy without an id, and isValid requires both text fields.
 */
package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.person.PersonFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

public final class DisciplineFxo extends ModelConfig<PersonFormModel, DisciplineFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();
    private final StringProperty code = new SimpleStringProperty("");
    private final StringProperty label = new SimpleStringProperty("");

    public DisciplineFxo() {
        super(PersonFormModel.class);
    }

    public void clear() {
        this.formId.set(null);
        this.code.set("");
        this.label.set("");
    }

    /**
     * Drops the id and suffixes both texts, so code "KATA" becomes "KATA_COPIE" and label "Kata"
     * becomes "Kata (copie)". A null or blank value becomes "" instead of getting a suffix.
     */
    public void duplicateSuffix() {
        this.formId.set(null);
        final String currentCode = this.code.get();
        this.code.set(currentCode == null || currentCode.isBlank() ? "" : currentCode + "_COPIE");
        final String currentLabel = this.label.get();
        this.label.set(currentLabel == null || currentLabel.isBlank() ? "" : currentLabel + " (copie)");
    }

    /**
     * Code and label must each hold a non-whitespace character; null fails.
     */
    public boolean isValid() {
        return this.code.get() != null && !this.code.get().trim().isEmpty()
                && this.label.get() != null && !this.label.get().trim().isEmpty();
    }

    public ObjectProperty<Long> formIdProperty() {
        return this.formId;
    }

    /**
     * Returns the same property object as formIdProperty, so both names and getId/setId read and
     * write one id.
     */
    public ObjectProperty<Long> idProperty() {
        return this.formId;
    }

    public Long getId() {
        return this.formId.get();
    }

    public void setId(final Long id) {
        this.formId.set(id);
    }

    public StringProperty codeProperty() {
        return this.code;
    }

    public String getCode() {
        return this.code.get();
    }

    public void setCode(final String value) {
        this.code.set(value);
    }

    public StringProperty labelProperty() {
        return this.label;
    }

    public String getLabel() {
        return this.label.get();
    }

    public void setLabel(final String value) {
        this.label.set(value);
    }
}
