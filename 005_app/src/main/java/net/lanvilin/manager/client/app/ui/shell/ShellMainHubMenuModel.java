package net.lanvilin.manager.client.app.ui.shell;

import net.lanvilin.manager.client.app.appnav.AppNavigationService;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.WelcomeModel;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * First-tier navigation menu.
 * <p>
 * Visible only while the center stack is on {@link net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage#WELCOME}
 * with no bottom CRUD model.
 * </p>
 */
public final class ShellMainHubMenuModel
    extends DefaultObjectModel<ShellMainHubMenuModel, ShellMainHubMenuView, ShellMainHubMenuViewObject>
{
    /** {@inheritDoc} */
    @Override
    protected void initModel()
    {
        // No additional child models
    }

    /**
     * {@inheritDoc}
     *
     * <p>The first-level ribbon controls are created later from {@link #syncFromShell()}.</p>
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
     * Opens the given hub through {@link WelcomeModel#openHubDefault}; runtime failures are ignored.
     *
     * @param hub clicked first-level hub.
     */
    public void openHub(final NavigationHub hub)
    {
        // A null hub is a no-op.
        if (hub == null)
        {
            return;
        }
        try
        {
            getModel(WelcomeModel.class).openHubDefault(hub);
        }
        catch (RuntimeException ex)
        {
        }
    }

    /**
     * Re-renders the main hub buttons from shell state and authorization; hooks the authorization listener once.
     */
    public void syncFromShell()
    {
        final CompetitionShellModel shell = getModel(CompetitionShellModel.class);
        WelcomeModel welcome = null;
        // If the WelcomeModel lookup throws, welcome stays null. The ribbon then renders with null
        // authorization, and the listener stays unhooked so a later sync can try again.
        try
        {
            welcome = getModel(WelcomeModel.class);
        }
        catch (RuntimeException ignored)
        {
        }

        // The flag keeps this to one listener per view object. Without it, every sync would add
        // another listener, and each authorization change would re-render several times.
        if (!object().authorizationChangeHooked() && welcome != null)
        {
            welcome.config().authorizationProperty()
                    .addListener((obs, oldAuth, newAuth) -> syncFromShell());
            object().authorizationChangeHooked(true);
        }

        // The ribbon is shown only on the welcome page with no bottom CRUD model open.
        final boolean accueilSeul = shell.centerStackPage() == CompetitionStackPage.WELCOME
                && shell.bottomCrudModelClass() == null;
        view().renderMainHub(welcome != null ? welcome.config().authorization() : null, accueilSeul,
                getService(AppNavigationService.class).app());
        // Rebinds after every render because renderMainHub may have replaced the buttons.
        view().controller().bindMainHubActions(this::openHub);
    }

    /** {@inheritDoc} */
    @Override
    protected void showView()
    {
        // Renders when the view is shown; later renders come from the authorization listener or
        // direct syncFromShell calls.
        syncFromShell();
    }
}
