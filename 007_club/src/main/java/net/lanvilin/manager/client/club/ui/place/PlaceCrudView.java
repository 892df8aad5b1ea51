/*
 * Builds the place screen: a table bound to the model's rows, five columns, eight toolbar buttons
 * and the place form, all assembled into a ModernCrudShell. The shell switches between a
 * table-only layout and a split table-and-form layout. Package-private accessors expose the
 * buttons, the shell and the selected row. The open, duplicate, save and delete methods hand
 * editing to the form controller and persistence to the model. Booting the view starts the first
 * refreshList.
 */
package net.lanvilin.manager.client.club.ui.place;

import java.util.Optional;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.personscopemandate.ScopeLevelLabels;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Vue CRUD lieux (référentiel brut) : tableau complet + formulaire d’édition.
 */
public final class PlaceCrudView extends AbstractView<PlaceCrudModel, BorderPane, PlaceCrudController> {

    private TableView<PlaceFxo> table;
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

    public PlaceCrudView(final PlaceCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // The table shares the model's rows list, so each setAll in the model updates it directly.
        table = new TableView<>(model().rows());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        final TableColumn<PlaceFxo, String> colName = new TableColumn<>("Nom");
        // PropertyValueFactory finds the "name" property on PlaceFxo by reflection. The other
        // columns use lambdas that show an empty string for a null row.
        colName.setCellValueFactory(new PropertyValueFactory<>("name"));
        final TableColumn<PlaceFxo, String> colShortName = new TableColumn<>("Nom court");
        colShortName.setCellValueFactory(cell -> {
            final PlaceFxo v = cell.getValue();
            return new ReadOnlyStringWrapper(v != null ? v.shortNameProperty().get() : "");
        });
        final TableColumn<PlaceFxo, String> colCity = new TableColumn<>("Ville");
        colCity.setCellValueFactory(cell -> {
            final PlaceFxo v = cell.getValue();
            return new ReadOnlyStringWrapper(v != null ? v.cityProperty().get() : "");
        });
        final TableColumn<PlaceFxo, String> colScope = new TableColumn<>("Périmètre");
        colScope.setCellValueFactory(cell -> {
            final PlaceFxo v = cell.getValue();
            // A null scope level shows an empty cell. Otherwise the level is turned into its
            // display label.
            return new ReadOnlyStringWrapper(v != null && v.scopeLevelProperty().get() != null
                    ? ScopeLevelLabels.label(v.scopeLevelProperty().get()) : "");
        });
        final TableColumn<PlaceFxo, String> colTarget = new TableColumn<>("Cible");
        colTarget.setCellValueFactory(cell -> new ReadOnlyStringWrapper(scopeTargetLabel(cell.getValue())));
        table.getColumns().addAll(colName, colShortName, colCity, colScope, colTarget);
        // Each table row is built by the controller.
        table.setRowFactory(tv -> controller().buildRow());

        // The form's scope selectors receive the same observable lists the model fills, so catalog
        // replies reach them without copying.
        placeFormController()
                .setScopeLists(model().federationChoices(), model().leagueChoices(), model().comiteChoices(), model().clubChoices());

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

        // The shell is given fillFormFromTableRow as the row callback, along with the form node,
        // all buttons and the status label.
        crudShell =
                ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Catalogue des lieux", placeFormModel().view().node(),
                        refreshButton, newButton, editButton, duplicateButton, deleteButton, saveButton, saveAndNewButton,
                        cancelButton, statusLabel);
        // The screen starts with a blank draft in the form and only the table visible.
        placeFormController().openDraft(null);
        crudShell.showTableOnly();
    }

    /**
     * Libellé « code + nom » de la cible du lieu selon son niveau de périmètre.
     */
    private String scopeTargetLabel(final PlaceFxo row) {
        // A null row or a null scope level gives an empty label.
        if (row == null || row.scopeLevelProperty().get() == null) {
            return "";
        }
        // Each level shows its target's code, a space and its name, with a null name shown as
        // empty. The club branch uses getCodeStructure. A level with no target set shows an empty
        // label.
        return switch (row.scopeLevelProperty().get()) {
            case FEDERATION -> {
                final var f = row.federationProperty().get();
                yield f != null ? f.getCode() + " " + Optional.ofNullable(f.getName()).orElse("") : "";
            }
            case LEAGUE -> {
                final var l = row.leagueProperty().get();
                yield l != null ? l.getCode() + " " + Optional.ofNullable(l.getName()).orElse("") : "";
            }
            case DISTRICT -> {
                final var c = row.comiteProperty().get();
                yield c != null ? c.getCode() + " " + Optional.ofNullable(c.getName()).orElse("") : "";
            }
            case CLUB -> {
                final var cl = row.clubProperty().get();
                yield cl != null ? cl.getCodeStructure() + " " + Optional.ofNullable(cl.getName()).orElse("") : "";
            }
        };
    }

    private PlaceFormModel placeFormModel() {
        return model().placeFormModel();
    }

    private PlaceFormController placeFormController() {
        return placeFormModel().view().controller();
    }

    PlaceFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    void fillFormFromTableRow(final PlaceFxo fxo) {
        placeFormController().openDraft(fxo);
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
        // The selection is cleared before the blank draft opens, so the form and the table do not
        // point at different places.
        table.getSelectionModel().clearSelection();
        placeFormController().openDraft(null);
        crudShell.showSplitForm();
    }

    void openEdit(final PlaceFxo fxo) {
        placeFormController().openDraft(fxo);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    void duplicateSelected() {
        final PlaceFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            // The alert blocks until it is closed, and nothing is opened.
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        // Copie la ligne sélectionnée dans un nouveau brouillon.
        placeFormController().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    void saveFromForm() {
        // No callback, so the form keeps its content after the save is confirmed.
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // After a confirmed save, the form resets to a blank draft and the table selection is
        // cleared.
        persistDraft(() -> {
            placeFormController().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // An invalid form shows a warning and sends no request.
        if (!placeFormModel().isValid()) {
            new Alert(Alert.AlertType.WARNING, "Nom et périmètre territorial obligatoires.")
                    .showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // The helper reads each row's id through formIdProperty and passes it to model::delete.
        // Its messages cover a single row and several rows (%d takes the count).
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table, row -> row.formIdProperty().get(), model()::delete,
                "Sélectionnez une ligne.", "Supprimer ce lieu ?", "Supprimer les %d lieux sélectionnés ?");
    }

    @Override
    protected void bootView() {
        // The first data load happens when the view boots.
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
