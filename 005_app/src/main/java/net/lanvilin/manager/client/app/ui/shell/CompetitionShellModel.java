/*
 * Holds the competition shell's navigation state and drives page changes. initModel builds the
 * named main page stack plus the hub menu, section menu and account credentials components. It
 * re-syncs both menus whenever the bottom CRUD class, the center page or the section hub hint
 * changes in the view object. Navigation methods first update those properties. They then either
 * call ShowCompetitionMainPageCommand for an enum page or send a SHOW_PAGE_MODEL wave to the named
 * stack for a CRUD model. showView puts the components' nodes into the view and runs the first
 * menu sync.
 */
package net.lanvilin.manager.client.app.ui.shell;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.layout.BorderPane;

import net.lanvilin.manager.client.app.appnav.AppNavigationService;
import net.lanvilin.manager.client.app.command.ShowCompetitionMainPageCommand;
import net.lanvilin.manager.client.app.command.ShowCompetitionMainPageWaveBean;
import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.app.ui.account.AccountCredentialsModel;
import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;

import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.component.ui.beans.StackConfig;
import org.jrebirth.af.component.ui.stack.StackModel;
import org.jrebirth.af.component.ui.stack.StackWaves;
import org.jrebirth.af.core.component.basic.CBuilder;
import org.jrebirth.af.core.key.Key;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

