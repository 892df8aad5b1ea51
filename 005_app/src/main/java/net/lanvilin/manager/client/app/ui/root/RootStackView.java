/*
 * Builds the JavaFX shell around the application's content stack: a collapsible sidebar with logo,
 * public-site button, navigation and user card, plus a workspace column with a top bar of titles
 * and controls and a footer link. initView creates the nodes and registers listeners on the model,
 * NavigationBridge, DashboardSectionFocus and the authorization context. bootView then does the
 * first fill and subscribes to breadcrumb, secondary-window, full-screen and locale changes. On
 * the login page the content stack host is the root BorderPane's center by itself; elsewhere the
 * backdrop shell is the center and the host sits inside the workspace between the top bar and the
 * footer. Most listener callbacks are deferred with Platform.runLater, and package-private
 * accessors hand out top-bar controls that get no action handlers in this class.
 */
package net.lanvilin.manager.client.app.ui.root;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Duration;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.i18n.LanguageChoice;
import net.lanvilin.manager.client.app.resource.LanviLinImages;
import net.lanvilin.manager.client.app.stage.PrimaryStageWindowMode;
import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.app.stage.StageLayoutCoordinator;
import net.lanvilin.manager.client.app.stage.StageWindowMode;
import net.lanvilin.manager.client.app.ui.shell.ShellBranding;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.context.WorkspaceOrgChoice;
import net.lanvilin.manager.client.common.context.WorkspacePublicSiteLink;
import net.lanvilin.manager.client.common.resource.CommonStylesheets;
import net.lanvilin.manager.client.common.ui.dashboard.DashboardSectionFocus;
import net.lanvilin.manager.client.common.ui.dashboard.DashboardUserCard;
import net.lanvilin.manager.client.common.ui.dashboard.SidebarAccordionGroup;
import net.lanvilin.manager.client.common.ui.dashboard.SidebarItem;
import net.lanvilin.manager.client.common.ui.dashboard.SidebarSubItem;
import net.lanvilin.manager.client.common.ui.dashboard.TopBarIconButton;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.home.DashboardIcon;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;
import net.lanvilin.manager.client.common.ui.shell.WorkspaceContentStack;
import net.lanvilin.manager.client.common.ui.shell.WorkspaceShellBackdrop;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * View for RootStackView.
 *
 */
public final class RootStackView extends AbstractView<RootStackModel, BorderPane, RootStackController> {

    /**
     * Shared preferred height so the org combo, language combo, toggles, user menu and close
     * button line up in the top bar.
     */
    private static final double TOP_BAR_CONTROL_HEIGHT = 44d;

    /**
     * The backdrop wraps the whole dashboard (sidebar plus workspace) once the user is past the
     * login page.
     */
    private final WorkspaceShellBackdrop shellBackdrop = WorkspaceShellBackdrop.create();
    private final WorkspaceContentStack workspaceStack = WorkspaceContentStack.create();
    /**
     * The one node that is moved between two parents: the root center on the login page, or child
     * index 1 of the workspace column elsewhere.
     */
    private final StackPane stackHost = workspaceStack.root();
    private VBox sidebar;
    /**
     * Built once in initView; it holds the top bar at index 0 and the footer at the end, and
     * stackHost is inserted between them.
     */
    private VBox workspace;
    /**
     * Both lists mirror the accordion and item nodes currently in sidebarNavHost;
     * rebuildSidebarNav clears and refills them together, and the collapse and highlight logic
     * iterate them.
     */
    private final List<SidebarItem> sidebarItems = new ArrayList<>();
    private final List<SidebarAccordionGroup> sidebarAccordions = new ArrayList<>();
    private ImageView sidebarLogo;
    private StackPane sidebarLogoWrap;
    private Button sidebarPublicSiteButton;
    private VBox sidebarBrand;
    /**
     * Preloaded vertical logo variants, used only while the sidebar is collapsed; either may be
     * null or in error, and every use checks for that.
     */
    private Image sidebarVerticalNormal;
    private Image sidebarVerticalHover;
    private DashboardUserCard userCard;
    private Button sidebarCollapseButton;
    /**
     * Starts expanded; only the collapse button flips it, and applySidebarCollapsedState pushes
     * the value to every sidebar node.
     */
    private boolean sidebarCollapsed = false;
    private Label pageTitleLabel;
    private Label pageSubtitleLabel;
    private Label pageIntroLabel;
    private Button pageIntroToggle;
    /**
     * Fires 15 seconds after the description is expanded and collapses it again; it is stopped
     * whenever the description is collapsed or replaced.
     */
    private PauseTransition pageIntroCollapseTimer;
    private Hyperlink footerLink;
    private ComboBox<LanguageChoice> languageCombo;
    private HBox workspaceOrgBox;
    private Label workspaceOrgScopeLabel;
    private Label workspaceOrgSingleLabel;
    private ComboBox<WorkspaceOrgChoice> workspaceOrgCombo;

    private ToggleButton fullScreenToggle;
    private ToggleButton publicScreenToggle;
    private Button publicConfigBtn;
    private MenuButton userMenuButton;
    private MenuItem userSettingsMenuItem;
    private MenuItem userDisconnectMenuItem;
    private Button closeHomeButton;

    /**
     * The sidebar width is pinned to one of these values (min, pref and max together), so the
     * BorderPane cannot stretch or shrink it.
     */
    private static final double SIDEBAR_EXPANDED_WIDTH = 240;
    private static final double SIDEBAR_COLLAPSED_WIDTH = 64;
    /**
     * The logo fit width follows the sidebar state: 180 when expanded, 48 when collapsed, with the
     * aspect ratio preserved.
     */
    private static final double SIDEBAR_LOGO_EXPANDED_WIDTH = 180;
    private static final double SIDEBAR_LOGO_COLLAPSED_WIDTH = 48;

    /**
     * Scrollable navigation column; it stays null until buildSidebar runs, and rebuildSidebarNav
     * returns early in that case.
     */
    private VBox sidebarNavHost;

