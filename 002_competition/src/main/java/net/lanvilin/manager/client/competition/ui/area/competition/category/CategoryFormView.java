/*
 * Builds the category edit form as a two-column grid, with a label column that keeps its size and
 * a stretching field column holding inputs for code, name, type, minimum age and maximum age.
 * initView fills the type choices, sets spacing and column rules, then places each label and its
 * control on successive rows. The other lifecycle hooks do nothing. Package-private accessors hand
 * the controls to other code in the package, which reads and fills them.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.category;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

@SuppressWarnings("checkstyle:MagicNumber")
public final class CategoryFormView extends AbstractView<CategoryFormModel, GridPane, CategoryFormController> {

    /**
     * Fixed choice list for the type combo; List.of makes it unmodifiable, and its order is the
     * order shown.
     */
    private static final List<String> CATEGORY_TYPES = List.of(
            "MINI_POUSSIN", "POUSSIN", "PUPILLE", "BENJAMIN", "MINIME",
            "CADET", "JUNIOR", "ESPOIRS", "SENIOR",
            "VETERAN_1", "VETERAN_2", "VETERAN_3", "VETERAN_4", "VETERAN_5");

    private final TextField codeField = new TextField();

    private final TextField nameField = new TextField();

    private final ComboBox<String> categoryTypeCombo = new ComboBox<>();

    private final TextField minAgeField = new TextField();

    private final TextField maxAgeField = new TextField();

    public CategoryFormView(final CategoryFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // setAll replaces any existing items, so running initView again would not duplicate the
        // choices.
        categoryTypeCombo.getItems().setAll(CATEGORY_TYPES);

        final GridPane g = node();
        g.setHgap(8);
        g.setVgap(6);
        g.setPadding(new Insets(6));

        final ColumnConstraints labelCol = new ColumnConstraints();
        // USE_PREF_SIZE stops the label column shrinking below its labels' preferred width, so
        // they are not cut off when the pane narrows.
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        g.getColumnConstraints().setAll(labelCol, fieldCol);

        // Raising each control's maximum width to Double.MAX_VALUE lets every control, the combo
        // included, stretch across the growing column.
        final Control[] fields = { codeField, nameField, categoryTypeCombo, minAgeField, maxAgeField };
        for (final Control f : fields) {
            GridPane.setHgrow(f, Priority.ALWAYS);
            f.setMaxWidth(Double.MAX_VALUE);
        }

        // Each row++ after a control moves the next label and control pair down, giving rows 0 to
        // 4.
        int row = 0;
        g.add(new Label("Code *"), 0, row);
        g.add(codeField, 1, row++);
        g.add(new Label("Nom *"), 0, row);
        g.add(nameField, 1, row++);
        g.add(new Label("Type *"), 0, row);
        g.add(categoryTypeCombo, 1, row++);
        g.add(new Label("Âge min *"), 0, row);
        g.add(minAgeField, 1, row++);
        g.add(new Label("Âge max *"), 0, row);
        g.add(maxAgeField, 1, row++);
    }

    @Override
    protected void bootView() {
        // Nothing
    }

    @Override
    public void start() {
        // Nothing
    }

    @Override
    public void reload() {
        // Nothing
    }

    @Override
    public void hide() {
        // Nothing
    }

    TextField codeField() {
        return codeField;
    }

    TextField nameField() {
        return nameField;
    }

    ComboBox<String> categoryTypeCombo() {
        return categoryTypeCombo;
    }

    TextField minAgeField() {
        return minAgeField;
    }

    TextField maxAgeField() {
        return maxAgeField;
    }
}
