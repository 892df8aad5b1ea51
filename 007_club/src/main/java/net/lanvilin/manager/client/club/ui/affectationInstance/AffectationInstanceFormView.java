/*
 * Lays out the assignment form as a two-column grid: labels on the left at their preferred width,
 * and on the right the person combo, club combo and three text fields, which stretch to fill the
 * remaining width. Both combos render an item as its id, an em dash and a name, with a missing
 * name shown as empty. The controls are created with the view and exposed through package
 * accessors, so the form model can bind them and the form controller can set the combo items.
 */
package net.lanvilin.manager.client.club.ui.affectationInstance;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/** Vue du formulaire de l'affectation d'instance (Person, club, type, fonction, styles). */
public final class AffectationInstanceFormView extends AbstractView<AffectationInstanceFormModel, GridPane, AffectationInstanceFormController> {

    private final ComboBox<PersonDto> personCombo = new ComboBox<>();
    private final ComboBox<ClubDto> clubCombo = new ComboBox<>();
    private final TextField typeField = new TextField();
    private final TextField fonctionField = new TextField();
    private final TextField stylesField = new TextField();

    public AffectationInstanceFormView(final AffectationInstanceFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The cell factory renders the dropdown entries; the button cell below renders the
        // selected value, and both use the same format so the two agree.
        personCombo.setCellFactory(
                lv ->
                        new javafx.scene.control.ListCell<>() {
                            @Override
                            protected void updateItem(final PersonDto item, final boolean empty) {
                                super.updateItem(item, empty);
                                // An empty or null cell gets "" so a reused cell does not keep old
                                // text; a person with id 7 and no last name shows "7 — ".
                                setText(!empty && item != null ? item.getId() + " — " + Optional.ofNullable(item.getLastName()).orElse("") : "");
                            }
                        });
        personCombo.setButtonCell(
                new javafx.scene.control.ListCell<>() {
                    @Override
                    protected void updateItem(final PersonDto item, final boolean empty) {
                        super.updateItem(item, empty);
                        setText(!empty && item != null ? item.getId() + " — " + Optional.ofNullable(item.getLastName()).orElse("") : "");
                    }
                });
        clubCombo.setCellFactory(
                lv ->
                        new javafx.scene.control.ListCell<>() {
                            @Override
                            protected void updateItem(final ClubDto item, final boolean empty) {
                                super.updateItem(item, empty);
                                // Same format as the person cells, using the club name; a club
                                // with id 3 named "Nord" shows "3 — Nord".
                                setText(!empty && item != null ? item.getId() + " — " + Optional.ofNullable(item.getName()).orElse("") : "");
                            }
                        });
        clubCombo.setButtonCell(
                new javafx.scene.control.ListCell<>() {
                    @Override
                    protected void updateItem(final ClubDto item, final boolean empty) {
                        super.updateItem(item, empty);
                        setText(!empty && item != null ? item.getId() + " — " + Optional.ofNullable(item.getName()).orElse("") : "");
                    }
                });

        // The root node of this view is the grid itself.
        final GridPane root = node();
        root.setHgap(8);
        root.setVgap(6);
        root.setPadding(new Insets(6));

        final ColumnConstraints labelCol = new ColumnConstraints();
        // Keeps labels at full text width when the window narrows.
        labelCol.setMinWidth(javafx.scene.layout.Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        final ColumnConstraints fieldCol = new ColumnConstraints();
        // The field column takes all extra horizontal space.
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        root.getColumnConstraints().setAll(labelCol, fieldCol);

        // Hgrow alone does not widen a control whose maximum width is its preferred width, so each
        // control also gets an unbounded maximum width.
        GridPane.setHgrow(personCombo, Priority.ALWAYS);
        personCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(clubCombo, Priority.ALWAYS);
        clubCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(typeField, Priority.ALWAYS);
        typeField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(fonctionField, Priority.ALWAYS);
        fonctionField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(stylesField, Priority.ALWAYS);
        stylesField.setMaxWidth(Double.MAX_VALUE);

        // The row index is post-incremented after each field, giving rows 0 to 4; the last add
        // does not increment it.
        int r = 0;
        // The asterisk marks the one field that saving requires, matching the "Person
        // obligatoire." warning in the CRUD view.
        root.add(new Label("Person *"), 0, r);
        root.add(personCombo, 1, r++);
        root.add(new Label("Club"), 0, r);
        root.add(clubCombo, 1, r++);
        root.add(new Label("Type instance"), 0, r);
        root.add(typeField, 1, r++);
        root.add(new Label("Fonction"), 0, r);
        root.add(fonctionField, 1, r++);
        root.add(new Label("Styles"), 0, r);
        root.add(stylesField, 1, r);
    }

    /**
     * Nothing needs to run at boot, since the combo items and bindings are supplied from outside.
     */
    @Override
    protected void bootView() {
        // rien
    }

    @Override
    public void start() {}

    @Override
    public void reload() {}

    @Override
    public void hide() {}

    ComboBox<PersonDto> personCombo() {
        return personCombo;
    }

    ComboBox<ClubDto> clubCombo() {
        return clubCombo;
    }

    TextField typeField() {
        return typeField;
    }

    TextField fonctionField() {
        return fonctionField;
    }

    TextField stylesField() {
        return stylesField;
    }
}
