/*
 * Lays out the diploma form as a two-column grid of six labelled editors: a person combo, two date
 * pickers and three text fields. Labels sit in a column kept at its preferred width, and the
 * editors sit in a column that takes all spare width. The controls are created with the view and
 * exposed through package-private accessors, so the form model can bind them and the form
 * controller can fill the combo.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Formulaire d'un {@code DiplomeObtenu} (création / édition dans le split).
 */
public final class DiplomeObtenuFormView extends AbstractView<DiplomeObtenuFormModel, GridPane, DiplomeObtenuFormController> {

    /**
     * Created as fields rather than in initView, so the accessors return them even before the view
     * is initialised.
     */
    private final ComboBox<PersonDto> personCombo = new ComboBox<>();

    private final DatePicker obtainedPicker = new DatePicker();

    private final DatePicker validUntilPicker = new DatePicker();

    private final TextField pathwayField = new TextField();

    private final TextField diplomaNumberField = new TextField();

    private final TextField disciplineField = new TextField();

    public DiplomeObtenuFormView(final DiplomeObtenuFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // Each popup row shows the id, a dash, then the last name; a person with id 7 and no last
        // name shows "7 — ". Cells are reused, so an empty or null item must reset the text to an
        // empty string.
        personCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final PersonDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : item.getId() + " — " + Optional.ofNullable(item.getLastName()).orElse(""));
            }
        });
        // The button cell shows the chosen person, which the list cell factory does not cover, so
        // it repeats the same text rule.
        personCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final PersonDto item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : item.getId() + " — " + Optional.ofNullable(item.getLastName()).orElse(""));
            }
        });

        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));

        final ColumnConstraints labelCol = new ColumnConstraints();
        // The label column never shrinks below its preferred width and never grows, so label text
        // is not cut off.
        labelCol.setMinWidth(Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // Each editor gets horizontal grow priority and an unlimited maximum width, so it
        // stretches across the growing column.
        GridPane.setHgrow(personCombo, Priority.ALWAYS);
        personCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(obtainedPicker, Priority.ALWAYS);
        obtainedPicker.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(validUntilPicker, Priority.ALWAYS);
        validUntilPicker.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(pathwayField, Priority.ALWAYS);
        pathwayField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(diplomaNumberField, Priority.ALWAYS);
        diplomaNumberField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(disciplineField, Priority.ALWAYS);
        disciplineField.setMaxWidth(Double.MAX_VALUE);

        // r is advanced after each editor, giving rows 0 to 5; the last add leaves it unchanged
        // because no row follows.
        int r = 0;
        root.add(new Label("Person *"), 0, r);
        root.add(personCombo, 1, r++);
        root.add(new Label("Obtenu le"), 0, r);
        root.add(obtainedPicker, 1, r++);
        root.add(new Label("Valide jusqu’au"), 0, r);
        root.add(validUntilPicker, 1, r++);
        root.add(new Label("Parcours"), 0, r);
        root.add(pathwayField, 1, r++);
        root.add(new Label("N° diplôme"), 0, r);
        root.add(diplomaNumberField, 1, r++);
        root.add(new Label("Discipline"), 0, r);
        root.add(disciplineField, 1, r);
    }

    @Override
    protected void bootView() {
        // N/A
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

    ComboBox<PersonDto> personCombo() {
        return personCombo;
    }

    DatePicker obtainedPicker() {
        return obtainedPicker;
    }

    DatePicker validUntilPicker() {
        return validUntilPicker;
    }

    TextField pathwayField() {
        return pathwayField;
    }

    TextField diplomaNumberField() {
        return diplomaNumberField;
    }

    TextField disciplineField() {
        return disciplineField;
    }
}
