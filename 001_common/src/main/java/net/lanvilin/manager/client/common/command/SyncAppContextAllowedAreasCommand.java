/*
 * Recomputes the shared AppContext's allowed areas from the authorization currently held by
 * LanvilinAuthContext. AppContextService runs it each time that authorization property is
 * invalidated.
 */
package net.lanvilin.manager.client.common.command;

import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.context.AppContextService;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.command.single.ui.DefaultUICommand;
import org.jrebirth.af.core.exception.CommandException;

/**
 * Synchronise les zones autorisées du contexte applicatif avec l’autorisation courante.
 */
public final class SyncAppContextAllowedAreasCommand extends DefaultUICommand {

    @Override
    protected void perform(final Wave wave) throws CommandException {
        AppContextService ctx = getService(AppContextService.class);
        // A null authorization is accepted and leaves the list empty.
        ctx.getContext().replaceAllowedFromAuthorization(LanvilinAuthContext.getAuthorization());
    }
}
