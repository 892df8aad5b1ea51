/*
 * Lays out the discipline form as a two-column grid, with a label column and a growing field
 * column, placing the code field on row 0 and the label field on row 1. The form model binds both
 * fields to the draft through the package-private getters.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.discipline;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class DisciplineFormView
        extends AbstractView<DisciplineFormModel, GridPane, DisciplineFormController> {

    private final TextField codeField = new TextField();
    private final TextField labelField = new TextField();

    public DisciplineFormView(final DisciplineFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));

        // The label column keeps its preferred width and never grows, so all extra width goes to
        // the field column.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // Column growth alone does not widen a TextField; setting its max width to
        // Double.MAX_VALUE lets each field fill its cell.
        GridPane.setHgrow(codeField, Priority.ALWAYS);
        codeField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(labelField, Priority.ALWAYS);
        labelField.setMaxWidth(Double.MAX_VALUE);

        // The asterisks mark the two fields that the CRUD view's save warning reports as required.
        root.add(new Label("Code *"), 0, 0);
        root.add(codeField, 1, 0);
        root.add(new Label("Libellé *"), 0, 1);
        root.add(labelField, 1, 1);
    }

    @Override
    protected void bootView() {
        // no boot logic
    }

    @Override
    public void start() {
        // no start logic
    }

    @Override
    public void reload() {
        // no reload logic
    }

    @Override
    public void hide() {
        // no hide logic
    }

    TextField codeField() {
        return codeField;
    }

    TextField labelField() {
        return labelField;
    }
}