public final class CompetitionShellModel
        extends DefaultObjectModel<CompetitionShellModel, CompetitionShellView, CompetitionShellViewObject> {

    /** Stack name for competition shell. */
    public static final String MAIN_STACK_NAME = "LanviLinMainStack";

    /**
     * These are assigned in initModel and dereferenced in showView and resetAfterLogout, so
     * initModel must run before either of them.
     */
    private StackModel mainStack;
    private ShellMainHubMenuModel mainHubMenu;
    private ShellSectionMenuModel sectionMenu;
    private AccountCredentialsModel accountCredentials;

    @Override
    protected void initModel() {
        getService(AppNavigationService.class).app();

        // Competition-specific stack with CompetitionStackPage enum
        StackConfig stackConfig = StackConfig
                .create()
                .stackName(MAIN_STACK_NAME)
                .id(MAIN_STACK_NAME) // clé propre : JRebirth 8.6.0 donne la même clé à tous les StackConfig sans id
                .pageEnumClass(CompetitionStackPage.class);

        // The same MAIN_STACK_NAME goes into the SHOW_PAGE_MODEL wave in selectBottomCrud, so that
        // wave reaches only this stack while the two names match.
        InnerComponent<StackModel> stackIc = CBuilder.innerComponent(StackModel.class, stackConfig);
        this.mainStack = findInnerComponent(stackIc);

        final InnerComponent<ShellMainHubMenuModel> mainHubIc = CBuilder.innerComponent(ShellMainHubMenuModel.class);
        this.mainHubMenu = findInnerComponent(mainHubIc);

        final InnerComponent<ShellSectionMenuModel> menuIc = CBuilder.innerComponent(ShellSectionMenuModel.class);
        this.sectionMenu = findInnerComponent(menuIc);

        final InnerComponent<AccountCredentialsModel> accountIc = CBuilder.innerComponent(AccountCredentialsModel.class);
        this.accountCredentials = findInnerComponent(accountIc);

        // Each change to any of the three properties syncs both menus. A single navigation call
        // that changes several properties can therefore sync them several times.
        Runnable syncMenus = () -> {
            mainHubMenu.syncFromShell();
            sectionMenu.syncFromShell();
        };
        object().bottomCrudModelClassProperty().addListener((obs, oldValue, newValue) -> syncMenus.run());
        object().centerStackPageProperty().addListener((obs, oldValue, newValue) -> syncMenus.run());
        object().sectionHubHintProperty().addListener((obs, oldValue, newValue) -> syncMenus.run());
    }

    @Override
    protected void initInnerComponents() {
    }

    @Override
    protected void processWave(final Wave aWave) {
    }

    // --------------------------------------------------------------------------------------------
    // InnerComponent exposure for the View
    // --------------------------------------------------------------------------------------------

    public StackModel mainStack() {
        return mainStack;
    }

    // --------------------------------------------------------------------------------------------
    // State (delegated to CompetitionShellViewObject via object())
    // --------------------------------------------------------------------------------------------

    public ObjectProperty<Class<? extends Model>> bottomCrudModelClassProperty() {
        return object().bottomCrudModelClassProperty();
    }

    public Class<? extends Model> bottomCrudModelClass() {
        return object().bottomCrudModelClass();
    }

    public ReadOnlyObjectProperty<CompetitionStackPage> centerStackPageProperty() {
        return object().centerStackPageProperty();
    }

    public CompetitionStackPage centerStackPage() {
        return object().centerStackPage();
    }

    /**
     * Gets the model instance registered for the class in the local facade. selectBottomCrud uses
     * it after showing the page so it can reload a list.
     */
    private Model getModel(final Class<? extends Model> modelClass) {
        return localFacade().retrieve(modelClass);
    }

    // --------------------------------------------------------------------------------------------
    // Navigation helpers
    // --------------------------------------------------------------------------------------------

    public void goWelcome() {
        object().setSectionHubHint(null);
        bottomCrudModelClassProperty().set(null);
        navigateMain(CompetitionStackPage.WELCOME);
    }

    /**
     * The hint is cleared and the page is set before the command is called. The bottom CRUD class
     * is then cleared only when the target is not WELCOME.
     */
    public void navigateMain(final CompetitionStackPage page) {
        object().setSectionHubHint(null);
        object().setCenterStackPage(page);
        callCommand(ShowCompetitionMainPageCommand.class, ShowCompetitionMainPageWaveBean.forPage(page));

        // On WELCOME the CRUD class is left alone here. goWelcome clears it itself, and
        // selectBottomCrud(null) has already set it to null before calling this.
        if (page != CompetitionStackPage.WELCOME) {
            bottomCrudModelClassProperty().set(null);
        }
    }

    public void selectBottomCrud(final Class<? extends Model> modelClass) {
        selectBottomCrud(modelClass, null);
    }

    /**
     * Hint and class are set before the null check. With a model class M and hub H, the hint
     * becomes H and the class M, then M's page is shown in LanviLinMainStack and refreshed if it
     * is a RefreshableCrudPanel. With null, the page switches to WELCOME and navigateMain clears
     * the hint again.
     */
    public void selectBottomCrud(final Class<? extends Model> modelClass, final NavigationHub sectionHubOrNull) {
        object().setSectionHubHint(sectionHubOrNull);
        bottomCrudModelClassProperty().set(modelClass);
        if (modelClass == null) {
            navigateMain(CompetitionStackPage.WELCOME);
            return;
        }

        // Show the page in our dedicated stack
        sendWave(StackWaves.SHOW_PAGE_MODEL,
                WBuilder.waveData(StackWaves.PAGE_MODEL_KEY, Key.create(modelClass)),
                WBuilder.waveData(StackWaves.STACK_NAME, MAIN_STACK_NAME));

        Model m = getModel(modelClass);
        // The list reloads only for panels that implement RefreshableCrudPanel, and only after the
        // show wave has been sent.
        if (m instanceof RefreshableCrudPanel r) {
            r.refreshList();
        }
    }

    public NavigationHub sectionHubHint() {
        return object().sectionHubHint();
    }

    public ObjectProperty<NavigationHub> sectionHubHintProperty() {
        return object().sectionHubHintProperty();
    }

    public void showPublicDisplay() {
        SecondaryDisplayStage.showPublicWindow(localFacade().globalFacade());
    }

    public void hidePublicDisplay() {
        SecondaryDisplayStage.hidePublicDisplay();
    }

    /**
     * Sets the properties directly instead of calling navigateMain, so no show-page command runs.
     * The menus are synced explicitly because a property that was already at its reset value fires
     * no listener.
     */
    public void resetAfterLogout() {
        object().setSectionHubHint(null);
        bottomCrudModelClassProperty().set(null);
        object().setCenterStackPage(CompetitionStackPage.WELCOME);
        mainHubMenu.syncFromShell();
        sectionMenu.syncFromShell();
    }

    public void openAccountCredentialsDialog() {
        // The dialog's owner is the window currently holding the shell node, so the view must
        // already be in a scene.
        accountCredentials.openDialog(view().node().getScene().getWindow());
    }

    @Override
    protected void showView() {
        // The components' nodes are attached here. Both menus are then synced once because the
        // property listeners react only to later changes.
        view().setMainStackNode(mainStack.node());
        view().attachMainHubMenu(mainHubMenu.view().node());
        view().attachSectionMenu(sectionMenu.view().node());
        mainHubMenu.syncFromShell();
        sectionMenu.syncFromShell();
    }
}
