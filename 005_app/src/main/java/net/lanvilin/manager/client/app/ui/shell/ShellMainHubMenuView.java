package net.lanvilin.manager.client.app.ui.shell;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import net.lanvilin.manager.client.app.appnav.App;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeNavigationPermissions;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * First-level navigation ribbon; labels come from {@link App}.
 * <p>
 * Hubs are opened through {@link net.lanvilin.manager.client.app.ui.welcome.WelcomeModel#openHubDefault}; this node owns visibility/structure only.
 * </p>
 */
public final class ShellMainHubMenuView
    extends AbstractView<ShellMainHubMenuModel, HBox, ShellMainHubMenuController>
{
    private static final Logger LOG = LoggerFactory.getLogger(ShellMainHubMenuView.class);

    private final List<NavigationHub> builtHubs = new ArrayList<>();

    private final List<Button> mainHubButtons = new ArrayList<>();

    /**
     * @param model owning model; must not be {@code null}
     * @throws CoreException if framework build fails
     */
    public ShellMainHubMenuView(final ShellMainHubMenuModel model) throws CoreException
    {
        super(model);
    }

    @Override
    protected void initView()
    {
        node().setAlignment(Pos.CENTER_LEFT);
        node().setSpacing(12);
        node().getStyleClass().add("shell-main-hub-flow");
    }

    /**
     * Shows the hub bar only on the welcome page with no CRUD in center and hides it otherwise.
     * Buttons are rebuilt only when the list of visible hubs changes.
     *
     * @param auth session authorization (permission gating)
     * @param visibleSurAccueilSeulement {@code true} when the hub bar must be shown
     * @param app active hierarchy for labels
     */
    void renderMainHub(final AuthorizationSnapshot auth, final boolean visibleSurAccueilSeulement, final App app)
    {
        // Hidden and unmanaged, so the HBox takes no layout space. The existing buttons are kept
        // for reuse when the bar is shown again.
        if (!visibleSurAccueilSeulement)
        {
            node().setVisible(false);
            node().setManaged(false);
            return;
        }
        final List<NavigationHub> visible = new ArrayList<>();
        // Order follows NavigationHub declaration order, filtered by permission; with null auth,
        // visibility is decided by WelcomeNavigationPermissions.
        for (final NavigationHub h : NavigationHub.values())
        {
            if (WelcomeNavigationPermissions.isHubVisible(auth, h))
            {
                visible.add(h);
            }
        }
        // Rebuilds only when the hub list changes. Labels are not compared, so a changed App label
        // alone does not rebuild the buttons.
        final boolean sameStructure = visible.size() == builtHubs.size()
                && visible.size() == mainHubButtons.size()
                && visible.equals(builtHubs);
        if (!sameStructure)
        {
            // All three are cleared and refilled together to keep hubs and buttons index-aligned,
            // which the controller relies on.
            node().getChildren().clear();
            builtHubs.clear();
            mainHubButtons.clear();
            for (final NavigationHub hub : visible)
            {
                // Falls back to the enum constant name when App has no section for the hub.
                final String hubLabel = app.section(hub).map(s -> s.resolvedMenuLabel()).orElse(hub.name());
                final Button b = new Button(hubLabel);
                b.setMinHeight(56);
                b.setMinWidth(132);
                b.getStyleClass().add("shell-main-hub-tile");
                b.setFocusTraversable(false);
                node().getChildren().add(b);
                builtHubs.add(hub);
                mainHubButtons.add(b);
            }
        }
        // Runs even when the structure is unchanged, undoing an earlier hide.
        node().setVisible(true);
        node().setManaged(true);
    }

    @Override
    protected void bootView()
    {
        LOG.debug("ShellMainHubMenuView ready.");
    }

    /** {@inheritDoc} */
    @Override
    public void start()
    {
    }

    /** {@inheritDoc} */
    @Override
    public void reload()
    {
    }

    /** {@inheritDoc} */
    @Override
    public void hide()
    {
    }

    /** @return hubs matching {@link #mainHubButtons()} in the same visible order. */
    List<NavigationHub> mainHubNavigationOrder()
    {
        // Returns a copy so callers cannot alter the view's list.
        return List.copyOf(builtHubs);
    }

    /** @return button nodes built for the current structure, aligned with {@link #mainHubNavigationOrder()}. */
    List<Button> mainHubButtons()
    {
        // Returns a copy; its order matches mainHubNavigationOrder because both lists are filled
        // in the same loop.
        return List.copyOf(mainHubButtons);
    }
}
