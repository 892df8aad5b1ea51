/*
 * Wires the section ribbon buttons to a dispatch callback that receives ShellNavigationIntent
 * values. If the view has a back-to-welcome button, it sends a GoWelcome intent. Each action
 * button sends the intent built from the action at the same index, together with the ribbon hub.
 * The hub is read once, before the loop. bindSectionRibbonActions must run after the view has
 * built its buttons.
 */
package net.lanvilin.manager.client.app.ui.shell;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.Button;

import net.lanvilin.manager.client.app.command.ShellNavigationIntent;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Turns the section ribbon button clicks into typed {@link net.lanvilin.manager.client.app.command.ShellNavigationIntent ShellNavigationIntent}.
 */
public final class ShellSectionMenuController extends AbstractController<ShellSectionMenuModel, ShellSectionMenuView>
{
    /**
     * @param view view owning the Ribbon buttons.
     * @throws CoreException technical error reported by the framework.
     */
    public ShellSectionMenuController(final ShellSectionMenuView view) throws CoreException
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

    void bindSectionRibbonActions(final Consumer<ShellNavigationIntent> dispatch)
    {
        final Button retour = view().retourAccueilButton();
        // The view may have no back button, in which case this step is skipped.
        if (retour != null)
        {
            retour.setOnAction(e -> dispatch.accept(new ShellNavigationIntent.GoWelcome()));
        }
        final List<WelcomeHubAction> acts = view().sectionActionsOrdered();
        final List<Button> buttons = view().sectionActionButtons();
        // Read once before the loop, so every handler uses the hub current at bind time, not at
        // click time.
        final NavigationHub ribbonHub = view().ribbonSectionHub();
        // The loop pairs buttons and actions by index and is bounded by the button count.
        for (int i = 0; i < buttons.size(); i++)
        {
            final WelcomeHubAction action = acts.get(i);
            // setOnAction replaces the previous handler, so re-binding after each render leaves
            // one handler per button.
            buttons.get(i).setOnAction(e -> dispatch.accept(ShellNavigationIntent.fromRibbonAction(action, ribbonHub)));
        }
    }
}
