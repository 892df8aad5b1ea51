/*
 * Holds a weight category form's state as bindable JavaFX properties: owning category id and name,
 * gender defaulting to M, a label, optional minimum and maximum weights in kilograms as
 * BigDecimal, and a without-weight flag defaulting to false. clear() restores those defaults,
 * duplicateSuffix() drops the id and suffixes the label, and isValid() decides whether the form
 * may be submitted.
 */
package net.lanvilin.manager.client.competition.fxo;

import java.math.BigDecimal;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.competition.ui.area.competition.weightcategory.WeightCategoryFormModel;

import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * JavaFX wrapper for <strong>weight category form binding</strong> metadata for {@link net.lanvilin.manager.dto.WeightCategoryDto}.
 *
 * @see net.lanvilin.manager.client.competition.fxmapper.WeightCategoryFxMapper
 */
public final class WeightCategoryFxo extends ModelConfig<WeightCategoryFormModel, WeightCategoryFxo> {

    private final ObjectProperty<Long> formId = new SimpleObjectProperty<>();

    /**
     * Required by isValid(); categoryName is held separately and isValid() does not look at it.
     */
    private final ObjectProperty<Long> categoryId = new SimpleObjectProperty<>();

    private final StringProperty categoryName = new SimpleStringProperty("");

    private final StringProperty gender = new SimpleStringProperty("M");

    private final StringProperty name = new SimpleStringProperty("");

    /**
     * No default value, so both weights start as null and clear() sets them back to null;
     * isValid() reads neither of them nor withoutWeight.
     */
    private final ObjectProperty<BigDecimal> minWeightKg = new SimpleObjectProperty<>();

    private final ObjectProperty<BigDecimal> maxWeightKg = new SimpleObjectProperty<>();

    private final BooleanProperty withoutWeight = new SimpleBooleanProperty(false);

    /**
     * Create a weight class form fxo.
     */
    public WeightCategoryFxo() {
        super(WeightCategoryFormModel.class);
    }

    /**
     * Reset all fields.
     */
    public void clear() {
        formId.set(null);
        categoryId.set(null);
        categoryName.set("");
        gender.set("M");
        name.set("");
        minWeightKg.set(null);
        maxWeightKg.set(null);
        withoutWeight.set(false);
    }

    /**
     * Duplicate form (suffix-style copy for weight category label).
     */
    public void duplicateSuffix() {
        formId.set(null);
        final String n = name.get();
        // Only the label changes, e.g. Léger becomes Léger (copie); category, gender, weights and
        // flag are kept, and a null or blank label becomes empty.
        name.set(n != null && !n.isBlank() ? n + " (copie)" : "");
    }

    /**
     * Basic validation (category set, gender, name).
     *
     * @return true when submit is allowed
     */
    public boolean isValid() {
        // Checks stop at the first failure: a missing category id, then a blank gender, then a
        // name that is empty after trim().
        if (categoryId.get() == null) {
            return false;
        }
        if (gender.get() == null || gender.get().isBlank()) {
            return false;
        }
        return name.get() != null && !name.get().trim().isEmpty();
    }

    // --------------------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // --------------------------------------------------------------------------------------------------------------

    public ObjectProperty<Long> formIdProperty() {
        return formId;
    }

    public ObjectProperty<Long> categoryIdProperty() {
        return categoryId;
    }

    public StringProperty categoryNameProperty() {
        return categoryName;
    }

    public StringProperty genderProperty() {
        return gender;
    }

    public StringProperty nameProperty() {
        return name;
    }

    public ObjectProperty<BigDecimal> minWeightKgProperty() {
        return minWeightKg;
    }

    public ObjectProperty<BigDecimal> maxWeightKgProperty() {
        return maxWeightKg;
    }

    public BooleanProperty withoutWeightProperty() {
        return withoutWeight;
    }

}
