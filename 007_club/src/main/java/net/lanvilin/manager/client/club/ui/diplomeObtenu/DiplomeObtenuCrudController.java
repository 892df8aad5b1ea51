/*
 * Connects the diplôme-obtenu CRUD screen's buttons and table rows to actions on the view and the
 * model. The refresh button goes to the model, and every other button goes to a view method. The
 * one exception is Edit, which first checks that a row is selected. Each table row gets a context
 * menu made of the shell's toolbar actions plus a "send e-mail" entry for the row's person. Clicks
 * on a row go to a shared helper, which fills the form through the view.
 */
package net.lanvilin.manager.client.club.ui.diplomeObtenu;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.client.club.ui.personemail.PersonEmailNavigation;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableContextMenu;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Crud Controller.
 */
public final class DiplomeObtenuCrudController extends AbstractController<DiplomeObtenuCrudModel, DiplomeObtenuCrudView> {

    /**
     * Default constructor.
     *
     * @param view reference to the companion view
     *
     * @throws CoreException if any errors occurs
     */
    public DiplomeObtenuCrudController(final DiplomeObtenuCrudView view) throws CoreException {
        super(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {

        // Refresh reloads data through the model's REST calls. New, duplicate, delete, save and
        // cancel stay on the view, which owns the form and the selection.
        view().refreshButton().setOnAction(e -> model().refreshList());
        view().newButton().setOnAction(e -> view().openNew());
        // Edit goes through onEditAction, which guards against an empty selection before opening
        // the editor.
        view().editButton().setOnAction(e -> onEditAction());
        view().duplicateButton().setOnAction(e -> view().duplicateSelected());
        view().deleteButton().setOnAction(e -> view().deleteSelected());
        view().saveButton().setOnAction(e -> view().saveFromForm());
        view().saveAndNewButton().setOnAction(e -> view().saveFromFormAndNew());
        view().cancelButton().setOnAction(e -> view().backToList());
    }

    /**
     * Build the table row for the Crud list.
     *
     * @return the configured row
     */
    TableRow<DiplomeObtenuFxo> buildDiplomeObtenuRow() {
        // The anonymous subclass overrides updateItem. JavaFX calls updateItem each time a row is
        // reused for another item, so the context menu always matches the row's current item.
        final TableRow<DiplomeObtenuFxo> row = new TableRow<>() {
            @Override
            protected void updateItem(final DiplomeObtenuFxo item, final boolean empty) {
                super.updateItem(item, empty);
                // Empty rows, null items, or a shell without toolbar actions get no context menu,
                // so right-clicking blank space shows nothing.
                if (empty || item == null || view().crudShell().toolbarActions() == null) {
                    setContextMenu(null);
                } else {
                    // The menu is rebuilt for each item, so the extra e-mail entry targets this
                    // row's person and not a stale one.
                    setContextMenu(ReferentialCrudTableContextMenu
                            .forRow(this, view().crudShell().toolbarActions(), sendEmailMenuItems(this, item)));
                }
            }
        };
        // Click handling is delegated to the shared CRUD helper. It receives the shell and a
        // callback that copies the clicked row into the form.
        row.setOnMouseClicked(ev -> ReferentialCrudTableInteraction .onRowMouseClicked(ev, row,
                view().crudShell(), view()::fillFormFromTableRow));
        return row;
    }

    private List<MenuItem> sendEmailMenuItems(final TableRow<DiplomeObtenuFxo> row, final DiplomeObtenuFxo item) {
        final List<MenuItem> extras = new ArrayList<>();
        final PersonDto person = item.personProperty().get();
        // The id is read once, when the menu is built. A diplôme with no person, or a person with
        // a null id, gives null here.
        final Long personId = person != null ? person.getId() : null;
        final MenuItem sendEmail = new MenuItem("Envoyer e-mail");
        sendEmail.getStyleClass().add("crud-context-menu-item");
        // With no person id the entry stays visible but disabled.
        sendEmail.setDisable(personId == null);
        sendEmail.setOnAction(e -> {
            // Right-clicking does not always select the row, so the row is selected first to keep
            // the table selection in line with the row the menu was opened on.
            if (!row.isSelected()) {
                row.getTableView().getSelectionModel().select(row.getIndex());
            }
            PersonEmailNavigation.openForPerson(personId);
        });
        extras.add(sendEmail);
        return extras;
    }

    /**
     * Open the editor for the selected row, or ask the user to select one.
     */
    private void onEditAction() {
        // A null selection means no row is chosen. The user is then told to pick one, and no
        // editor opens.
        final DiplomeObtenuFxo sel = view().selectedDiplomeObtenu();
        if (sel == null) {
            new Alert(Alert.AlertType.INFORMATION, "Sélectionnez une ligne.").showAndWait();
            return;
        }
        view().openEdit(sel);
    }

}