    /**
     * Create the View with its model and controller
     *
     * @param model      the model to bind
     *
     * @throws CoreException if the construction of the node fails
     */
    public RootStackView(final RootStackModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        // Adding the dashboard stylesheet on the root node makes its rules apply to every
        // descendant, including content placed in the stack later.
        node().getStylesheets().add(CommonStylesheets.DASHBOARD.get().toExternalForm());

        VBox.setVgrow(stackHost, Priority.ALWAYS);
        stackHost.getStyleClass().add("root-stack-host");
        // Hides the backdrop and stack decorations before the first layout if the app starts on
        // the login page.
        syncWorkspaceDecorations(model().onLoginPageProperty().get());

        sidebar = buildSidebar();
        workspace = buildWorkspace();

        final BorderPane dashboardPane = new BorderPane();
        dashboardPane.getStyleClass().add("root-dashboard");
        dashboardPane.setLeft(sidebar);
        dashboardPane.setCenter(workspace);

        // The dashboard goes into the backdrop, but the root starts with only stackHost as center;
        // the check below switches to the full shell when not on the login page.
        shellBackdrop.setShellContent(dashboardPane);
        node().setCenter(stackHost);

        // On login, stackHost is removed from the workspace before becoming the center, so it is
        // not left listed in the workspace column. Leaving login swaps the center to the backdrop
        // first and then reinserts stackHost at index 1. The identity checks skip resetting a
        // center that is already in place.
        model().onLoginPageProperty().addListener((obs, wasLogin, onLogin) -> {
            syncWorkspaceDecorations(onLogin);
            if (Boolean.TRUE.equals(onLogin)) {
                detachStackHostFromWorkspace();
                if (node().getCenter() != stackHost) {
                    node().setCenter(stackHost);
                }
            } else {
                if (node().getCenter() != shellBackdrop.root()) {
                    node().setCenter(shellBackdrop.root());
                }
                attachStackHostToWorkspace();
            }
        });

        // Hors page login : le shell complet entoure la pile de contenu.
        if (!Boolean.TRUE.equals(model().onLoginPageProperty().get())) {
            node().setCenter(shellBackdrop.root());
            attachStackHostToWorkspace();
        }

        // The new page is captured before deferring, and the logo, titles and navigation are
        // rebuilt for that page on the FX thread. The logo and navigation both depend on whether
        // the page is LOGIN.
        model().currentRootPageProperty().addListener((obs, old, now) -> {
            final RootStackPage page = now;
            Platform.runLater(() -> {
                refreshSidebarLogo(page);
                refreshPageTitles();
                rebuildSidebarNav(page);
            });
        });

        // Runs synchronously, unlike the other listeners; it only toggles highlight flags on nodes
        // that already exist.
        model().activeSidebarItemIdProperty()
                .addListener((observable, previous, now) -> syncSidebarActive(now));

        // A new navigation snapshot rebuilds the accordions for the page the model holds at run
        // time, not the page held when the change was observed.
        NavigationBridge.snapshotProperty()
                .addListener((observable, previous, now) -> Platform.runLater(
                        () -> rebuildSidebarNav(model().currentRootPageProperty().get())));

        // Null or blank section keys are ignored; others open the accordion whose group id matches
        // the key, if the navigation currently has one.
        DashboardSectionFocus.requestedSectionProperty()
                .addListener((observable, previous, now) -> {
                    final String key = now;
                    if (key != null && !key.isBlank()) {
                        Platform.runLater(() -> expandAccordionForSection(key));
                    }
                });

        // Any authorization change re-reads the current snapshot, so the card shows the latest
        // login and mandate count.
        LanvilinAuthContext.authorizationProperty()
                .addListener((observable, previous, now) -> Platform.runLater(this::refreshUserCard));
    }

    private VBox buildSidebar() {
        sidebarLogo = new ImageView();
        sidebarLogo.setPreserveRatio(true);
        sidebarLogo.setFitWidth(SIDEBAR_LOGO_EXPANDED_WIDTH);
        sidebarLogo.setSmooth(true);
        sidebarLogo.getStyleClass().addAll("sidebar-logo", "sidebar-logo-image");

        // Précharger les deux variantes du logo vertical :
        // - hover : affiché par défaut en mode collapsed
        // - normal : affiché quand la souris survole la zone logo en collapsed
        sidebarVerticalNormal = LanviLinImages.SIDEBAR_VERTICAL_NORMAL.get();
        // Both variants are loaded once here so the hover swaps below never reload images.
        sidebarVerticalHover = LanviLinImages.SIDEBAR_VERTICAL_HOVER.get();

        sidebarLogoWrap = wrapLogo(sidebarLogo);

        // Bascule survol/non-survol pour le logo vertical (uniquement en mode collapsed).
        sidebarLogoWrap.setOnMouseEntered(event -> {
            // Only acts in collapsed mode and only when the normal variant loaded without error;
            // in expanded mode the page-specific logo is left alone.
            if (sidebarCollapsed && sidebarVerticalNormal != null && !sidebarVerticalNormal.isError()) {
                sidebarLogo.setImage(sidebarVerticalNormal);
            }
        });
        sidebarLogoWrap.setOnMouseExited(event -> {
            if (sidebarCollapsed) {
                // Restores the collapsed default through the same fallback chain
                // refreshSidebarLogo uses.
                applyCollapsedVerticalLogo();
            }
        });

        // Bouton « Site public » sous le logo ; icône seule quand la sidebar est repliée.
        sidebarPublicSiteButton = new Button("Site public");
        sidebarPublicSiteButton.getStyleClass().add("sidebar-public-site-btn");
        sidebarPublicSiteButton.setGraphic(ShellUiIcons.externalLinkIcon(13));
        sidebarPublicSiteButton.setContentDisplay(javafx.scene.control.ContentDisplay.LEFT);
        sidebarPublicSiteButton.setFocusTraversable(false);
        // Hidden and taken out of layout until updateSidebarPublicSiteLink receives a non-blank
        // URL.
        sidebarPublicSiteButton.setVisible(false);
        sidebarPublicSiteButton.setManaged(false);
        // The URL is read from userData at click time, so the latest link set by
        // updateSidebarPublicSiteLink is the one opened.
        sidebarPublicSiteButton.setOnAction(event ->
                RootSidebarCatalog.openInBrowser((String) sidebarPublicSiteButton.getUserData()));

        sidebarBrand = new VBox(6, sidebarLogoWrap, sidebarPublicSiteButton);
        sidebarBrand.getStyleClass().add("sidebar-brand");
        sidebarBrand.setAlignment(Pos.CENTER);
        sidebarBrand.setFillWidth(true);

        final VBox nav = new VBox(4);
        nav.getStyleClass().add("sidebar-nav");
        // The scroll pane fits the nav to its width and never shows a horizontal bar, so long
        // labels cannot widen the sidebar.
        final ScrollPane navScroll = new ScrollPane(nav);
        navScroll.getStyleClass().add("sidebar-nav-scroll");
        navScroll.setFitToWidth(true);
        navScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        navScroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        // The nav scroll is the only child given vertical growth, so it takes the leftover height
        // between the brand block and the user card.
        VBox.setVgrow(navScroll, Priority.ALWAYS);

        userCard = new DashboardUserCard();

        // The arrow text points the way the sidebar will move: « to collapse, » to expand.
        // applySidebarCollapsedState keeps it in step.
        sidebarCollapseButton = new Button("«");
        sidebarCollapseButton.getStyleClass().add("sidebar-collapse-btn");
        sidebarCollapseButton.setMaxWidth(Double.MAX_VALUE);
        sidebarCollapseButton.setOnAction(event -> toggleSidebarCollapsed());

        final VBox box = new VBox(12, sidebarBrand, navScroll, userCard, sidebarCollapseButton);
        box.getStyleClass().add("sidebar");
        box.setFillWidth(true);
        // The scroll pane's content box is kept, not the outer box, because rebuildSidebarNav
        // replaces only the navigation entries.
        sidebarNavHost = nav;
        return box;
    }

