/*
 * Builds and refreshes a horizontal ribbon inside a scroll pane. The ribbon holds a home button,
 * the section title, and one button for each page in the hub's section that the authorization
 * snapshot allows. renderMenu is the only method that changes state. With an empty hub it clears
 * every cache and hides the ribbon. Otherwise it rebuilds the buttons only when the hub or the
 * allowed actions changed, then marks the tile that matches the target open at the bottom. The
 * accessors read the cached hub, buttons and actions, which renderMenu keeps index-aligned.
 */
package net.lanvilin.manager.client.app.ui.shell;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import net.lanvilin.manager.client.app.appnav.App;
import net.lanvilin.manager.client.app.appnav.AppPage;
import net.lanvilin.manager.client.app.appnav.AppSection;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeNavigationPermissions;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ruban « menu de section »: icône accueil, titre de section, puis un bouton par « page »
 * ({@link net.lanvilin.manager.client.app.appnav.AppPage}) dans la section courante; la page « bas »
 * (CRUD ou cible non CRUD) est surlignée.
 */
public final class ShellSectionMenuView extends AbstractView<ShellSectionMenuModel, ScrollPane, ShellSectionMenuController> {

    private static final Logger LOG = LoggerFactory.getLogger(ShellSectionMenuView.class);

    /**
     * CSS class set on at most one occurrence per tile whose action matches the bottom target.
     */
    private static final String RIBBON_TILE_CURRENT = "shell-section-ribbon-tile-current";

    private final HBox row;

    /**
     * Hub the current buttons were built for, compared by identity in renderMenu. It is null
     * before the first hub and after the menu is hidden.
     */
    private NavigationHub builtHub;

    /**
     * Actions in button order: entry i here belongs to button i in actionButtons, which the
     * highlight loop relies on.
     */
    private final ArrayList<WelcomeHubAction> builtAllowedActions = new ArrayList<>();

    private final ArrayList<Button> actionButtons = new ArrayList<>();

    /**
     * Recreated on each rebuild, with no handler set in this class. retourAccueilButton() exposes
     * it.
     */
    private Button retourAccueilButton;

    /**
     * @param model modèle de la vue ruban
     * @throws CoreException si l'initialisation du cœur de vue échoue
     */
    public ShellSectionMenuView(final ShellSectionMenuModel model) throws CoreException {
        super(model);
        this.row = new HBox(8.0);
    }

    @Override
    protected void initView() {
        this.row.setAlignment(Pos.CENTER_LEFT);
        this.row.setPadding(Insets.EMPTY);
        this.row.getStyleClass().add("shell-section-ribbon-flow");
        this.node().setContent(this.row);
        this.node().setFitToHeight(true);
        this.node().setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        this.node().setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        this.node().getStyleClass().add("shell-section-menu-scroll");
        // Hidden and unmanaged until renderMenu receives a hub, so the ribbon takes no layout
        // space at start.
        this.node().setVisible(false);
        this.node().setManaged(false);
        // Bande fine : hauteur maximale limitée.
        this.node().setMaxHeight(56.0);
    }

