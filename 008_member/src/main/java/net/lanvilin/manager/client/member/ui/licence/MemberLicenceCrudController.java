/*
 * Connects the licence CRUD view's buttons to actions on the model and the view. It also builds
 * table rows whose mouse clicks go to the shared ReferentialCrudTableInteraction helper, together
 * with the view's CRUD shell and its fillFormFromTableRow callback.
 */
package net.lanvilin.manager.client.member.ui.licence;

import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;
import net.lanvilin.manager.dto.LicenceDto;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class MemberLicenceCrudController
        extends AbstractController<MemberLicenceCrudModel, MemberLicenceCrudView> {

    public MemberLicenceCrudController(final MemberLicenceCrudView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Pas d'adapter JRebirth : les clics passent par setOnMouseClicked.
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().refreshButton().setOnAction(e -> model().refreshList());
        // The selected licence is read when the button is clicked, not when the handler is
        // registered, so it reflects the current table selection.
        view().editButton().setOnAction(e -> view().openConsult(view().selectedLicence()));

        view().cancelButton().setOnAction(e -> view().backToList());
    }

    /**
     * Each call creates a fresh row. The click handler captures that row so the helper knows which
     * row was clicked, and the method is meant to serve as a table row factory.
     */
    TableRow<LicenceDto> buildLicenceRow() {
        final TableRow<LicenceDto> row = new TableRow<>();
        row.setOnMouseClicked(event -> ReferentialCrudTableInteraction.onRowMouseClicked(
                event, row, view().crudShell(), view()::fillFormFromTableRow));
        return row;
    }
}
