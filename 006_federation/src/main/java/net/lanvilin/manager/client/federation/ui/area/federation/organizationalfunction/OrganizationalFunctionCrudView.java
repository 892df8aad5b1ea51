/*
 * Shows a table of organizational functions with a toolbar and a side form, all held in a shell
 * that switches between a table-only layout and a split layout. The table is built on the model's
 * live rows list. Opening, editing or duplicating a function fills the form draft, sets up its
 * scope mandates through the model, and then shows the split layout. Saving validates the form
 * first and then hands off to the model's save chain. Deletion goes through a bulk-delete helper
 * that calls the model once per id.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.organizationalfunction;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/** Liste compacte + formulaire en volet latéral. */
public final class OrganizationalFunctionCrudView
        extends AbstractView<OrganizationalFunctionCrudModel, BorderPane, OrganizationalFunctionCrudController> {

    /**
     * Built over the model's rows list, so changes made by the model show up directly.
     */
    private TableView<OrganizationalFunctionFxo> table;
    /**
     * Switches between the table-only and split layouts; it is also handed to each row through the
     * controller.
     */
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
     * Its text is bound to the model's status property, so this view never sets it.
     */
    private final Label statusLabel = new Label();

    public OrganizationalFunctionCrudView(final OrganizationalFunctionCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final var colCode = new TableColumn<OrganizationalFunctionFxo, String>("Code");
        // PropertyValueFactory looks up the row's "code" property by name.
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));

        final var colLabel = new TableColumn<OrganizationalFunctionFxo, String>("Libellé");
        colLabel.setCellValueFactory(new PropertyValueFactory<>("label"));

        final var colOrder = new TableColumn<OrganizationalFunctionFxo, String>("Ordre");
        // A null row or a null order gives an empty cell; an order of 12 shows "12".
        colOrder.setCellValueFactory(c -> {
            final OrganizationalFunctionFxo v = c.getValue();
            final Integer order = v != null ? v.sortOrderProperty().get() : null;
            return new ReadOnlyStringWrapper(order == null ? "" : order.toString());
        });

        final var colActive = new TableColumn<OrganizationalFunctionFxo, Boolean>("Active");
        // The cell value is the row's own active property, so the checkbox shows its live value.
        colActive.setCellValueFactory(c -> c.getValue().activeProperty());
        colActive.setCellFactory(CheckBoxTableCell.forTableColumn(colActive));

        table.getColumns().addAll(colCode, colLabel, colOrder, colActive);
        // Each row is built by the controller, which wires it to the shell and to form filling.
        table.setRowFactory(tv -> controller().buildRow());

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

        // The shell is assembled from the table, the form node, all buttons and the status label,
        // with fillFormFromTableRow as the row-to-form hook.
        crudShell = ReferentialCrudViewSupport.buildShell(this,
                table,
                this::fillFormFromTableRow,
                "Fonctions organisationnelles",
                organizationalFunctionFormModel().view().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);
        // Formulaire prêt dès le départ
        organizationalFunctionFormController().openDraft(null);
        // Starts on the table alone, even though an empty draft is already open.
        crudShell.showTableOnly();
    }

    private OrganizationalFunctionFormModel organizationalFunctionFormModel() {
        return model().organizationalFunctionFormModel();
    }

    private OrganizationalFunctionFormController organizationalFunctionFormController() {
        return organizationalFunctionFormModel().view().controller();
    }

    OrganizationalFunctionFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * fxo may be null; in that case no mandate request is sent and the form's mandates are
     * cleared.
     */
    void fillFormFromTableRow(final OrganizationalFunctionFxo fxo) {
        organizationalFunctionFormController().openDraft(fxo);
        // Charge les mandats portée-permissions de la ligne
        model().requestLoadScopeMandates(fxo != null ? fxo.formIdProperty().get() : null);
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

    void openNew() {
        // Clearing the selection leaves no row tied to the new draft.
        table.getSelectionModel().clearSelection();
        organizationalFunctionFormController().openDraft(null);
        model().requestLoadScopeMandates(null);
        crudShell.showSplitForm();
    }

    void openEdit(final OrganizationalFunctionFxo fxo) {
        organizationalFunctionFormController().openDraft(fxo);
        // fxo is dereferenced here, so it must be non-null; the controller checks the selection
        // before calling.
        model().requestLoadScopeMandates(fxo.formIdProperty().get());
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        final OrganizationalFunctionFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        organizationalFunctionFormController().openDraftDuplicate(sel);
        // Passing null clears the mandates after duplication, so the copy starts with no scope
        // permissions.
        model().requestLoadScopeMandates(null);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Runs only after the whole save chain succeeds: it opens a fresh draft and clears the
        // selection.
        persistDraft(() -> {
            organizationalFunctionFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /** Enregistre le brouillon courant vers l’API puis exécute l’action (ex. nouveau brouillon). */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid form stops here, before any request is sent and before any callback is
        // stored.
        if (!organizationalFunctionFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code et libellé obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // The helper checks the selection, confirms with the single or plural message, reads each
        // row's id and calls model delete once per id, so each successful delete refreshes the
        // list on its own.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette fonction ?",
                "Supprimer les %d fonctions sélectionnées ?");
    }

    @Override
    protected void bootView() {
        // The first data load happens at boot.
        model().refreshList();
    }

    /**
     * No lifecycle work is needed here; reload and hide are no-ops as well.
     */
    @Override
    public void start() {
        /* no-op */
    }

    @Override
    public void reload() {
        /* no-op */
    }

    @Override
    public void hide() {
        /* no-op */
    }

}
