/*
 * Shows person scope mandates in a table and embeds the mandate form beside it, switching between
 * a table-only layout and a split table-plus-form layout. The table reads the model's rows list as
 * its items, and the form is reached through the model's form model, its view and then its
 * controller. The package-private methods are entry points that open a new, edited or duplicated
 * draft, save, or delete. Saving checks the form first and then hands an optional callback to the
 * model. initView fills the form's choice lists before the first draft opens, and bootView then
 * asks the model to refresh the list.
 */
package net.lanvilin.manager.client.common.ui.personscopemandate;

import java.util.List;

import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.client.common.ui.crud.ModernCrudShell;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudBulkDelete;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudViewSupport;
import net.lanvilin.manager.client.common.ui.material.MaterialToolbarIcons;
import net.lanvilin.manager.client.common.ui.person.PersonFxoLabels;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vue CRUD mandats de scope.
 */
public final class PersonScopeMandateCrudView extends AbstractView<PersonScopeMandateCrudModel, BorderPane, PersonScopeMandateCrudController> {

    private static final Logger LOG = LoggerFactory.getLogger(PersonScopeMandateCrudView.class);

    /**
     * Uses the model's rows list itself as its items, so changes to that list show up in the table
     * without copying.
     */
    private javafx.scene.control.TableView<PersonScopeMandateFxo> table;

    private ModernCrudShell crudShell;
    private javafx.scene.control.Button refreshButton;
    private javafx.scene.control.Button newButton;
    private javafx.scene.control.Button editButton;
    private javafx.scene.control.Button duplicateButton;
    private javafx.scene.control.Button deleteButton;
    private javafx.scene.control.Button saveButton;
    private javafx.scene.control.Button saveAndNewButton;
    private javafx.scene.control.Button cancelButton;
    /**
     * Created with the view, so it exists before initView passes it to the shell.
     */
    private final javafx.scene.control.Label statusLabel = new javafx.scene.control.Label();

