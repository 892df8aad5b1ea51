/*
 * Controller of the member dashboard view. Both event hooks are empty; tile clicks reach the model
 * through the callback the view passes to the dashboard body.
 */
package net.lanvilin.manager.client.member.ui;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Member dashboard (Adhérent area).
 */
public final class MemberHomeActivitiesController extends AbstractController<MemberHomeActivitiesModel, MemberHomeActivitiesView> {

    public MemberHomeActivitiesController(final MemberHomeActivitiesView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
