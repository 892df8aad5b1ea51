package net.lanvilin.manager.client.club.ui.courseaffectation;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Wires course affectation page actions.
 */
public final class CourseAffectationController extends AbstractController<CourseAffectationModel, CourseAffectationView> {

    /**
     * Controller constructor.
     *
     * @param view the view
     *
     * @throws CoreException if a core error occurs
     */
    public CourseAffectationController(final CourseAffectationView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No Public API events handled in this class
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Only Apply goes to the server. Export, print and the filter panel toggle act on the view
        // alone, so they use whatever rows were last loaded.
        view().applyButton().setOnAction(event -> model().applyFiltersAndReloadRows());
        view().exportCsvButton().setOnAction(event -> view().exportVisibleRowsToCsv());
        view().printButton().setOnAction(event -> view().printTable());
        view().filtersToggleButton().setOnAction(event -> view().toggleFiltersPanel());
    }
}
