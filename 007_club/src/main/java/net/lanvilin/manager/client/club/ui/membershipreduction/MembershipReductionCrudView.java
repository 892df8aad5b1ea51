/*
 * Builds the membership reduction screen: a table over the model's row list, eight icon-only
 * toolbar buttons and an embedded reduction form, all placed in a ModernCrudShell that switches
 * between a table-only layout and a split table-and-form layout. The rows, selection, buttons and
 * actions are left package-private so the controller and other classes in the package can wire
 * them. Each action loads the form controller with a draft (null for a blank one) and then changes
 * the shell layout. Saving checks the form model's validity here and passes the persistence work
 * to the crud model. The list is loaded once, in bootView.
 */
package net.lanvilin.manager.client.club.ui.membershipreduction;

import java.math.BigDecimal;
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

import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * CRUD view of club membership reductions.
 */
public final class MembershipReductionCrudView extends AbstractView<MembershipReductionCrudModel, BorderPane, MembershipReductionCrudController> {

    /**
     * Bundle name passed to ClubI18n.text for the translated column headers and alert texts of
     * this view.
     */
    private static final String I18N = "membership";

    /** Main table. */
    private TableView<MembershipReductionFxo> table;

    /**
     * Created in initView by ReferentialCrudViewSupport.buildShell and null until then, so
     * crudShell() and the open and back methods work only after initView.
     */
    private ModernCrudShell crudShell;

    /**
     * Each button only gets its icon in initView; this class sets no action on any of them and
     * exposes them through the getters below.
     */
    private Button refreshButton;
    private Button newButton;
    private Button editButton;
    private Button duplicateButton;
    private Button deleteButton;
    private Button saveButton;
    private Button saveAndNewButton;
    private Button cancelButton;

    /**
     * Created eagerly, unlike the other controls, so statusLabel() never returns null even before
     * initView; the same label is handed to the shell.
     */
    private final Label statusLabel = new Label();

    public MembershipReductionCrudView(final MembershipReductionCrudModel model) throws CoreException {
        super(model);
    }

    /**
     * Builds the columns, buttons and shell, then prepares the form: it gives the form controller
     * a reloader bound to the model's loadCategoriesForClub, opens a blank draft and shows only
     * the table.
     */
    @Override
    protected void initView() {
        // The table is built on the model's rows list itself, so rows the model adds or removes
        // appear without any copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<MembershipReductionFxo, String> colOrder = new TableColumn<>(ClubI18n.text(I18N, "column.order"));
        // The order is shown as text; a null row or a null sortOrder gives an empty cell rather
        // than the word null.
        colOrder.setCellValueFactory(c -> {
            final MembershipReductionFxo v = c.getValue();
            final Integer order = v != null ? v.sortOrderProperty().get() : null;
            return new ReadOnlyStringWrapper(order == null ? "" : order.toString());
        });

        final TableColumn<MembershipReductionFxo, String> colName = new TableColumn<>(ClubI18n.text(I18N, "column.name"));
        // PropertyValueFactory finds the name property on the row by reflection, so renaming that
        // property blanks the column without a compile error.
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        final TableColumn<MembershipReductionFxo, String> colType = new TableColumn<>("Type");
        colType.setCellValueFactory(c -> {
            final MembershipReductionFxo v = c.getValue();
            final String t = v != null ? v.reductionTypeProperty().get() : null;
            return new ReadOnlyStringWrapper(MembershipReductionLabels.reductionTypeLabel(t));
        });

        final TableColumn<MembershipReductionFxo, String> colValue = new TableColumn<>("Valeur");
        // The shown field depends on the type code. Only the exact code PERCENTAGE shows
        // percentProperty with a % suffix; any other type, null included, shows amountProperty
        // with a euro suffix. Example: PERCENTAGE with percent 12.50 shows "12.50 %", another type
        // with amount 30 shows "30 €". toPlainString keeps 1E+2 from appearing as exponent text,
        // showing 100.
        colValue.setCellValueFactory(c -> {
            final MembershipReductionFxo v = c.getValue();
            if (v == null) {
                return new ReadOnlyStringWrapper("");
            }
            if ("PERCENTAGE".equals(v.reductionTypeProperty().get())) {
                final BigDecimal p = v.percentProperty().get();
                return new ReadOnlyStringWrapper(p == null ? "" : p.toPlainString() + " %");
            }
            final BigDecimal amount = v.amountProperty().get();
            return new ReadOnlyStringWrapper(amount == null ? "" : amount.toPlainString() + " €");
        });

        final TableColumn<MembershipReductionFxo, String> colStatus = new TableColumn<>(ClubI18n.text(I18N, "column.status"));
        colStatus.setCellValueFactory(c -> {
            final MembershipReductionFxo v = c.getValue();
            final String s = v != null ? v.statusProperty().get() : null;
            return new ReadOnlyStringWrapper(MembershipReductionLabels.statusLabel(s));
        });

        final TableColumn<MembershipReductionFxo, String> colClub = new TableColumn<>(ClubI18n.text(I18N, "column.club"));
        // Unlike the other computed columns, this one returns a binding on clubProperty, so the
        // cell text follows later club changes on the row.
        colClub.setCellValueFactory(c -> {
            final MembershipReductionFxo v = c.getValue();
            return v == null ? new ReadOnlyStringWrapper("") : Bindings.createStringBinding(
                    () -> MembershipTableSupport.clubLabel(v.clubProperty().get()), v.clubProperty());
        });

        table.getColumns().addAll(colOrder, colName, colType, colValue, colStatus, colClub);
        // Each table row is created by the controller's buildRow.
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

        // The shell gets the table, fillFormFromTableRow as the callback that loads a row into the
        // form, the form's node, all eight buttons and the status label.
        crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow,
                "Catalogue des réductions",
                membershipReductionFormModel().view().node(),
                refreshButton, newButton, editButton, duplicateButton, deleteButton,
                saveButton, saveAndNewButton, cancelButton, statusLabel);
        // The reloader must be set before openDraft, because openDraft ends by calling it; if it
        // were still null, that first catalogue load would be skipped.
        membershipReductionFormController().setClubCatalogReloader(model()::loadCategoriesForClub);
        // A blank draft gives the form an object with its listeners attached before any row is
        // chosen.
        membershipReductionFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private MembershipReductionFormModel membershipReductionFormModel() {
        return model().membershipReductionFormModel();
    }

