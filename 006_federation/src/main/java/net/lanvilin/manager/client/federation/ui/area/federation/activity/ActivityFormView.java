/*
 * Lays out a two-column GridPane form with code, label and group inputs, each next to a label
 * marked required. The three controls are handed out through package-private accessors so the
 * model can bind them and the controller can fill the combo's choices. The group combo shows each
 * ActivityGroupDto as code, dash and label, both in its dropdown and in its closed button. The
 * lifecycle hooks other than initView do nothing.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activity;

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

import net.lanvilin.manager.dto.ActivityGroupDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Fiche CRUD des activités : code, libellé, groupe.
 */
public final class ActivityFormView
        extends AbstractView<ActivityFormModel, GridPane, ActivityFormController> {

    private final TextField codeField = new TextField();
    private final TextField labelField = new TextField();
    private final ComboBox<ActivityGroupDto> activityGroupCombo = new ComboBox<>();

    public ActivityFormView(final ActivityFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The cell factory only covers the dropdown entries, so the same rendering is set again on
        // the button cell below.
        activityGroupCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final ActivityGroupDto item, final boolean empty) {
                super.updateItem(item, empty);
                // A null label becomes an empty string, so code "A1" with no label shows "A1 - ",
                // and an empty cell shows "".
                setText(empty || item == null ? "" : item.getCode() + " - " + Optional.ofNullable(item.getLabel()).orElse(""));
            }
        });
        // Without its own button cell, the closed combo would not use the list's rendering for the
        // selected group.
        activityGroupCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final ActivityGroupDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : item.getCode() + " - " + Optional.ofNullable(item.getLabel()).orElse(""));
            }
        });

        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));
        // The first column keeps its labels at preferred width and never grows, while the second
        // takes all extra width.
        final ColumnConstraints labelCol = new ColumnConstraints();
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // Hgrow plus an unbounded max width is needed because TextField and ComboBox otherwise
        // stop at their preferred width and would not fill the growing column.
        GridPane.setHgrow(codeField, Priority.ALWAYS);
        codeField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(labelField, Priority.ALWAYS);
        labelField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(activityGroupCombo, Priority.ALWAYS);
        activityGroupCombo.setMaxWidth(Double.MAX_VALUE);

        // r is post-incremented after each field, placing code, label and group on rows 0, 1 and
        // 2.
        int r = 0;
        root.add(new Label("Code *"), 0, r);
        root.add(codeField, 1, r++);
        root.add(new Label("Libellé *"), 0, r);
        root.add(labelField, 1, r++);
        root.add(new Label("Groupe *"), 0, r);
        root.add(activityGroupCombo, 1, r++);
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

    ComboBox<ActivityGroupDto> activityGroupCombo() {
        return activityGroupCombo;
    }
}
