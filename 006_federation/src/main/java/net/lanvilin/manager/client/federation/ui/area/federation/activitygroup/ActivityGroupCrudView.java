/*
 * Lists activity groups in a code/label table beside an editing form for the selected or a new
 * group, switching the shell between table-only and split layouts. Buttons and the status label
 * are built here and exposed through package-private getters. The other package-private methods
 * open, duplicate, save or delete by combining the table selection, the nested form reached
 * through the model, and calls on the crud model. initView builds everything and loads an empty
 * draft, then bootView asks the model to refresh the list.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activitygroup;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Tableau CRUD référentiel — groupes d’activités. */
public final class ActivityGroupCrudView extends AbstractView<ActivityGroupCrudModel, BorderPane, ActivityGroupCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(ActivityGroupCrudView.class);

    private TableView<ActivityGroupFxo> table;
    private ModernCrudShell crudShell;

    private Button refreshButton;
    private Button newButton;
    private Button editButton;
    private Button duplicateButton;
    private Button deleteButton;
    private Button saveButton;
    private Button saveAndNewButton;
    private Button cancelButton;

    private final Label statusLabel = new Label();

    public ActivityGroupCrudView(final ActivityGroupCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table shows the model's rows list itself, so rows added to or removed from that list
        // appear without resetting the table.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final var colCode = new TableColumn<ActivityGroupFxo, String>("Code");
        // PropertyValueFactory looks up codeProperty(), then getCode(), by reflection; if neither
        // exists the cells stay empty instead of failing, so renaming the property means changing
        // this string.
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        final var colLabel = new TableColumn<ActivityGroupFxo, String>("Libellé");
        colLabel.setCellValueFactory(new PropertyValueFactory<>("label"));
        table.getColumns().addAll(colCode, colLabel);

        // Every row the table creates comes from the controller, so per-row behaviour lives there.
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

        // The shell receives the table, the form node, all eight buttons and the status label,
        // plus fillFormFromTableRow as the callback that loads a row into the form.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Groupes d'activités",
                activityGroupFormView().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);
        // With no selected row the click does nothing; otherwise it behaves like openEdit.
        crudShell.tableShowFormButton().setOnAction(ev -> {
            final var sel = selectedGroup();
            if (sel != null) {
                openEdit(sel);
            }
        });

        // The form holds a fresh empty object before any row is chosen, and stays hidden until an
        // open method switches to the split layout.
        activityGroupFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private ActivityGroupFormModel activityGroupFormModel() {
        return model().activityGroupFormModel();
    }

    private ActivityGroupFormView activityGroupFormView() {
        return activityGroupFormModel().view();
    }

    private ActivityGroupFormController activityGroupFormController() {
        return activityGroupFormView().controller();
    }

    ActivityGroupFxo selectedGroup() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final ActivityGroupFxo fxo) {
        activityGroupFormController().openDraft(fxo);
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
     * Clearing the selection makes a later delete or duplicate find no row and show its prompt,
     * instead of acting on the previous row.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        activityGroupFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final ActivityGroupFxo fxo) {
        activityGroupFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Without a selected row, an information dialog blocks until it is dismissed and nothing else
     * happens.
     */
    void duplicateSelected() {
        final var sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        activityGroupFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The follow-up resets the form to a new empty draft and clears the selection; it goes to the
     * model's save request, which decides when it runs.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            activityGroupFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * Validation comes first: an invalid group gets a blocking warning and nothing is sent to the
     * model. A null follow-up, as from saveFromForm, adds nothing after saving.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!activityGroupFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code et libellé obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * A row whose form id is null is treated like no selection, because the delete is keyed by
     * that id.
     */
    void deleteSelected() {
        final var sel = table.getSelectionModel().getSelectedItem();
        if (sel == null || sel.formIdProperty().get() == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        final var confirm = new Alert(Alert.AlertType.CONFIRMATION, "Supprimer ce groupe d'activités ?");
        // Only the OK button confirms; cancelling or closing the dialog leaves the data and the
        // selection untouched.
        confirm.showAndWait().filter(ButtonType.OK::equals).ifPresent(bt -> {
            model().delete(sel.formIdProperty().get());
            table.getSelectionModel().clearSelection();
        });
    }

    @Override
    protected void bootView() {
        LOG.debug("ActivityGroupCrudView ready.");
        // The list is first loaded here; the start and reload hooks below are empty and do not
        // reload it.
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
