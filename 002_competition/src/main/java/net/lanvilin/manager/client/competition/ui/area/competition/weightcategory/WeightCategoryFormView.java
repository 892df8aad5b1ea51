/*
 * Builds the weight category form as a two-column grid of labels and inputs. The form model binds
 * these inputs to the data, reaching them through package-private accessors. The category combo
 * shares the model's categoryChoices list and shows each entry as code and name. Rows run top to
 * bottom: age category, gender, label, min weight, max weight, and the without-weight checkbox.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.weightcategory;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.util.StringConverter;

import net.lanvilin.manager.dto.CategoryDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Inline form panel for a weight category.
 */
public final class WeightCategoryFormView extends
        AbstractView<WeightCategoryFormModel, GridPane, WeightCategoryFormController> {

    /**
     * The only values the gender combo offers; the model binds the selection to the object's
     * gender.
     */
    private static final List<String> GENDERS = List.of("M", "F");

    private final ComboBox<CategoryDto> categoryCombo = new ComboBox<>();
    private final ComboBox<String> genderCombo = new ComboBox<>();
    private final TextField nameField = new TextField();
    private final TextField minWeightField = new TextField();
    private final TextField maxWeightField = new TextField();
    private final CheckBox withoutWeightBox = new CheckBox("Sans poids (kata)");

    public WeightCategoryFormView(final WeightCategoryFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        genderCombo.getItems().setAll(GENDERS);
        // The converter must be set before the items so that entries display as text rather than
        // through the DTO's toString.
        categoryCombo.setConverter(categoryConverter());
        categoryCombo.setItems(model().categoryChoices());

        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));

        // The label column never grows and is at least its preferred width, so labels are not
        // truncated. The field column takes all extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // Controls other than text fields cap their maximum width at their preferred size, so
        // setting MAX_VALUE lets the combos stretch with the column as the text fields do.
        for (final Control field : new Control[] {
                categoryCombo, genderCombo, nameField, minWeightField, maxWeightField }) {
            GridPane.setHgrow(field, Priority.ALWAYS);
            field.setMaxWidth(Double.MAX_VALUE);
        }

        // r advances after each input, so each label/input pair sits on its own row, six rows from
        // 0 to 5.
        int r = 0;
        root.add(new Label("Catégorie d'âge *"), 0, r);
        root.add(categoryCombo, 1, r++);
        root.add(new Label("Sexe *"), 0, r);
        root.add(genderCombo, 1, r++);
        root.add(new Label("Libellé *"), 0, r);
        root.add(nameField, 1, r++);
        root.add(new Label("Poids min (kg)"), 0, r);
        root.add(minWeightField, 1, r++);
        root.add(new Label("Poids max (kg)"), 0, r);
        root.add(maxWeightField, 1, r++);
        // An empty label fills column 0 so the checkbox stays aligned with the inputs in column 1.
        root.add(new Label(""), 0, r);
        root.add(withoutWeightBox, 1, r++);
    }

    private static StringConverter<CategoryDto> categoryConverter() {
        return new StringConverter<>() {
            @Override
            public String toString(final CategoryDto c) {
                if (c == null) return "";
                final String code = c.getCode() != null ? c.getCode() : "";
                final String name = c.getName() != null ? c.getName() : "";
                // A category with code "U15" and name "Minimes" shows as "U15 — Minimes"; a
                // missing or empty code shows the name alone, and a missing name becomes "".
                return code.isEmpty() ? name : code + " — " + name;
            }

            @Override
            public CategoryDto fromString(final String string) {
                // Typed text is never mapped back to a category, so selection works only through
                // the item list.
                return null;
            }
        };
    }

    /**
     * The accessors are package-private so that only the form model in this package binds to the
     * controls.
     */
    ComboBox<CategoryDto> categoryCombo() {
        return categoryCombo;
    }

    ComboBox<String> genderCombo() {
        return genderCombo;
    }

    TextField nameField() {
        return nameField;
    }

    TextField minWeightField() {
        return minWeightField;
    }

    TextField maxWeightField() {
        return maxWeightField;
    }

    CheckBox withoutWeightBox() {
        return withoutWeightBox;
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}
