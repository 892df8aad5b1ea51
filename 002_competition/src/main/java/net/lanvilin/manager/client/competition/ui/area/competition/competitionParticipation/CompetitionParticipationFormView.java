/*
 * Builds the participation form as a two-column GridPane, with labels on the left and editors on
 * the right. It exposes the six editors through package-private accessors so the form model can
 * bind them to the edited object. The competition combo shows each CompetitionDto as its id, a
 * dash and its name. Every lifecycle hook other than initView is empty.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.competitionParticipation;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class CompetitionParticipationFormView
        extends AbstractView<CompetitionParticipationFormModel, GridPane, CompetitionParticipationFormController> {

    /**
     * Nothing in this class fills the combo's items list.
     */
    private final ComboBox<CompetitionDto> competitionCombo = new ComboBox<>();
    private final TextField codeAdherentField = new TextField();
    private final TextField codeClubField = new TextField();
    private final TextField statusField = new TextField();
    private final TextField categoryField = new TextField();
    private final TextField notesField = new TextField();

    public CompetitionParticipationFormView(final CompetitionParticipationFormModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The cell factory only renders the rows of the open drop-down list; the closed combo uses
        // the separate button cell set below.
        competitionCombo.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(CompetitionDto item, boolean empty) {
                super.updateItem(item, empty);
                // Empty cells and null items get "" so a reused cell does not keep an earlier
                // competition's text; a null name still keeps the dash, e.g. id 12 with no name
                // reads "12 — ".
                setText(empty || item == null ? "" : item.getId() + " — " + Optional.ofNullable(item.getName()).orElse(""));
            }
        });
        // Without this button cell the selected value would not appear in the same id-and-name
        // format as the list rows.
        competitionCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(CompetitionDto item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : item.getId() + " — " + Optional.ofNullable(item.getName()).orElse(""));
            }
        });

        node().setHgap(8);
        node().setVgap(6);
        node().setPadding(new Insets(6));

        ColumnConstraints labelCol = new ColumnConstraints();
        // With USE_PREF_SIZE as the minimum, the label column never gets narrower than its widest
        // label, so labels are not cut when the pane shrinks.
        labelCol.setMinWidth(javafx.scene.layout.Region.USE_PREF_SIZE);
        labelCol.setHgrow(Priority.NEVER);
        ColumnConstraints fieldCol = new ColumnConstraints();
        // All extra width goes to the editor column.
        fieldCol.setHgrow(Priority.ALWAYS);
        fieldCol.setFillWidth(true);
        node().getColumnConstraints().setAll(labelCol, fieldCol);

        // Controls default their maximum width to their preferred width, so hgrow alone would not
        // stretch the editors; the unbounded max width on each editor lets them fill the column.
        GridPane.setHgrow(competitionCombo, Priority.ALWAYS);
        competitionCombo.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(codeAdherentField, Priority.ALWAYS);
        codeAdherentField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(codeClubField, Priority.ALWAYS);
        codeClubField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(statusField, Priority.ALWAYS);
        statusField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(categoryField, Priority.ALWAYS);
        categoryField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(notesField, Priority.ALWAYS);
        notesField.setMaxWidth(Double.MAX_VALUE);

        // r goes up only after each editor is added, so each label sits in the same row as its
        // editor, giving rows 0 to 5; the last add leaves r unchanged because no row follows.
        int r = 0;
        node().add(new Label("Compétition *"), 0, r);
        node().add(competitionCombo, 1, r++);
        node().add(new Label("Code adhérent *"), 0, r);
        node().add(codeAdherentField, 1, r++);
        node().add(new Label("Code club"), 0, r);
        node().add(codeClubField, 1, r++);
        node().add(new Label("Statut"), 0, r);
        node().add(statusField, 1, r++);
        node().add(new Label("Catégorie"), 0, r);
        node().add(categoryField, 1, r++);
        node().add(new Label("Notes"), 0, r);
        node().add(notesField, 1, r);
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

    /**
     * The accessors are package-private, so only classes in this package, such as the form model,
     * can reach the widgets.
     */
    ComboBox<CompetitionDto> competitionCombo() {
        return competitionCombo;
    }

    TextField codeAdherentField() {
        return codeAdherentField;
    }

    TextField codeClubField() {
        return codeClubField;
    }

    TextField statusField() {
        return statusField;
    }

    TextField categoryField() {
        return categoryField;
    }

    TextField notesField() {
        return notesField;
    }
}
