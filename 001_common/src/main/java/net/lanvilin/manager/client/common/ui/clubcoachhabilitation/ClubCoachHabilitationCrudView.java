/*
 * Builds the club coach habilitation screen: a table bound to the model's row list, toolbar and
 * form buttons, and the side form, all placed in a crud shell that switches between the table
 * alone and a split table and form. The controller gets the buttons through the package-private
 * accessors and calls methods such as openNew, openEdit, duplicateSelected and saveFromForm. These
 * load drafts into the form through the form controller, and they pass saves, validations and
 * deletions to the model. The form model, view and controller are reached in a chain from the crud
 * model, and formView() is already called while the shell is built in initView. bootView then
 * starts the first list refresh.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import java.time.format.DateTimeFormatter;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Habilitations coach du club — liste + formulaire latéral.
 */
public final class ClubCoachHabilitationCrudView
        extends AbstractView<ClubCoachHabilitationCrudModel, BorderPane, ClubCoachHabilitationCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(ClubCoachHabilitationCrudView.class);

    /**
     * Day/month/year pattern used by the issue and expiry columns, so 5 March 2024 shows as
     * 05/03/2024.
     */
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private TableView<ClubCoachHabilitationDto> table;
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
     * Created with the instance, unlike the buttons, which only exist once initView has run; it is
     * handed to the shell with them.
     */
    private final Label statusLabel = new Label();

    public ClubCoachHabilitationCrudView(final ClubCoachHabilitationCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table takes the model's own row list as its items, so rows added to or removed from
        // that list show up in the table without copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        addColumns();
        // Row creation is delegated to the controller, which builds each TableRow.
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

        // The shell gets fillFormFromTableRow as a callback that takes a row and decides itself
        // when to call it; the form view's node is placed as the side panel.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Coachs habilités",
                formView().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel);

        // Combo items are wired and an empty new draft is loaded before the shell first shows the
        // table alone, so the form is already prepared when it is opened.
        formModel().wireComboItems();
        loadDraft(null);
        crudShell.showTableOnly();
    }

    private void addColumns() {
        TableColumn<ClubCoachHabilitationDto, String> colCode = new TableColumn<>("Code");
        // Text columns pass null fields through nullToEmpty, so a missing code or label shows as
        // an empty cell.
        colCode.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(nullToEmpty(cellData.getValue().getCoachCode())));

        TableColumn<ClubCoachHabilitationDto, String> colHab = new TableColumn<>("Hab.");
        // The habilitation flag is shown as "O" or "N", and a null row also shows "N".
        colHab.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(
                cellData.getValue() != null && cellData.getValue().isHabilitation() ? "O" : "N"));

        TableColumn<ClubCoachHabilitationDto, String> colName = new TableColumn<>("Nom et prénom");
        colName.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(nullToEmpty(cellData.getValue().getCoachLabel())));
        TableColumn<ClubCoachHabilitationDto, String> colSex = new TableColumn<>("Sexe");
        colSex.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(nullToEmpty(cellData.getValue().getCoachSex())));

        TableColumn<ClubCoachHabilitationDto, String> colLic = new TableColumn<>("Licence");
        // Season years are formatted as a range through SportSeasonYears, and a null year leaves
        // the cell empty.
        colLic.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(
                cellData.getValue().getLicenceSeasonYear() != null
                        ? SportSeasonYears.formatSeasonRange(cellData.getValue().getLicenceSeasonYear().intValue())
                        : ""));

        TableColumn<ClubCoachHabilitationDto, String> colSeason = new TableColumn<>("Saison");
        colSeason.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(
                cellData.getValue().getSeasonYear() != null
                        ? SportSeasonYears.formatSeasonRange(cellData.getValue().getSeasonYear().intValue())
                        : ""));

        TableColumn<ClubCoachHabilitationDto, String> colDisc = new TableColumn<>("Discipline");
        // PropertyValueFactory finds a discipline property or a getDiscipline getter by name at
        // runtime, so renaming that accessor empties the column without a compile error.
        colDisc.setCellValueFactory(new PropertyValueFactory<>("discipline"));

        TableColumn<ClubCoachHabilitationDto, String> colQual = new TableColumn<>("Qualification");
        colQual.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(
                CoachQualificationLabels.label(cellData.getValue().getQualification())));

        TableColumn<ClubCoachHabilitationDto, String> colIssue = new TableColumn<>("Délivrance");
        colIssue.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(formatIssueDate(cellData.getValue())));

        TableColumn<ClubCoachHabilitationDto, String> colExpiry = new TableColumn<>("Fin validité");
        colExpiry.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(
                cellData.getValue().getExpiryDate() != null ? DATE_FMT.format(cellData.getValue().getExpiryDate()) : ""));

        TableColumn<ClubCoachHabilitationDto, String> colValidator = new TableColumn<>("Validé par");
        colValidator.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(
                nullToEmpty(cellData.getValue().getValidatorLabel())));

        TableColumn<ClubCoachHabilitationDto, String> colState = new TableColumn<>("État");
        colState.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(
                CoachHabilitationStateLabels.label(cellData.getValue().getState())));

        // The order passed here is the order in which the columns are displayed.
        table.getColumns().addAll(
                colCode, colHab, colName, colSex, colLic, colSeason, colDisc, colQual, colIssue, colExpiry, colValidator, colState);
    }

    /**
     * A null row or a null issue date both give an empty string.
     */
    private static String formatIssueDate(final ClubCoachHabilitationDto dto) {
        return dto != null && dto.getIssueDate() != null ? DATE_FMT.format(dto.getIssueDate()) : "";
    }

    private static String nullToEmpty(final String s) {
        return s == null ? "" : s;
    }

    /**
     * Returns null when no row is selected.
     */
    ClubCoachHabilitationDto selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Given to the shell as its row callback, so the shell can put any row into the form as a
     * draft.
     */
    void fillFormFromTableRow(final ClubCoachHabilitationDto row) {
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

    Button validateFormButton() {
        return formView().validateButton();
    }

    Label statusLabel() {
        return statusLabel;
    }

    /**
     * The selection is cleared before the empty draft is loaded, so no row stays highlighted while
     * a new habilitation is entered.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        loadDraft(null);
        crudShell.showSplitForm();
    }

    /**
     * Keeps the row's id, unlike duplicateSelected, so the form edits the existing record.
     */
    void openEdit(final ClubCoachHabilitationDto row) {
        loadDraft(row);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Needs a selected row and only shows a notice otherwise; loadDraftDuplicate copies the row's
     * values but drops its form id and unlocks the coach choice.
     */
    void duplicateSelected() {
        ClubCoachHabilitationDto sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        formController().loadDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    private void loadDraft(final ClubCoachHabilitationDto row) {
        formController().loadDraft(row);
    }

    void saveFromForm() {
        persistDraft(null);
    }

    /**
     * The follow-up resets the form to an empty draft and clears the selection; it is handed to
     * the model, which decides when to run it.
     */
    void saveFromFormAndNew() {
        persistDraft(() -> {
            loadDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    /**
     * Validation needs a saved habilitation, so a draft whose form id is still null gets a warning
     * and the model is not called.
     */
    void validateFromForm() {
        Long id = formModel().object().formIdProperty().get();
        if (id == null) {
            new Alert(Alert.AlertType.WARNING, "Enregistrez d'abord l'habilitation.").showAndWait();
            return;
        }
        model().validate(id);
    }

    /**
     * Two guards run in order, form validity first and then an active club id from authentication,
     * and the model is asked to save only when both pass; a null callback means no follow-up after
     * saving.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!formModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Coach, qualification et dates obligatoires.").showAndWait();
            return;
        }
        Long clubId = model().clubIdFromAuth();
        if (clubId == null) {
            new Alert(Alert.AlertType.WARNING, "Aucun mandat club actif.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    /**
     * Each selected row's id is read with getId and passed to model().delete after confirmation;
     * the last message uses %d for the number of selected rows.
     */
    void deleteSelected() {
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                ClubCoachHabilitationDto::getId,
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette habilitation coach ?",
                "Supprimer les %d habilitations coach sélectionnées ?");
    }

    /**
     * The form model, its view and that view's controller are looked up again on each call instead
     * of being stored in fields.
     */
    private ClubCoachHabilitationFormModel formModel() {
        return model().clubCoachHabilitationFormModel();
    }

    private ClubCoachHabilitationFormView formView() {
        return formModel().view();
    }

    private ClubCoachHabilitationFormController formController() {
        return formView().controller();
    }

    /**
     * Runs the same combo wiring as initView again.
     */
    void refreshFormCombos() {
        formModel().wireComboItems();
    }

    /**
     * Returns the same form button as validateFormButton.
     */
    Button formValidateButton() {
        return formView().validateButton();
    }

    @Override
    protected void bootView() {
        LOG.debug("ClubCoachHabilitationCrudView ready.");
        // The first list load starts here, after the view is built.
        model().refreshList();
    }

    /**
     * start, reload and hide do nothing for this screen.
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
