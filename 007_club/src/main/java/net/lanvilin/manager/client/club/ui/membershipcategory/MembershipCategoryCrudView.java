/*
 * Builds the membership category screen: a table over the model's rows, a toolbar of action
 * buttons, and a side form hosted by a ModernCrudShell that starts with only the table visible.
 * The controller reaches the buttons, selected row and shell through package-private accessors and
 * calls openNew, openEdit, duplicateSelected, saveFromForm and deleteSelected. Each of those
 * prepares the form controller's draft before switching the shell to split mode, and club matching
 * runs on a row before it is loaded into the form. Saving checks the form model first and then
 * hands persistence to the model, while bootView triggers the first list load.
 */
package net.lanvilin.manager.client.club.ui.membershipcategory;

import java.util.Comparator;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.club.fxo.MembershipCategoryFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Zone droite binaire : liste seule par défaut, formulaire latéral via {@link ModernCrudShell#showSplitForm()}.
 */
public final class MembershipCategoryCrudView extends AbstractView<MembershipCategoryCrudModel, BorderPane, MembershipCategoryCrudController> {

    /**
     * Bundle name passed to ClubI18n.text for every column title, list title, alert and
     * confirmation in this view.
     */
    private static final String I18N = "membership";

    private TableView<MembershipCategoryFxo> table;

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
     * Created with the instance, unlike the buttons built in initView, and handed to the shell so
     * it can show status text.
     */
    private final Label statusLabel = new Label();

    /**
     * @param model modèle
     * @throws CoreException si la construction JRebirth échoue
     */
    public MembershipCategoryCrudView(final MembershipCategoryCrudModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        // The table uses the model's rows list as its items, so rows added or removed by the model
        // appear without any copy.
        this.table = new TableView<>(model().rows());
        this.table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<MembershipCategoryFxo, String> colName = new TableColumn<>(
                ClubI18n.text(I18N, "column.name"));
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        final TableColumn<MembershipCategoryFxo, String> colSubtitle = new TableColumn<>(
                ClubI18n.text(I18N, "column.subtitle"));
        colSubtitle.setCellValueFactory(new PropertyValueFactory<>("subtitle"));

        final TableColumn<MembershipCategoryFxo, String> colClub = new TableColumn<>(
                ClubI18n.text(I18N, "column.club"));
        // A binding on the row's club property lets the cell follow later club changes; a missing
        // row yields an empty string instead of a binding.
        colClub.setCellValueFactory(cellData -> {
            final MembershipCategoryFxo v = cellData.getValue();
            return v == null ? new ReadOnlyStringWrapper("") : Bindings.createStringBinding(
                    () -> MembershipTableSupport.clubLabel(v.clubProperty().get()), v.clubProperty());
        });

        final TableColumn<MembershipCategoryFxo, String> colSeason = new TableColumn<>(
                ClubI18n.text(I18N, "column.season"));
        colSeason.setCellValueFactory(cellData -> {
            final MembershipCategoryFxo v = cellData.getValue();
            final Integer y = v != null ? v.seasonYearProperty().get() : null;
            // The season text is computed once per cell value request, and a null season year
            // shows as an empty cell rather than a formatted range.
            return new ReadOnlyStringWrapper(y != null ? SportSeasonYears.formatSeasonRange(y.intValue()) : "");
        });

        final TableColumn<MembershipCategoryFxo, Integer> colOrder = new TableColumn<>(
                ClubI18n.text(I18N, "column.order"));
        colOrder.setCellValueFactory(cellData -> {
            final MembershipCategoryFxo v = cellData.getValue();
            final Integer order = v != null ? v.displayOrderProperty().get() : null;
            return new ReadOnlyObjectWrapper<Integer>(order);
        });
        // nullsLast puts rows without a display order after ordered ones; orders 2, null, 1
        // display as 1, 2, empty.
        colOrder.setComparator(Comparator.nullsLast(Comparator.naturalOrder()));
        colOrder.setSortType(TableColumn.SortType.ASCENDING);

        this.table.getColumns().addAll(colName, colSubtitle, colClub, colSeason, colOrder);
        // Registering the order column in the sort order makes the list open sorted by ascending
        // display order.
        this.table.getSortOrder().add(colOrder);
        // Each row is built by the controller, so row-level behaviour lives there.
        this.table.setRowFactory(tv -> controller().buildRow());

        this.refreshButton = new Button();
        MaterialToolbarIcons.applyRefresh(refreshButton);
        this.newButton = new Button();
        MaterialToolbarIcons.applyNew(newButton);
        this.editButton = new Button();
        MaterialToolbarIcons.applyEdit(editButton);
        this.duplicateButton = new Button();
        MaterialToolbarIcons.applyDuplicate(duplicateButton);
        this.deleteButton = new Button();
        MaterialToolbarIcons.applyDelete(deleteButton);
        this.saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);
        this.saveAndNewButton = new Button();
        MaterialToolbarIcons.applySaveAndNew(saveAndNewButton);
        this.cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);

        // The shell receives fillFormFromTableRow as its row callback, the list title, the form
        // node and every button plus the status label; the form model's view must already exist
        // here.
        this.crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow,
                ClubI18n.text(I18N, "shell.categoryList"),
                membershipCategoryFormModel().view().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton, saveButton, saveAndNewButton, cancelButton, statusLabel);

        // The reloader must be set before the first openDraft, because the form controller skips
        // the club catalogue reload while no reloader is set.
        membershipCategoryFormController().setClubCatalogReloader(model()::loadCatalogOptionsForClub);
        // Opening an empty draft binds the form to a fresh object before any row is chosen.
        membershipCategoryFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private MembershipCategoryFormModel membershipCategoryFormModel() {
        return model().membershipCategoryFormModel();
    }

    private MembershipCategoryFormController membershipCategoryFormController() {
        // The form controller is reached through the form model's view.
        return membershipCategoryFormModel().view().controller();
    }

    /**
     * Returns null when no row is selected.
     */
    MembershipCategoryFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Row callback used by the shell: matches the club and loads the row into the form, but unlike
     * openEdit it does not change the shell's layout.
     */
    void fillFormFromTableRow(final MembershipCategoryFxo fxo) {
        syncClubOnForm(fxo);
        membershipCategoryFormController().openDraft(fxo);
    }

    /**
     * A null row is skipped; otherwise matchClubs gets a one-element list, the model's club
     * choices and the row's club id and club properties.
     */
    private void syncClubOnForm(final MembershipCategoryFxo fxo) {
        if (fxo != null) {
            MembershipTableSupport.matchClubs(List.of(fxo), model().clubChoices(), MembershipCategoryFxo::clubIdProperty, MembershipCategoryFxo::clubProperty);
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

    void openNew() {
        // Clearing the selection first keeps the table from pointing at a row while the form shows
        // a blank draft.
        table.getSelectionModel().clearSelection();
        membershipCategoryFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final MembershipCategoryFxo fxo) {
        syncClubOnForm(fxo);
        membershipCategoryFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        final MembershipCategoryFxo sel = table.getSelectionModel().getSelectedItem();
        // With nothing selected, an information alert is shown and the form and layout stay as
        // they were.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "alert.selectRow")).showAndWait();
            return;
        }
        syncClubOnForm(sel);
        membershipCategoryFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Callback passed to the model along with the save request; it resets the form to a blank
        // draft and clears the table selection.
        persistDraft(() -> {
            membershipCategoryFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid form shows a warning and nothing is sent to the model.
        if (!membershipCategoryFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, ClubI18n.text(I18N, "alert.clubNameRequired")).showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // Ids come from each selected row's form id and are deleted one by one through the model;
        // the last argument is a format pattern whose %d receives the selection count.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                ClubI18n.text(I18N, "alert.selectRow"),
                ClubI18n.text(I18N, "confirm.deleteCategory"),
                "Supprimer les %d catégories sélectionnées ?");
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
        // First load of the list once the view boots.
        model().refreshList();
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
    }

}
