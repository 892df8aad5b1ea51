/*
 * Starts the shell from the home screen at most once per JVM, guarded by a static flag shared by
 * every caller. The single run opens the secondary stage synchronously, switches the shell to
 * Welcome and then, through the Welcome model, opens either a hub's default view or a CRUD screen
 * under the federation hub, depending on the entry.
 */
package net.lanvilin.manager.client.app.ui.home;

import java.util.concurrent.atomic.AtomicBoolean;

import net.lanvilin.manager.client.app.command.EnsureSecondaryStageCommand;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;
import net.lanvilin.manager.client.app.ui.welcome.WelcomeModel;
import net.lanvilin.manager.client.app.ui.welcome.navigation.NavigationHub;
import net.lanvilin.manager.client.app.ui.welcome.navigation.WelcomeHubAction;
import net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel;
import net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel;

import org.jrebirth.af.core.wave.JRebirthWaves;

/**
 * Amorçage différé du shell depuis l’accueil : exécuté une seule fois, il ouvre la fenêtre secondaire,
 * affiche l’écran Welcome puis le hub correspondant à l’entrée choisie.
 */
public final class HomeShellBootstrap {

    /**
     * Static, so the guard covers every shell instance; nothing resets it.
     */
    private static final AtomicBoolean SECONDARY_STAGE_DONE = new AtomicBoolean(false);

    private HomeShellBootstrap() {}

    public static void runDeferredShellBootstrap(final CompetitionShellModel shell, final HomeEntry entry) {
        // compareAndSet claims the run atomically, so concurrent or later calls return at once,
        // whatever entry they pass.
        if (!SECONDARY_STAGE_DONE.compareAndSet(false, true)) {
            return;
        }
        // FORCE_SYNC runs the stage command synchronously, so it completes before goWelcome is
        // called.
        shell.callCommand(EnsureSecondaryStageCommand.class, JRebirthWaves.FORCE_SYNC);
        shell.goWelcome();
        WelcomeModel welcome = shell.getModel(WelcomeModel.class);
        // FEDERATION, CLUB and COMPETITIONS open a hub's default view; LEAGUE and DISTRICT run an
        // OpenCrud action on the federation hub with the matching CRUD model.
        switch (entry) {
            case FEDERATION -> welcome.openHubDefault(NavigationHub.FEDERATION);
            case CLUB -> welcome.openHubDefault(NavigationHub.CLUB);
            case COMPETITIONS -> welcome.openHubDefault(NavigationHub.COMPETITION);
            case LEAGUE ->
                    welcome.runHubAction(
                            NavigationHub.FEDERATION,
                            new WelcomeHubAction.OpenCrud("", LeagueCrudModel.class));
            case DISTRICT ->
                    welcome.runHubAction(
                            NavigationHub.FEDERATION,
                            new WelcomeHubAction.OpenCrud("", DistrictCrudModel.class));
            // All five constants have their own branch, so this one is reached only by constants
            // added later.
            default -> { }
        }
    }
}
