/*
 * Shows the families as a table filtered by season year, next to an embedded family form, and runs
 * the list and form actions a controller triggers. initView binds each column to a property of a
 * FamilyFxo row and binds the season picker to the model's filter both ways. It then builds the
 * toolbar buttons and passes them, the table and the form node to
 * ReferentialCrudViewSupport.buildShell, and starts with an empty draft and the table alone. The
 * controller reaches the buttons through package-private accessors and calls openNew, openEdit,
 * duplicateSelected, the save methods and deleteSelected, which load the form and switch the shell
 * between table-only and split layouts. The list is loaded from bootView.
 */
package net.lanvilin.manager.client.common.ui.family;

import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.season.SeasonYearFilterCombo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Tableau des familles (filtre par saison) avec le formulaire famille intégré.
 */
public final class FamilyCrudView extends AbstractView<FamilyCrudModel, BorderPane, FamilyCrudController> {

    /**
     * Its items are the model's rows list itself, not a copy, so any change to model().rows()
     * shows in the table.
     */
    private TableView<FamilyFxo> table;
    private ModernCrudShell crudShell;
    /**
     * Built when the field is set, so it already exists when initView sets its choices and binds
     * it.
     */
    private final SeasonYearFilterCombo seasonYearCombo = new SeasonYearFilterCombo();
    private Button refreshButton;
    private Button newButton;
    private Button editButton;
    private Button duplicateButton;
    private Button deleteButton;
    private Button saveButton;
    private Button saveAndNewButton;
    private Button cancelButton;
    private final Label statusLabel = new Label();

    public FamilyCrudView(final FamilyCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<FamilyFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(c -> c.getValue().nameProperty());

        final TableColumn<FamilyFxo, String> colStreet = new TableColumn<>("Adresse");
        // A binding rather than a plain property, so the cell is recomputed when either the street
        // or the appartment changes.
        colStreet.setCellValueFactory(c -> Bindings.createStringBinding(
                () -> addressLine(c.getValue()),
                c.getValue().addrStreetProperty(), c.getValue().addrAppartmentProperty()));

        final TableColumn<FamilyFxo, String> colPostalCode = new TableColumn<>("Code postal");
        colPostalCode.setCellValueFactory(c -> c.getValue().postalCodeProperty());

        final TableColumn<FamilyFxo, String> colCity = new TableColumn<>("Ville");
        colCity.setCellValueFactory(c -> c.getValue().cityProperty());

        final TableColumn<FamilyFxo, Integer> colMembers = new TableColumn<>("Membres actifs");
        colMembers.setCellValueFactory(c -> c.getValue().activeMemberCountProperty());

        table.getColumns().addAll(colName, colStreet, colPostalCode, colCity, colMembers);
        // Each row comes from the controller, so controller() must already be usable while
        // initView runs.
        table.setRowFactory(tv -> controller().buildRow());

        seasonYearCombo.setPromptText("Saison");
        seasonYearCombo.setYearChoices(model().seasonYearChoices());
        // The cast is needed because an observable list's addListener also accepts a
        // ListChangeListener, which makes a bare lambda ambiguous; the listener pushes the whole
        // list back into the combo after any change.
        model().seasonYearChoices().addListener((InvalidationListener)
                obs -> seasonYearCombo.setYearChoices(model().seasonYearChoices()));
        // Two-way: a pick in the combo sets the model's filter, and a filter set by the model
        // shows in the combo.
        seasonYearCombo.selectedYearProperty().bindBidirectional(model().seasonYearFilterProperty());
        final HBox filterRow = new HBox(12, new Label("Saison"), seasonYearCombo);
        filterRow.setAlignment(Pos.CENTER_LEFT);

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

        // this::fillFormFromTableRow is the callback the shell gets for loading a table row into
        // the form; the status label and all eight buttons are placed by the shell.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Famille",
                familyFormView().node(), filterRow,
                refreshButton, newButton, editButton, duplicateButton, deleteButton,
                saveButton, saveAndNewButton, cancelButton,
                statusLabel);

        // Same empty-draft call as openNew, so the form holds a blank family before the first
        // layout switch.
        familyFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    /**
     * Null parts count as empty and both parts are trimmed, e.g. street "12 rue Haute" with
     * appartment " Apt 3 " gives "12 rue Haute, Apt 3"; an empty appartment gives the street
     * alone.
     */
    private static String addressLine(final FamilyFxo row) {
        final String street = Optional.ofNullable(row.addrStreetProperty().get()).orElse("").trim();
        final String appartment = Optional.ofNullable(row.addrAppartmentProperty().get()).orElse("").trim();
        return appartment.isEmpty() ? street : (street + ", " + appartment).trim();
    }

    /**
     * Returns null when no row is selected; duplicateSelected checks for it.
     */
    FamilyFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final FamilyFxo row) {
        familyFormController().openDraft(row);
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
     * Selection is cleared first so that no table row stays highlighted while the form holds a
     * new, unsaved family.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        familyFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final FamilyFxo row) {
        familyFormController().openDraft(row);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * With no selection, an information alert is shown and both the form and the layout stay as
     * they were.
     */
    void duplicateSelected() {
        final FamilyFxo sel = selectedRow();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        familyFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The runnable is the follow-up step passed to requestSaveFromForm: it opens a new blank draft
     * and clears the table selection.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            familyFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * Invalid form data stops here with a warning and nothing is passed to the model; a plain save
     * passes null as the follow-up step.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!model().familyFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Rue, code postal et ville obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Rows are mapped to their ids through formIdProperty and each id goes to model().delete; the
     * last message carries a %d placeholder for the number of selected rows.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette famille ?",
                "Supprimer les %d familles sélectionnées ?");
    }

    /**
     * The form view is owned by the form model, and the form controller is reached through that
     * view.
     */
    private FamilyFormView familyFormView() {
        return model().familyFormModel().view();
    }

    private FamilyFormController familyFormController() {
        return familyFormView().controller();
    }

    /**
     * Loading starts here, which is why start is left empty.
     */
    @Override
    protected void bootView() {
        model().refreshList();
    }

    @Override
    public void start() {
        // Le chargement est lancé par bootView.
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}
