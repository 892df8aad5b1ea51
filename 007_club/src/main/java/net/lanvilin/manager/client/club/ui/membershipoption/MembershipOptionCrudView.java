/*
 * Builds the option screen: a table over the model's rows, eight toolbar buttons, a status label
 * and the embedded form, all placed in a crud shell that switches between a table-only layout and
 * a split table and form layout. Methods the controller calls open the form for new, edited or
 * duplicated drafts, save through the model and delete the selected rows. Before an option is
 * shown in the form, its club object is resolved against the model's club choices. Loading starts
 * when the view boots and asks the model to refresh.
 */
package net.lanvilin.manager.client.club.ui.membershipoption;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class MembershipOptionCrudView extends AbstractView<MembershipOptionCrudModel, BorderPane, MembershipOptionCrudController> {

    private static final String I18N = "membership";

    private TableView<MembershipOptionFxo> table;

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

    public MembershipOptionCrudView(final MembershipOptionCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {

        // The table shares the model's observable rows list, so setAll in the model updates it
        // without copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<MembershipOptionFxo, String> colOrder = new TableColumn<>(
                ClubI18n.text(I18N, "column.order"));
        // Order, price and status cells are string snapshots taken when the cell asks for a value;
        // a null row or value gives an empty cell.
        colOrder.setCellValueFactory(cellData -> {
            final var v = cellData.getValue();
            final var order = v != null ? v.sortOrderProperty().get() : null;
            return new ReadOnlyStringWrapper(order == null ? "" : order.toString());
        });

        final TableColumn<MembershipOptionFxo, String> colName = new TableColumn<>(
                ClubI18n.text(I18N, "column.name"));
        // PropertyValueFactory finds the "name" property on the row object by reflection.
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        final TableColumn<MembershipOptionFxo, String> colPrice = new TableColumn<>(
                ClubI18n.text(I18N, "column.price"));
        colPrice.setCellValueFactory(cellData -> {
            final var v = cellData.getValue();
            final var p = v != null ? v.priceProperty().get() : null;
            // toPlainString avoids exponent notation: a price of 1E+1 is shown as "10 €".
            return new ReadOnlyStringWrapper(p == null ? "" : p.toPlainString() + " €");
        });

        final TableColumn<MembershipOptionFxo, String> colStatus = new TableColumn<>(
                ClubI18n.text(I18N, "column.status"));
        colStatus.setCellValueFactory(cellData -> {
            final var v = cellData.getValue();
            final var s = v != null ? v.statusProperty().get() : null;
            return new ReadOnlyStringWrapper(MembershipOptionLabels.statusLabel(s));
        });

        final TableColumn<MembershipOptionFxo, String> colClub = new TableColumn<>(
                ClubI18n.text(I18N, "column.club"));
        // Unlike the other columns this one is bound to clubProperty, so it updates when clubs are
        // matched after the rows were shown.
        colClub.setCellValueFactory(cellData -> {
            final var v = cellData.getValue();
            return v == null ? new ReadOnlyStringWrapper("") : Bindings.createStringBinding(
                    () -> MembershipTableSupport.clubLabel(v.clubProperty().get()), v.clubProperty());
        });

        table.getColumns().addAll(colOrder, colName, colPrice, colStatus, colClub);
        // Each row comes from the controller, which attaches the form-filling callback.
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

        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                ClubI18n.text(I18N, "shell.optionList"),
                membershipOptionFormModel().view().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // Choosing a club in the form makes the model reload the time-slot catalog for that club.
        membershipOptionFormController().setClubCatalogReloader(model()::loadTimeSlotsForClub);
        // An empty draft is opened first, so the form starts blank before the table-only layout is
        // shown.
        membershipOptionFormController().openDraft(null);

        crudShell.showTableOnly();
    }

    private MembershipOptionFormModel membershipOptionFormModel() {
        return model().membershipOptionFormModel();
    }

    private MembershipOptionFormController membershipOptionFormController() {
        return membershipOptionFormModel().view()
                .controller();
    }

    MembershipOptionFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Loads the row into the form without changing the layout, unlike openEdit.
     */
    void fillFormFromTableRow(final MembershipOptionFxo fxo) {
        syncClubOnForm(fxo);
        membershipOptionFormController().openDraft(fxo);
    }

    /**
     * Resolves the club object for one row against the current choices; a null row is left alone.
     */
    private void syncClubOnForm(final MembershipOptionFxo fxo) {
        if (fxo != null) {
            MembershipTableSupport.matchClubs(List.of(fxo), model().clubChoices(), MembershipOptionFxo::clubIdProperty, MembershipOptionFxo::clubProperty);
        }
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
     * Clearing the selection keeps the table from pointing at an option while a new draft is being
     * filled in.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        membershipOptionFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final MembershipOptionFxo fxo) {
        syncClubOnForm(fxo);
        membershipOptionFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Needs a selected row; the form gets a duplicate draft built from it, and a null selection
     * shows an alert.
     */
    void duplicateSelected() {
        final var sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "alert.selectRow")).showAndWait();
            return;
        }
        syncClubOnForm(sel);
        membershipOptionFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * Runs only after the model reports a successful save: the form is reset to a new draft and
     * the table selection is cleared.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            membershipOptionFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * The form model's validity check blocks the request and shows a warning; otherwise the
     * callback goes to the model with the save request.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!membershipOptionFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, ClubI18n.text(I18N, "alert.clubNameRequired")).showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * The helper reads each selected row's form id and calls model().delete for each one; the last
     * text has a %d placeholder for the count.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                ClubI18n.text(I18N, "alert.selectRow"),
                ClubI18n.text(I18N, "confirm.deleteOption"),
                "Supprimer les %d options sélectionnées ?"
        );
    }

    @Override
    protected void bootView() {
        // The first load happens at boot; start, reload and hide do nothing.
        model().refreshList();
    }

    @Override
    public void start() {
        // No action
    }

    @Override
    public void reload() {
        // No action
    }

    @Override
    public void hide() {
        // No action
    }
}
