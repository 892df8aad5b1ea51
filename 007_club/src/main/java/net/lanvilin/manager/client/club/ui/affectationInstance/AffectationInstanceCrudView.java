/*
 * Builds the instance-assignment screen: a table over the model's rows, a toolbar of icon buttons
 * and the shared edit form, all placed in a ModernCrudShell that switches between a table-only
 * layout and a split table-plus-form layout. The controller reaches the buttons, the selection and
 * the status label through package-private accessors, and calls openNew, openEdit,
 * duplicateSelected, saveFromForm and deleteSelected. Each draft goes through the form
 * controller's openDraft, which copies a row into a new object, so the form does not edit a table
 * row in place. Saving checks the form model's validity first and then hands the work to the CRUD
 * model.
 */
package net.lanvilin.manager.client.club.ui.affectationInstance;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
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
 * VUE principale des affectations d'instance tabulaire + formulaire d'édition partagé ({@link AffectationInstanceFormView}).
 */
public final class AffectationInstanceCrudView
        extends AbstractView<AffectationInstanceCrudModel, BorderPane, AffectationInstanceCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(AffectationInstanceCrudView.class);

    /**
     * Its items are the model's rows list itself, so any change to that list shows in the table.
     */
    private TableView<AffectationInstanceFxo> table;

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
     * Created with the view rather than in initView, so statusLabel() returns it even before
     * initView has run.
     */
    private final Label statusLabel = new Label();

    public AffectationInstanceCrudView(final AffectationInstanceCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // Wrapping the model's observable list means a refresh that changes the list content
        // updates the table without rebinding.
        table = new TableView<>(model().rows());

        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<AffectationInstanceFxo, String> colP = new TableColumn<>("Pers.");
        colP.setCellValueFactory(
                cellData -> {
                    final PersonDto p = cellData.getValue().personProperty().get();
                    // Shows only the person id as text, or an empty cell when the person or its id
                    // is null; for example, a person with id 42 shows "42".
                    return new SimpleStringProperty(p != null && p.getId() != null ? String.valueOf(p.getId()) : "");
                });
        final TableColumn<AffectationInstanceFxo, String> colF = new TableColumn<>("Fonction");
        // Bound straight to the row's property, so a change to a row's fonction shows at once.
        colF.setCellValueFactory(cellData -> cellData.getValue().fonctionProperty());
        table.getColumns().addAll(colP, colF);
        // Each row is built by the controller.
        table.setRowFactory(tv -> controller().buildAffectationInstanceRow());

        // Fills the form combos from the model's lists; openDraft later resolves a row's person
        // and club against these same combo items, so this must come before any edit.
        affectationInstanceFormController().setChoices(model().personChoices(), model().clubChoices());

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

        // The shell gets the row-to-form callback, the string "Cours" as it stands, the form node,
        // every toolbar button and the status label.
        crudShell =
                ReferentialCrudViewSupport.buildShell(
                        this,
                        table,
                        this::fillFormFromTableRow,
                        "Cours",
                        affectationInstanceFormView().node(),
                        refreshButton,
                        newButton,
                        editButton,
                        duplicateButton,
                        deleteButton,
                        saveButton,
                        saveAndNewButton,
                        cancelButton,
                        statusLabel);

        // Binds an empty draft, so the form holds an object before the user opens it.
        affectationInstanceFormController().openDraft(null);

        // The screen starts with the table alone.
        crudShell.showTableOnly();
    }

    private AffectationInstanceFormModel affectationInstanceFormModel() {
        return model().affectationInstanceFormModel();
    }

    private AffectationInstanceFormView affectationInstanceFormView() {
        return affectationInstanceFormModel().view();
    }

    private AffectationInstanceFormController affectationInstanceFormController() {
        return affectationInstanceFormView().controller();
    }

    /**
     * Null when no row is selected.
     */
    AffectationInstanceFxo selectedAffectationInstance() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Callback for the shell; it loads the row into the form but does not change the layout.
     */
    void fillFormFromTableRow(final AffectationInstanceFxo row) {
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

    void openNew() {
        // Cleared first so no row stays highlighted while a new record is entered.
        table.getSelectionModel().clearSelection();
        loadDraft(null);

        crudShell.showSplitForm();
    }

    void openEdit(final AffectationInstanceFxo c) {
        loadDraft(c);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        final AffectationInstanceFxo sel = table.getSelectionModel().getSelectedItem();
        // With no selection, an information alert is shown and the layout stays as it is.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // Copies the row as a draft, then applies the duplication suffix to it.
        affectationInstanceFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    /**
     * Charge un brouillon FXO pour la saisie.
     *
     * <p>Mode création ({@code fxo} est {@code null}) : le formulaire reçoit un objet vierge via
     * {@link AffectationInstanceFormController#openDraft(AffectationInstanceFxo)}.
     *
     * <p>Mode édition : la ligne sert de source aux valeurs initiales ; l'étape de copie FXO vers FXO est
     * factorisée dans {@link AffectationInstanceFormController#openDraft(AffectationInstanceFxo)}.
     *
     * @param fxo entrée cliquée dans le tableau ; {@code null} pour un nouvel enregistrement
     */
    private void loadDraft(final AffectationInstanceFxo fxo) {
        affectationInstanceFormController().openDraft(fxo);
    }

    /**
     * Sauvegarde à partir du formulaire, via {@link AffectationInstanceCrudModel#requestSaveFromForm(Runnable)}.
     */
    void saveFromForm() {
        // No follow-up action after a successful save.
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // After a successful save, the form gets a fresh blank draft and the table selection is
        // cleared, ready for the next entry.
        persistDraft(
                () -> {
                    loadDraft(null);
                    table.getSelectionModel().clearSelection();
                });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Validation runs before any save request; on failure a warning is shown and nothing is
        // sent to the model.
        if (!affectationInstanceFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Person obligatoire.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // Each selected row's form id goes to model().delete; the three texts are the
        // no-selection, single-row and multi-row messages.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette affectation ?",
                "Supprimer les %d affectations sélectionnées ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("AffectationInstanceCrudView ready.");
        // Asks the model to load the list once the view is ready.
        model().refreshList();
    }

    /**
     * These lifecycle hooks do nothing here.
     */
    @Override
    public void start() {}

    @Override
    public void reload() {}

    @Override
    public void hide() {}
}