    private void toggleSidebarCollapsed() {
        sidebarCollapsed = !sidebarCollapsed;
        applySidebarCollapsedState();
    }

    /**
     * The collapsed style class is added only if absent, since an ObservableList accepts
     * duplicates; removeAll strips every copy when expanding. Example: collapsing sets min, pref
     * and max width to 64 and shows », and expanding restores 240 and «. The logo, the public-site
     * button, the user card, each item and each accordion are then switched to the matching mode.
     */
    private void applySidebarCollapsedState() {
        if (sidebarCollapsed) {
            if (!sidebar.getStyleClass().contains("sidebar-collapsed")) {
                sidebar.getStyleClass().add("sidebar-collapsed");
            }
            sidebar.setMinWidth(SIDEBAR_COLLAPSED_WIDTH);
            sidebar.setPrefWidth(SIDEBAR_COLLAPSED_WIDTH);
            sidebar.setMaxWidth(SIDEBAR_COLLAPSED_WIDTH);
            sidebarCollapseButton.setText("»");
        } else {
            sidebar.getStyleClass().removeAll("sidebar-collapsed");
            sidebar.setMinWidth(SIDEBAR_EXPANDED_WIDTH);
            sidebar.setPrefWidth(SIDEBAR_EXPANDED_WIDTH);
            sidebar.setMaxWidth(SIDEBAR_EXPANDED_WIDTH);
            sidebarCollapseButton.setText("«");
        }
        refreshSidebarLogo(model().currentRootPageProperty().get());
        syncSidebarPublicSiteCollapsedState();
        if (userCard != null) {
            userCard.setCollapsed(sidebarCollapsed);
        }
        for (final SidebarItem item : sidebarItems) {
            item.setCollapsed(sidebarCollapsed);
        }
        for (final SidebarAccordionGroup accordion : sidebarAccordions) {
            accordion.setCollapsed(sidebarCollapsed);
        }
        // Highlighting depends on sidebarCollapsed (a collapsed sidebar moves the highlight from
        // the sub-item to its group header), so it is recomputed after every toggle.
        syncSidebarActive(model().activeSidebarItemIdProperty().get());
    }

    private StackPane wrapLogo(final ImageView logo) {
        final StackPane wrap = new StackPane(logo);
        wrap.getStyleClass().add("sidebar-logo");
        wrap.setAlignment(Pos.CENTER);
        return wrap;
    }

    /**
     * The returned column starts with only the top bar and footer; stackHost is inserted at index
     * 1 by attachStackHostToWorkspace when not on the login page.
     */
    private VBox buildWorkspace() {
        final HBox topBar = buildDashboardTopBar();

        footerLink = new Hyperlink();
        footerLink.getStyleClass().add("dashboard-footer-label");
        // Like the public-site button, the footer link opens whatever URL refreshPageTitles last
        // stored in its userData.
        footerLink.setOnAction(event ->
                RootSidebarCatalog.openInBrowser((String) footerLink.getUserData()));

        final HBox footer = new HBox(footerLink);
        footer.getStyleClass().add("dashboard-footer");
        footer.setAlignment(Pos.CENTER);

        VBox.setVgrow(stackHost, Priority.ALWAYS);

        final VBox box = new VBox(topBar, footer);
        box.getStyleClass().addAll("root-dashboard", "main-content");
        return box;
    }

    /**
     * Index 1 places the stack between the top bar (0) and the footer. The containment check
     * matters because adding the same node twice to a JavaFX children list throws an exception.
     */
    private void attachStackHostToWorkspace() {
        if (!workspace.getChildren().contains(stackHost)) {
            workspace.getChildren().add(1, stackHost);
        }
    }

    /**
     * Removing a node that is absent leaves the list unchanged, so this is harmless on repeated
     * login events.
     */
    private void detachStackHostFromWorkspace() {
        workspace.getChildren().remove(stackHost);
    }

