/*
 * Attaches click handlers to the main hub buttons the view has built. Each button is paired with
 * the hub at the same index in mainHubNavigationOrder, and a click passes that hub to the supplied
 * callback. The event adapter and handler hooks are empty, so all wiring happens in
 * bindMainHubActions. That method must run after the view has rendered its buttons.
 */
package net.lanvilin.manager.client.app.ui.shell;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.Button;

import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Wires the main hub buttons once built from {@link net.lanvilin.manager.client.app.appnav.App}.
 */
public final class ShellMainHubMenuController extends AbstractController<ShellMainHubMenuModel, ShellMainHubMenuView>
{
    /**
     * @param view strongly-typed view for this controller.
     * @throws CoreException technical error reported by the framework.
     */
    public ShellMainHubMenuController(final ShellMainHubMenuView view) throws CoreException
    {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException
    {
    }

    @Override
    protected void initEventHandlers() throws CoreException
    {
    }

    void bindMainHubActions(final Consumer<NavigationHub> openHub)
    {
        final List<NavigationHub> hubs = view().mainHubNavigationOrder();
        final List<Button> buttons = view().mainHubButtons();
        // Bounded by the button count, and relies on the two lists having matching length and
        // order.
        for (int i = 0; i < buttons.size(); i++)
        {
            final NavigationHub hub = hubs.get(i);
            // setOnAction replaces any earlier handler, so calling this again after a re-render
            // does not stack handlers. For example, with buttons [A, B] and hubs [CLUB,
            // COMPETITION], clicking B passes COMPETITION.
            buttons.get(i).setOnAction(e -> openHub.accept(hub));
        }
    }
}
