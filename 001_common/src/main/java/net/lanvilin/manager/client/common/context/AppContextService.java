/*
 * Owns one AppContext and keeps its allowed areas in step with the session authorization.
 */
package net.lanvilin.manager.client.common.context;

import javafx.beans.InvalidationListener;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.command.SyncAppContextAllowedAreasCommand;

import org.jrebirth.af.core.service.DefaultService;

public final class AppContextService extends DefaultService {

    private final AppContext context = new AppContext();

    private final InvalidationListener authListener = obs ->
            callCommand(SyncAppContextAllowedAreasCommand.class);

    @Override
    protected void initService() {
        // The listener is added before the first computation, so any later authorization change
        // triggers SyncAppContextAllowedAreasCommand; the direct call then fills the list for the
        // authorization already present.
        LanvilinAuthContext.authorizationProperty().addListener(authListener);
        context.replaceAllowedFromAuthorization(LanvilinAuthContext.getAuthorization());
    }

    public AppContext getContext() {
        return context;
    }
}
