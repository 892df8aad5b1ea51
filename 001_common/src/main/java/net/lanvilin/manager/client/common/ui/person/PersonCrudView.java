/*
 * Builds a person management screen that pairs a filterable, multi-select table of persons with a
 * detail form, which can be hidden, shown beside the table, or shown alone. The model supplies the
 * rows, the filter choices and the person form. Package-level accessors expose the filter widgets
 * and buttons to the rest of the package. Every action that replaces the form's contents first
 * passes through an unsaved-changes guard. That guard compares the form object with a snapshot
 * taken at the last load or save, then offers to save, to discard by restoring the snapshot, or to
 * cancel. Two flags shared across methods make the selection listener ignore selection changes
 * made by code, and stop the single-person layout logic from re-entering itself.
 */
package net.lanvilin.manager.client.common.ui.person;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.crud.CrudFilterPanel;
import net.lanvilin.manager.client.common.ui.crud.CrudPageLayout;
import net.lanvilin.manager.client.common.ui.crud.CrudToolbar;
import net.lanvilin.manager.client.common.ui.crud.DetailEditorPane;
import net.lanvilin.manager.client.common.ui.crud.ModernTableContainer;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudDateColumn;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableSelection;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudToolbarActions;
import net.lanvilin.manager.client.common.ui.crud.SaveButtonFeedback;
import net.lanvilin.manager.client.common.ui.crud.StatusBadge;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.season.SeasonYearFilterCombo;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PersonCrudView extends AbstractView<PersonCrudModel, BorderPane, PersonCrudController> {

    /**
     * Used only in bootView, to log that the view is ready.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PersonCrudView.class);

    /**
     * Built over the model's rows list itself, so changes the model makes to that list appear in
     * the table without copying.
     */
    private TableView<PersonFxo> table;

    private Button refreshButton;
    private Button newButton;
    private Button editButton;
    private Button duplicateButton;
    private Button deleteButton;
    private Button saveButton;
    private Button resetPasswordButton;
    private Button saveAndNewButton;
    private Button cancelButton;
    private Button formTableOnlyButton;
    private Button formSplitModeButton;
    private Button formFullscreenModeButton;
    private SeasonYearFilterCombo seasonYearFilterBox;
    private TextField ageMinFilterField;
    private TextField ageMaxFilterField;
    private ComboBox<String> sexFilterBox;
    private ComboBox<String> styleFilterBox;
    private CrudFilterPanel filterPanel;
    private final Label statusLabel = new Label();

    private ModernTableContainer listRoot;
    private DetailEditorPane detailPane;
    private CrudPageLayout pageLayout;
    private StackPane workspace;
    /**
     * Each show method rewrites this value before calling updateModeButtonState, which reads it to
     * pick the visible mode buttons.
     */
    private FormDisplayMode formDisplayMode = FormDisplayMode.TABLE_ONLY;

    /**
     * Snapshot of the form object taken at the last draft load or successful save. It stays null
     * until the first openDraftAndTrack call in initView, and hasUnsavedChanges treats null as no
     * changes.
     */
    private PersonSnapshot loadedSnapshot;
    /**
     * Raised around selection changes made by code, so the table's selection listener returns
     * early instead of reacting to them.
     */
    private boolean changingSelectionProgrammatically;
    /**
     * True once the list holds exactly one saved person and the view has switched to fullscreen
     * for it. While it is true, updateModeButtonState hides all three mode buttons.
     */
    private boolean singlePersonMode;
    /**
     * Guards updateSinglePersonLayout against re-entry while it runs, because that method itself
     * changes the selection, the draft and the layout.
     */
    private boolean applyingSinglePersonLayout;

    public PersonCrudView(final PersonCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // dialogs built by unsaved-changes alert copy node()'s stylesheets, so adding the page
        // sheet here also styles those dialogs.
        node().getStylesheets().add(CommonStylesheets.GENERIC_PAGE.get().toExternalForm());

        seasonYearFilterBox = new SeasonYearFilterCombo("Tout");
        seasonYearFilterBox.setPromptText("Saison");
        // The first call fills the combo, and the listener then re-applies the whole list on every
        // invalidation, keeping the choices in step with the model's season list.
        seasonYearFilterBox.setYearChoices(model().seasonFilterItems());
        model().seasonFilterItems().addListener((InvalidationListener) obs ->
                seasonYearFilterBox.setYearChoices(model().seasonFilterItems()));
        Label seasonFilterLabel = new Label("Saison");
        seasonFilterLabel.getStyleClass().add("crud-filter-label");
        ageMinFilterField = new TextField();
        ageMinFilterField.setPromptText("Min");
        ageMinFilterField.setPrefColumnCount(3);
        ageMaxFilterField = new TextField();
        ageMaxFilterField.setPromptText("Max");
        ageMaxFilterField.setPrefColumnCount(3);
        Label ageFilterLabel = new Label("Âge");
        ageFilterLabel.getStyleClass().add("crud-filter-label");
        HBox ageFilterBox = new HBox(4, ageMinFilterField, new Label("–"), ageMaxFilterField);
        ageFilterBox.setAlignment(Pos.CENTER_LEFT);

        sexFilterBox = new ComboBox<>();
        // The empty string is the "all" entry. The stored values stay the codes male, female and
        // unknown, and only their display is translated by the converter.
        sexFilterBox.getItems().addAll("", "male", "female", "unknown");
        sexFilterBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(final String value) {
                if (value == null || value.isBlank()) {
                    return "Tous";
                }
                return switch (value) {
                case "male" -> "Masculin";
                case "female" -> "Féminin";
                case "unknown" -> "Non renseigné";
                default -> value;
                };
            }
            @Override
            public String fromString(final String string) { return string; }
        });
        // Preselecting the empty entry makes the filter start as "Tous".
        sexFilterBox.getSelectionModel().select("");
        Label sexFilterLabel = new Label("Sexe");
        sexFilterLabel.getStyleClass().add("crud-filter-label");

        styleFilterBox = new ComboBox<>();
        styleFilterBox.setEditable(false);
        styleFilterBox.setPromptText("Tous");
        // A list owned by the view, which starts with "" for "all" and is followed by the model's
        // choices, so the model's own list is never modified here.
        ObservableList<String> styleItems = FXCollections.observableArrayList("");
        styleItems.addAll(model().styleFilterChoices());
        styleFilterBox.setItems(styleItems);
        // Each change to the model's choices rebuilds the local list and keeps the previous value
        // only if it is still offered. For example, a value that was dropped from the model resets
        // to "", a blank value stays "", and a null value becomes "".
        model().styleFilterChoices().addListener((InvalidationListener) obs -> {
            String current = styleFilterBox.getValue();
            styleItems.setAll("");
            styleItems.addAll(model().styleFilterChoices());
            // A blank current value always survives, because "" is re-added at the head of the
            // list before this check.
            if (current == null || (!current.isBlank() && !styleItems.contains(current))) {
                styleFilterBox.setValue("");
            } else {
                styleFilterBox.setValue(current);
            }
        });
        styleFilterBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(final String value) {
                return value == null || value.isBlank() ? "Tous" : value;
            }
            @Override
            public String fromString(final String string) { return string; }
        });
        styleFilterBox.getSelectionModel().select("");
        Label styleFilterLabel = new Label("Style");
        styleFilterLabel.getStyleClass().add("crud-filter-label");

        statusLabel.getStyleClass().add("crud-count-badge");

        // Widgets are passed as label and control pairs, followed by the count badge. statusLabel
        // is also handed to SaveButtonFeedback further down.
        filterPanel = new CrudFilterPanel(
                seasonFilterLabel, seasonYearFilterBox,
                ageFilterLabel, ageFilterBox,
                sexFilterLabel, sexFilterBox,
                styleFilterLabel, styleFilterBox,
                statusLabel);

        table = new TableView<>(model().rows());
        // Surplus width goes to the last column, the status badge, instead of being spread across
        // every column.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // Multi-selection lets deleteSelected remove several rows in one confirmation.
        ReferentialCrudTableSelection.enableMultiSelect(table);

        TableColumn<PersonFxo, String> colCode = new TableColumn<>("Adh.");
        colCode.setCellValueFactory(new PropertyValueFactory<>("codeAdherent"));

        TableColumn<PersonFxo, String> colNom = PersonSexTableCells.nameColumn("Nom", row -> row.lastNameProperty().get());

        TableColumn<PersonFxo, String> colPre = PersonSexTableCells.nameColumn("Prénom", row -> row.firstNameProperty().get());

        TableColumn<PersonFxo, LocalDate> colBirth = new TableColumn<>("Date naiss.");
        colBirth.setCellValueFactory(cellData -> cellData.getValue().birthDateProperty());
        ReferentialCrudDateColumn.formatLocalDate(colBirth);

        TableColumn<PersonFxo, String> colStatus = new TableColumn<>("État");
        // PropertyValueFactory looks up the "personStatus" property on PersonFxo by reflection. If
        // that name no longer matches an accessor, the cells show nothing and no compile error is
        // raised.
        colStatus.setCellValueFactory(new PropertyValueFactory<>("personStatus"));
        colStatus.setCellFactory(column -> new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                // The text is cleared so that only the badge shows. Empty cells get a null
                // graphic, so recycled cells do not keep a stale badge.
                setText(null);
                setGraphic(empty ? null : new StatusBadge(item));
            }
        });

        // Columns are displayed in the order they are added here: code, grade, last name, first
        // name, birth date, then status.
        table.getColumns().add(colCode);
        table.getColumns().add(GradeBandeauTableCells.bandeauColumn("Grade",
                row -> row.latestGradeProperty().get()));
        table.getColumns().add(colNom);
        table.getColumns().add(colPre);
        table.getColumns().add(colBirth);
        table.getColumns().add(colStatus);

        // Every row is created by the controller, so row-level behaviour is defined there and not
        // in this view.
        table.setRowFactory(tv -> controller().buildPersonRow());

        // The listener only refreshes the mode buttons. It is skipped while
        // changingSelectionProgrammatically is set.
        InvalidationListener onSelectionChanged = obs -> {
            if (changingSelectionProgrammatically) {
                return;
            }
            updateModeButtonState();
        };
        table.getSelectionModel().getSelectedItems().addListener(onSelectionChanged);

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
        // These calls tie the buttons' enabled state to the table selection. hideWhenDisabled then
        // removes each button from view and layout whenever it is disabled.
        ReferentialCrudTableSelection.bindSingleSelectionActions(table, editButton, duplicateButton);
        ReferentialCrudTableSelection.bindAnySelectionActions(table, deleteButton);
        hideWhenDisabled(editButton, duplicateButton, deleteButton);

        CrudToolbar listActions = new CrudToolbar(newButton, editButton, deleteButton, refreshButton, duplicateButton);
        // The filter panel's toggle sits after the toolbar, and the panel itself is placed in
        // listRoot between this bar and the table.
        HBox listBar = new HBox(12, listActions, filterPanel.toggleButton());
        listBar.getStyleClass().add("crud-toolbar-row");
        listBar.setAlignment(Pos.CENTER_LEFT);

        Label footerLabel = new Label("Pagination");
        footerLabel.getStyleClass().add("crud-footer-label");
        HBox footer = new HBox(footerLabel);
        footer.getStyleClass().add("crud-footer");

        listRoot = new ModernTableContainer(listBar, filterPanel.panel(), table, footer);

        saveButton = new Button();
        MaterialToolbarIcons.applySave(saveButton);
        saveButton.getStyleClass().addAll("crud-button", "crud-button-primary");
        // The visibility of this button is not bound. refreshResetPasswordButton sets it each time
        // a draft is loaded.
        resetPasswordButton = new Button("Réinitialiser MDP");
        resetPasswordButton.getStyleClass().addAll("crud-button");
        resetPasswordButton.setTooltip(new Tooltip(
                "Réinitialiser le mot de passe de connexion"));
        saveAndNewButton = new Button();
        MaterialToolbarIcons.applySaveAndNew(saveAndNewButton);
        saveAndNewButton.getStyleClass().add("crud-button");
        cancelButton = new Button();
        MaterialToolbarIcons.applyCancel(cancelButton);
        cancelButton.getStyleClass().add("crud-button");
        formTableOnlyButton = MaterialToolbarIcons.crudTableOnlyModeButton();
        // The mode buttons only rearrange the layout and keep the current draft, so they do not go
        // through the unsaved-changes guard.
        formTableOnlyButton.setOnAction(e -> showTableOnly());
        formSplitModeButton = MaterialToolbarIcons.crudSplitModeButton();
        formSplitModeButton.setOnAction(e -> showSplitForm());
        formFullscreenModeButton = MaterialToolbarIcons.crudFullscreenModeButton();
        formFullscreenModeButton.setOnAction(e -> showFullscreenForm());
        HBox formModeButtons = new HBox(8, formTableOnlyButton, formSplitModeButton, formFullscreenModeButton);
        formModeButtons.getStyleClass().add("crud-mode-buttons");
        Region formActionSpacer = new Region();
        formActionSpacer.getStyleClass().add("crud-action-spacer");
        HBox formBar = new HBox(8, formModeButtons, formActionSpacer, resetPasswordButton, saveButton,
                saveAndNewButton, cancelButton);
        formBar.getStyleClass().add("detail-actions");
        // The action bar becomes the form's header. Identity fields turn read-only when the model
        // reports member licence scope.
        personFormView().setHeaderActions(formBar);
        personFormView().setIdentityReadOnly(model().isMemberLicenceScope());
        // This single detailPane instance moves between pageLayout (split mode) and the workspace
        // (fullscreen).
        detailPane = new DetailEditorPane(personFormView().node());

        pageLayout = new CrudPageLayout(listRoot, detailPane);
        BorderPane.setAlignment(pageLayout, Pos.CENTER);

        workspace = new StackPane();
        workspace.getStyleClass().add("crud-workspace");
        node().getStyleClass().add("crud-root");
        // The workspace holds either pageLayout or detailPane on its own, depending on the display
        // mode.
        node().setCenter(workspace);

        SaveButtonFeedback.wire(personFormView().node(), statusLabel, saveButton, saveAndNewButton);

        // Loading an empty draft and snapshotting it gives hasUnsavedChanges a baseline before any
        // user edit. The view then starts with the form hidden.
        openDraftAndTrack(null);
        showTableOnly();
    }

    // A list holding exactly one saved person opens that person directly in fullscreen.
    void updateSinglePersonLayout() {
        // Nested calls return at once. The flag is reset in finally, so an exception does not lock
        // the method.
        if (applyingSinglePersonLayout) {
            return;
        }
        applyingSinglePersonLayout = true;
        try {
            ObservableList<PersonFxo> rows = model().rows();
            // Only a saved person (non-null id) counts. For example, rows [A with id 5] switch to
            // fullscreen, while [A, B], an empty list, or one row with a null id take the else
            // branch.
            if (rows.size() == 1 && rows.get(0).getId() != null) {
                PersonFxo person = rows.get(0);
                // Once single mode is on, later calls with the same single row skip this block, so
                // the form is not reopened each time.
                if (!singlePersonMode) {
                    singlePersonMode = true;
                    // Selecting with the flag raised keeps the selection listener from reacting to
                    // this change.
                    changingSelectionProgrammatically = true;
                    try {
                        table.getSelectionModel().select(person);
                    } finally {
                        changingSelectionProgrammatically = false;
                    }
                    // This call goes through the unsaved-changes guard, so pending edits may
                    // prompt the user before the person opens.
                    openFullscreenFromTableRow(person);
                }
            } else if (singlePersonMode) {
                singlePersonMode = false;
                showTableOnly();
                clearSelectionProgrammatically();
                openDraftAndTrack(null);
            }
            // Runs on every path, including when neither branch applies, so the button visibility
            // always matches the current flags.
            updateModeButtonState();
        } finally {
            applyingSinglePersonLayout = false;
        }
    }

    SeasonYearFilterCombo seasonYearFilterBox() {
        return seasonYearFilterBox;
    }

    TextField ageMinFilterField() {
        return ageMinFilterField;
    }

    TextField ageMaxFilterField() {
        return ageMaxFilterField;
    }

    ComboBox<String> sexFilterBox() {
        return sexFilterBox;
    }

    ComboBox<String> styleFilterBox() {
        return styleFilterBox;
    }

    CrudFilterPanel filterPanel() {
        return filterPanel;
    }

    /**
     * Visible is bound to not-disabled, and managed is bound to visible, so a disabled button
     * takes no layout space. Because both properties are bound, calling setVisible or setManaged
     * on these buttons later throws.
     */
    private static void hideWhenDisabled(final Button... buttons) {
        for (Button button : buttons) {
            button.visibleProperty().bind(button.disableProperty().not());
            button.managedProperty().bind(button.visibleProperty());
        }
    }

    /**
     * Lookup chain used throughout: the model supplies the form model, the form model supplies its
     * view, and that view supplies its controller.
     */
    private PersonFormModel personFormModel() {
        return model().personFormModel();
    }

    private PersonFormView personFormView() {
        return personFormModel().view();
    }

    private PersonFormController personFormController() {
        return personFormView().controller();
    }

    /**
     * When several rows are selected, this returns the selection model's single selected item, not
     * the whole selection.
     */
    PersonFxo selectedPerson() {
        return table.getSelectionModel().getSelectedItem();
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

    /**
     * Each call wraps the same five button instances in a new actions object.
     */
    ReferentialCrudToolbarActions listToolbarActions() {
        return ReferentialCrudToolbarActions.of(newButton, editButton, deleteButton, refreshButton, duplicateButton);
    }

    Button deleteButton() {
        return deleteButton;
    }

    Button saveButton() {
        return saveButton;
    }

    Button resetPasswordButton() {
        return resetPasswordButton;
    }

    /**
     * Shown only when the model allows resets and the form holds a saved id. A new draft has a
     * null id, so the button is hidden and takes no space.
     */
    void refreshResetPasswordButton() {
        boolean canReset = model().canResetPersonPassword();
        Long personId = personFormModel().object().formIdProperty().get();
        resetPasswordButton.setVisible(canReset && personId != null);
        resetPasswordButton.setManaged(canReset && personId != null);
    }

    void promptResetPassword() {
        // The id is read from the form, not from the table selection, so it targets whatever
        // person is loaded in the form.
        Long personId = personFormModel().object().formIdProperty().get();
        if (personId == null) {
            new Alert(Alert.AlertType.INFORMATION,
                    "Enregistrez la personne avant de réinitialiser le mot de passe.").showAndWait();
            return;
        }
        PasswordField newPasswordField = new PasswordField();
        newPasswordField.setPromptText("Nouveau mot de passe");
        PasswordField confirmPasswordField = new PasswordField();
        confirmPasswordField.setPromptText("Confirmer");
        GridPane grid = new GridPane();
        grid.setHgap(8);
        grid.setVgap(8);
        grid.add(new Label("Nouveau mot de passe"), 0, 0);
        grid.add(newPasswordField, 1, 0);
        grid.add(new Label("Confirmer"), 0, 1);
        grid.add(confirmPasswordField, 1, 1);
        Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        dialog.setTitle("Réinitialiser le mot de passe");
        dialog.setHeaderText("Nouveau mot de passe pour la personne #" + personId);
        dialog.getDialogPane().setContent(grid);
        dialog.getDialogPane().getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
        // Closing the dialog or pressing Cancel returns before any check is made.
        Optional<ButtonType> result = dialog.showAndWait();
        if (result.isEmpty() || result.get() != ButtonType.OK) {
            return;
        }
        // The minimum length is 4: "abc" is rejected and "abcd" passes. After either warning the
        // dialog is not reopened, so the user must start over.
        if (newPasswordField.getText() == null || newPasswordField.getText().length() < 4) {
            new Alert(Alert.AlertType.WARNING,
                    "Le mot de passe doit contenir au moins 4 caractères.").showAndWait();
            return;
        }
        if (!newPasswordField.getText().equals(confirmPasswordField.getText())) {
            new Alert(Alert.AlertType.WARNING, "Les mots de passe ne correspondent pas.").showAndWait();
            return;
        }
        // Only the password is passed on. The model applies it to its current person.
        model().resetPasswordForCurrentPerson(newPasswordField.getText());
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
     * Inside the guard: clear the selection, load an empty draft, then show the form beside the
     * table.
     */
    void openNew() {
        guardUnsavedChanges(() -> {
            clearSelectionProgrammatically();
            openDraftAndTrack(null);
            showSplitForm();
        });
    }

    boolean isSplitFormMode() {
        return formDisplayMode == FormDisplayMode.SPLIT;
    }

    /**
     * Unlike openNew, this leaves the table selection as it is.
     */
    void openEdit(final PersonFxo fxo) {
        guardUnsavedChanges(() -> {
            openDraftAndTrack(fxo);
            showSplitForm();
        });
    }

    /**
     * Same as openEdit but shows the form alone. updateSinglePersonLayout also calls this.
     */
    void openFullscreenFromTableRow(final PersonFxo fxo) {
        guardUnsavedChanges(() -> {
            openDraftAndTrack(fxo);
            showFullscreenForm();
        });
    }

    /**
     * Returns to the table with an empty draft and no selection, once pending edits are resolved.
     */
    void backToList() {
        guardUnsavedChanges(() -> {
            clearSelectionProgrammatically();
            openDraftAndTrack(null);
            showTableOnly();
        });
    }

    void duplicateSelected() {
        PersonFxo sel = table.getSelectionModel().getSelectedItem();
        // The selection is checked before the guard, so with no selection the user sees the hint
        // and never the save prompt.
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        guardUnsavedChanges(() -> {
            personFormController().openDraftDuplicate(sel);
            // Re-snapshotting after the duplicate is loaded means the copied values are not
            // reported as unsaved changes.
            trackLoadedDraft();
            showSplitForm();
        });
    }

    void saveFromForm() {
        // A null follow-up means nothing extra runs after a successful save.
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // After a successful save, an empty draft is loaded and the selection is cleared so the
        // next person can be entered.
        persistDraft(() -> {
            openDraftAndTrack(null);
            clearSelectionProgrammatically();
        });
    }

    /**
     * If validation fails, nothing is sent and afterSuccessOnJat never runs. A guarded action
     * whose "Enregistrer" choice hits invalid data therefore stops here.
     */
    private void persistDraft(final Runnable afterSuccessOnJat) {
        if (!personFormController().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Nom et prénom obligatoires.").showAndWait();
            return;
        }
        // The success callback re-snapshots the saved values, so the form reads as unchanged, and
        // only then runs the follow-up.
        model().requestSaveFromForm(() -> {
            trackLoadedDraft();
            if (afterSuccessOnJat != null) {
                afterSuccessOnJat.run();
            }
        });
    }

    void deleteSelected() {
        // Rows are mapped to their form id, and each id is deleted through the model. The "%d"
        // text receives the number of selected rows. The final callback resets the selection,
        // draft and layout.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table, row -> row.formIdProperty().get(),
                id -> model().delete(id), "Sélectionnez une ligne.",
                "Supprimer la personne sélectionnée ?", "Supprimer les %d personnes sélectionnées ?",
                () -> {
                    clearSelectionProgrammatically();
                    openDraftAndTrack(null);
                    showTableOnly();
                });
    }

    private void guardUnsavedChanges(final Runnable afterResolved) {
        // Overload for callers that do nothing when the user cancels.
        guardUnsavedChanges(afterResolved, () -> { });
    }

    /**
     * With no changes, afterResolved runs at once and no dialog is shown.
     */
    private void guardUnsavedChanges(final Runnable afterResolved, final Runnable afterCancel) {
        if (!hasUnsavedChanges()) {
            afterResolved.run();
            return;
        }
        Alert alert = unsavedChangesAlert();
        ButtonType save = new ButtonType("Enregistrer", ButtonBar.ButtonData.YES);
        ButtonType discard = new ButtonType("Ignorer", ButtonBar.ButtonData.NO);
        ButtonType cancel = new ButtonType("Annuler", ButtonBar.ButtonData.CANCEL_CLOSE);
        alert.getButtonTypes().setAll(save, discard, cancel);
        alert.showAndWait().ifPresentOrElse(choice -> {
            if (choice == save) {
                // Save defers afterResolved until the save succeeds, through persistDraft's
                // callback.
                persistDraft(afterResolved);
            } else if (choice == discard) {
                // Discard writes the snapshot back into the form object before continuing, so the
                // discarded edits are gone from it.
                restoreLoadedDraft();
                afterResolved.run();
            } else {
                // Both the "Annuler" choice and closing the dialog (an empty result) lead to
                // afterCancel.
                afterCancel.run();
            }
        }, afterCancel);
    }

    /**
     * Only reached through guardUnsavedChanges after hasUnsavedChanges returned true, so
     * loadedSnapshot is non-null here.
     */
    private Alert unsavedChangesAlert() {
        PersonFxo person = personFormModel().object();
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Modifications non enregistrées");
        alert.setHeaderText("Enregistrer les modifications ?");
        alert.setContentText("""
                La fiche contient des données non enregistrées.

                Élément : %s

                Données modifiées :
                %s
                """.formatted(draftIdentifier(person), String.join("\n", loadedSnapshot.changes(person))));
        alert.getDialogPane().getStylesheets().addAll(node().getStylesheets());
        alert.getDialogPane().getStyleClass().addAll("person-dialog", "person-unsaved-dialog");
        // Buttons are styled on shown, because the dialog pane creates its button nodes only as
        // part of showing.
        alert.setOnShown(e -> styleDialogButtons(alert));
        // An owner window is set only when the view is attached to a scene, which keeps the dialog
        // from throwing when detached.
        if (node().getScene() != null) {
            alert.initOwner(node().getScene().getWindow());
        }
        return alert;
    }

    private boolean hasUnsavedChanges() {
        // Returns false while no snapshot exists, so no prompt is shown.
        return loadedSnapshot != null && loadedSnapshot.hasChanges(personFormModel().object());
    }

    /**
     * Order matters: open the draft, snapshot it, then refresh the reset button, which reads the
     * newly loaded form id.
     */
    private void openDraftAndTrack(final PersonFxo fxo) {
        personFormController().openDraft(fxo);
        trackLoadedDraft();
        refreshResetPasswordButton();
    }

    private void trackLoadedDraft() {
        loadedSnapshot = PersonSnapshot.from(personFormModel().object());
    }

    /**
     * No-op when no snapshot has been taken yet.
     */
    private void restoreLoadedDraft() {
        if (loadedSnapshot != null) {
            loadedSnapshot.applyTo(personFormModel().object());
        }
    }

    /**
     * The flag is cleared in finally, so a failing clear still lets the selection listener resume.
     */
    private void clearSelectionProgrammatically() {
        changingSelectionProgrammatically = true;
        try {
            table.getSelectionModel().clearSelection();
        } finally {
            changingSelectionProgrammatically = false;
        }
    }

    /**
     * Every dialog button gets the base class, and default buttons also get the primary class. For
     * example, "Enregistrer" uses ButtonData.YES, which is a default button, so it is styled as
     * primary.
     */
    private static void styleDialogButtons(final Alert alert) {
        for (ButtonType type : alert.getDialogPane().getButtonTypes()) {
            Node node = alert.getDialogPane().lookupButton(type);
            node.getStyleClass().add("crud-button");
            if (type.getButtonData().isDefaultButton()) {
                node.getStyleClass().add("crud-button-primary");
            }
        }
    }

    private static String textValue(final String value) {
        // Both null and whitespace-only values display as the placeholder.
        return value == null || value.isBlank() ? "(non renseigné)" : value;
    }

    /**
     * For example, code "A12", blank names and id 7 give "A12 - (non renseigné) (non renseigné)
     * (id: 7)". A null id shows "nouveau".
     */
    private static String draftIdentifier(final PersonFxo person) {
        return "%s - %s %s (id: %s)".formatted(
                textValue(person.codeAdherentProperty().get()),
                textValue(person.firstNameProperty().get()),
                textValue(person.lastNameProperty().get()),
                person.formIdProperty().get() == null ? "nouveau" : person.formIdProperty().get());
    }

    private void showTableOnly() {
        formDisplayMode = FormDisplayMode.TABLE_ONLY;
        // The workspace is emptied first, which detaches detailPane when coming from fullscreen
        // before the layout is rebuilt.
        workspace.getChildren().clear();
        pageLayout.getItems().setAll(listRoot);
        workspace.getChildren().setAll(pageLayout);
        updateModeButtonState();
    }

    private void showSplitForm() {
        formDisplayMode = FormDisplayMode.SPLIT;
        workspace.getChildren().clear();
        pageLayout.getItems().setAll(listRoot, detailPane);
        // Gives the list 52% of the split and the form the rest.
        pageLayout.setDividerPositions(0.52);
        workspace.getChildren().setAll(pageLayout);
        updateModeButtonState();
    }

    private void showFullscreenForm() {
        formDisplayMode = FormDisplayMode.FULLSCREEN;
        // pageLayout is emptied so that detailPane leaves it before becoming the workspace's only
        // child.
        pageLayout.getItems().clear();
        StackPane.setAlignment(detailPane, Pos.CENTER);
        workspace.getChildren().setAll(detailPane);
        updateModeButtonState();
    }

    private void updateModeButtonState() {
        // The selection listener is registered before these buttons are created in initView, so
        // calls made before that return early.
        if (formTableOnlyButton == null || formSplitModeButton == null || formFullscreenModeButton == null) {
            return;
        }
        // In single-person mode there is no list to return to, so all three mode buttons are
        // hidden.
        if (singlePersonMode) {
            formTableOnlyButton.setVisible(false);
            formTableOnlyButton.setManaged(false);
            formSplitModeButton.setVisible(false);
            formSplitModeButton.setManaged(false);
            formFullscreenModeButton.setVisible(false);
            formFullscreenModeButton.setManaged(false);
            return;
        }
        // Each mode shows only the buttons that lead elsewhere. TABLE_ONLY shows none, SPLIT shows
        // table-only and fullscreen, and FULLSCREEN shows table-only and split.
        formTableOnlyButton.setVisible(formDisplayMode != FormDisplayMode.TABLE_ONLY);
        formTableOnlyButton.setManaged(formDisplayMode != FormDisplayMode.TABLE_ONLY);
        formSplitModeButton.setVisible(formDisplayMode == FormDisplayMode.FULLSCREEN);
        formSplitModeButton.setManaged(formDisplayMode == FormDisplayMode.FULLSCREEN);
        formFullscreenModeButton.setVisible(formDisplayMode == FormDisplayMode.SPLIT);
        formFullscreenModeButton.setManaged(formDisplayMode == FormDisplayMode.SPLIT);
        // The active class is removed from all three buttons, and nothing in this method adds it
        // back.
        formTableOnlyButton.getStyleClass().remove("crud-mode-button-active");
        formSplitModeButton.getStyleClass().remove("crud-mode-button-active");
        formFullscreenModeButton.getStyleClass().remove("crud-mode-button-active");
    }

    /**
     * Which layout the workspace currently holds; showTableOnly, showSplitForm and
     * showFullscreenForm set it.
     */
    private enum FormDisplayMode {
        TABLE_ONLY,
        SPLIT,
        FULLSCREEN
    }

    // Copy of the form values as loaded, used to detect and discard unsaved edits.
    private record PersonSnapshot(
            Long id,
            String codeAdherent,
            String personStatus,
            String lastName,
            String firstName,
            String firstName2,
            String firstName3,
            LocalDate birthDate,
            String sex,
            String nationality,
            String birthLastName,
            String birthCountry,
            String birthDepartment,
            String birthCity,
            String fatherLastName,
            String fatherFirstName,
            String motherLastName,
            String motherFirstName,
            byte[] photoData,
            String photoMimeType,
            byte[] publicPhotoData,
            String publicPhotoMimeType,
            boolean photoFederationConsent,
            boolean photoClubConsent,
            String addrStreet,
            String addrAppartment,
            String addrBuilding,
            String addrHamlet,
            String postalCode,
            String city,
            String country,
            String email,
            String email2,
            String mobile,
            String mobile2,
            String phone,
            String phone2,
            String fax,
            String familySituation,
            String profession,
            String socioProfessionalCategory,
            String addressUseConsent,
            String photoPublishConsent,
            String newsletterConsent,
            String disabilityFlag) {

        /**
         * Strings are normalized so null becomes "", letting a null field and an empty field
         * compare equal later. Photo arrays are copied, so later edits to the form's arrays cannot
         * alter the snapshot. The id, birth date and booleans are kept as they are.
         */
        static PersonSnapshot from(final PersonFxo person) {
            return new PersonSnapshot(
                    person.formIdProperty().get(),
                    value(person.codeAdherentProperty().get()),
                    value(person.personStatusProperty().get()),
                    value(person.lastNameProperty().get()),
                    value(person.firstNameProperty().get()),
                    value(person.firstName2Property().get()),
                    value(person.firstName3Property().get()),
                    person.birthDateProperty().get(),
                    value(person.sexProperty().get()),
                    value(person.nationalityProperty().get()),
                    value(person.birthLastNameProperty().get()),
                    value(person.birthCountryProperty().get()),
                    value(person.birthDepartmentProperty().get()),
                    value(person.birthCityProperty().get()),
                    value(person.fatherLastNameProperty().get()),
                    value(person.fatherFirstNameProperty().get()),
                    value(person.motherLastNameProperty().get()),
                    value(person.motherFirstNameProperty().get()),
                    copy(person.photoDataProperty().get()),
                    value(person.photoMimeTypeProperty().get()),
                    copy(person.publicPhotoDataProperty().get()),
                    value(person.publicPhotoMimeTypeProperty().get()),
                    person.photoFederationConsentProperty().get(),
                    person.photoClubConsentProperty().get(),
                    value(person.addrStreetProperty().get()),
                    value(person.addrAppartmentProperty().get()),
                    value(person.addrBuildingProperty().get()),
                    value(person.addrHamletProperty().get()),
                    value(person.postalCodeProperty().get()),
                    value(person.cityProperty().get()),
                    value(person.countryProperty().get()),
                    value(person.emailProperty().get()),
                    value(person.email2Property().get()),
                    value(person.mobileProperty().get()),
                    value(person.mobile2Property().get()),
                    value(person.phoneProperty().get()),
                    value(person.phone2Property().get()),
                    value(person.faxProperty().get()),
                    value(person.familySituationProperty().get()),
                    value(person.professionProperty().get()),
                    value(person.socioProfessionalCategoryProperty().get()),
                    value(person.addressUseConsentProperty().get()),
                    value(person.photoPublishConsentProperty().get()),
                    value(person.newsletterConsentProperty().get()),
                    value(person.disabilityFlagProperty().get()));
        }

        boolean hasChanges(final PersonFxo person) {
            // Builds the full change list even though only its emptiness is needed.
            return !changes(person).isEmpty();
        }

        /**
         * The id is not compared, so an id change alone does not count as unsaved. Each changed
         * field adds one line prefixed with "- ".
         */
        List<String> changes(final PersonFxo person) {
            List<String> changes = new ArrayList<>();
            addChange(changes, "Code adhérent", codeAdherent, person.codeAdherentProperty().get());
            addChange(changes, "État", personStatus, person.personStatusProperty().get());
            addChange(changes, "Nom", lastName, person.lastNameProperty().get());
            addChange(changes, "Prénom", firstName, person.firstNameProperty().get());
            addChange(changes, "Prénom 2", firstName2, person.firstName2Property().get());
            addChange(changes, "Prénom 3", firstName3, person.firstName3Property().get());
            addChange(changes, "Date de naissance", birthDate, person.birthDateProperty().get());
            addChange(changes, "Sexe", sex, person.sexProperty().get());
            addChange(changes, "Nationalité", nationality, person.nationalityProperty().get());
            addChange(changes, "Nom de naissance", birthLastName, person.birthLastNameProperty().get());
            addChange(changes, "Pays de naissance", birthCountry, person.birthCountryProperty().get());
            addChange(changes, "Département de naissance", birthDepartment, person.birthDepartmentProperty().get());
            addChange(changes, "Ville de naissance", birthCity, person.birthCityProperty().get());
            addChange(changes, "Nom du père", fatherLastName, person.fatherLastNameProperty().get());
            addChange(changes, "Prénom du père", fatherFirstName, person.fatherFirstNameProperty().get());
            addChange(changes, "Nom de la mère", motherLastName, person.motherLastNameProperty().get());
            addChange(changes, "Prénom de la mère", motherFirstName, person.motherFirstNameProperty().get());
            // Photos are compared by content, and only a fixed line is reported, without old or
            // new bytes.
            if (!Arrays.equals(photoData, person.photoDataProperty().get())) {
                changes.add("- Photo modifiée");
            }
            addChange(changes, "Type photo", photoMimeType, person.photoMimeTypeProperty().get());
            if (!Arrays.equals(publicPhotoData, person.publicPhotoDataProperty().get())) {
                changes.add("- Photo publique modifiée");
            }
            addChange(changes, "Type photo publique", publicPhotoMimeType, person.publicPhotoMimeTypeProperty().get());
            addChange(changes, "Autorisation photo fédération", photoFederationConsent,
                    person.photoFederationConsentProperty().get());
            addChange(changes, "Autorisation photo club", photoClubConsent, person.photoClubConsentProperty().get());
            addChange(changes, "N°, rue", addrStreet, person.addrStreetProperty().get());
            addChange(changes, "Appartement, étage", addrAppartment, person.addrAppartmentProperty().get());
            addChange(changes, "Immeuble, bâtiment", addrBuilding, person.addrBuildingProperty().get());
            addChange(changes, "Lieu-dit, B.P.", addrHamlet, person.addrHamletProperty().get());
            addChange(changes, "Code postal", postalCode, person.postalCodeProperty().get());
            addChange(changes, "Ville", city, person.cityProperty().get());
            addChange(changes, "Pays", country, person.countryProperty().get());
            addChange(changes, "Email", email, person.emailProperty().get());
            addChange(changes, "Autre email", email2, person.email2Property().get());
            addChange(changes, "Mobile", mobile, person.mobileProperty().get());
            addChange(changes, "Autre mobile", mobile2, person.mobile2Property().get());
            addChange(changes, "Téléphone", phone, person.phoneProperty().get());
            addChange(changes, "Autre téléphone", phone2, person.phone2Property().get());
            addChange(changes, "Fax", fax, person.faxProperty().get());
            addChange(changes, "Situation de famille", familySituation, person.familySituationProperty().get());
            addChange(changes, "Profession", profession, person.professionProperty().get());
            addChange(changes, "Catégorie socio-professionnelle", socioProfessionalCategory,
                    person.socioProfessionalCategoryProperty().get());
            addChange(changes, "Autorisation coordonnées", addressUseConsent, person.addressUseConsentProperty().get());
            addChange(changes, "Autoriser publication photo", photoPublishConsent,
                    person.photoPublishConsentProperty().get());
            addChange(changes, "Autorisation newsletters", newsletterConsent, person.newsletterConsentProperty().get());
            addChange(changes, "Handicap", disabilityFlag, person.disabilityFlagProperty().get());
            return changes;
        }

        /**
         * Writes every field back, including the id. Restored strings are the normalized forms, so
         * a field that was null comes back as "".
         */
        void applyTo(final PersonFxo person) {
            person.formIdProperty().set(id);
            person.codeAdherentProperty().set(codeAdherent);
            person.personStatusProperty().set(personStatus);
            person.lastNameProperty().set(lastName);
            person.firstNameProperty().set(firstName);
            person.firstName2Property().set(firstName2);
            person.firstName3Property().set(firstName3);
            person.birthDateProperty().set(birthDate);
            person.sexProperty().set(sex);
            person.nationalityProperty().set(nationality);
            person.birthLastNameProperty().set(birthLastName);
            person.birthCountryProperty().set(birthCountry);
            person.birthDepartmentProperty().set(birthDepartment);
            person.birthCityProperty().set(birthCity);
            person.fatherLastNameProperty().set(fatherLastName);
            person.fatherFirstNameProperty().set(fatherFirstName);
            person.motherLastNameProperty().set(motherLastName);
            person.motherFirstNameProperty().set(motherFirstName);
            // Copying again keeps the snapshot's arrays separate from the form's, so the same
            // snapshot can be applied more than once.
            person.photoDataProperty().set(copy(photoData));
            person.photoMimeTypeProperty().set(photoMimeType);
            person.publicPhotoDataProperty().set(copy(publicPhotoData));
            person.publicPhotoMimeTypeProperty().set(publicPhotoMimeType);
            person.photoFederationConsentProperty().set(photoFederationConsent);
            person.photoClubConsentProperty().set(photoClubConsent);
            person.addrStreetProperty().set(addrStreet);
            person.addrAppartmentProperty().set(addrAppartment);
            person.addrBuildingProperty().set(addrBuilding);
            person.addrHamletProperty().set(addrHamlet);
            person.postalCodeProperty().set(postalCode);
            person.cityProperty().set(city);
            person.countryProperty().set(country);
            person.emailProperty().set(email);
            person.email2Property().set(email2);
            person.mobileProperty().set(mobile);
            person.mobile2Property().set(mobile2);
            person.phoneProperty().set(phone);
            person.phone2Property().set(phone2);
            person.faxProperty().set(fax);
            person.familySituationProperty().set(familySituation);
            person.professionProperty().set(profession);
            person.socioProfessionalCategoryProperty().set(socioProfessionalCategory);
            person.addressUseConsentProperty().set(addressUseConsent);
            person.photoPublishConsentProperty().set(photoPublishConsent);
            person.newsletterConsentProperty().set(newsletterConsent);
            person.disabilityFlagProperty().set(disabilityFlag);
        }

        /**
         * Only the new value needs normalizing, because the old one was normalized in from. For
         * example, old "" and new null yield no entry, while old "" and new "Paris" add "- Ville :
         * (vide) -> Paris".
         */
        private static void addChange(final List<String> changes, final String label, final Object oldValue,
                final Object newValue) {
            Object normalizedNew = newValue instanceof String s ? value(s) : newValue;
            if (!Objects.equals(oldValue, normalizedNew)) {
                changes.add("- " + label + " : " + display(oldValue) + " -> " + display(normalizedNew));
            }
        }

        private static String value(final String value) {
            return value == null ? "" : value;
        }

        /**
         * Null stays null, and a non-null array gets a fresh copy of the same length.
         */
        private static byte[] copy(final byte[] value) {
            return value == null ? null : Arrays.copyOf(value, value.length);
        }

        private static String display(final Object value) {
            // Both null and "" display as "(vide)", while any other value is shown through
            // String.valueOf.
            return value == null || "".equals(value) ? "(vide)" : String.valueOf(value);
        }
    }

    @Override
    protected void bootView() {
        LOG.debug("PersonCrudView ready.");
        // Loads the list once the view has been built, so the table and filters exist when the
        // rows arrive.
        model().refreshList();
    }

    /**
     * No work is done on start, reload or hide; setup happens in initView and bootView.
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