    public PersonScopeMandateCrudView(final PersonScopeMandateCrudModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // --- Tableau des mandats ---
        table = new javafx.scene.control.TableView<>(model().rows());
        // Columns fill the table width, and any spare width goes to the last column, Permissions.
        table.setColumnResizePolicy(javafx.scene.control.TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        final javafx.scene.control.TableColumn<PersonScopeMandateFxo, Long> colId = new javafx.scene.control.TableColumn<>("Id");
        colId.setCellValueFactory(c -> c.getValue().formIdProperty());

        final javafx.scene.control.TableColumn<PersonScopeMandateFxo, String> colPerson = new javafx.scene.control.TableColumn<>("Personne");
        // The wrapper is a one-off snapshot, not bound to the person property, so the cell changes
        // only when the table asks for the value again.
        colPerson.setCellValueFactory(c -> {
            final PersonScopeMandateFxo row = c.getValue();
            // Both a null row and a row with no person give an empty cell rather than failing.
            if (row == null || row.personProperty().get() == null) {
                return new javafx.beans.property.ReadOnlyStringWrapper("");
            }
            return new javafx.beans.property.ReadOnlyStringWrapper(PersonFxoLabels.shortLabel(row.personProperty().get()));
        });

        final javafx.scene.control.TableColumn<PersonScopeMandateFxo, String> colScope = new javafx.scene.control.TableColumn<>("Niveau");
        colScope.setCellValueFactory(c -> {
            final PersonScopeMandateFxo row = c.getValue();
            return new javafx.beans.property.ReadOnlyStringWrapper(
                    row == null || row.scopeLevelProperty().get() == null ? "" : row.scopeLevelProperty().get().name());
        });

        final javafx.scene.control.TableColumn<PersonScopeMandateFxo, String> colTarget = new javafx.scene.control.TableColumn<>("Cible");
        colTarget.setCellValueFactory(c -> new javafx.beans.property.ReadOnlyStringWrapper(scopeTargetLabel(c.getValue())));

        final javafx.scene.control.TableColumn<PersonScopeMandateFxo, String> colPerm = new javafx.scene.control.TableColumn<>("Permissions");
        colPerm.setCellValueFactory(c -> {
            final PersonScopeMandateFxo row = c.getValue();
            // A mandate with no permission keys shows a blank cell, and one with 3 keys shows "3".
            final int n = row == null ? 0 : row.selectedPermissionKeys().size();
            return new javafx.beans.property.ReadOnlyStringWrapper(n == 0 ? "" : Integer.toString(n));
        });

        table.getColumns().addAll(List.of(colId, colPerson, colScope, colTarget, colPerm));
        // Each table row is built by the controller's buildRow, so row behaviour is defined there.
        table.setRowFactory(tv -> controller().buildRow());

        // --- Listes de choix du formulaire et boutons CRUD ---
        ctl().setLists(model().personChoices(), model().federationChoices(), model().leagueChoices(), model().comiteChoices(), model().clubChoices());

        this.refreshButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applyRefresh(this.refreshButton);
        this.newButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applyNew(this.newButton);
        this.editButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applyEdit(this.editButton);
        this.duplicateButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applyDuplicate(this.duplicateButton);
        this.deleteButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applyDelete(this.deleteButton);
        this.saveButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applySave(this.saveButton);
        this.saveAndNewButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applySaveAndNew(this.saveAndNewButton);
        this.cancelButton = new javafx.scene.control.Button();
        MaterialToolbarIcons.applyCancel(this.cancelButton);
        // The shell receives the table, fillFormFromTableRow as the row callback, the form node,
        // all eight buttons and the status label.
        this.crudShell = ReferentialCrudViewSupport.buildShell(this, table, this::fillFormFromTableRow, "Mandats", form().node(), this.refreshButton, this.newButton, this.editButton,
                this.duplicateButton, this.deleteButton, this.saveButton, this.saveAndNewButton, this.cancelButton, this.statusLabel);

        // Binds the form to a fresh, empty mandate at the federation level, so the form never
        // starts without an object.
        this.ctl().openDraft(null);
        this.crudShell.showTableOnly();
    }

    /**
     * Picks the one target that matches the scope level and formats it as code, a space, then
     * name. For example, a league with code "L1" and a null name gives "L1 " with a trailing
     * space. A missing level or target gives "". The switch has no default, so it compiles only
     * while every ScopeLevel constant has a case. DISTRICT reads the comite property, and CLUB
     * uses the structure code.
     */
    private String scopeTargetLabel(final PersonScopeMandateFxo m) {
        if (m == null || m.scopeLevelProperty().get() == null) {
            return "";
        }
        return switch (m.scopeLevelProperty().get()) {
            case FEDERATION -> {
                final net.lanvilin.manager.dto.FederationDto f = m.federationProperty().get();
                yield f == null ? "" : f.getCode() + " " + java.util.Optional.ofNullable(f.getName()).orElse("");
            }
            case LEAGUE -> {
                final net.lanvilin.manager.dto.LeagueDto l = m.leagueProperty().get();
                yield l == null ? "" : l.getCode() + " " + java.util.Optional.ofNullable(l.getName()).orElse("");
            }
            case DISTRICT -> {
                final net.lanvilin.manager.dto.DistrictDto c = m.comiteProperty().get();
                yield c == null ? "" : c.getCode() + " " + java.util.Optional.ofNullable(c.getName()).orElse("");
            }
            case CLUB -> {
                final net.lanvilin.manager.dto.ClubDto b = m.clubProperty().get();
                yield b == null ? "" : b.getCodeStructure() + " " + java.util.Optional.ofNullable(b.getName()).orElse("");
            }
        };
    }

    /**
     Accès package depuis le contrôleur.

     @return ligne sélectionnée ou {@code null}.
     */
    PersonScopeMandateFxo selectedRow() {
        return table.getSelectionModel().getSelectedItem();
    }

    ModernCrudShell crudShell() {
        return crudShell;
    }

    /**
     * Loads the row into the form but leaves the layout as it is, unlike openEdit.
     */
    void fillFormFromTableRow(final PersonScopeMandateFxo row) {
        ctl().openDraft(row);
    }

    javafx.scene.control.Button refreshButton() {
        return refreshButton;
    }

    javafx.scene.control.Button newButton() {
        return newButton;
    }

    javafx.scene.control.Button editButton() {
        return editButton;
    }

    javafx.scene.control.Button duplicateButton() {
        return duplicateButton;
    }

    javafx.scene.control.Button deleteButton() {
        return deleteButton;
    }

    javafx.scene.control.Button saveButton() {
        return saveButton;
    }

    javafx.scene.control.Button saveAndNewButton() {
        return saveAndNewButton;
    }

    javafx.scene.control.Button cancelButton() {
        return cancelButton;
    }

    javafx.scene.control.Label statusLabel() {
        return statusLabel;
    }

    /**
     * Clears the selection first so no row stays highlighted while a blank draft is being edited.
     */
    void openNew() {
        table.getSelectionModel().clearSelection();
        ctl().openDraft(null);
        crudShell.showSplitForm();
    }

    /**
     * A null row opens a blank draft as openNew does, but keeps the current selection.
     */
    void openEdit(final PersonScopeMandateFxo row) {
        ctl().openDraft(row);
        crudShell.showSplitForm();
    }

    void backToList() {
        crudShell.showTableOnly();
    }

    /**
     * Needs a selected row. Otherwise a blocking information alert is shown and nothing opens. The
     * duplicate is loaded from the row and suffixed by the form model, with the person combo
     * enabled again.
     */
    void duplicateSelected() {
        final PersonScopeMandateFxo sel = table.getSelectionModel().getSelectedItem();
        if (sel == null) {
            new javafx.scene.control.Alert(javafx.scene.control.Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        ctl().openDraftDuplicate(sel);
        crudShell.showSplitForm();
    }

    /** Modèle du formulaire intégré à la vue CRUD. */
    private net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateFormModel formModel() {
        return model().personScopeMandateFormModel();
    }

    private net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateFormView form() {
        // The cast holds only while the form model's view is a PersonScopeMandateFormView.
        return (net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateFormView) formModel().view();
    }

    private net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateFormController ctl() {
        return form().controller();
    }

    /**
     * No callback, so after a successful save nothing else runs.
     */
    void saveFromForm() {
        persistDraft(null);
    }

    void saveFromFormAndNew() {
        // After a successful save, opens a blank draft and clears the selection so the next
        // mandate can be entered at once.
        persistDraft(() -> {
            ctl().openDraft(null);
            table.getSelectionModel().clearSelection();
        });
    }

    private void persistDraft(final Runnable afterSuccessOnJat) {
        // Validity comes from the mandate object through the form model. If it is invalid, a
        // blocking warning is shown and the model is never called.
        if (!formModel().isValid()) {
            new javafx.scene.control.Alert(javafx.scene.control.Alert.AlertType.WARNING,
                    "Personne, niveau territorial et la cible (inter-région / league / comité / club) sont obligatoires.").showAndWait();
            return;
        }
        model().requestSaveFromForm(afterSuccessOnJat);
    }

    void deleteSelected() {
        // Uses formId as each row's key and deletes id by id through the model. The %d message is
        // filled with the number of selected rows.
        ReferentialCrudBulkDelete.confirmAndDeleteLongIds(table, row -> row.formIdProperty().get(),
                id -> model().delete(id),
                "Sélectionnez une ligne.",
                "Supprimer ce mandat ?",
                "Supprimer les %d mandats sélectionnés ?");
    }

    @Override
    protected void bootView() {
        LOG.debug("PersonScopeMandateCrudView ready.");
        // The list is loaded only here, once the view has booted.
        model().refreshList();
    }

    @Override
    public void start() {
        // no-op
    }

    /**
     * Does nothing, so reloading does not refresh the rows; only bootView in this class calls
     * refreshList.
     */
    @Override
    public void reload() {
        // no-op
    }

    @Override
    public void hide() {
        // no-op
    }
}