    private HBox buildDashboardTopBar() {
        pageTitleLabel = new Label();
        pageTitleLabel.getStyleClass().add("page-title");
        // Titre masqué : pageSubtitleLabel affiche le titre visible. Le label reste
        // dans la hiérarchie car refreshPageTitles met encore son texte à jour.
        pageTitleLabel.setVisible(false);
        // Not managed, so the hidden label takes no height in the titles column.
        pageTitleLabel.setManaged(false);

        pageSubtitleLabel = new Label();
        // Shares the page-title style because it is the visible title line; its text comes from
        // the breadcrumb trail or the home title.
        pageSubtitleLabel.getStyleClass().add("page-title");

        // The arrow shows the description state: ▸ while hidden, ▾ while shown. expandPageIntro
        // and collapsePageIntro keep text and tooltip in step.
        pageIntroToggle = new Button("▸");
        pageIntroToggle.getStyleClass().add("page-intro-toggle");
        pageIntroToggle.setFocusTraversable(false);
        // Hidden until syncPageIntro finds description text for a non-home page.
        pageIntroToggle.setVisible(false);
        pageIntroToggle.setManaged(false);
        pageIntroToggle.setTooltip(new Tooltip("Afficher la description"));
        pageIntroToggle.setOnAction(event -> togglePageIntro());

        pageIntroLabel = new Label();
        pageIntroLabel.getStyleClass().add("page-subtitle");
        pageIntroLabel.setWrapText(true);
        // Long descriptions wrap at 720 pixels instead of widening the top bar.
        pageIntroLabel.setMaxWidth(720);
        pageIntroLabel.setVisible(false);
        pageIntroLabel.setManaged(false);

        pageIntroCollapseTimer = new PauseTransition(Duration.seconds(15));
        pageIntroCollapseTimer.setOnFinished(event -> collapsePageIntro());

        final HBox titleRow = new HBox(8, pageSubtitleLabel, pageIntroToggle);
        titleRow.setAlignment(Pos.CENTER_LEFT);

        // Top to bottom: the hidden title, the row with the visible title and its toggle, and the
        // optional description.
        final VBox titles = new VBox(4, pageTitleLabel, titleRow, pageIntroLabel);
        titles.getStyleClass().add("dashboard-top-bar-titles");

        // Must run before the HBox below, which reads the control fields this method assigns;
        // otherwise nulls would be passed as children.
        buildTopBarControls();

        // Controls are right-aligned in this order: organization box, language, full screen,
        // public screen, public display settings, notifications, user menu, close.
        final HBox controls = new HBox(8,
                workspaceOrgBox,
                languageCombo,
                fullScreenToggle,
                publicScreenToggle,
                publicConfigBtn,
                notificationButton(),
                userMenuButton,
                closeHomeButton);
        controls.getStyleClass().add("dashboard-top-bar-controls");
        controls.setAlignment(Pos.CENTER_RIGHT);

        final Region spacer = new Region();
        // The growing spacer pushes the controls to the right edge, while the titles keep their
        // natural width on the left.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        final HBox bar = new HBox(24, titles, spacer, controls);
        bar.getStyleClass().add("dashboard-top-bar");
        bar.setAlignment(Pos.CENTER_LEFT);
        return bar;
    }

    /**
     * Creates the top-bar controls in a hidden or default state. The organization box and both of
     * its children start hidden and out of layout; they are only reachable here through the
     * package-private accessors.
     */
    private void buildTopBarControls() {
        workspaceOrgScopeLabel = new Label();
        workspaceOrgScopeLabel.getStyleClass().add("workspace-org-scope");
        workspaceOrgScopeLabel.setVisible(false);
        workspaceOrgScopeLabel.setManaged(false);

        workspaceOrgSingleLabel = new Label();
        workspaceOrgSingleLabel.getStyleClass().add("workspace-org-value");

        workspaceOrgCombo = new ComboBox<>();
        workspaceOrgCombo.getStyleClass().add("shell-workspace-org-combo");
        workspaceOrgCombo.setPrefHeight(TOP_BAR_CONTROL_HEIGHT);
        workspaceOrgCombo.setMinWidth(360);
        workspaceOrgCombo.setPrefWidth(460);
        workspaceOrgCombo.setMaxWidth(560);
        // Shows each choice's label, and an empty string when nothing is selected.
        workspaceOrgCombo.setConverter(new StringConverter<>() {
            @Override
            public String toString(final WorkspaceOrgChoice object) {
                return object == null ? "" : object.label();
            }

            @Override
            public WorkspaceOrgChoice fromString(final String string) {
                return null;
            }
        });

        workspaceOrgBox = new HBox(8, workspaceOrgSingleLabel, workspaceOrgCombo);
        workspaceOrgBox.getStyleClass().add("workspace-org-box");
        workspaceOrgBox.setAlignment(Pos.CENTER_LEFT);
        workspaceOrgBox.setVisible(false);
        workspaceOrgBox.setManaged(false);
        workspaceOrgSingleLabel.setVisible(false);
        workspaceOrgSingleLabel.setManaged(false);
        workspaceOrgCombo.setVisible(false);
        workspaceOrgCombo.setManaged(false);

        fullScreenToggle = new ToggleButton();
        ShellUiIcons.applyFullScreenToggleStyle(fullScreenToggle);
        fullScreenToggle.getStyleClass().add("shell-fullscreen-toggle");
        fullScreenToggle.setPrefHeight(TOP_BAR_CONTROL_HEIGHT);

        publicScreenToggle = new ToggleButton();
        ShellUiIcons.applyPublicScreenToggleStyle(publicScreenToggle);
        publicScreenToggle.getStyleClass().add("shell-public-toggle");
        publicScreenToggle.setPrefHeight(TOP_BAR_CONTROL_HEIGHT);

        publicConfigBtn = new TopBarIconButton(DashboardIcon.SETTINGS, "Réglages affichage public");
        publicConfigBtn.getStyleClass().add("shell-public-config-btn");

        languageCombo = new ComboBox<>();
        languageCombo.getStyleClass().add("shell-language-menu");
        languageCombo.getItems().addAll(LanguageChoice.values());
        languageCombo.setConverter(new StringConverter<>() {
            @Override
            public String toString(final LanguageChoice object) {
                return object == null ? "" : object.label();
            }

            @Override
            public LanguageChoice fromString(final String string) {
                return LanguageChoice.EN;
            }
        });
        // The button cell and the popup cells come from the same factory, so the selected language
        // shows the same flag and label as the list. A new cell is created for each use because
        // one cell node cannot sit in two places.
        languageCombo.setButtonCell(languageCell());
        languageCombo.setCellFactory(list -> languageCell());
        // Initial selection is taken from the current locale; refreshLanguageSelection repeats
        // this after locale changes.
        languageCombo.setValue(LanguageChoice.fromLocale(CompetitionI18n.locale()));
        languageCombo.setPrefHeight(TOP_BAR_CONTROL_HEIGHT);

        userMenuButton = new MenuButton();
        userMenuButton.setText("");
        userMenuButton.setGraphic(ShellUiIcons.userIcon(26));
        userMenuButton.setTooltip(new Tooltip("Mon compte"));
        userMenuButton.getStyleClass().addAll("button-icon", "dashboard-user-menu");
        // Keeps the icon-only menu at least 44 by 44, preferring a 58-pixel width.
        userMenuButton.setMinSize(TOP_BAR_CONTROL_HEIGHT, TOP_BAR_CONTROL_HEIGHT);
        userMenuButton.setPrefSize(58d, TOP_BAR_CONTROL_HEIGHT);
        userSettingsMenuItem = new MenuItem("Mon compte");
        userDisconnectMenuItem = new MenuItem("Se déconnecter");
        // Both menu items are exposed through accessors; this class sets no action on them.
        userMenuButton.getItems().setAll(userSettingsMenuItem, userDisconnectMenuItem);

        closeHomeButton = new Button();
        closeHomeButton.getStyleClass().add("button-icon");
        ShellUiIcons.applyCloseHomeButtonStyle(closeHomeButton);
        closeHomeButton.setMinSize(TOP_BAR_CONTROL_HEIGHT, TOP_BAR_CONTROL_HEIGHT);
        closeHomeButton.setPrefSize(TOP_BAR_CONTROL_HEIGHT, TOP_BAR_CONTROL_HEIGHT);
        // Min, pref and max are all 44, so the close button stays a fixed square whatever the row
        // height.
        closeHomeButton.setMaxSize(TOP_BAR_CONTROL_HEIGHT, TOP_BAR_CONTROL_HEIGHT);
    }

