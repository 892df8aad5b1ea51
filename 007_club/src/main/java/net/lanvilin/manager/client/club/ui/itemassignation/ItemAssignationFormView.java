/*
 * Builds the assignation form as a two-column GridPane, with labels on the left and stretchable
 * input controls on the right. The controls are created with the view and reached through
 * package-private accessors by ItemAssignationFormModel, which binds them to the edited object.
 * Cell factories control how the club, item kind and person choices are displayed. The lifecycle
 * hooks other than initView do nothing.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextArea;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Composant formulaire assignation (GridPane).
 */
public final class ItemAssignationFormView
        extends AbstractView<ItemAssignationFormModel, GridPane, ItemAssignationFormController> {

    /**
     * Each control is created once per view and kept for the view's lifetime; binding and
     * unbinding in the model always act on these same instances.
     */
    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    private final ComboBox<ItemKindDto> itemKindCombo = new ComboBox<>();
    private final ComboBox<PersonDto> personCombo = new ComboBox<>();
    private final TextArea commentField = new TextArea();
    private final DatePicker startDatePicker = new DatePicker();
    private final DatePicker endDatePicker = new DatePicker();
    private final CheckBox givebackCheck = new CheckBox("Restitué");

    public ItemAssignationFormView(final ItemAssignationFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // ComboBox Club : name
        clubCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final ClubDto item, final boolean empty) {
                super.updateItem(item, empty);
                // An empty cell, or one holding null, gets null text, so a reused cell does not
                // keep the name of an earlier item.
                setText(empty || item == null ? null : item.getName());
            }
        });
        // The button cell is built from the same factory so that the selected club is shown by
        // name. call(null) works because the cell never uses its list view.
        clubCombo.setButtonCell(clubCombo.getCellFactory().call(null));

        // ComboBox ItemKind : name
        itemKindCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final ItemKindDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getName());
            }
        });
        itemKindCombo.setButtonCell(itemKindCombo.getCellFactory().call(null));

        // ComboBox Person : "id — lastName"
        personCombo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final PersonDto item, final boolean empty) {
                super.updateItem(item, empty);
                // Unlike the club and item kind cells, an empty person cell gets an empty string.
                // Example: id 12 with no last name shows "12 — ".
                setText(empty || item == null
                        ? ""
                        : item.getId() + " — " + Optional.ofNullable(item.getLastName()).orElse(""));
            }
        });
        personCombo.setButtonCell(personCombo.getCellFactory().call(null));

        // TextArea : retour à la ligne, 3 lignes
        commentField.setWrapText(true);
        commentField.setPrefRowCount(3);

        // GridPane config (résistant aux agrandissements / rétrécissements)
        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));

        // Colonnes : label fixe + fields auto-extensibles
        final ColumnConstraints labelCol = new ColumnConstraints();
        // The label column keeps at least its preferred width and never grows, so labels are not
        // cut off when the window narrows.
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        // Only the field column takes extra horizontal space when the pane widens.
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // Chaque controle prend toute la largeur disponible
        for (Control c : new Control[] { clubCombo, itemKindCombo, personCombo,
                commentField, startDatePicker, endDatePicker }) {
            // Max width is raised because combo boxes and date pickers otherwise stop at their
            // preferred width even in a growing column. The checkbox is left out of the loop and
            // keeps its natural size.
            GridPane.setHgrow(c, Priority.ALWAYS);
            c.setMaxWidth(Double.MAX_VALUE);
        }

        // r is the row index. Each label goes in column 0 and its control in column 1, and the
        // post-increment moves to the next row. The last add does not increment, so rows 0 to 6
        // are used.
        int r = 0;
        root.add(new Label("Club *"), 0, r);
        root.add(clubCombo, 1, r++);

        root.add(new Label("Type d'objet *"), 0, r);
        root.add(itemKindCombo, 1, r++);

        root.add(new Label("Personne *"), 0, r);
        root.add(personCombo, 1, r++);

        root.add(new Label("Commentaire"), 0, r);
        root.add(commentField, 1, r++);

        root.add(new Label("Date début"), 0, r);
        root.add(startDatePicker, 1, r++);

        root.add(new Label("Date fin"), 0, r);
        root.add(endDatePicker, 1, r++);

        root.add(new Label("Restitution"), 0, r);
        root.add(givebackCheck, 1, r);
    }

    /**
     * The layout is built entirely in initView, so nothing is left to do at boot.
     */
    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
        // no-op
    }

    @Override
    public void reload() {
        // no-op
    }

    @Override
    public void hide() {
        // no-op
    }

    // Accesseurs

    ComboBox<ClubDto> clubCombo() {
        // These accessors are package-private: only classes in this package, such as the form
        // model, can reach the controls.
        return clubCombo;
    }

    ComboBox<ItemKindDto> itemKindCombo() {
        return itemKindCombo;
    }

    ComboBox<PersonDto> personCombo() {
        return personCombo;
    }

    TextArea commentField() {
        return commentField;
    }

    DatePicker startDatePicker() {
        return startDatePicker;
    }

    DatePicker endDatePicker() {
        return endDatePicker;
    }

    CheckBox givebackCheck() {
        return givebackCheck;
    }
}
