/*
 * Drives the application's top-level page stack: an inner StackModel built with the RootStackPage
 * enum switches between the login, area home, settings and connected-user pages. The model keeps
 * the current page, the last home page and the active sidebar row in JavaFX properties. showPage
 * is the common navigation path: it updates those properties, clears the bridges when going to
 * login, aligns the app area and workspace organization for home pages, then asks the stack to
 * display the page. bind wires the view's organization selector to WorkspaceOrgContextService,
 * while organization-change waves and branding replies resync the combo, the logo and the
 * public-site link.
 */
package net.lanvilin.manager.client.app.ui.root;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.image.Image;

import net.lanvilin.manager.client.app.service.WorkspaceBrandingRestService;
import net.lanvilin.manager.client.app.stage.PrimaryStageWindowMode;
import net.lanvilin.manager.client.app.ui.account.AccountCredentialsModel;
import net.lanvilin.manager.client.app.ui.auth.login.LoginModel;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.context.WorkspaceOrgChoice;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.resource.FxImageLoader;
import net.lanvilin.manager.client.common.ui.dashboard.DashboardSectionFocus;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.component.ui.beans.StackConfig;
import org.jrebirth.af.component.ui.stack.StackModel;
import org.jrebirth.af.core.component.basic.CBuilder;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class RootStackModel extends DefaultObjectModel<RootStackModel, RootStackView, RootStackViewObject> {

    /**
     * Serves as the inner stack's name and is also reused as its config id in initModel.
     */
    public static final String ROOT_STACK_NAME = "LanviLinRootStack";

    @Link
    private AppContextService appContextService;

    /**
     * Inner stack that hosts the page nodes; it is set in initModel, and its node is placed into
     * the view in showView.
     */
    private StackModel rootStack;

    /**
     * Inner credentials component, used here only to open the account dialog over the root window.
     */
    private AccountCredentialsModel accountCredentials;

    /**
     * Starts true because the stack begins on LOGIN; showPage and disconnectAndBackToLogin keep it
     * equal to whether the current page is LOGIN.
     */
    private final BooleanProperty onLoginPage = new SimpleBooleanProperty(true);

    /**
     * Last page requested; read by refreshSidebarPublicSiteLink, backToSelectedHome,
     * ensureSelectedHomePageVisible and the displayed-activity listener.
     */
    private final ObjectProperty<RootStackPage> currentRootPage = new SimpleObjectProperty<>(RootStackPage.LOGIN);

    /** Last main home page entered; settings and connected-user pages return to it on back. */
    private final ObjectProperty<RootStackPage> selectedHomePage = new SimpleObjectProperty<>();

    /** Active sidebar row id (home, group, or activity). */
    private final StringProperty activeSidebarItemId = new SimpleStringProperty("home");

    /**
     * Builds both inner components, subscribes to the branding reply and organization-change
     * waves, and keeps the sidebar selection in step with the activity NavigationBridge displays.
     */
    @Override
    protected void initModel() {
        // Giving the config the RootStackPage enum lets doShowPageEnum map each constant to the
        // model key it carries.
        final StackConfig stackConfig = StackConfig.create()
                .stackName(ROOT_STACK_NAME)
                .id(ROOT_STACK_NAME) // clé propre : JRebirth 8.6.0 donne la même clé à tous les StackConfig sans id
                .pageEnumClass(RootStackPage.class);
        final InnerComponent<StackModel> stackIc = CBuilder.innerComponent(StackModel.class, stackConfig);
        this.rootStack = findInnerComponent(stackIc);

        final InnerComponent<AccountCredentialsModel> accountIc =
                CBuilder.innerComponent(AccountCredentialsModel.class);
        this.accountCredentials = findInnerComponent(accountIc);
        
        // Listening to the return wave type lets the branding service's reply reach this model.
        listen(WorkspaceBrandingRestService.REFRESH_WORKSPACE_BRANDING.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);

        // With no activity displayed, the row falls back to "home" only while a home page is
        // current, so on the settings page the "settings" row stays selected. When an activity is
        // displayed, its row becomes active and the dashboard is asked to focus that activity's
        // group section.
        NavigationBridge.displayedActivityProperty().addListener((obs, prev, displayed) -> {
            if (displayed == null) {
                if (isHomePage(currentRootPage.get())) {
                    activeSidebarItemId.set("home");
                }
                return;
            }
            activeSidebarItemId.set(
                    NavigationBridge.activityId(displayed.groupName(), displayed.activity().label()));
            DashboardSectionFocus.requestSection(displayed.groupName());
        });
    }

    @Override
    protected void initInnerComponents() {
        // Already registered in initModel
    }

    /**
     * Only WORKSPACE_ORG_CHANGED is handled here; any other wave type is ignored.
     */
    @Override
    protected void processWave(final Wave wave) {
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            // Sélection posée par le service pendant sa synchronisation (écouteurs muets) : reportée ici dans la liste.
            syncWorkspaceOrgCombo(workspaceOrg().selectedIdProperty().get());
            // A new organization needs its own logo and its own public-site link, so both are
            // refreshed after the combo resync.
            refreshWorkspaceBranding();
            refreshSidebarPublicSiteLink();
        }
    }

    /**
     * The box shows whenever the service is visible. Inside it, the label is shown for a single
     * choice and the combo for several. The two conditions are exact complements, so only one of
     * them takes layout space. Example: visible true and multi false gives the label shown and the
     * combo hidden.
     */
    @Override
    protected void bind() {
        final WorkspaceOrgContextService org = workspaceOrg();

        view().workspaceOrgBox().visibleProperty().bind(org.visibleProperty());
        view().workspaceOrgBox().managedProperty().bind(org.visibleProperty());

        view().workspaceOrgSingleLabel().textProperty().bind(org.selectedLabelProperty());
        view().workspaceOrgSingleLabel().visibleProperty()
                .bind(org.visibleProperty().and(org.multiProperty().not()));
        view().workspaceOrgSingleLabel().managedProperty()
                .bind(org.visibleProperty().and(org.multiProperty().not()));

        view().workspaceOrgCombo().visibleProperty()
                .bind(org.visibleProperty().and(org.multiProperty()));
        view().workspaceOrgCombo().managedProperty()
                .bind(org.visibleProperty().and(org.multiProperty()));
        // The combo shares the service's choice list itself, so added or removed choices appear
        // without any copy.
        view().workspaceOrgCombo().setItems(org.choices());

        org.selectedIdProperty().addListener((obs, oldId, newId) -> {
            syncWorkspaceOrgCombo(newId);
            refreshSidebarPublicSiteLink();
        });
        // Re-running the sync on list changes selects an id whose matching choice had not yet been
        // in the list when the id changed.
        org.choices().addListener((ListChangeListener<WorkspaceOrgChoice>) c -> {
            syncWorkspaceOrgCombo(org.selectedIdProperty().get());
            refreshSidebarPublicSiteLink();
        });
        org.visibleProperty().addListener((obs, wasVisible, visible) -> refreshSidebarPublicSiteLink());
    }

    /**
     * Does nothing before the view exists. With no page or on LOGIN the link is cleared; otherwise
     * it is resolved from the current organization context.
     */
    private void refreshSidebarPublicSiteLink() {
        if (view() == null) {
            return;
        }
        final RootStackPage page = currentRootPage.get();
        if (page == null || page == RootStackPage.LOGIN) {
            view().updateSidebarPublicSiteLink(null);
            return;
        }
        view().updateSidebarPublicSiteLink(WorkspacePublicSiteLinkSupport.resolve(workspaceOrg()));
    }

    /**
     * Skipped while the service flags a selection sync. The id is matched with equals, so boxed
     * Long ids compare by value. A null id or an id with no matching choice selects null, which
     * clears the combo.
     */
    private void syncWorkspaceOrgCombo(final Long selectedId) {
        final WorkspaceOrgContextService org = workspaceOrg();
        if (org.isSyncingSelection()) {
            return;
        }
        WorkspaceOrgChoice match = null;
        if (selectedId != null) {
            for (final WorkspaceOrgChoice choice : org.choices()) {
                if (selectedId.equals(choice.id())) {
                    match = choice;
                    break;
                }
            }
        }
        view().workspaceOrgCombo().getSelectionModel().select(match);
    }

    /**
     * Called for combo selections. Events during the service's selection sync and null choices are
     * ignored; anything else forwards the chosen id to the service.
     */
    public void onWorkspaceOrgSelected(final WorkspaceOrgChoice choice) {
        final WorkspaceOrgContextService org = workspaceOrg();
        if (org.isSyncingSelection()) {
            return;
        }
        if (choice == null) {
            return;
        }
        org.selectOrgId(choice.id());
    }

    private WorkspaceOrgContextService workspaceOrg() {
        return getService(WorkspaceOrgContextService.class);
    }

    /**
     * Going to LOGIN clears the breadcrumb and navigation bridges and restores windowed mode. All
     * state properties and the public-site link are updated before doShowPageEnum. Home pages are
     * recorded and get their area and organization resolved. SETTINGS_HOME selects the "settings"
     * row. CONNECTED_USER_HOME leaves the row unchanged.
     */
    public void showPage(final RootStackPage page) {
        if (page == RootStackPage.LOGIN) {
            RootBreadcrumbBridge.clear();
            NavigationBridge.clear();
        }
        onLoginPage.set(page == RootStackPage.LOGIN);
        if (page == RootStackPage.LOGIN) {
            PrimaryStageWindowMode.restoreWindowed(localFacade().globalFacade());
        }
        currentRootPage.set(page);
        if (isHomePage(page)) {
            selectedHomePage.set(page);
            // An activity that is already displayed keeps its own row selected; only an empty home
            // switches to "home".
            if (NavigationBridge.displayedActivityProperty().get() == null) {
                activeSidebarItemId.set("home");
            }
            resolveWorkspaceOrgForPage(page);
        } else if (page == RootStackPage.SETTINGS_HOME) {
            activeSidebarItemId.set("settings");
        }
        refreshSidebarPublicSiteLink();
        rootStack.doShowPageEnum(page, null);
    }

    /**
     * The four area home pages map to their ClientAppArea, and the context area is written only
     * when it differs. COMPETITIONS_HOME and MEMBER_HOME map to null, so the organization is
     * resolved for whatever area the context already holds.
     */
    private void resolveWorkspaceOrgForPage(final RootStackPage page) {
        final ClientAppArea area = switch (page) {
            case CLUB_HOME -> ClientAppArea.CLUB;
            case DISTRICT_HOME -> ClientAppArea.DISTRICT;
            case LEAGUE_HOME -> ClientAppArea.LEAGUE;
            case FEDERATION_HOME -> ClientAppArea.FEDERATION;
            default -> null;
        };
        final AppContextService appContext = getService(AppContextService.class);
        if (area != null && appContext.getContext().getArea() != area) {
            appContext.getContext().setArea(area);
        }
        workspaceOrg().resolveForArea(area != null ? area : appContext.getContext().getArea());
    }

    public StringProperty activeSidebarItemIdProperty() {
        return activeSidebarItemId;
    }

    /**
     * The row id is set first. SETTINGS then opens the settings page and HOME returns to the
     * dashboard; any other kind only changes the highlighted row.
     */
    public void onSidebarEntrySelected(final RootSidebarCatalog.Entry entry) {
        if (entry == null) {
            return;
        }
        activeSidebarItemId.set(entry.id());
        switch (entry.kind()) {
            case SETTINGS -> openSettingsHome();
            case HOME -> navigateToAreaHomeDashboard();
            default -> {
            }
        }
    }

    /**
     * Null or blank group names are ignored. When another page is showing, it returns to the
     * remembered home page before asking the dashboard to focus the group.
     */
    public void onSidebarGroupExpanded(final String groupName) {
        if (groupName == null || groupName.isBlank()) {
            return;
        }
        activeSidebarItemId.set(NavigationBridge.groupId(groupName));
        ensureSelectedHomePageVisible();
        DashboardSectionFocus.requestSection(groupName);
    }

    public void onSidebarActivitySelected(final String groupName, final Activity activity) {
        if (activity == null) {
            return;
        }
        // The id is built the same way as in the displayed-activity listener, so both paths
        // highlight the same row.
        activeSidebarItemId.set(NavigationBridge.activityId(groupName, activity.label()));
        ensureSelectedHomePageVisible();
        NavigationBridge.openActivity(activity);
    }

    private void navigateToAreaHomeDashboard() {
        activeSidebarItemId.set("home");
        ensureSelectedHomePageVisible();
        // Drops any pending section focus so the dashboard opens without a focused group.
        DashboardSectionFocus.clearRequest();
        NavigationBridge.showHomeDashboard();
    }

    /**
     * Switches only when a home page is remembered and is not already current, so repeated sidebar
     * clicks do not re-run showPage. After clearSelectedHomePage nothing is switched.
     */
    private void ensureSelectedHomePageVisible() {
        final RootStackPage home = selectedHomePage.get();
        if (home != null && home != currentRootPage.get()) {
            showPage(home);
        }
    }

    public BooleanProperty onLoginPageProperty() {
        return onLoginPage;
    }

    public ObjectProperty<RootStackPage> currentRootPageProperty() {
        return currentRootPage;
    }

    public void openSettingsHome() {
        showPage(RootStackPage.SETTINGS_HOME);
    }

    public void openConnectedUserHome() {
        showPage(RootStackPage.CONNECTED_USER_HOME);
    }

    private CompetitionShellModel competitionShell() {
        return getModel(CompetitionShellModel.class);
    }

    public void onPublicScreenToggle(final boolean selected) {
        if (selected) {
            competitionShell().showPublicDisplay();
        } else {
            competitionShell().hidePublicDisplay();
        }
    }

    public void onFullScreenToggle(final boolean selected) {
        if (selected) {
            PrimaryStageWindowMode.enterFullScreen(localFacade().globalFacade());
        } else {
            PrimaryStageWindowMode.exitFullScreenToPreferred(localFacade().globalFacade());
        }
    }

    /**
     * No separate page exists for this; it opens the general settings home.
     */
    public void openPublicDisplaySettings() {
        openSettingsHome();
    }

    public void openAccountCredentialsDialog() {
        // Needs the view attached to a scene, because the dialog's owner is the scene's window.
        accountCredentials.openDialog(view().node().getScene().getWindow());
    }

    public void refreshShellAfterLocaleChange() {
        final CompetitionShellModel shell = competitionShell();
        shell.navigateMain(shell.centerStackPage());
    }

    /** Back from settings or connected-user page to the last selected home area page. */
    public void backToSelectedHome() {
        // Example: on SETTINGS_HOME with CLUB_HOME remembered, it shows CLUB_HOME. On
        // SETTINGS_HOME with nothing remembered, it shows LOGIN. On any home page, it shows LOGIN.
        final RootStackPage current = currentRootPage.get();
        if (current != RootStackPage.SETTINGS_HOME && current != RootStackPage.CONNECTED_USER_HOME) {
            // Not on the settings or connected-user page: show login to re-enter an area.
            showPage(RootStackPage.LOGIN);
            return;
        }
        final RootStackPage target = selectedHomePage.get();
        if (target != null) {
            showPage(target);
            return;
        }
        showPage(RootStackPage.LOGIN);
    }

    /**
     * Sets the stack and page state directly rather than through showPage, so showPage's
     * breadcrumb and navigation-bridge clearing does not run here. The login model is told of the
     * disconnect only after the stack is already on LOGIN.
     */
    public void disconnectAndBackToLogin() {
        AuthContextBridge.clear();
        resetWorkspaceOrganizationLogo();
        SessionLogoutPurge.purge(this);
        rootStack.doShowPageEnum(RootStackPage.LOGIN, null);
        onLoginPage.set(true);
        currentRootPage.set(RootStackPage.LOGIN);
        PrimaryStageWindowMode.restoreWindowed(localFacade().globalFacade());
        getModel(LoginModel.class).onExternalDisconnect();
    }

    /**
     * Package-private accessor to the inner stack for code in this package.
     */
    StackModel rootStack() {
        return rootStack;
    }

    /**
     * Forgetting the home page makes backToSelectedHome fall back to LOGIN and stops
     * ensureSelectedHomePageVisible from switching pages.
     */
    void clearSelectedHomePage() {
        selectedHomePage.set(null);
        activeSidebarItemId.set("home");
    }

    /** Requests the workspace organization logo; the result arrives in doRefreshWorkspaceBrandingDone. */
    public void refreshWorkspaceBranding() {
        returnData(WorkspaceBrandingRestService.class,
                WorkspaceBrandingRestService.REFRESH_WORKSPACE_BRANDING);
    }

    /** Response to {@link WorkspaceBrandingRestService#REFRESH_WORKSPACE_BRANDING}. */
    public void doRefreshWorkspaceBrandingDone(final byte[] logoBytes, final Wave wave) {
        applyWorkspaceOrganizationLogo(logoBytes);
    }

    /**
     * A null or empty array, a loader exception or an image in error state all clear the logo, so
     * a failed refresh never leaves the previous organization's logo on screen.
     */
    private void applyWorkspaceOrganizationLogo(final byte[] logoBytes) {
        if (logoBytes == null || logoBytes.length == 0) {
            resetWorkspaceOrganizationLogo();
            return;
        }
        final Image logo;
        try {
            logo = FxImageLoader.load(logoBytes, "workspace organization logo");
        } catch (final RuntimeException e) {
            resetWorkspaceOrganizationLogo();
            return;
        }
        if (logo.isError()) {
            resetWorkspaceOrganizationLogo();
            return;
        }
        view().setWorkspaceOrganizationLogo(logo);
    }

    private void resetWorkspaceOrganizationLogo() {
        view().setWorkspaceOrganizationLogo(null);
    }

    /**
     * The breadcrumb's app-home action leads to login, and the inner stack's node is set into this
     * view.
     */
    @Override
    protected void showView() {
        RootBreadcrumbBridge.setAppHomeAction(() -> showPage(RootStackPage.LOGIN));
        view().setRootStackNode(rootStack.node());
    }

    /**
     * COMPETITIONS_HOME and MEMBER_HOME count as home pages even though they map to no area in
     * resolveWorkspaceOrgForPage. LOGIN, SETTINGS_HOME and CONNECTED_USER_HOME do not count.
     */
    private static boolean isHomePage(final RootStackPage page) {
        return page == RootStackPage.FEDERATION_HOME
                || page == RootStackPage.LEAGUE_HOME
                || page == RootStackPage.DISTRICT_HOME
                || page == RootStackPage.CLUB_HOME
                || page == RootStackPage.COMPETITIONS_HOME
                || page == RootStackPage.MEMBER_HOME;
    }
}
