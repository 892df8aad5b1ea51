/*
 * Edits one weight category through a JavaFX form. bind() connects the form's fields to the
 * category object in both directions, using a converter for the two weight fields. It also adds
 * two listeners: one copies the chosen age category into the object, the other clears and locks
 * the weight fields when "without weight" is set. unbind() removes exactly what bind() added.
 * loadObject() swaps in the object to edit and then selects the matching entry in the category
 * combo.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.dto.CategoryDto;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Form model for a weight category. All field bindings live here.
 */
public final class WeightCategoryFormModel extends
        DefaultObjectModel<WeightCategoryFormModel, WeightCategoryFormView, WeightCategoryFxo> {

    /**
     * Items shown in the category combo, which the view uses as its list, so filling this list
     * fills the combo; syncCategoryComboSelection can only select categories already present here.
     */
    private final ObservableList<CategoryDto> categoryChoices = FXCollections.observableArrayList();

    /**
     * Kept in a field so unbind() can remove the same listener instance that bind() added.
     */
    private ChangeListener<CategoryDto> categorySync;

    private ChangeListener<Boolean> withoutWeightSync;

    public ObservableList<CategoryDto> categoryChoices() {
        return categoryChoices;
    }

    @Override
    protected void bind() {
        final WeightCategoryFormView v = view();
        final WeightCategoryFxo fxo = object();

        // With a.bindBidirectional(b), a first takes b's value, so the text field starts from the
        // object's name.
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.genderCombo().valueProperty().bindBidirectional(fxo.genderProperty());
        Bindings.bindBidirectional(v.minWeightField().textProperty(),
                fxo.minWeightKgProperty(), bigDecimalStringConverter());
        Bindings.bindBidirectional(v.maxWeightField().textProperty(),
                fxo.maxWeightKgProperty(), bigDecimalStringConverter());
        // The direction is reversed here, so the object's flag first takes the checkbox's current
        // state rather than the other way round.
        fxo.withoutWeightProperty().bindBidirectional(v.withoutWeightBox().selectedProperty());

        // Category combo -> fxo
        categorySync = (obs, prev, selected) -> {
            // A null selection, or a category without id (for example after clearSelection()),
            // leaves the object's category id and name unchanged.
            if (selected != null && selected.getId() != null) {
                fxo.categoryIdProperty().set(selected.getId());
                fxo.categoryNameProperty().set(selected.getName() != null ? selected.getName() : "");
            }
        };
        v.categoryCombo().valueProperty().addListener(categorySync);

        // No weight checkbox -> disable/enable min/max
        withoutWeightSync = (obs, prev, without) -> {
            // Setting min and max to null flows back through the bidirectional bindings, so both
            // text fields show "". The listener runs only when the flag changes, not for the value
            // it holds when bound.
            if (Boolean.TRUE.equals(without)) {
                fxo.minWeightKgProperty().set(null);
                fxo.maxWeightKgProperty().set(null);
                v.minWeightField().setDisable(true);
                v.maxWeightField().setDisable(true);
            } else {
                v.minWeightField().setDisable(false);
                v.maxWeightField().setDisable(false);
            }
        };
        fxo.withoutWeightProperty().addListener(withoutWeightSync);
    }

    @Override
    protected void unbind() {
        final WeightCategoryFormView v = view();
        final WeightCategoryFxo fxo = object();
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.genderCombo().valueProperty().unbindBidirectional(fxo.genderProperty());
        Bindings.unbindBidirectional(v.minWeightField().textProperty(), fxo.minWeightKgProperty());
        Bindings.unbindBidirectional(v.maxWeightField().textProperty(), fxo.maxWeightKgProperty());
        fxo.withoutWeightProperty().unbindBidirectional(v.withoutWeightBox().selectedProperty());
        v.categoryCombo().valueProperty().removeListener(categorySync);
        fxo.withoutWeightProperty().removeListener(withoutWeightSync);
    }

    /**
     * A null argument gives a fresh empty object. The combo is synced afterwards because the
     * category is stored as an id and must be matched against categoryChoices.
     */
    public void loadObject(final WeightCategoryFxo fxo) {
        object(fxo != null ? fxo : new WeightCategoryFxo());
        syncCategoryComboSelection();
    }

    public void clear() {
        object().clear();
        // Clearing the combo sends a null selection, which categorySync ignores, so the object's
        // own clear() must reset the category.
        view().categoryCombo().getSelectionModel().clearSelection();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        return object().isValid();
    }

    private void syncCategoryComboSelection() {
        final Long categoryId = object().categoryIdProperty().get();
        if (categoryId == null) {
            view().categoryCombo().getSelectionModel().clearSelection();
            return;
        }
        // Matches by id. If no choice has that id, the current selection is kept. Selecting a
        // choice fires categorySync, which writes the id back and refreshes the name from that
        // DTO.
        categoryChoices.stream()
                .filter(c -> categoryId.equals(c.getId()))
                .findFirst()
                .ifPresent(c -> view().categoryCombo().getSelectionModel().select(c));
    }

    private static StringConverter<BigDecimal> bigDecimalStringConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final BigDecimal value) {
                // stripTrailingZeros alone would turn 100 into 1E+2, and toPlainString prints it
                // back as "100"; 12.50 is shown as "12.5".
                return value == null ? "" : value.stripTrailingZeros().toPlainString();
            }

            @Override
            public BigDecimal fromString(final String string) {
                if (string == null || string.isBlank()) {
                    return null;
                }
                // Accepts a comma as the decimal mark: " 12,5 " becomes "12.5", giving 12.5. Text
                // that is not a number makes the BigDecimal constructor throw
                // NumberFormatException.
                return new BigDecimal(string.trim().replace(',', '.'));
            }
        };
    }
}
