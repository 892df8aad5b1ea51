/*
 * Builds the activity CRUD screen: a table over the model's rows, toolbar buttons, and a shell
 * that shows either the table alone or the table split with the activity form. The controller
 * wires the buttons to the package-private methods here. Those methods open the form with an
 * empty, edited or duplicated draft, validate it, and hand saves and deletes to the model. The
 * form's model, view and controller are all reached through the model's linked form component.
 * bootView starts the first load once the view is ready.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activity;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.ActivityGroupDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActivityCrudView extends AbstractView<ActivityCrudModel, BorderPane, ActivityCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(ActivityCrudView.class);

    private TableView<ActivityFxo> table;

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

    public ActivityCrudView(final ActivityCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table uses the model's row list itself, so setAll on that list updates the table
        // directly.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        TableColumn<ActivityFxo, String> colCode = new TableColumn<>("Code");
        // PropertyValueFactory looks properties up by name, so these strings must match the
        // property or getter names of ActivityFxo.
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        TableColumn<ActivityFxo, String> colLabel = new TableColumn<>("Libellé");
        colLabel.setCellValueFactory(new PropertyValueFactory<>("label"));
        TableColumn<ActivityFxo, String> colGroup = new TableColumn<>("Groupe");
        // Shows the group as code and label by finding the activity's group id in the loaded
        // choices. With group id 7, code G1 and no label this gives "G1 - "; an id missing from
        // the choices shows "7"; no group or no id shows an empty cell.
        colGroup.setCellValueFactory(cellData -> {
            ActivityFxo activity = cellData.getValue();
            if (activity == null || activity.getActivityGroup() == null || activity.getActivityGroup().getId() == null) {
                return new ReadOnlyStringWrapper("");
            }
            Long gid = activity.getActivityGroup().getId();
            ActivityGroupDto found = model().activityGroupChoices().stream()
                    .filter(group -> gid.equals(group.getId()))
                    .findFirst()
                    .orElse(null);
            return new ReadOnlyStringWrapper(found != null
                    ? found.getCode() + " - " + Optional.ofNullable(found.getLabel()).orElse("")
                    : gid.toString());
        });

        table.getColumns().addAll(List.of(colCode, colLabel, colGroup));
        // Every row comes from the controller, which adds the shared row behavior and the form
        // fill callback.
        table.setRowFactory(tv -> controller().buildRow());

        // Hands the form controller the model's group choices list, the same instance that the
        // group list reply later fills.
        activityFormController().setActivityGroupChoices(model().activityGroupChoices());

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

        // The shell receives the table, the row-to-form callback, the title, the form node, all
        // eight buttons and the status label, so each must be created before this call.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow,
                "Activités", activityFormView().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton,
                saveButton, saveAndNewButton, cancelButton, statusLabel);

        // With nothing selected this button does nothing, unlike the edit toolbar button, which
        // shows an alert.
        crudShell.tableShowFormButton().setOnAction(e -> {
            ActivityFxo sel = selectedActivity();
            if (sel != null) {
                openEdit(sel);
            }
        });
        // The screen starts with an empty draft in the form and only the table visible.
        activityFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private ActivityFormModel activityFormModel() {
        return model().activityFormModel();
    }

    private ActivityFormView activityFormView() {
        return activityFormModel().view();
    }

    private ActivityFormController activityFormController() {
        return activityFormView().controller();
    }

    ActivityFxo selectedActivity() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Passed to both the shell and the row behavior as the way to load a row into the form as a
     * draft.
     */
    void fillFormFromTableRow(final ActivityFxo fxo) {
        activityFormController().openDraft(fxo);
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
     * The selection is cleared before the empty draft opens, so the table no longer points at a
     * row while a new activity is entered.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        activityFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final ActivityFxo fxo) {
        activityFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Opens a duplicated draft of the selected row in the form; nothing is saved until the user
     * saves the form.
     */
    void duplicateSelected() {
        ActivityFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        activityFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * After a successful save the form resets to an empty draft and the selection is cleared; on
     * failure the callback does not run and the form keeps its contents.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            activityFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * Validation comes from the form model's isValid. An invalid draft never reaches the model; a
     * valid one is created or updated there, depending on its id.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!activityFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code, libellé et groupe obligatoires.", ButtonType.OK).showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        ActivityFxo sel = table.getSelectionModel().getSelectedItem();
        // A selected row without an id cannot be deleted and gets the same alert as no selection.
        if (sel == null || sel.formIdProperty().get() == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        Alert c = new Alert(Alert.AlertType.CONFIRMATION, "Supprimer cette activité ?", ButtonType.OK, ButtonType.CANCEL);
        // Only OK sends the delete, and any other dialog result does nothing. The selection is
        // cleared as soon as the request is sent, before the reply arrives.
        c.showAndWait().filter(ButtonType.OK::equals).ifPresent(bt -> {
            model().delete(sel.formIdProperty().get());
            table.getSelectionModel().clearSelection();
        });
    }

    @Override
    protected void bootView() {
        LOG.debug("ActivityCrudView ready.");
        // Triggers the first load of activities and groups.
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
