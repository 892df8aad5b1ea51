package net.lanvilin.manager.client.federation.ui.area.federation.authorizations;

import atlantafx.base.controls.Tab;
import atlantafx.base.controls.TabLine;

import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineView;

import org.jrebirth.af.api.exception.CoreException;

/** Hosts Mandates and Credentials tabs for the {@code Authorizations} folder of the {@code Federation} module. */
public final class AuthorizationsView extends AbstractTabLineView<AuthorizationsModel, AuthorizationsController> {

    /**
     * View constructor required by JRebirth.
     *
     * @param model the associated model
     * @throws CoreException if JRebirth can't initialize the MVC triad
     */
    public AuthorizationsView(final AuthorizationsModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initTabs(final TabLine tabLine) {
        // Tab order pairs with TAB_MODELS in AuthorizationsModel. Reorder both together so each
        // tab index keeps its CRUD model.
        tabLine.getTabs().setAll(
                new Tab("mandates", "Mandats de périmètre", null),
                new Tab("credentials", "Identifiants de connexion", null));
    }

    @Override
    protected void bootView() {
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
