/*
 * Form state for one activity group as JavaFX properties (id, code and label). It has the same
 * clear, copy and validation helpers as the activity form object but no group reference.
 */
package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.person.PersonFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Fxo : ActivityGroup form object bound to a FormModel.
 */
public final class ActivityGroupFxo extends ModelConfig<PersonFormModel, ActivityGroupFxo> {

    /**
     * Null while the group has not been saved; formIdProperty, idProperty, getId and setId all
     * read or write this one property.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    private final StringProperty code = new SimpleStringProperty("");
    private final StringProperty label = new SimpleStringProperty("");

    public ActivityGroupFxo() {
        super(PersonFormModel.class);
    }

    public void clear() {
        formId.set(null);
        code.set("");
        label.set("");
    }

    /**
     * Clears the id so that saving creates a new group, and marks the copy. For example, "OUTDOOR"
     * becomes "OUTDOOR_COPIE" and a label "Outdoor" becomes "Outdoor (copie)", while blank or null
     * text becomes "".
     */
    public void duplicateSuffix() {
        formId.set(null);
        final String c = code.get();
        code.set(c == null || c.isBlank() ? "" : c + "_COPIE");
        final String lb = label.get();
        label.set(lb == null || lb.isBlank() ? "" : lb + " (copie)");
    }

    /**
     * Only code and label are checked, and each must be non-blank once trimmed.
     */
    public boolean isValid() {
        return code.get() != null && !code.get().trim().isEmpty()
                && label.get() != null && !label.get().trim().isEmpty();
    }

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public ObjectProperty<Long> idProperty() { return formId; }
    public Long getId() { return formId.get(); }
    public void setId(final Long id) { formId.set(id); }

    public StringProperty codeProperty() { return code; }
    public String getCode() { return code.get(); }
    public void setCode(final String v) { code.set(v); }

    public StringProperty labelProperty() { return label; }
    public String getLabel() { return label.get(); }
    public void setLabel(final String v) { label.set(v); }
}