    /**
     * Overlays a badge on the bell's top-right corner with a 4-pixel inset. The badge text is set
     * once here, and the returned pane is not kept in a field, so nothing in this class updates
     * it.
     */
    private StackPane notificationButton() {
        final TopBarIconButton bell = new TopBarIconButton(DashboardIcon.BELL, "Notifications");
        final Label badge = new Label("3");
        badge.getStyleClass().add("notification-badge");
        StackPane.setAlignment(badge, Pos.TOP_RIGHT);
        StackPane.setMargin(badge, new Insets(4, 4, 0, 0));
        return new StackPane(bell, badge);
    }

    /**
     * Clears the host and both tracking lists first so they always match each other. A null or
     * LOGIN page leaves the navigation empty. Otherwise the order is home, then one accordion per
     * group in snapshot order, then settings.
     */
    private void rebuildSidebarNav(final RootStackPage page) {
        if (sidebarNavHost == null) {
            return;
        }
        sidebarNavHost.getChildren().clear();
        sidebarItems.clear();
        sidebarAccordions.clear();

        if (page == null || page == RootStackPage.LOGIN) {
            return;
        }

        addSidebarItem(RootSidebarCatalog.homeEntry());

        final NavigationBridge.Snapshot navigation = NavigationBridge.get();
        for (final ActivityGroup group : navigation.groups()) {
            final SidebarAccordionGroup accordion = SidebarAccordionGroup.fromGroup(group);
            // Expand and collapse requests go through onAccordionExpandRequested, which keeps at
            // most one accordion open.
            accordion.setOnExpandRequested(requestExpand -> onAccordionExpandRequested(accordion, requestExpand));
            final List<Activity> activities = group.activities();
            final List<SidebarSubItem> subs = accordion.subItems();
            // Handlers are paired by index up to the shorter list. Example: 5 sub-items and 4
            // activities means only the first 4 sub-items get a select action.
            for (int i = 0; i < subs.size() && i < activities.size(); i++) {
                final var activity = activities.get(i);
                subs.get(i).setOnSelect(() -> model().onSidebarActivitySelected(group.name(), activity));
            }
            sidebarAccordions.add(accordion);
            sidebarNavHost.getChildren().add(accordion);
        }

        addSidebarItem(RootSidebarCatalog.settingsEntry());

        // Freshly created nodes start in their default mode, so the current collapsed state and
        // the active highlight are applied to them right away.
        applySidebarCollapsedState();
        syncSidebarActive(model().activeSidebarItemIdProperty().get());
    }

    /**
     * Expanding opens only the target and closes every other accordion. If the active id already
     * belongs to this group (prefix "groupId:"), only the highlight is refreshed and the model is
     * not notified. Example: active "g:a" and target "g" means no onSidebarGroupExpanded call.
     * Collapsing closes only the target and recomputes highlights, so the header can take over the
     * child's highlight.
     */
    private void onAccordionExpandRequested(final SidebarAccordionGroup target, final boolean requestExpand) {
        if (requestExpand) {
            for (final SidebarAccordionGroup accordion : sidebarAccordions) {
                accordion.setExpanded(accordion == target);
            }
            final String activeId = model().activeSidebarItemIdProperty().get();
            if (activeId != null && activeId.startsWith(target.groupId() + ":")) {
                syncSidebarActive(activeId);
                return;
            }
            model().onSidebarGroupExpanded(target.groupName());
        } else {
            target.setExpanded(false);
            syncSidebarActive(model().activeSidebarItemIdProperty().get());
        }
    }

    /**
     * Creates a plain sidebar entry, registers it in sidebarItems so collapse and highlight reach
     * it, and appends it to the navigation host at the current end.
     */
    private void addSidebarItem(final RootSidebarCatalog.Entry entry) {
        final SidebarItem item = new SidebarItem(entry.id(), entry.label(), entry.icon());
        item.setOnSelect(() -> model().onSidebarEntrySelected(entry));
        sidebarItems.add(item);
        sidebarNavHost.getChildren().add(item);
    }

