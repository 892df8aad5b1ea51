package net.lanvilin.manager.client.app.ui.shell;

import java.util.Optional;

import net.lanvilin.manager.client.app.appnav.App;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubRouting;

import org.jrebirth.af.api.ui.Model;

/**
 * Derives the active {@link NavigationHub} for the ribbon from the bottom CRUD model and/or center stack page.
 */
public final class ShellHubContext
{

    private ShellHubContext()
    {
    }

    /**
     * @param bottomCrudModelClass open bottom CRUD model class, if any
     * @param page current center stack page
     * @param sectionHubHintOrNull optional override, used only while a bottom CRUD model is open
     * @param app active application structure
     * @return hub to highlight in the ribbon menu
     */
    public static Optional<NavigationHub> activeHub(
            final Class<? extends Model> bottomCrudModelClass,
            final CompetitionStackPage page,
            final NavigationHub sectionHubHintOrNull,
            final App app)
    {
        // An open bottom CRUD model takes precedence over the center page. The hint is consulted
        // only here, because one CRUD model can serve several ribbons.
        if (bottomCrudModelClass != null)
        {
            if (sectionHubHintOrNull != null)
            {
                return Optional.of(sectionHubHintOrNull);
            }
            return WelcomeHubRouting.hubForCrudModel(bottomCrudModelClass, app);
        }
        // A null page or WELCOME yields empty, so no hub is highlighted on the welcome home.
        if (page != null && page != CompetitionStackPage.WELCOME)
        {
            return WelcomeHubRouting.hubForStackPage(page);
        }
        return Optional.empty();
    }
}
