package net.lanvilin.manager.client.app.ui.shell;

import net.lanvilin.manager.client.app.appnav.App;
import net.lanvilin.manager.client.app.appnav.AppNavigationService;
import net.lanvilin.manager.client.app.command.ApplyShellNavigationCommand;
import net.lanvilin.manager.client.app.command.ShellNavigationIntent;
import net.lanvilin.manager.client.app.ui.welcome.WelcomeModel;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Computes the current hub-dependent ribbon branches and dispatches the intent.
 * {@link #syncFromShell()} re-renders the ribbon; it is also called again on authorization changes.
 */
public final class ShellSectionMenuModel
    extends DefaultObjectModel<ShellSectionMenuModel, ShellSectionMenuView, ShellSectionMenuViewObject>
{
    /** {@inheritDoc} */
    @Override
    protected void initModel()
    {
        // API: no child model
    }

    /**
     * {@inheritDoc}
     *
     * <p>The overall ribbon is rebuilt in {@link #syncFromShell()}.</p>
     */
    @Override
    protected void initInnerComponents()
    {
    }

    /** {@inheritDoc} */
    @Override
    protected void bind()
    {
    }

    /** {@inheritDoc} */
    @Override
    protected void processWave(final Wave wave)
    {
    }

    /**
     * Sends one typed ribbon command.
     *
     * @param intent semantic navigation gesture; ignored when {@code null}
     */
    public void dispatch(final ShellNavigationIntent intent)
    {
        // Null intents are dropped before any command is sent.
        if (intent == null)
        {
            return;
        }
        // Navigation goes through the command rather than changing shell state here; the intent
        // travels as wave data under INTENT.
        callCommand(ApplyShellNavigationCommand.class,
                WBuilder.waveData(ApplyShellNavigationCommand.INTENT, intent));
    }

    /**
     * Reads shell + welcome state and renders the visible ribbon branch.
     * Registers authorization listener once per view-object.
     */
    public void syncFromShell()
    {
        final CompetitionShellModel shell = getModel(CompetitionShellModel.class);
        WelcomeModel welcome = null;
        try
        {
            // If the lookup throws, welcome stays null and the ribbon renders with null
            // authorization. The listener stays unhooked, so a later sync can hook it.
            welcome = getModel(WelcomeModel.class);
        }
        catch (RuntimeException ignored)
        {
        }

        // One listener per view object; without the flag, each sync would add another and each
        // authorization change would trigger several re-renders.
        if (!object().authorizationChangeHooked() && welcome != null)
        {
            welcome.config().authorizationProperty()
                    .addListener((obs, oldAuth, newAuth) -> syncFromShell());
            object().authorizationChangeHooked(true);
        }

        final App appNav = getService(AppNavigationService.class).app();
        // The CRUD class and page are passed again alongside the resolved hub, so the view can
        // pick its branch from the raw shell state.
        view().renderMenu(
                ShellHubContext.activeHub(shell.bottomCrudModelClass(), shell.centerStackPage(), shell.sectionHubHint(), appNav),
                shell.bottomCrudModelClass(),
                shell.centerStackPage(),
                welcome != null ? welcome.config().authorization() : null,
                appNav);
        // Rebinds after rendering because renderMenu may have replaced the buttons or changed the
        // ribbon hub.
        view().controller().bindSectionRibbonActions(this::dispatch);
    }

    /** {@inheritDoc} */
    @Override
    protected void showView()
    {
        syncFromShell();
    }
}
