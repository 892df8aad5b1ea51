/*
 * Controller for the activities dashboard page; it binds no adapters or handlers, because the view
 * sends tile clicks straight to model().openAction through callbacks.
 */
package net.lanvilin.manager.client.district.ui.area;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class DistrictHomeActivitiesController
        extends AbstractController<DistrictHomeActivitiesModel, DistrictHomeActivitiesView> {

    public DistrictHomeActivitiesController(final DistrictHomeActivitiesView view) throws CoreException {
        super(view);
    }

    /**
     * Left empty: no event is bound on this controller.
     */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
