/*
 * Links the category form's controls to the current CategoryFxo through two-way bindings, so
 * typing edits the object and changes to the object show in the fields. loadObject swaps the
 * edited object and replaces null with a new empty category. Validation, clearing and duplication
 * are delegated to the object.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.category;

import javafx.beans.binding.Bindings;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.competition.fxo.CategoryFxo;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/** Modèle du formulaire Catégorie. */
public final class CategoryFormModel extends DefaultObjectModel<CategoryFormModel, CategoryFormView, CategoryFxo> {

    @Override
    protected void bind() {
        final CategoryFormView v = view();
        final CategoryFxo fxo = object();
        v.codeField().textProperty().bindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().bindBidirectional(fxo.nameProperty());
        v.categoryTypeCombo().valueProperty().bindBidirectional(fxo.categoryTypeProperty());
        Bindings.bindBidirectional(v.minAgeField().textProperty(), fxo.minAgeProperty(), integerStringConverter());
        Bindings.bindBidirectional(v.maxAgeField().textProperty(), fxo.maxAgeProperty(), integerStringConverter());
    }

    @Override
    protected void unbind() {
        // Must undo exactly the pairs bound in bind(), or a previous object would stay linked to
        // the fields.
        final CategoryFormView v = view();
        final CategoryFxo fxo = object();
        v.codeField().textProperty().unbindBidirectional(fxo.codeProperty());
        v.nameField().textProperty().unbindBidirectional(fxo.nameProperty());
        v.categoryTypeCombo().valueProperty().unbindBidirectional(fxo.categoryTypeProperty());
        Bindings.unbindBidirectional(v.minAgeField().textProperty(), fxo.minAgeProperty());
        Bindings.unbindBidirectional(v.maxAgeField().textProperty(), fxo.maxAgeProperty());
    }

    public void loadObject(final CategoryFxo fxo) {
        // Null stands for a new category, so a fresh CategoryFxo is edited; openNew and the
        // save-and-new callback rely on this.
        object(fxo != null ? fxo : new CategoryFxo());
    }

    public void clear() {
        object().clear();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        return object().isValid();
    }

    /**
     * Converts age text both ways. Null or blank text gives null; other text is trimmed and
     * parsed, so " 12 " gives 12, while text like "12a" makes Integer.parseInt throw
     * NumberFormatException. A null age shows as an empty field.
     */
    private static StringConverter<Integer> integerStringConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final Integer value) {
                return value == null ? "" : value.toString();
            }

            @Override
            public Integer fromString(final String string) {
                if (string == null || string.isBlank()) {
                    return null;
                }
                return Integer.parseInt(string.trim());
            }
        };
    }
}