    void renderMenu(final Optional<NavigationHub> hubOpt,
                    final Class<? extends Model> bottomCrudModelClass,
                    final CompetitionStackPage bottomNonCrudPage,
                    final AuthorizationSnapshot snapshot,
                    final App registry) {
        // Empty hub: reset every cache so the next non-empty call always rebuilds, then take the
        // ribbon out of layout.
        if (hubOpt.isEmpty()) {
            this.row.getChildren().clear();
            this.builtHub = null;
            this.builtAllowedActions.clear();
            this.actionButtons.clear();
            this.retourAccueilButton = null;
            this.node().setVisible(false);
            this.node().setManaged(false);
            return;
        }
        final NavigationHub hub = hubOpt.get();
        // section(hub) is an Optional, so a hub with no registered section gives an empty list and
        // only the home button and title are shown. Pages keep their registry order after the
        // permission filter.
        final List<WelcomeHubAction> allowed = registry.section(hub).stream()
                .flatMap(s -> s.pages().stream())
                .map(AppPage::toWelcomeHubAction)
                .filter(action -> WelcomeNavigationPermissions.isActionAllowed(snapshot, action))
                .toList();
        // List.equals compares element by element, so the immutable list from toList can equal the
        // ArrayList cache. For example, the same hub with unchanged permissions keeps the existing
        // buttons, and only the highlight is refreshed.
        final boolean structureChanged = this.builtHub != hub || !allowed.equals(this.builtAllowedActions);
        if (structureChanged) {
            this.row.getChildren().clear();
            this.builtAllowedActions.clear();
            this.actionButtons.clear();

            final Button retour = new Button();
            ShellUiIcons.applyRetourAccueilStyle(retour);
            this.retourAccueilButton = retour;
            final Region afterRetour = new Region();
            afterRetour.setMinWidth(8.0);

            final String sectionTitle = registry.section(hub)
                    .map(AppSection::resolvedTitle)
                    .orElse(hub.name());
            final Label title = new Label(sectionTitle);
            title.getStyleClass().add("shell-section-ribbon-heading");
            title.setMinHeight(44.0);
            title.setAlignment(Pos.CENTER_LEFT);
            final Region afterTitle = new Region();
            afterTitle.setMinWidth(12.0);

            this.row.getChildren().addAll(retour, afterRetour, title, afterTitle);
            for (final WelcomeHubAction action : allowed) {
                // There is no default branch, so this compiles only because these two cases cover
                // every WelcomeHubAction.
                final String label = switch (action) {
                    case WelcomeHubAction.OpenCrud crud -> crud.label();
                    case WelcomeHubAction.OpenPage page -> page.label();
                };
                final Button jump = new Button(label);
                jump.setMinHeight(44.0);
                jump.getStyleClass().add("shell-section-ribbon-tile");
                jump.setFocusTraversable(false);
                this.row.getChildren().add(jump);
                this.actionButtons.add(jump);
            }
            this.builtHub = hub;
            // Filled only after the loop, so both lists end with the same count in the same order.
            this.builtAllowedActions.addAll(allowed);
        }
        // Runs on every call, including calls that did not rebuild, because the bottom target can
        // change while the section stays the same.
        for (int i = 0; i < this.actionButtons.size(); i++) {
            final WelcomeHubAction action = this.builtAllowedActions.get(i);
            final boolean current = isRibbonActionCurrent(action, bottomCrudModelClass, bottomNonCrudPage);
            setRibbonTileCurrent(this.actionButtons.get(i), current);
        }
        this.node().setVisible(true);
        this.node().setManaged(true);
    }

    /**
     * @param action action d'entrée de hub
     * @param bottomCrudModelClass classe du modèle CRUD ouvert au bas
     * @param bottomNonCrudPage page non CRUD ouverte au bas
     * @return {@code true} si l'action correspond à la cible en bas
     */
    private static boolean isRibbonActionCurrent(final WelcomeHubAction action,
                                                  final Class<? extends Model> bottomCrudModelClass,
                                                  final CompetitionStackPage bottomNonCrudPage) {
        return switch (action) {
            // A null bottom class makes equals return false, so no CRUD tile is marked.
            case WelcomeHubAction.OpenCrud crud -> crud.modelClass().equals(bottomCrudModelClass);
            // Any open CRUD at the bottom takes precedence: a page tile is current only when no
            // CRUD class is given and its page is the same instance as the bottom page.
            case WelcomeHubAction.OpenPage page -> bottomCrudModelClass == null && page.page() == bottomNonCrudPage;
        };
    }

    /**
     * @param btn bouton du ruban
     * @param isCurrent vrai si le bouton représente la cible en bas
     */
    private static void setRibbonTileCurrent(final Button btn, final boolean isCurrent) {
        if (isCurrent) {
            // The style class list accepts duplicates, so this check keeps a single entry and the
            // single remove below is enough to clear it.
            if (!btn.getStyleClass().contains(RIBBON_TILE_CURRENT)) {
                btn.getStyleClass().add(RIBBON_TILE_CURRENT);
            }
        } else {
            btn.getStyleClass().remove(RIBBON_TILE_CURRENT);
        }
    }

    @Override
    protected void bootView() {
        LOG.debug("ShellSectionMenuView ready.");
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

    /**
     * @return bouton Retour accueil, {@code null} si menu absent
     */
    Button retourAccueilButton() {
        return this.retourAccueilButton;
    }

    /**
     * @return boutons d'actions de la rangée
     */
    List<Button> sectionActionButtons() {
        // Immutable snapshot: a later rebuild clears the internal list but leaves a list already
        // returned unchanged.
        return List.copyOf(this.actionButtons);
    }

    /**
     * @return ordre des actions
     */
    List<WelcomeHubAction> sectionActionsOrdered() {
        return List.copyOf(this.builtAllowedActions);
    }

    /**
     * @return section dont le ruban est affiché, {@code null} si menu absent
     */
    NavigationHub ribbonSectionHub() {
        // Same reference renderMenu compares by identity. It is null while the ribbon is hidden.
        return this.builtHub;
    }
}
