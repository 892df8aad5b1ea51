/*
 * Controller of the member home view. Both event hooks are empty, because navigation goes through
 * waves sent by MemberHomeModel.
 */
package net.lanvilin.manager.client.member.ui;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * "Espace Adhérent" module facade controller.
 */
public final class MemberHomeController extends AbstractController<MemberHomeModel, MemberHomeView> {

    public MemberHomeController(final MemberHomeView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }
}
