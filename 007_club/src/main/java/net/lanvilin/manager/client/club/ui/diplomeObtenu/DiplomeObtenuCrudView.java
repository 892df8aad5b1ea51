/*
 * Presents diploma records as a table with an attached edit form and carries out the list actions
 * on them. initView builds the three-column table over the model's rows and passes the model's
 * person choices to the form. It then creates the eight toolbar buttons and hands them to
 * ReferentialCrudViewSupport.buildShell together with the table, the form node and the status
 * label. Finally it opens a blank draft and shows only the table. The form is reached on each call
 * through the chain model, form model, form view, form controller. The table, shell and button
 * fields stay null until initView has run, so their accessors and the action methods depend on
 * that order. bootView then asks the model to refresh the list.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD {@code DiplomeObtenu} : tableau (Person, N° diplôme, discipline) et formulaire JAT.
 */
public final class DiplomeObtenuCrudView extends AbstractView<DiplomeObtenuCrudModel, BorderPane, DiplomeObtenuCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(DiplomeObtenuCrudView.class);

    private TableView<DiplomeObtenuFxo> table;

    private ModernCrudShell crudShell;

    private Button refreshButton;

    private Button newButton;

    private Button editButton;

    private Button duplicateButton;

    private Button deleteButton;

    private Button saveButton;

    private Button saveAndNewButton;

    private Button cancelButton;

    /**
     * Created with the field, unlike the buttons, so statusLabel() returns a label even before
     * initView has run.
     */
    private final Label statusLabel = new Label();

    public DiplomeObtenuCrudView(final DiplomeObtenuCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // The table displays the model's row list directly, so changes to that list show up
        // without copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<DiplomeObtenuFxo, String> colP = new TableColumn<>("Pers.");
        // Shows the person's id as text, or an empty string when the row has no person or the
        // person has no id; a person with id 42 shows "42". A new property is built from the
        // current value on each call and is not bound to personProperty, so this cell does not
        // follow later person changes by itself.
        colP.setCellValueFactory(c -> {
            final PersonDto p = c.getValue().personProperty().get();
            return new SimpleStringProperty(p != null && p.getId() != null ? String.valueOf(p.getId()) : "");
        });

        final TableColumn<DiplomeObtenuFxo, String> colDipl = new TableColumn<>("N°");
        // These two columns use the row's own properties, so changes to them on the row refresh
        // the cells.
        colDipl.setCellValueFactory(c -> c.getValue().diplomaNumberProperty());

        final TableColumn<DiplomeObtenuFxo, String> colDisc = new TableColumn<>("Discipline");
        colDisc.setCellValueFactory(c -> c.getValue().disciplineProperty());

        table.getColumns().addAll(colP, colDipl, colDisc);
        // Every row the table creates comes from the controller's buildDiplomeObtenuRow.
        table.setRowFactory(tv -> controller().buildDiplomeObtenuRow());

        // Runs before any draft is opened because openDraft hands the combo's current items to the
        // mapper when copying a row; the list is shared by reference, so later additions to the
        // choices reach the combo.
        diplomeObtenuFormController().setChoices(model().personChoices());

        refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(refreshButton);

        newButton = new Button();
        MaterialToolbarIcons.applyNew(newButton);

        editButton = new Button();
        MaterialToolbarIcons.applyEdit(editButton);

        duplicateButton = new Button();
        MaterialToolbarIcons.applyDuplicate(duplicateButton);

        deleteButton = new Button();
        MaterialToolbarIcons.applyDelete(deleteButton);

        saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);

        saveAndNewButton = new Button();
        MaterialToolbarIcons.applySaveAndNew(saveAndNewButton);

        cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);

        // fillFormFromTableRow is passed as a callback, letting the shell load a row into the form
        // without knowing the form classes.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Diplômes obtenus",
                diplomeObtenuFormView().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // Starts with a blank draft so the form model holds an object before the first validity
        // check or save.
        diplomeObtenuFormController().openDraft(null);

        crudShell.showTableOnly();
    }

    /**
     * These three helpers re-read the chain from the model on every call; this class caches
     * neither the form view nor the form controller.
     */
    private DiplomeObtenuFormModel diplomeObtenuFormModel() {
        return model().diplomeObtenuFormModel();
    }

    private DiplomeObtenuFormView diplomeObtenuFormView() {
        return diplomeObtenuFormModel().view();
    }

    private DiplomeObtenuFormController diplomeObtenuFormController() {
        return diplomeObtenuFormView().controller();
    }

    /**
     * Returns null when nothing is selected.
     */
    DiplomeObtenuFxo selectedDiplomeObtenu() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final DiplomeObtenuFxo row) {
        loadDraft(row);
    }

    Button refreshButton() {
        return refreshButton;
    }

    Button newButton() {
        return newButton;
    }

    Button editButton() {
        return editButton;
    }

    Button duplicateButton() {
        return duplicateButton;
    }

    Button deleteButton() {
        return deleteButton;
    }

    Button saveButton() {
        return saveButton;
    }

    Button saveAndNewButton() {
        return saveAndNewButton;
    }

    Button cancelButton() {
        return cancelButton;
    }

    Label statusLabel() {
        return statusLabel;
    }

    /**
     * The selection is cleared before the blank draft is loaded, so no row stays highlighted while
     * a new record is entered.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        loadDraft(null);
        crudShell.showSplitForm();
    }

    /**
     * The form edits a copy built by the form controller, not c itself.
     */
    void openEdit(final DiplomeObtenuFxo c) {
        loadDraft(c);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Needs one selected row; with none, an information alert blocks until closed and nothing else
     * changes. The loaded copy gets the duplicate suffix before the split form is shown.
     */
    void duplicateSelected() {
        final DiplomeObtenuFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        diplomeObtenuFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    private void loadDraft(final DiplomeObtenuFxo fxo) {
        diplomeObtenuFormController().openDraft(fxo);
    }

    /**
     * Saves with no follow-up step, so persistDraft receives null as its callback.
     */
    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The callback handed to the model loads a blank draft and clears the selection, leaving the
     * form ready for another record.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            loadDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * The only check made here is the form model's isValid. When it fails, a warning asking for a
     * person is shown and nothing is sent to the model. Otherwise the callback, which may be null,
     * is passed unchanged to requestSaveFromForm.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!diplomeObtenuFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Choisissez une Person.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Ids come from each row's formIdProperty and are deleted through model().delete. The last
     * message is a template with a %d placeholder for a number.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer ce diplôme obtenu ?",
                "Supprimer les %d diplômes obtenus sélectionnés ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("DiplomeObtenuCrudView ready.");
        // The list is loaded at boot, after initView has tied the table to the model's rows.
        model().refreshList();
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
