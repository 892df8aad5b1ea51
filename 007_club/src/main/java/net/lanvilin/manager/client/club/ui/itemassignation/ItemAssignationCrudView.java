/*
 * Builds the item-assignation screen: a six-column table over the model's rows, a collapsible
 * filter row bound to the model's filter properties, and toolbar and save buttons placed in a
 * ModernCrudShell that switches between list-only and list-plus-form. The embedded form comes from
 * the model's form model, and this view fills its choices and opens drafts in it. The
 * package-private actions (openNew, openEdit, duplicateSelected, saveFromForm, deleteSelected and
 * others) give the rest of the package access to these steps. initView must create every button
 * before buildShellWithFilters runs, because the shell wires selection state and toolbar actions
 * to those fields. bootView then asks the model to refresh the list.
 */
package net.lanvilin.manager.client.club.ui.itemassignation;

import java.time.LocalDate;
import java.util.function.Consumer;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.client.common.apicrud.CrudFormColumn;
import net.lanvilin.manager.client.common.ui.crud.CrudFilterPanel;
import net.lanvilin.manager.client.common.ui.crud.CrudToolbar;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ModernTableContainer;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableSelection;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudToolbarActions;
import net.lanvilin.manager.client.common.ui.crud.SaveButtonFeedback;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * CRUD principal : tableau + filtres + formulaire partagé avec {@link ItemAssignationFormView}.
 */
public final class ItemAssignationCrudView extends AbstractView<ItemAssignationCrudModel, BorderPane, ItemAssignationCrudController> {

    /**
     * Null until initView runs, so selectedRow, openNew and the other actions must not be called
     * before then.
     */
    private TableView<ItemAssignationFxo> table;
    private ModernCrudShell crudShell;

    /**
     * All buttons are created in initView before buildShellWithFilters reads them; a null here
     * would reach the selection bindings and the toolbar.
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
     * Created at construction, so it exists before initView; it serves both as the row-count badge
     * and as the target of save feedback.
     */
    private final Label statusLabel = new Label();

    private TextField personFilterField;
    private TextField kindFilterField;
    private DatePicker startFromPicker;
    private DatePicker startToPicker;
    private ComboBox<String> givebackFilterBox;

