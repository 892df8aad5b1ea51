/*
 * Lays out a two-column grid: fixed-width labels on the left, and code, label and discipline
 * inputs on the right that stretch to fill the width. The discipline combo shows each
 * DisciplineDto as "code - label" both in its drop-down and on its button. The controls are final
 * fields created with the view, and they are exposed package-private so StyleFormModel can bind
 * them to a draft and StyleFormController can fill the combo. The lifecycle hooks other than
 * initView do nothing.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.style;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import net.lanvilin.manager.dto.DisciplineDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Formulaire Style : grille Code / Libellé + ComboBox Discipline (référentiel DTO).
 */
public final class StyleFormView extends AbstractView<StyleFormModel, GridPane, StyleFormController> {

    private final TextField codeField = new TextField();

    private final TextField labelField = new TextField();

    private final ComboBox<DisciplineDto> disciplineCombo = new ComboBox<>();

    public StyleFormView(final StyleFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // Drop-down cells show "code - label", and a null label gives "code - ". Empty or null
        // cells are given an empty string, so a reused cell does not keep the text of its previous
        // item.
        disciplineCombo.setCellFactory(listView -> new ListCell<DisciplineDto>() {
            @Override
            protected void updateItem(final DisciplineDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? ""
                        : item.getCode() + " - " + Optional.ofNullable(item.getLabel()).orElse(""));
            }
        });
        // The button cell needs the same formatting, otherwise the closed combo would not show the
        // selected value the way the drop-down list does.
        disciplineCombo.setButtonCell(new ListCell<DisciplineDto>() {
            @Override
            protected void updateItem(final DisciplineDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? ""
                        : item.getCode() + " - " + Optional.ofNullable(item.getLabel()).orElse(""));
            }
        });
        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));
        final ColumnConstraints labelCol = new ColumnConstraints();
        // A minimum of the preferred size keeps the labels from being truncated when the grid
        // narrows.
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        // The second column takes all extra width, so the inputs widen with the pane.
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);
        GridPane.setHgrow(codeField, Priority.ALWAYS);
        // Without an unbounded maximum width the fields would stay at their preferred size even
        // though the column grows.
        codeField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(labelField, Priority.ALWAYS);
        labelField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(disciplineCombo, Priority.ALWAYS);
        disciplineCombo.setMaxWidth(Double.MAX_VALUE);
        // Each row is a label plus its control, and r is post-incremented after each control to
        // move to the next row: Code is row 0, Libellé row 1, Discipline row 2.
        int r = 0;
        root.add(new Label("Code *"), 0, r);
        root.add(codeField, 1, r++);
        root.add(new Label("Libellé *"), 0, r);
        root.add(labelField, 1, r++);
        root.add(new Label("Discipline *"), 0, r);
        root.add(disciplineCombo, 1, r++);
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

    TextField codeField() {
        return codeField;
    }

    TextField labelField() {
        return labelField;
    }

    ComboBox<DisciplineDto> disciplineCombo() {
        return disciplineCombo;
    }
}