    /**
     * Maps the section key to a group id with NavigationBridge and expands the first accordion
     * with that id, as if the user had clicked it. With no match, or an empty sidebar on the login
     * page, nothing happens.
     */
    private void expandAccordionForSection(final String sectionKey) {
        if (sectionKey == null || sectionKey.isBlank()) {
            return;
        }
        final String slug = NavigationBridge.groupId(sectionKey);
        SidebarAccordionGroup match = null;
        for (final SidebarAccordionGroup accordion : sidebarAccordions) {
            if (slug.equals(accordion.groupId())) {
                match = accordion;
                break;
            }
        }
        if (match != null) {
            onAccordionExpandRequested(match, true);
        }
    }

    /**
     * Computes every highlight from one id, with null treated as "home". Plain items match the id
     * exactly. A group owns ids starting with its id plus ":".
     */
    private void syncSidebarActive(final String activeId) {
        final String id = activeId != null ? activeId : "home";
        for (final SidebarItem item : sidebarItems) {
            item.setActive(id.equals(item.itemId()));
        }
        // Only the first accordion whose prefix matches is taken as the owner of the active child.
        SidebarAccordionGroup activeActivityGroup = null;
        for (final SidebarAccordionGroup accordion : sidebarAccordions) {
            if (id.startsWith(accordion.groupId() + ":")) {
                activeActivityGroup = accordion;
                break;
            }
        }

        // In expanded mode the group that owns the active child is opened and every other group is
        // closed. In collapsed mode the open state is left as it is.
        if (activeActivityGroup != null && !sidebarCollapsed) {
            for (final SidebarAccordionGroup accordion : sidebarAccordions) {
                accordion.setExpanded(accordion == activeActivityGroup);
            }
        }

        for (final SidebarAccordionGroup accordion : sidebarAccordions) {
            final boolean groupHeaderActive = id.equals(accordion.groupId());
            final boolean childActive = id.startsWith(accordion.groupId() + ":");
            final boolean expandedForHighlight = accordion.isExpanded() && !sidebarCollapsed;

            // The header is lit when the id is the group itself, or when a child is active but not
            // visibly shown. Example: id "g:a" with the sidebar collapsed lights header "g" and no
            // sub-item; expanded, it opens "g" and lights only sub-item "g:a".
            accordion.setHeaderActive(groupHeaderActive || (childActive && !expandedForHighlight));

            for (final SidebarSubItem sub : accordion.subItems()) {
                sub.setActive(childActive && expandedForHighlight && id.equals(sub.itemId()));
            }
        }
    }

    /**
     * A null link or null or blank URL hides the button and clears its URL and tooltip. Otherwise
     * the URL is stored for the click handler, the button is shown, and its text mode is matched
     * to the sidebar state.
     */
    void updateSidebarPublicSiteLink(final WorkspacePublicSiteLink link) {
        if (sidebarPublicSiteButton == null) {
            return;
        }
        if (link == null || link.url() == null || link.url().isBlank()) {
            sidebarPublicSiteButton.setVisible(false);
            sidebarPublicSiteButton.setManaged(false);
            sidebarPublicSiteButton.setUserData(null);
            sidebarPublicSiteButton.setTooltip(null);
            return;
        }
        sidebarPublicSiteButton.setUserData(link.url());
        sidebarPublicSiteButton.setTooltip(new Tooltip(link.tooltip()));
        sidebarPublicSiteButton.setVisible(true);
        sidebarPublicSiteButton.setManaged(true);
        syncSidebarPublicSiteCollapsedState();
    }

    /**
     * Collapsed shows only the external-link icon; expanded restores the label with the icon on
     * its left.
     */
    private void syncSidebarPublicSiteCollapsedState() {
        if (sidebarPublicSiteButton == null) {
            return;
        }
        if (sidebarCollapsed) {
            // Repliée : icône seule, texte masqué.
            sidebarPublicSiteButton.setText("");
            sidebarPublicSiteButton.setContentDisplay(javafx.scene.control.ContentDisplay.GRAPHIC_ONLY);
        } else {
            sidebarPublicSiteButton.setText("Site public");
            sidebarPublicSiteButton.setContentDisplay(javafx.scene.control.ContentDisplay.LEFT);
        }
    }

    /**
     * Has three outcomes. LOGIN or a null page hides the logo. A collapsed sidebar shows the
     * vertical variant at width 48. An expanded sidebar shows the page's branding image at width
     * 180, or hides the wrap if that image is missing or failed to load.
     */
    private void refreshSidebarLogo(final RootStackPage page) {
        if (sidebarLogo == null || sidebarLogoWrap == null) {
            return;
        }
        if (page == null || page == RootStackPage.LOGIN) {
            sidebarLogo.setImage(null);
            sidebarLogoWrap.setVisible(false);
            sidebarLogoWrap.setManaged(false);
            return;
        }
        if (sidebarCollapsed) {
            applyCollapsedVerticalLogo();
            sidebarLogo.setFitWidth(SIDEBAR_LOGO_COLLAPSED_WIDTH);
            // The wrap is shown only if applyCollapsedVerticalLogo actually set a usable image.
            sidebarLogoWrap.setVisible(hasVerticalSidebarLogo());
            sidebarLogoWrap.setManaged(hasVerticalSidebarLogo());
            return;
        }
        final Image img = ShellBranding.loadImageForRootStackPage(page);
        if (img != null && !img.isError()) {
            sidebarLogo.setImage(img);
            sidebarLogo.setFitWidth(SIDEBAR_LOGO_EXPANDED_WIDTH);
            sidebarLogoWrap.setVisible(true);
            sidebarLogoWrap.setManaged(true);
        } else {
            sidebarLogo.setImage(null);
            sidebarLogoWrap.setVisible(false);
            sidebarLogoWrap.setManaged(false);
        }
    }

