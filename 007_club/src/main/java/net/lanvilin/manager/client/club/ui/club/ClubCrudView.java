/*
 * Builds the club list screen: a table over the model's rows, eight toolbar buttons and the
 * embedded club form, all assembled by ReferentialCrudViewSupport.buildShell in initView. The
 * controller reaches the buttons and the selection through package-private accessors, while the
 * model calls back into onClubStylesLoaded, confirmDeleteWithImpact and updateSingleClubLayout.
 * Every form opening goes through refreshClubForm, which loads the draft and then requests the
 * club and its styles by id. When the rows hold exactly one saved club, single-club mode shows its
 * form fullscreen and blocks new, duplicate, delete and back-to-list. Saves are checked against
 * the form model before reaching the model.
 */
package net.lanvilin.manager.client.club.ui.club;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.auth.MandateTerritorialAccess;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.ClubDeletionImpactDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JRebirth View.
 *
 */
public final class ClubCrudView extends AbstractView<ClubCrudModel, BorderPane, ClubCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(ClubCrudView.class);

    private TableView<ClubFxo> table;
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
     * Created with the view rather than in initView, so it exists before buildShell receives it.
     */
    private final Label statusLabel = new Label();

    /**
     * When the list holds exactly one club, its form is shown fullscreen.
     */
    private boolean singleClubMode;
    /**
     * Re-entrancy guard, true only while updateSingleClubLayout runs, so a nested call made while
     * it changes selection or the form returns at once.
     */
    private boolean applyingSingleClubLayout;

    /**
     * Default Constructor.
     *
     * @param model mvc model
     *
     * @throws CoreException if the view construction failed
     */
    public ClubCrudView(final ClubCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        table = new TableView<>(model().rows());
        // The last column takes any spare width, so Ville stretches while Code and Nom keep their
        // preferred widths.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        var colCode = new TableColumn<ClubFxo, String>("Code");
        // PropertyValueFactory finds codeStructureProperty() or getCodeStructure() on ClubFxo by
        // reflection, so renaming that accessor leaves the column empty without an error.
        colCode.setCellValueFactory(new PropertyValueFactory<>("codeStructure"));
        var colName = new TableColumn<ClubFxo, String>("Nom");
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        var colCity = new TableColumn<ClubFxo, String>("Ville");
        colCity.setCellValueFactory(new PropertyValueFactory<>("city"));
        table.getColumns().addAll(colCode, colName, colCity);

        table.setRowFactory(tv -> controller().buildClubRow());
        // The form controller receives the model's list itself and listens to it, so each later
        // change swaps the draft's comité for the same-id instance.
        clubFormController().setComiteChoices(model().comiteChoices());
        // Applied once here and again on each updateSingleClubLayout call.
        applyActiveToggleVisibility();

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

        // The shell receives fillFormFromTableRow as a callback taking a ClubFxo row.
        crudShell = ReferentialCrudViewSupport.buildShell(
                this,
                table,
                this::fillFormFromTableRow,
                "Clubs",
                clubFormView().node(),
                refreshButton,
                newButton,
                editButton,
                duplicateButton,
                deleteButton,
                saveButton,
                saveAndNewButton,
                cancelButton,
                statusLabel
        );
        // Loads an empty draft so the form model holds an object before any row is chosen.
        clubFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    private ClubFormModel clubFormModel() {
        return model().clubFormModel();
    }

    private ClubFormView clubFormView() {
        return clubFormModel().view();
    }

    private ClubFormController clubFormController() {
        return clubFormView().controller();
    }

    ClubFxo selectedClub() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * The form is first filled from the row and its styles panel set to loading; the full club is
     * fetched only for a saved row, one with a non-null id.
     */
    void fillFormFromTableRow(ClubFxo c) {
        refreshClubForm(c);
        if (c != null && c.getId() != null) {
            model().loadClubForForm(c.getId());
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
     * Call when {@link net.lanvilin.manager.client.club.ui.club.ClubCrudViewObject#rows()} is replaced or mutated.
     * Opens or closes the single-club fullscreen layout.
     */
    void updateSingleClubLayout() {
        if (applyingSingleClubLayout) {
            return;
        }
        applyingSingleClubLayout = true;
        try {
            applyActiveToggleVisibility();
            var rows = model().rows();
            // A lone row with a null id does not count, so an unsaved single row keeps the normal
            // layout.
            if (rows.size() == 1 && rows.get(0).getId() != null) {
                var club = rows.get(0);
                // Un autre club (le comité de l'en-tête a changé) rouvre le formulaire sur lui.
                if (!singleClubMode || !club.getId().equals(clubFormModel().object().getId())) {
                    singleClubMode = true;
                    table.getSelectionModel().select(club);
                    openFullscreen(club);
                }
            } else if (singleClubMode) {
                singleClubMode = false;
                crudShell.setSingleEntityMode(false);
                crudShell.showTableOnly();
                table.getSelectionModel().clearSelection();
                clubFormController().openDraft(null);
            }
        } finally {
            // Reset in finally so an exception cannot leave later calls silently ignored.
            applyingSingleClubLayout = false;
        }
    }

    void openNew() {
        if (singleClubMode) {
            return;
        }
        table.getSelectionModel().clearSelection();
        clubFormController().openDraft(null);
        // A new club has no styles yet, so every style is shown and none is ticked.
        clubFormController().loadStyleData(model().allStyles(), List.of());
        crudShell.showSplitForm();
    }

    /**
     * Uses the same loading steps as fillFormFromTableRow, then picks fullscreen or split from the
     * current mode.
     */
    void openEdit(ClubFxo c) {
        refreshClubForm(c);
        if (c != null && c.getId() != null) {
            model().loadClubForForm(c.getId());
        }
        if (singleClubMode) {
            crudShell.showFullscreenForm();
        } else {
            crudShell.showSplitForm();
        }
    }

    private void openFullscreen(ClubFxo c) {
        refreshClubForm(c);
        if (c != null && c.getId() != null) {
            model().loadClubForForm(c.getId());
        }
        // Single-entity mode is switched on before the fullscreen form is shown.
        crudShell.setSingleEntityMode(true);
        crudShell.showFullscreenForm();
    }

    void refreshClubForm(ClubFxo c) {
        // openDraft loads the club into the form model, re-resolves its comité against the choices
        // and rebinds the logo field.
        clubFormController().openDraft(c);
        clubFormController().clearActivities();
        if (c != null && c.getId() != null) {
            // For a null or unsaved club no styles are requested, so the panel stays in its
            // loading state until a caller loads style data, as openNew does.
            model().loadClubStyles(c.getId());
        }
    }

    /** Called once the club's style ids have been loaded. */
    void onClubStylesLoaded(java.util.List<Long> styleIds) {
        // The full style list comes from the model; styleIds only decides which entries are
        // ticked.
        clubFormController().loadStyleData(model().allStyles(), styleIds);
    }

    void backToList() {
        // In single-club mode the form stays open, because the list has nothing to return to.
        if (singleClubMode) {
            return;
        }
        crudShell.showTableOnly();
    }

    /** Duplicate the selected club into a new create draft. */
    void duplicateSelected() {
        if (singleClubMode) {
            return;
        }
        ClubFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // openDraftDuplicate loads the selected club and then calls duplicateSuffix on the form
        // model.
        clubFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // Saving and starting a new club would move away from the lone club's form, so in this
        // mode it is a plain save.
        if (singleClubMode) {
            persistDraft(null);
            return;
        }
        // The callback runs only after a successful save and resets the form to a blank draft with
        // no ticked styles.
        persistDraft(() -> {
            clubFormController().openDraft(null);
            clubFormController().loadStyleData(model().allStyles(), List.of());
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(Runnable afterSuccessOnJat) {
        // If the form model reports invalid, a warning is shown and nothing is sent to the model.
        if (!clubFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Code, nom et comité sont obligatoires.").showAndWait();
            return;
        }
        // The ticked style ids are passed along with the draft.
        model().requestSaveFromForm(clubFormController().getSelectedStyleIds(), afterSuccessOnJat);
    }

    void deleteSelected() {
        if (singleClubMode) {
            return;
        }
        // Collects ids from every selected row, skipping null rows and unsaved ones; if none
        // remain, the user is asked to select a row.
        var ids = new ArrayList<Long>();
        for (var row : table.getSelectionModel().getSelectedItems()) {
            if (row != null && row.getId() != null) {
                ids.add(row.getId());
            }
        }
        if (ids.isEmpty()) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // Nothing is deleted here; the model is asked for the deletion impact first.
        model().requestDeleteWithImpact(ids);
    }

    /** Called when the deletion impact preview has been returned. */
    void confirmDeleteWithImpact(List<ClubDeletionImpactDto> impacts, Runnable onConfirm) {
        var confirm = new Alert(Alert.AlertType.WARNING);
        confirm.setTitle("Suppression de club");
        confirm.setHeaderText("ATTENTION : suppression IRRÉVERSIBLE");
        TextArea area = new TextArea(ClubDeletionImpactDto.formatConfirmMessage(impacts));
        area.setEditable(false);
        area.setWrapText(true);
        // Six rows plus at least one per club, capped at 18: clubs with 3 and 0 non-zero lines
        // give 6+3+1=10, and five clubs with 4 lines each give 26, shown as 18.
        area.setPrefRowCount(Math.min(18, 6 + impacts.stream().mapToInt(i -> Math.max(1, i.nonZeroLines().size())).sum()));
        area.setPrefColumnCount(48);
        confirm.getDialogPane().setContent(area);
        // Cancel is listed first, and only these two buttons remain in the dialog.
        confirm.getButtonTypes().setAll(ButtonType.CANCEL, ButtonType.OK);
        Button ok = (Button) confirm.getDialogPane().lookupButton(ButtonType.OK);
        // lookupButton can return null, so the relabel and the danger style are applied only when
        // the button was found.
        if (ok != null) {
            ok.setText("Supprimer définitivement");
            ok.getStyleClass().add("danger");
        }
        // Closing or cancelling yields no OK, so onConfirm runs, and the selection clears, only
        // after an explicit confirmation.
        confirm.showAndWait().filter(ButtonType.OK::equals).ifPresent(bt -> {
            if (onConfirm != null) {
                onConfirm.run();
            }
            table.getSelectionModel().clearSelection();
        });
    }

    @Override
    public void start() {
        // body is built in initView()
    }

    @Override
    protected void bootView() {
        LOG.debug("ClubCrudView ready.");
        // The first list load starts when the view boots.
        model().refreshList();
    }

    @Override
    public void reload() {
        // Stateless
    }

    @Override
    public void hide() {
        // Nothing to cleanup
    }

    // Show/hide the ACTIVE toggle based on the caller's scope.
    // Visible when caller holds at least one mandate of DISTRICT scope or above.
    private void applyActiveToggleVisibility() {
        clubFormView().setActiveToggleVisible(canToggleClubActive());
    }

    /**
     * With no authorization the toggle is hidden; otherwise any one mandate whose scope ranks at
     * or above DISTRICT is enough, and an empty mandate list gives false.
     */
    private static boolean canToggleClubActive() {
        var auth = LanvilinAuthContext.getAuthorization();
        if (auth == null) {
            return false;
        }
        var districtRank = MandateTerritorialAccess.scopeRank(ScopeLevel.DISTRICT);
        return auth.mandateViews().stream()
                .anyMatch(m -> MandateTerritorialAccess.scopeRank(m.scopeLevel()) >= districtRank);
    }
}
