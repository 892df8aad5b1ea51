package net.lanvilin.manager.client.member.ui.grade;

import javafx.scene.control.TableRow;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.common.ui.crud.ReferentialCrudTableInteraction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * CTRL part of the Member Grade Obtenu CRUD view (Summary table ↔ Detail form two-state navigation).
 */
public final class MemberGradeObtenuCrudController
        extends AbstractController<MemberGradeObtenuCrudModel, MemberGradeObtenuCrudView> {

    /**
     * Constructor.
     *
     * @param view the view
     *
     * @throws CoreException if any
     */
    public MemberGradeObtenuCrudController(final MemberGradeObtenuCrudView view) throws CoreException {
        super(view);
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /** {@inheritDoc} */
    @Override
    protected void initEventHandlers() throws CoreException {
        view().refreshButton().setOnAction(a -> model().refreshList());
        // The table selection is read on each click, not when the handler is installed.
        view().editButton().setOnAction(a -> view().openConsult(view().selectedGradeObtenu()));
        view().cancelButton().setOnAction(a -> view().backToList());
        view().filtersToggleButton().setOnAction(a -> view().toggleFiltersPanel());
    }

    /**
     * Builds a table row whose mouse clicks are delegated to the shared CRUD row interaction.
     *
     * @return the configured TableRow
     */
    TableRow<GradeObtenuFxo> buildGradeObtenuRow() {
        final TableRow<GradeObtenuFxo> row = new TableRow<>();
        // TableView reuses row instances for different items, so the handler captures the row
        // itself and the shared interaction reads that row's current item at click time; form
        // filling is delegated to the view.
        row.setOnMouseClicked(
                event -> ReferentialCrudTableInteraction.onRowMouseClicked(event, row, view().crudShell(), view()::fillFormFromTableRow));
        return row;
    }
}
