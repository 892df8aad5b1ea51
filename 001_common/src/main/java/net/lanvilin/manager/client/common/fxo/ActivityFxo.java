/*
 * Holds the editable state of one activity as JavaFX properties (id, code, label and the selected
 * group) so views can bind to them. clear resets the form, duplicateSuffix turns the loaded entity
 * into an unsaved copy, and isValid reports whether the fields are complete enough to send.
 */
package net.lanvilin.manager.client.common.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.common.ui.person.PersonFormModel;
import net.lanvilin.manager.dto.ActivityGroupDto;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Fxo : Activity form object bound to a FormModel.
 */
public final class ActivityFxo extends ModelConfig<PersonFormModel, ActivityFxo> {

    /**
     * Null means the activity has no server id yet; formIdProperty, idProperty, getId and setId
     * all work on this one property.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    private final StringProperty code = new SimpleStringProperty("");
    private final StringProperty label = new SimpleStringProperty("");

    private final ObjectProperty<ActivityGroupDto> activityGroup = new SimpleObjectProperty<>();

    public ActivityFxo() {
        super(PersonFormModel.class);
    }

    public void clear() {
        formId.set(null);
        code.set("");
        label.set("");
        activityGroup.set(null);
    }

    /**
     * Dropping the id makes the next save a create. For example, code "RUN" and label "Running"
     * become "RUN_COPIE" and "Running (copie)", while blank or null text becomes "". The selected
     * group is kept.
     */
    public void duplicateSuffix() {
        formId.set(null);
        final String c = code.get();
        code.set(c == null || c.isBlank() ? "" : c + "_COPIE");
        final String lb = label.get();
        label.set(lb == null || lb.isBlank() ? "" : lb + " (copie)");
    }

    /**
     * Requires a trimmed, non-empty code and label plus a group that has an id, so a code of "   "
     * fails.
     */
    public boolean isValid() {
        return code.get() != null && !code.get().trim().isEmpty()
                && label.get() != null && !label.get().trim().isEmpty()
                && activityGroup.get() != null && activityGroup.get().getId() != null;
    }

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    /**
     * Alias of formIdProperty that returns the same property object.
     */
    public ObjectProperty<Long> idProperty() { return formId; }
    public Long getId() { return formId.get(); }
    public void setId(final Long id) { formId.set(id); }

    public StringProperty codeProperty() { return code; }
    public String getCode() { return code.get(); }
    public void setCode(final String v) { code.set(v); }

    public StringProperty labelProperty() { return label; }
    public String getLabel() { return label.get(); }
    public void setLabel(final String v) { label.set(v); }

    public ObjectProperty<ActivityGroupDto> activityGroupProperty() { return activityGroup; }
    public ActivityGroupDto getActivityGroup() { return activityGroup.get(); }
    public void setActivityGroup(final ActivityGroupDto g) { activityGroup.set(g); }
}
