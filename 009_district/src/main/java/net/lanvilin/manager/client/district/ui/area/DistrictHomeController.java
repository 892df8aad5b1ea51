/*
 * Controller for the district shell; it binds no events, since DistrictHomeModel switches pages by
 * sending stack waves itself.
 */
package net.lanvilin.manager.client.district.ui.area;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class DistrictHomeController extends AbstractController<DistrictHomeModel, DistrictHomeView> {

    public DistrictHomeController(final DistrictHomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
