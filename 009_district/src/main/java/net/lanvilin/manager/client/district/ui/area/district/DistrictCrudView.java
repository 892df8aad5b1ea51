/*
 * Builds the district list screen: a table bound to the model's rows, a toolbar, and the committee
 * sub-form, all placed in a ModernCrudShell. The shell switches between a table-only layout and a
 * split table-plus-form layout. The controller routes clicks to the package-private methods here,
 * which load drafts through DistrictFormController and switch the shell. Saves are validated and
 * deletes confirmed here before they reach the model. bootView starts the first load once initView
 * has wired everything.
 */
package net.lanvilin.manager.client.district.ui.area.district;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DistrictCrudView extends AbstractView<DistrictCrudModel, BorderPane, DistrictCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(DistrictCrudView.class);

    private TableView<DistrictFxo> table;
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

    public DistrictCrudView(final DistrictCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // The table shows the model's list itself, so every setAll done on a reply updates it with
        // no extra code.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<DistrictFxo, String> colCode = new TableColumn<>("Code");
        colCode.setCellValueFactory(new PropertyValueFactory<>("code"));
        final TableColumn<DistrictFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        final TableColumn<DistrictFxo, String> colLeague = new TableColumn<>("League");
        // Prefers the code of the league reference. If the reference or its code is null, it falls
        // back to the full league's code, and shows an empty string when neither has one.
        colLeague.setCellValueFactory(c -> {
            final DistrictFxo row = c.getValue();
            final LeagueRefDto ref = row.leagueRefProperty().get();
            if (ref != null && ref.getCode() != null) {
                return new SimpleStringProperty(ref.getCode());
            }
            final LeagueDto lg = row.getLeague();
            return new SimpleStringProperty(lg != null && lg.getCode() != null ? lg.getCode() : "");
        });
        table.getColumns().addAll(colCode, colName, colLeague);
        // Each row comes from the controller, which ties it to the shell and to
        // fillFormFromTableRow.
        table.setRowFactory(tv -> controller().buildDistrictRow());

        // Hands the model's league list to the form combo before any data arrives, so the league
        // reply fills the combo directly.
        comiteFormController().setLeagueChoices(model().leagueChoices());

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

        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Comités",
                comiteFormView().node(), refreshButton, newButton, editButton, duplicateButton,
                deleteButton, saveButton, saveAndNewButton, cancelButton, statusLabel);
        // The shell's own show-form button opens the selection for editing and does nothing when
        // no row is selected, whereas the toolbar edit button shows an alert.
        crudShell.tableShowFormButton().setOnAction(e -> {
            final DistrictFxo sel = selectedDistrict();
            if (sel != null) {
                openEdit(sel);
            }
        });

        // Starts with an empty draft so the form is bound to an object before the user first opens
        // it. The shell begins by showing only the table.
        comiteFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private DistrictFormModel comiteFormModel() {
        return model().comiteFormModel();
    }

    private DistrictFormView comiteFormView() {
        return comiteFormModel().view();
    }

    private DistrictFormController comiteFormController() {
        return comiteFormView().controller();
    }

    DistrictFxo selectedDistrict() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final DistrictFxo c) {
        comiteFormController().openDraft(c);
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
     * Drops any selection and loads a fresh draft rather than a table row.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        comiteFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final DistrictFxo c) {
        comiteFormController().openDraft(c);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * The selected row is loaded, then given the duplicate suffix by the form controller. Nothing
     * is sent until the user saves.
     */
    void duplicateSelected() {
        final DistrictFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        comiteFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The callback runs only after a successful save reply and leaves an empty draft with no
     * selection. Plain save passes null, which also discards any callback left from an earlier
     * save.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            comiteFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid draft stops here with a warning, so the model is never asked to save it.
        if (!comiteFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code, nom et league sont obligatoires.", ButtonType.OK)
                    .showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        final DistrictFxo sel = table.getSelectionModel().getSelectedItem();
        // A row without a form id counts as no selection, because the delete request needs that
        // id.
        if (sel == null || sel.formIdProperty().get() == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.", ButtonType.OK).showAndWait();
            return;
        }
        final Alert confirm = new Alert(Alert.AlertType.CONFIRMATION, "Supprimer ce comité ?", ButtonType.OK,
                ButtonType.CANCEL);
        // Only OK sends the delete; Cancel or closing the dialog does nothing. The selection is
        // cleared as soon as the request is sent, not when the reply arrives.
        confirm.showAndWait().filter(ButtonType.OK::equals).ifPresent(bt -> {
            model().delete(sel.formIdProperty().get());
            table.getSelectionModel().clearSelection();
        });
    }

    @Override
    protected void bootView() {
        LOG.debug("DistrictCrudView ready.");
        // The first load starts here, after initView, so the table and combo already hold the
        // lists that the replies fill.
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
