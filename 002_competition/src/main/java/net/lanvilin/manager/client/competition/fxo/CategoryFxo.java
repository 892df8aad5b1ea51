/*
 * Holds a category form's editable state as bindable JavaFX properties, starting from an empty
 * code and name, type SENIOR and ages 18 to 99. clear() restores exactly those defaults,
 * duplicateSuffix() drops the id and suffixes the texts, and isValid() decides whether the values
 * may be submitted. The id is reachable through formIdProperty(), idProperty(), getId() and
 * setId(), which all use the same formId property.
 */
package net.lanvilin.manager.client.competition.fxo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.competition.ui.area.competition.category.CategoryFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * JavaFX wrapper for <strong>category form binding</strong> — metadata for {@link net.lanvilin.manager.dto.CategoryDto}.
 *
 * @see net.lanvilin.manager.client.competition.fxmapper.CategoryFxMapper
 */
public final class CategoryFxo extends ModelConfig<CategoryFormModel, CategoryFxo> {

    /**
     * Null when the form holds no category id; clear() and duplicateSuffix() both set it back to
     * null.
     */
    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    private final StringProperty code = new SimpleStringProperty("");

    private final StringProperty name = new SimpleStringProperty("");

    /**
     * Starts at SENIOR, and clear() writes the same literal, so the two values must change
     * together.
     */
    private final StringProperty categoryType = new SimpleStringProperty("SENIOR");

    /**
     * minAge and maxAge are boxed, so a binding can leave them null; isValid() returns false then
     * instead of unboxing.
     */
    private final ObjectProperty<Integer> minAge = new SimpleObjectProperty<>(18);

    private final ObjectProperty<Integer> maxAge = new SimpleObjectProperty<>(99);

    /**
     * Create a category form fxo.
     */
    public CategoryFxo() {
        super(CategoryFormModel.class);
    }

    /**
     * Reset all fields.
     */
    public void clear() {
        formId.set(null);
        code.set("");
        name.set("");
        categoryType.set("SENIOR");
        minAge.set(18);
        maxAge.set(99);
    }

    /**
     * Duplicate form (suffix-style copy).
     */
    public void duplicateSuffix() {
        formId.set(null);
        // Example: code JUN becomes JUN_COPIE and name Juniors becomes Juniors (copie), while a
        // null or blank value becomes empty. Calling it twice stacks suffixes (JUN_COPIE_COPIE).
        // Type and ages are kept.
        final String c = code.get();
        code.set(c != null && !c.isBlank() ? c + "_COPIE" : "");
        final String n = name.get();
        name.set(n != null && !n.isBlank() ? n + " (copie)" : "");
    }

    /**
     * Basic validation (code, name, type set and min age not above max age).
     *
     * @return true when submit is allowed
     */
    public boolean isValid() {
        // Checks run in order and stop at the first failure; a code of only spaces counts as empty
        // because it is trimmed first.
        if (code.get() == null || code.get().trim().isEmpty()) {
            return false;
        }
        if (name.get() == null || name.get().trim().isEmpty()) {
            return false;
        }
        if (categoryType.get() == null || categoryType.get().isBlank()) {
            return false;
        }
        if (minAge.get() == null || maxAge.get() == null) {
            return false;
        }
        // The range is inclusive: 18..99 and 25..25 pass, 30..20 fails.
        return minAge.get().intValue() <= maxAge.get().intValue();
    }

    // --------------------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // --------------------------------------------------------------------------------------------------------------

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public ObjectProperty<Long> idProperty() {
        return formId;
    }

    public Long getId() {
        return formId.get();
    }

    public void setId(final Long id) {
        this.formId.set(id);
    }

    public StringProperty codeProperty() {
        return code;
    }

    public String getCode() {
        return code.get();
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getName() {
        return name.get();
    }

    public StringProperty categoryTypeProperty() {
        return categoryType;
    }

    public ObjectProperty<Integer> minAgeProperty() {
        return minAge;
    }

    public ObjectProperty<Integer> maxAgeProperty() {
        return maxAge;
    }

}
