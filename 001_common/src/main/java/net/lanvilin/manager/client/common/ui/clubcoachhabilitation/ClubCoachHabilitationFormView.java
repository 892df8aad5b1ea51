/*
 * Builds the habilitation form as a vertical box: a two-column grid of labelled inputs sits above
 * a validation button. Coaches are shown by a short person label in the list cells, the button
 * cell and the converter. Qualifications are fixed codes set here, while coaches and disciplines
 * get their lists from the model at boot. Accessors hand the controls to the model, which binds
 * them to the edited object.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.ui.person.PersonFxoLabels;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Formulaire coach / discipline.
 */
public final class ClubCoachHabilitationFormView
        extends AbstractView<ClubCoachHabilitationFormModel, VBox, ClubCoachHabilitationFormController> {

    private final ComboBox<PersonFxo> coachCombo = new ComboBox<>();
    private final ComboBox<String> qualificationCombo = new ComboBox<>();
    private final ComboBox<String> disciplineCombo = new ComboBox<>();
    private final DatePicker issueDatePicker = new DatePicker();
    private final DatePicker expiryDatePicker = new DatePicker();
    private final Label seasonYearLabel = new Label();

    private final Button validateButton = new Button("Valider l'habilitation");

    public ClubCoachHabilitationFormView(final ClubCoachHabilitationFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // List cells show empty text for empty or null slots, because a reused cell would
        // otherwise keep the previous person's label.
        coachCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : PersonFxoLabels.shortLabel(item));
            }
        });
        // The closed combo uses its own cell with the same rule, so the selected coach reads like
        // the list entries.
        coachCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final PersonFxo item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : PersonFxoLabels.shortLabel(item));
            }
        });
        // Le coach édité n'est pas toujours parmi les choix : le bouton l'affiche alors par le convertisseur.
        coachCombo.setConverter(new StringConverter<>() {
            @Override
            public String toString(final PersonFxo item) {
                return PersonFxoLabels.shortLabel(item);
            }

            // Typed text is never turned back into a person. This combo is not made editable here,
            // so its value changes only through selection or binding.
            @Override
            public PersonFxo fromString(final String text) {
                return null;
            }
        });
        // These are raw codes, the same four that CoachQualificationLabels translates. With no
        // converter or cell factory, the combo shows the codes as they are.
        qualificationCombo.setItems(FXCollections.observableArrayList(
                "COACH_NATIONAL_A", "COACH_NATIONAL_B", "COACH_LIGUE", "COACH_DEPARTEMENTAL"));
        seasonYearLabel.getStyleClass().add("form-readonly-value");

        final GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(8);
        grid.setPadding(new Insets(8));
        // Each label goes in column 0 and its control in column 1 of the same row. The
        // post-increment moves to the next row only after the control is placed, which gives six
        // rows numbered 0 to 5.
        int row = 0;
        grid.add(new Label("Coach"), 0, row);
        grid.add(coachCombo, 1, row++);
        grid.add(new Label("Qualification"), 0, row);
        grid.add(qualificationCombo, 1, row++);
        grid.add(new Label("Discipline"), 0, row);
        grid.add(disciplineCombo, 1, row++);
        grid.add(new Label("Date de délivrance"), 0, row);
        grid.add(issueDatePicker, 1, row++);
        grid.add(new Label("Fin de validité"), 0, row);
        grid.add(expiryDatePicker, 1, row++);
        grid.add(new Label("Saison"), 0, row);
        grid.add(seasonYearLabel, 1, row++);

        // The grid comes first and the button below it, because the root node is a VBox.
        node().getChildren().addAll(grid, validateButton);
    }

    ComboBox<PersonFxo> coachCombo() {
        return coachCombo;
    }

    ComboBox<String> qualificationCombo() {
        return qualificationCombo;
    }

    ComboBox<String> disciplineCombo() {
        return disciplineCombo;
    }

    DatePicker issueDatePicker() {
        return issueDatePicker;
    }

    DatePicker expiryDatePicker() {
        return expiryDatePicker;
    }

    Label seasonYearLabel() {
        return seasonYearLabel;
    }

    Button validateButton() {
        return validateButton;
    }

    @Override
    protected void bootView() {
        // Fills the coach and discipline choices when the view boots; the model repeats this at
        // each bind.
        model().wireComboItems();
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