    private MembershipReductionFormController membershipReductionFormController() {
        return membershipReductionFormModel().view().controller();
    }

    /**
     * Null when no row is selected.
     */
    MembershipReductionFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Loads a row into the form and leaves the layout as it is; openEdit does the same and then
     * shows the split form.
     */
    void fillFormFromTableRow(final MembershipReductionFxo fxo) {
        syncClubOnForm(fxo);
        membershipReductionFormController().openDraft(fxo);
    }

    /**
     * Runs MembershipTableSupport.matchClubs on a one-item list, with the club choices and the
     * row's club id and club accessors, before openDraft binds the form to the row. A null row is
     * skipped, since openDraft(null) creates a new object anyway.
     */
    private void syncClubOnForm(final MembershipReductionFxo fxo) {
        if (fxo != null) {
            MembershipTableSupport.matchClubs(List.of(fxo), model().clubChoices(), MembershipReductionFxo::clubIdProperty, MembershipReductionFxo::clubProperty);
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
     * Clearing the selection first keeps any highlighted row from looking tied to the blank draft.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        membershipReductionFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final MembershipReductionFxo fxo) {
        syncClubOnForm(fxo);
        membershipReductionFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * With nothing selected it shows an information alert and leaves the form and layout
     * unchanged; otherwise the row is matched to its club and opened as a duplicate.
     */
    void duplicateSelected() {
        final MembershipReductionFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, ClubI18n.text(I18N, "alert.selectRow")).showAndWait();
            return;
        }
        syncClubOnForm(sel);
        membershipReductionFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The callback reopens a blank draft and clears the selection; it is passed to
     * requestSaveFromForm, which decides when it runs.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            membershipReductionFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * An invalid form stops here with a warning and never reaches the model, so the callback does
     * not run. A null callback, as from saveFromForm, is passed on as it is.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!membershipReductionFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, ClubI18n.text(I18N, "alert.clubNameRequired")).showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Confirmation and deletion are handed to ReferentialCrudBulkDelete, with the row's formId as
     * the Long id, model().delete as the delete action, the no-selection text, and a singular and
     * a plural prompt; the plural prompt's %d takes the count.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                ClubI18n.text(I18N, "alert.selectRow"),
                "Supprimer cette réduction ?",
                "Supprimer les %d réductions sélectionnées ?");
    }

    /**
     * Loads the list once when the view boots; start, reload and hide are empty, so showing the
     * view again does not refresh the list from here.
     */
    @Override
    protected void bootView() {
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