    /**
     * Affiche le logo vertical pour l'état collapsed : variante hover en priorité,
     * sinon la variante normale, sinon aucune image.
     */
    private void applyCollapsedVerticalLogo() {
        if (sidebarVerticalHover != null && !sidebarVerticalHover.isError()) {
            sidebarLogo.setImage(sidebarVerticalHover);
        } else if (sidebarVerticalNormal != null && !sidebarVerticalNormal.isError()) {
            sidebarLogo.setImage(sidebarVerticalNormal);
        } else {
            sidebarLogo.setImage(null);
        }
    }

    /**
     * Checks whatever image the ImageView currently holds, so it must be called after
     * applyCollapsedVerticalLogo.
     */
    private boolean hasVerticalSidebarLogo() {
        return sidebarLogo.getImage() != null && !sidebarLogo.getImage().isError();
    }

    /**
     * Updates the hidden title, then the footer text and the URL its click opens, then the visible
     * subtitle from the breadcrumb.
     */
    private void refreshPageTitles() {
        final RootStackPage page = model().currentRootPageProperty().get();
        if (pageTitleLabel != null) {
            pageTitleLabel.setText(RootSidebarCatalog.pageTitle(page));
        }
        if (footerLink != null) {
            footerLink.setText(RootSidebarCatalog.footerLabel(page));
            footerLink.setUserData(RootSidebarCatalog.webInfoUrl(page));
        }
        syncSubtitleFromBreadcrumb();
    }

    /**
     * Works on a copy of the trail. An empty trail means a home page: the subtitle shows the home
     * title and the home description stays visible. Otherwise the selected index is clamped into
     * range; for a trail of 3, index 5 gives 2 and -1 gives 0.
     */
    private void syncSubtitleFromBreadcrumb() {
        if (pageSubtitleLabel == null) {
            return;
        }
        final List<String> trail = List.copyOf(RootBreadcrumbBridge.trail());
        if (trail.isEmpty()) {
            final RootStackPage page = model().currentRootPageProperty().get();
            pageSubtitleLabel.setText(RootSidebarCatalog.homeTitle(page));
            syncHomeIntro(page);
            return;
        }
        final int idx = RootBreadcrumbBridge.selectedTrailIndexProperty().get();
        final int i = Math.min(Math.max(0, idx), trail.size() - 1);
        pageSubtitleLabel.setText(trail.get(i));
        syncPageIntro();
    }

    /**
     * Stops any pending auto-collapse so it cannot hide the home description later. The
     * description is shown directly when present, and the toggle stays hidden.
     */
    private void syncHomeIntro(final RootStackPage page) {
        if (pageIntroLabel == null || pageIntroToggle == null) {
            return;
        }
        if (pageIntroCollapseTimer != null) {
            pageIntroCollapseTimer.stop();
        }
        final String intro = RootSidebarCatalog.homeSubtitle(page);
        final boolean hasIntro = intro != null && !intro.isBlank();
        pageIntroLabel.setText(hasIntro ? intro.trim() : "");
        pageIntroLabel.setVisible(hasIntro);
        pageIntroLabel.setManaged(hasIntro);
        // La description est déjà visible : pas de toggle sur les pages d'accueil.
        pageIntroToggle.setVisible(false);
        pageIntroToggle.setManaged(false);
    }

    /**
     * Sets the trimmed description even while hidden, shows the toggle only when text exists, and
     * always ends collapsed, so each breadcrumb change starts with the description hidden.
     */
    private void syncPageIntro() {
        if (pageIntroLabel == null || pageIntroToggle == null) {
            return;
        }
        final String intro = RootBreadcrumbBridge.pageIntroProperty().get();
        final boolean hasIntro = intro != null && !intro.isBlank();
        pageIntroLabel.setText(hasIntro ? intro.trim() : "");
        pageIntroToggle.setVisible(hasIntro);
        pageIntroToggle.setManaged(hasIntro);
        collapsePageIntro();
    }

    private void togglePageIntro() {
        // Ignores clicks while the toggle is hidden, for example on home pages where the
        // description is shown directly.
        if (pageIntroLabel == null || pageIntroToggle == null || !pageIntroToggle.isVisible()) {
            return;
        }
        if (pageIntroLabel.isVisible()) {
            collapsePageIntro();
        } else {
            expandPageIntro();
        }
    }

    /**
     * Shows the description and restarts the 15-second timer from zero. Stopping first ensures a
     * second expand resets the countdown instead of leaving the old one running.
     */
    private void expandPageIntro() {
        if (pageIntroLabel == null || pageIntroToggle == null) {
            return;
        }
        pageIntroLabel.setVisible(true);
        pageIntroLabel.setManaged(true);
        pageIntroToggle.setText("▾");
        pageIntroToggle.setTooltip(new Tooltip("Masquer la description"));
        if (pageIntroCollapseTimer != null) {
            pageIntroCollapseTimer.stop();
            pageIntroCollapseTimer.playFromStart();
        }
    }

    /**
     * Stopping the timer prevents a pending run from collapsing a description that gets expanded
     * again later; the timer itself also ends here when it finishes.
     */
    private void collapsePageIntro() {
        if (pageIntroLabel == null || pageIntroToggle == null) {
            return;
        }
        if (pageIntroCollapseTimer != null) {
            pageIntroCollapseTimer.stop();
        }
        pageIntroLabel.setVisible(false);
        pageIntroLabel.setManaged(false);
        pageIntroToggle.setText("▸");
        pageIntroToggle.setTooltip(new Tooltip("Afficher la description"));
    }


    /**
     * Falls back to "—" when there is no snapshot or no login, and to 0 mandates when there is no
     * snapshot.
     */
    private void refreshUserCard() {
        if (userCard == null) {
            return;
        }
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        final String login = auth != null && auth.login() != null ? auth.login() : "—";
        final int mandates = auth == null ? 0 : auth.mandates().size();
        userCard.updateFromAuth(login, mandates);
    }

