/*
 * Builds the course sheet: a table of courses over the model's rows, a name filter field and
 * toolbar buttons, all handed with the nested course form's node to a shared CRUD shell that
 * switches between table-only and table-plus-form layouts. Opening a row for editing first matches
 * its club and loads that club's form choices, then opens a draft in the form controller. Saving
 * checks the form model's validity before delegating to the model, optionally with a follow-up
 * action. Package-private accessors expose the buttons, selection, shell and status label to other
 * classes of the package.
 */
package net.lanvilin.manager.client.club.ui.course;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.i18n.ClubI18n;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Vue FX de la feuille « Cours » (liste + formulaire alimenté par le modèle imbriqué).
 */
public final class CourseCrudView extends AbstractView<CourseCrudModel, BorderPane, CourseCrudController> {

    /**
     * Section passed to every ClubI18n lookup in this view.
     */
    private static final String I18N = "course";

    private TableView<CourseFxo> table;

    private ModernCrudShell crudShell;

    private Button refreshButton;

    private Button newButton;

    private Button editButton;

    private Button duplicateButton;

    private Button deleteButton;

    private Button saveButton;

    private Button saveAndNewButton;

    private Button cancelButton;

    private TextField listTextFilterField;

    /**
     * Created with the view rather than in initView, and handed to the shell as its status area.
     */
    private final Label statusLabel = new Label();

    public CourseCrudView(final CourseCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table shows the model's rows list itself, so changes to that list appear in the
        // table without copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final TableColumn<CourseFxo, String> colName = new TableColumn<>(
                ClubI18n.text(I18N, "column.name"));
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));

        final TableColumn<CourseFxo, String> colOrder = new TableColumn<>(
                ClubI18n.text(I18N, "column.order"));
        // Empty text for a null row; the wrapper holds the sort order as read when the cell value
        // is requested and is not bound to later changes.
        colOrder.setCellValueFactory(cellData -> {
            final CourseFxo v = cellData.getValue();
            return new ReadOnlyStringWrapper(v == null ? "" : v.sortOrderProperty().get());
        });

        final TableColumn<CourseFxo, String> colActive = new TableColumn<>(
                ClubI18n.text(I18N, "column.active"));
        // A null row counts as inactive and shows the "no" label.
        colActive.setCellValueFactory(cellData -> {
            final CourseFxo v = cellData.getValue();
            final boolean active = v != null && v.activeProperty().get();
            return new ReadOnlyStringWrapper(active
                    ? ClubI18n.text(I18N, "yes")
                    : ClubI18n.text(I18N, "no"));
        });

        final TableColumn<CourseFxo, String> colClub = new TableColumn<>(
                ClubI18n.text(I18N, "column.club"));
        // Unlike the other columns, this one is a binding on the club property, so the label is
        // recomputed whenever that property changes, for example after syncClubOnForm matches the
        // club.
        colClub.setCellValueFactory(cellData -> {
            final CourseFxo v = cellData.getValue();
            return v == null ? new ReadOnlyStringWrapper("") : Bindings.createStringBinding(
                    () -> MembershipTableSupport.clubLabel(v.clubProperty().get()), v.clubProperty());
        });

        final TableColumn<CourseFxo, String> colSlots = new TableColumn<>(
                ClubI18n.text(I18N, "column.slots"));
        // Shows the slot count when the cell value is requested; a null row shows 0.
        colSlots.setCellValueFactory(cellData -> {
            final CourseFxo v = cellData.getValue();
            final int count = v == null ? 0 : v.timeSlots().size();
            return new ReadOnlyStringWrapper(Integer.toString(count));
        });

        final TableColumn<CourseFxo, String> colInstructors = new TableColumn<>(
                ClubI18n.text(I18N, "column.instructors"));
        colInstructors.setCellValueFactory(cellData -> {
            final CourseFxo v = cellData.getValue();
            final int count = v == null ? 0 : v.instructors().size();
            return new ReadOnlyStringWrapper(Integer.toString(count));
        });

        table.getColumns().addAll(colName, colOrder, colActive, colClub, colSlots, colInstructors);
        // Each row is built by the controller.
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

        listTextFilterField = new TextField();
        listTextFilterField.setPromptText("Filtrer (nom)…");
        listTextFilterField.setPrefColumnCount(22);
        // Bidirectional: typing updates the model's filter, and a filter set in the model shows in
        // the field.
        listTextFilterField.textProperty().bindBidirectional(model().listTextFilterProperty());

        // The growing spacer takes the free width so the filter field stays at the left of the
        // row.
        Region filterSpacer = new Region();
        HBox.setHgrow(filterSpacer, Priority.ALWAYS);
        HBox filterRow = new HBox(10, listTextFilterField, filterSpacer);
        filterRow.getStyleClass().add("crud-filter-row");
        filterRow.setAlignment(Pos.CENTER_LEFT);

        // fillFormFromTableRow is passed as the shell's handler for table rows, and the form's
        // node becomes the shell's form area.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                ClubI18n.text(I18N, "shell.list"),
                courseFormModel().view().node(),
                filterRow,
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // Gives the form an empty draft and fresh instructor choices before the first open, then
        // starts in table-only layout.
        courseFormController().openDraft(null);
        courseFormModel().view().refreshInstructorPersonChoices();
        crudShell.showTableOnly();
    }

    private CourseFormModel courseFormModel() {
        return model().courseFormModel();
    }

    private CourseFormController courseFormController() {
        // The form controller is reached through the form model's view.
        return courseFormModel().view().controller();
    }

    CourseFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    String selectRowMessage() {
        return ClubI18n.text(I18N, "alert.selectRow");
    }

    /**
     * The club sync must come first so the form's club-dependent choices match the row's club when
     * the draft opens.
     */
    void fillFormFromTableRow(final CourseFxo fxo) {
        syncClubOnForm(fxo);
        courseFormController().openDraft(fxo);
    }

    /**
     * Does nothing for a null row or a row without club id; otherwise, for a row with club id 5,
     * it passes the row and the club choices to matchClubs with the id and club property
     * accessors, then has the model load form choices for club 5.
     */
    private void syncClubOnForm(final CourseFxo fxo) {
        final Long clubId = fxo != null ? fxo.clubIdProperty().get() : null;
        if (fxo == null || clubId == null) {
            return;
        }
        MembershipTableSupport.matchClubs(List.of(fxo), model().clubChoices(), CourseFxo::clubIdProperty, CourseFxo::clubProperty);
        model().loadFormChoicesForClub(clubId);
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
     * Clears the selection and opens an empty draft before showing the split layout.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        courseFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final CourseFxo fxo) {
        syncClubOnForm(fxo);
        courseFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Without a selected row, shows an information alert and leaves the layout unchanged.
     */
    void duplicateSelected() {
        final CourseFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, selectRowMessage()).showAndWait();
            return;
        }
        courseFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The callback goes to the model's save request; it resets the form to an empty draft and
     * clears the table selection.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            courseFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * An invalid form shows the club-name warning and sends nothing; a valid one delegates to the
     * model, with null as the callback for a plain save.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!courseFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, ClubI18n.text(I18N, "alert.clubNameRequired")).showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Delete ids come from each row's form id and are deleted one by one through the model; the
     * last text is a format whose %d receives the number of selected rows.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                selectRowMessage(),
                ClubI18n.text(I18N, "confirm.delete"),
                "Supprimer les %d cours sélectionnés ?");
    }

    @Override
    protected void bootView() {
        // Loads the list when the view boots.
        model().refreshList();
    }

    /**
     * The start, reload and hide hooks do nothing.
     */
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
