/*
 * Shows item kinds in a table with name, parent and club columns, and hosts the item-kind form in
 * a side pane of a CRUD shell that switches between a table-only layout and a split layout.
 * Toolbar buttons, the status label, the selected row and the shell are exposed through
 * package-private accessors. Entry points such as openNew, openEdit, duplicateSelected,
 * saveFromForm and deleteSelected sit alongside them. Opening a row loads parent choices for the
 * row's club before handing the row to the form controller as a draft. Saving checks form validity
 * before asking the model to persist, and the list is loaded when the view boots.
 */
package net.lanvilin.manager.client.club.ui.itemkind;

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

import net.lanvilin.manager.client.club.fxo.ItemKindFxo;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemKindDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Types d'objets : liste plein écran, formulaire en volet.
 */
public final class ItemKindCrudView extends AbstractView<ItemKindCrudModel, BorderPane, ItemKindCrudController> {

    /**
     * Its items are the model's rows list itself, so changes made to that list show up in the
     * table.
     */
    private TableView<ItemKindFxo> table;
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
     * Unlike the buttons, this label is created with the field rather than in initView, and it is
     * handed to the shell builder along with them.
     */
    private final Label statusLabel = new Label();

    public ItemKindCrudView(final ItemKindCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<ItemKindFxo, String> colName = new TableColumn<>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        final TableColumn<ItemKindFxo, String> colParent = new TableColumn<>("Type parent");
        // Shows the parent's name, or its id as text when the name is null, and an empty string
        // when the row has no parent. Unlike the club column, this is a one-off wrapper that is
        // not bound to parentProperty.
        colParent.setCellValueFactory(cellData -> {
            final ItemKindFxo row = cellData.getValue();
            if (row != null && row.parentProperty().get() != null) {
                final ItemKindDto p = row.parentProperty().get();
                return new ReadOnlyStringWrapper(p.getName() != null ? p.getName() : String.valueOf(p.getId()));
            }
            return new ReadOnlyStringWrapper("");
        });
        final TableColumn<ItemKindFxo, String> colClub = new TableColumn<>("Club");
        // Binds to clubProperty, so the label is recomputed through
        // MembershipTableSupport.clubLabel whenever the row's club changes.
        colClub.setCellValueFactory(cellData -> {
            final ItemKindFxo v = cellData.getValue();
            return v == null ? new ReadOnlyStringWrapper("") : Bindings.createStringBinding(
                    () -> MembershipTableSupport.clubLabel(v.clubProperty().get()), v.clubProperty());
        });
        table.getColumns().addAll(colName, colParent, colClub);
        // Rows come from the controller's buildRow instead of the default row factory.
        table.setRowFactory(tv -> controller().buildRow());

        // Each button starts empty, and MaterialToolbarIcons supplies its icon.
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

        // Passes fillFormFromTableRow as the row callback and the form view's node as the
        // side-pane content.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Types d'objets",
                itemKindFormModel().view().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // The form controller runs this after the club combo gets a club with an id. It reads the
        // club from the form's current object and reloads parent choices only when that club has
        // an id.
        itemKindFormController().setParentCatalogReloader(() -> {
            final ClubDto club = itemKindFormModel().object().clubProperty().get();
            if (club != null && club.getId() != null) {
                model().loadParentChoicesForClub(club.getId());
            }
        });

        // Opens an empty draft so the form has an object before any row is chosen, and starts the
        // shell on the table alone.
        itemKindFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private ItemKindFormModel itemKindFormModel() {
        return model().itemKindFormModel();
    }

    private ItemKindFormController itemKindFormController() {
        return itemKindFormModel().view().controller();
    }

    /**
     * Returns null when nothing is selected.
     */
    ItemKindFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Club sync runs before prepareFormDraft, which reads the row's club to load parent choices.
     */
    void fillFormFromTableRow(final ItemKindFxo fxo) {
        syncClubOnForm(fxo);
        prepareFormDraft(fxo);
    }

    private void syncClubOnForm(final ItemKindFxo fxo) {
        // Null rows are skipped. Otherwise the row is passed as a one-element list with the
        // model's club choices and the row's club-id and club property accessors.
        if (fxo != null) {
            MembershipTableSupport.matchClubs(List.of(fxo), model().clubChoices(), ItemKindFxo::clubIdProperty, ItemKindFxo::clubProperty);
        }
    }

    private void prepareFormDraft(final ItemKindFxo fxo) {
        // Parent choices load only for a row whose club has an id. A null row opens a blank draft,
        // because loadObject turns null into a new ItemKindFxo.
        if (fxo != null && fxo.clubProperty().get() != null && fxo.clubProperty().get().getId() != null) {
            model().loadParentChoicesForClub(fxo.clubProperty().get().getId());
        }
        itemKindFormController().openDraft(fxo);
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
        // Clearing the selection keeps no row highlighted while a new item is drafted.
        table.getSelectionModel().clearSelection();
        itemKindFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final ItemKindFxo fxo) {
        syncClubOnForm(fxo);
        prepareFormDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        // With no selection, an information alert is shown and nothing else changes. Otherwise the
        // row is prepared like an edit, then openDraftDuplicate reopens it and applies the
        // duplicate suffix.
        final ItemKindFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        syncClubOnForm(sel);
        prepareFormDraft(sel);
        itemKindFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        // A null callback means no extra step after a successful save.
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // After a successful save, this callback opens a blank draft and clears the table
        // selection, ready for the next entry.
        persistDraft(() -> {
            itemKindFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid form stops here with a warning naming club and name, and nothing is sent to
        // the model.
        if (!itemKindFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Club et nom obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // Each selected row's formIdProperty value is the id given to model().delete. The last
        // string carries a %d placeholder for a count, next to the single-row message.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer ce type d'objet ?",
                "Supprimer les %d types d'objets sélectionnés ?");
    }

    @Override
    protected void bootView() {
        // Loads the list once when the view boots.
        model().refreshList();
    }

    @Override
    public void start() {
        // Intentionally empty.
    }

    @Override
    public void reload() {
        // Intentionally empty.
    }

    @Override
    public void hide() {
        // Intentionally empty.
    }
}