    /**
     * Cells are reused by the list, so empty cells clear both text and graphic. Filled cells show
     * a flag fitted to 20 by 14 with its ratio preserved.
     */
    private ListCell<LanguageChoice> languageCell() {
        return new ListCell<>() {
            @Override
            protected void updateItem(final LanguageChoice item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }
                final ImageView flag = new ImageView(item.flag().get());
                flag.setFitWidth(20);
                flag.setFitHeight(14);
                flag.setPreserveRatio(true);
                setText(item.label());
                setGraphic(flag);
            }
        };
    }

    /**
     * Replaces what the content stack shows; stackHost itself stays the same node wherever it is
     * attached.
     */
    void setRootStackNode(final Node stackNode) {
        workspaceStack.setContent(stackNode);
    }

    void setWorkspaceOrganizationLogo(final Image logo) {
        shellBackdrop.setOrganizationLogo(logo);
    }

    /**
     * Decorations are shown only when the flag is not TRUE, so a null flag also shows them.
     */
    private void syncWorkspaceDecorations(final boolean onLoginPage) {
        final boolean show = !Boolean.TRUE.equals(onLoginPage);
        shellBackdrop.setDecorationsVisible(show);
        workspaceStack.setDecorationsVisible(show);
    }

    /**
     * These accessors return the controls built in buildTopBarControls, which are null until
     * initView has run.
     */
    ComboBox<LanguageChoice> languageCombo() {
        return languageCombo;
    }

    HBox workspaceOrgBox() {
        return workspaceOrgBox;
    }

    Label workspaceOrgScopeLabel() {
        return workspaceOrgScopeLabel;
    }

    Label workspaceOrgSingleLabel() {
        return workspaceOrgSingleLabel;
    }

    ComboBox<WorkspaceOrgChoice> workspaceOrgCombo() {
        return workspaceOrgCombo;
    }

    ToggleButton fullScreenToggle() {
        return fullScreenToggle;
    }

    ToggleButton publicScreenToggle() {
        return publicScreenToggle;
    }

    Button publicDisplayConfigButton() {
        return publicConfigBtn;
    }

    MenuItem userSettingsMenuItem() {
        return userSettingsMenuItem;
    }

    MenuItem userDisconnectMenuItem() {
        return userDisconnectMenuItem;
    }

    Button closeHomeButton() {
        return closeHomeButton;
    }

    /**
     * Re-reads the locale; the null check covers calls made before the combo is built.
     */
    void refreshLanguageSelection() {
        if (languageCombo != null) {
            languageCombo.setValue(LanguageChoice.fromLocale(CompetitionI18n.locale()));
        }
    }

    /**
     * Runs the first pass that the initView listeners cannot, since they fire only on later
     * changes, and then subscribes to the breadcrumb sources.
     */
    @Override
    protected void bootView() {
        refreshSidebarLogo(model().currentRootPageProperty().get());
        refreshPageTitles();
        rebuildSidebarNav(model().currentRootPageProperty().get());
        refreshUserCard();
        // One invalidation listener shared by the trail, the selected index and the login flag;
        // each invalidation schedules a subtitle resync on the FX thread.
        final javafx.beans.InvalidationListener breadcrumbSync = obs -> Platform.runLater(this::syncSubtitleFromBreadcrumb);
        RootBreadcrumbBridge.trail().addListener(breadcrumbSync);
        RootBreadcrumbBridge.selectedTrailIndexProperty().addListener(breadcrumbSync);
        RootBreadcrumbBridge.pageIntroProperty()
                .addListener(obs -> Platform.runLater(this::syncPageIntro));
        model().onLoginPageProperty().addListener(breadcrumbSync);
        syncSubtitleFromBreadcrumb();

        // Garde la bascule public alignée sur l'état de la fenêtre public
        // (ex. fenêtre fermée par l'utilisateur : bascule remise à OFF).
        SecondaryDisplayStage.publicWindowShowingProperty().addListener((obs, was, now) -> Platform.runLater(() -> {
            final boolean on = Boolean.TRUE.equals(now);
            // The current state is compared first, so the toggle's own selection listeners fire
            // only on a real change.
            if (publicScreenToggle != null && publicScreenToggle.isSelected() != on) {
                publicScreenToggle.setSelected(on);
            }
        }));

        // Done here rather than in initView because it needs the primary stage from the facade.
        bindPrimaryFullScreenToggle();

        // A locale change made elsewhere updates the selected language in the combo.
        CompetitionI18n.onLocaleChange(() -> Platform.runLater(this::refreshLanguageSelection));
    }


    /**
     * If no stage is found, or the toggle is not built yet, the toggle is never synced. Otherwise
     * it is synced once now and then on every full-screen change.
     */
    private void bindPrimaryFullScreenToggle() {
        final Stage stage = PrimaryStageWindowMode.stageOf(model().localFacade().globalFacade());
        if (stage == null || fullScreenToggle == null) {
            return;
        }
        syncFullScreenToggle(stage.isFullScreen());
        stage.fullScreenProperty().addListener((obs, was, now) -> Platform.runLater(() -> {
            final boolean fullScreen = Boolean.TRUE.equals(now);
            syncFullScreenToggle(fullScreen);
            // Sortie du plein écran hors page login alors que le mode applicatif est
            // FULLSCREEN : on revient au mode de fenêtre préféré.
            if (!fullScreen && !Boolean.TRUE.equals(model().onLoginPageProperty().get())
                    && StageLayoutCoordinator.current().app().mode() == StageWindowMode.FULLSCREEN) {
                PrimaryStageWindowMode.exitFullScreenToPreferred(model().localFacade().globalFacade());
            }
        }));
    }

    /**
     * Selection is set only when it differs, to avoid firing selection listeners for nothing, and
     * the icon style is refreshed in both cases.
     */
    private void syncFullScreenToggle(final boolean fullScreen) {
        if (fullScreenToggle == null) {
            return;
        }
        if (fullScreenToggle.isSelected() != fullScreen) {
            fullScreenToggle.setSelected(fullScreen);
        }
        ShellUiIcons.refreshFullScreenToggleStyle(fullScreenToggle, fullScreen);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // Start method called after the initialisation of your view
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() {
        // Reload method called if a notifier wants to refresh ui with its property
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide() {
        // Hide method called if the view is destroyed. Commonly called inside a modal message
    }

}