    /**
     * Création via AF.
     *
     * @param model le modèle
     */
    public ItemAssignationCrudView(final ItemAssignationCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table is backed directly by the model's rows list, so any change to that list shows
        // up in the table without copying.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        TableColumn<ItemAssignationFxo, String> colPerson = new TableColumn<>("Personne");
        // Blank when there is no person or the person has no id. Otherwise the text is "Last First
        // (#id)", with each name trimmed and a null name treated as empty. For example, last name
        // "Dupont", no first name and id 7 give "Dupont  (#7)", with two spaces.
        colPerson.setCellValueFactory(c -> {
            PersonDto p = c.getValue() != null ? c.getValue().personProperty().get() : null;
            if (p == null || p.getId() == null) {
                return new ReadOnlyStringWrapper("");
            }
            String ln = p.getLastName() != null ? p.getLastName() : "";
            String fn = p.getFirstName() != null ? p.getFirstName() : "";
            return new ReadOnlyStringWrapper(ln.trim() + " " + fn.trim() + " (#" + p.getId() + ")");
        });
        TableColumn<ItemAssignationFxo, String> colKind = new TableColumn<>("Type");
        colKind.setCellValueFactory(c -> {
            ItemKindDto k = c.getValue() != null ? c.getValue().itemKindProperty().get() : null;
            return new ReadOnlyStringWrapper(k != null && k.getName() != null ? k.getName() : "");
        });
        TableColumn<ItemAssignationFxo, String> colStart = new TableColumn<>("Début");
        colStart.setCellValueFactory(c -> {
            LocalDate d = c.getValue() != null ? c.getValue().startDateProperty().get() : null;
            return new ReadOnlyStringWrapper(d != null ? d.toString() : "");
        });
        TableColumn<ItemAssignationFxo, String> colEnd = new TableColumn<>("Fin");
        colEnd.setCellValueFactory(c -> {
            LocalDate d = c.getValue() != null ? c.getValue().endDateProperty().get() : null;
            return new ReadOnlyStringWrapper(d != null ? d.toString() : "");
        });
        TableColumn<ItemAssignationFxo, String> colGiveback = new TableColumn<>("Restitué");
        colGiveback.setCellValueFactory(c -> {
            // A null row or a false flag both show "Non".
            boolean g = c.getValue() != null && c.getValue().givebackProperty().get();
            return new ReadOnlyStringWrapper(g ? "Oui" : "Non");
        });
        TableColumn<ItemAssignationFxo, String> colComment = new TableColumn<>("Commentaire");
        colComment.setCellValueFactory(c -> {
            // Comments longer than 40 characters are cut to their first 40 characters plus an
            // ellipsis; exactly 40 characters are shown whole. A null row or a null comment shows
            // an empty cell.
            String comment = c.getValue() != null ? c.getValue().commentProperty().get() : "";
            if (comment != null && comment.length() > 40) {
                return new ReadOnlyStringWrapper(comment.substring(0, 40) + "\u2026");
            }
            return new ReadOnlyStringWrapper(comment != null ? comment : "");
        });
        table.getColumns().addAll(colPerson, colKind, colStart, colEnd, colGiveback, colComment);
        // Each row is built by the controller, so row behaviour lives there and not in this view.
        table.setRowFactory(tv -> controller().buildRow());

        personFilterField = new TextField();
        personFilterField.textProperty().bindBidirectional(model().personTextFilterProperty());
        kindFilterField = new TextField();
        kindFilterField.textProperty().bindBidirectional(model().kindTextFilterProperty());
        startFromPicker = new DatePicker();
        startFromPicker.valueProperty().bindBidirectional(model().startFromFilterProperty());
        startToPicker = new DatePicker();
        startToPicker.valueProperty().bindBidirectional(model().startToFilterProperty());
        givebackFilterBox = new ComboBox<>(FXCollections.observableArrayList("Tous", "Oui", "Non"));
        // This runs before the listener is attached, so selecting "Tous" at startup writes nothing
        // to the model's giveback filter. The link is one-way: model changes never move the combo
        // box.
        givebackFilterBox.getSelectionModel().selectFirst();
        // Maps the choice to the model's three-state filter: "Tous" or no selection gives null,
        // "Oui" gives true, and "Non" gives false.
        givebackFilterBox.getSelectionModel().selectedItemProperty().addListener((obs, ov, nv) -> {
            if (nv == null || "Tous".equals(nv)) {
                model().givebackFilterProperty().set(null);
            } else {
                model().givebackFilterProperty().set("Oui".equals(nv));
            }
        });
        // The spacer is the last child and takes up all remaining width, which keeps the filter
        // controls packed to the left.
        Region filterSpacer = new Region();
        HBox.setHgrow(filterSpacer, Priority.ALWAYS);
        HBox filterRow = new HBox(10,
                new Label("Personne"),
                personFilterField,
                new Label("Type"),
                kindFilterField,
                new Label("Du"),
                startFromPicker,
                new Label("Au"),
                startToPicker,
                new Label("Restitution"),
                givebackFilterBox,
                filterSpacer);
        filterRow.getStyleClass().add("crud-filter-row");
        filterRow.setAlignment(Pos.CENTER_LEFT);
        personFilterField.setPrefColumnCount(12);
        kindFilterField.setPrefColumnCount(12);
        CrudFilterPanel filterPanel = CrudFilterPanel.wrapContent(filterRow);
        // The filter panel starts collapsed; the user opens it with the toggle button added to the
        // list toolbar.
        filterPanel.expandedProperty().set(false);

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

        crudShell = buildShellWithFilters(table, this::fillFormFromTableRow, filterPanel);

        // setChoices copies the items one by one, so the form's combos hold a snapshot of these
        // lists as they are at this moment.
        itemAssignationFormController().setChoices(model().personChoices(), model().itemKindChoices());
        // Starts with an empty draft and the list alone, so the form is hidden until the user
        // creates, edits or duplicates a row.
        itemAssignationFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    /**
     * Connects the buttons to table selection, builds the list side (toolbar, filters, table,
     * count badge) and the form side (save bar, title, form node), and joins them in a shell. It
     * also installs the shell as the centre of this view's BorderPane and links save feedback to
     * the status label.
     */
    private ModernCrudShell buildShellWithFilters(
            final TableView<ItemAssignationFxo> tableView,
            final Consumer<ItemAssignationFxo> fillFormFromTableRow,
            final CrudFilterPanel filterPanel) {
        node().getStyleClass().add("crud-root");
        statusLabel.getStyleClass().add("crud-count-badge");

        // Multi-select is turned on first; edit and duplicate are then bound to single selection,
        // delete to any selection, and all three are hidden while disabled.
        ReferentialCrudTableSelection.enableMultiSelect(tableView);
        ReferentialCrudTableSelection.bindSingleSelectionActions(tableView, editButton, duplicateButton);
        ReferentialCrudTableSelection.bindAnySelectionActions(tableView, deleteButton);
        ModernCrudShell.hideWhenDisabled(editButton, duplicateButton, deleteButton);

        CrudToolbar listActions = new CrudToolbar(newButton, editButton, deleteButton, refreshButton, duplicateButton);
        HBox formBar = ModernCrudShell.saveActionBar(saveButton, saveAndNewButton, cancelButton);
        CrudFormColumn formColumn = new CrudFormColumn(
                formBar,
                "Affectations d'objets",
                itemAssignationFormModel().view().node());

        ModernTableContainer listRoot = new ModernTableContainer(null, filterPanel.panel(), tableView, statusLabel);
        ModernCrudShell shell = new ModernCrudShell(listRoot, formColumn);
        shell.setToolbarActions(ReferentialCrudToolbarActions.of(
                newButton, editButton, deleteButton, refreshButton, duplicateButton));
        // Table interaction receives the row consumer passed in, which here is
        // fillFormFromTableRow.
        ReferentialCrudTableInteraction.wire(tableView, shell, fillFormFromTableRow);

        HBox listBar = ModernCrudShell.listToolbar(listActions);
        listBar.getChildren().add(filterPanel.toggleButton());
        // Inserted at index 0, so the toolbar sits above the filter panel and the table inside the
        // list container.
        listRoot.getChildren().add(0, listBar);

        node().setCenter(shell.workspace());
        SaveButtonFeedback.wire(itemAssignationFormModel().view().node(), statusLabel, saveButton, saveAndNewButton);
        return shell;
    }

    private ItemAssignationFormModel itemAssignationFormModel() {
        return model().itemAssignationFormModel();
    }

    private ItemAssignationFormController itemAssignationFormController() {
        return itemAssignationFormModel().view().controller();
    }

    ItemAssignationFxo selectedRow() {
        // When several rows are selected, JavaFX returns only the most recently selected item; it
        // returns null when nothing is selected.
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final ItemAssignationFxo fxo) {
        prepareFormDraft(fxo);
    }

    /**
     * Uses the row's club id property first, then the id of its club object. It returns null when
     * the row is null or neither value is set.
     */
    private Long resolveClubId(final ItemAssignationFxo fxo) {
        if (fxo == null) {
            return null;
        }
        if (fxo.clubIdProperty().get() != null) {
            return fxo.clubIdProperty().get();
        }
        if (fxo.clubProperty().get() != null) {
            return fxo.clubProperty().get().getId();
        }
        return null;
    }

    private void prepareFormDraft(final ItemAssignationFxo fxo) {
        // Choices for the row's club are loaded before the draft opens, so the person and
        // item-kind lists match that club. A row with no club keeps the current choices.
        Long clubId = resolveClubId(fxo);
        if (clubId != null) {
            model().loadFormChoicesForClub(clubId);
        }
        itemAssignationFormController().openDraft(model().enrichForForm(fxo));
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
        // The selection is cleared first so that a stale selected row is not taken as the object
        // being edited.
        table.getSelectionModel().clearSelection();
        itemAssignationFormController().openDraft(null);
        // The default club is applied after the empty draft is opened, so it lands on the new
        // draft.
        model().applyDefaultClubOnFormIfNeeded();
        crudShell.showSplitForm();
    }

    void openEdit(final ItemAssignationFxo fxo) {
        prepareFormDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        ItemAssignationFxo sel = table.getSelectionModel().getSelectedItem();
        // With nothing selected, the user only gets an informational alert and the form stays as
        // it is.
        if (sel == null) {
            (new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.")).showAndWait();
            return;
        }
        // Follows the same club-choice loading as prepareFormDraft, but opens the draft through
        // openDraftDuplicate.
        Long clubId = resolveClubId(sel);
        if (clubId != null) {
            model().loadFormChoicesForClub(clubId);
        }
        itemAssignationFormController().openDraftDuplicate(model().enrichForForm(sel));
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // The callback is handed to the model and runs only after a successful save. It resets the
        // form to an empty draft and clears the table selection so the next entry starts fresh.
        persistDraft(() -> {
            itemAssignationFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Validity is decided by the form model. When the form is invalid, a warning is shown and
        // the model receives no save request.
        if (!itemAssignationFormModel().isValid()) {
            (new Alert(
                            Alert.AlertType.WARNING,
                            "Club, type d'objet et personne obligatoires."))
                    .showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // Row ids come from formIdProperty, and each id is deleted through the model. The three
        // messages cover an empty selection, a single row, and several rows, where %d takes the
        // selected count.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(
                table,
                row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer cette affectation ?",
                "Supprimer les %d affectations sélectionnées ?");
    }

    @Override
    protected void bootView() {
        // Loads the list once the view has booted; the table fills through the bound rows list.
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
