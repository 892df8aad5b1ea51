/*
 * Runs the started program end to end: it signs in to competitions, turns the public screen on
 * from the root shell, and checks where the public window lands and what it shows. The public
 * window is found among the open JavaFX windows by its title. A model's content counts as shown
 * when its node belongs to that window's scene. Actions run on the FX thread through fxRun or fx,
 * and await polls until an asynchronous change appears, because opening windows and swapping
 * content do not finish inside the triggering call.
 */
package net.lanvilin.manager.client.app.stage;

import static net.lanvilin.manager.client.app.RunningProgram.await;
import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javafx.geometry.Rectangle2D;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.secondaryscreen.PublicBrandLogoModel;
import net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay.CombatDisplayModel;
import net.lanvilin.manager.client.competition.ui.area.competition.combatmanager.CombatManagerModel;
import net.lanvilin.manager.client.competition.ui.area.competition.katapublic.KataPublicBoardModel;
import net.lanvilin.manager.client.competition.ui.area.competition.katapublic.KataPublicControlModel;
import net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts.TatamiBoutsModel;

import org.jrebirth.af.api.ui.Model;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Écran public du programme démarré contre le remplaçant : le bouton d'écran public du shell ouvre la fenêtre
 * publique (logo de marque) sur l'écran secondaire, à défaut sur le seul écran, en fenêtre ; le pupitre y met le
 * tableau de combat et la console kata le tableau kata.
 */
class PublicDisplayTest {

    @BeforeAll
    static void startProgram() throws Exception {
        // Starts the program once for the whole class.
        RunningProgram.start();
    }

    /**
     * Matches the exact window title and throws when no such window is open, so it may only be
     * called once the public window is showing.
     */
    private static Stage publicStage() {
        return (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage s && "LanviLin — affichage public".equals(s.getTitle()))
                .findFirst().orElseThrow();
    }

    /** Le contenu est-il celui que porte la fenêtre publique ? */
    private static boolean shows(final Class<? extends Model> content) {
        // Compares scenes by identity: the content is on the public window only if its root node
        // sits in that window's scene.
        return model(content).node().getScene() == publicStage().getScene();
    }

    @Test
    void theShellTogglesThePublicScreenWhereTheCodePlacesItAndItShowsBrandCombatAndKata() throws Exception {
        signIn(LoginWorkspace.COMPETITIONS, "admin", "admin");
        final RootStackModel root = model(RootStackModel.class);

        fxRun(() -> root.onPublicScreenToggle(true));
        // Opening is asynchronous: first wait for the showing flag, then for the brand logo to
        // become the window's content.
        await(() -> SecondaryDisplayStage.publicWindowShowingProperty().get());
        await(() -> shows(PublicBrandLogoModel.class));
        fxRun(() -> {
            final Stage stage = publicStage();
            // The expected screen is the first non-primary screen when there are several,
            // otherwise the primary one; the window's top-left corner must fall inside its visual
            // bounds.
            final Rectangle2D target = Screen.getScreens().size() > 1
                    ? Screen.getScreens().stream().filter(s -> !s.equals(Screen.getPrimary())).findFirst()
                            .orElseThrow().getVisualBounds()
                    : Screen.getPrimary().getVisualBounds();
            assertTrue(target.contains(stage.getX(), stage.getY()));
            // The screen catalogue must report at least one screen whose fingerprint is marked
            // primary.
            assertTrue(FxScreenCatalog.listScreens().stream().anyMatch(s -> s.fingerprint().primary()));
            // With a single screen the window stays windowed, 960 pixels wide within one pixel.
            if (Screen.getScreens().size() == 1) {
                assertFalse(stage.isFullScreen());
                assertEquals(960, stage.getWidth(), 1);
            }
        });

        // The combat desk swaps the public content for the combat scoreboard.
        fxRun(() -> model(CombatManagerModel.class).showCombatOnPublicScreen());
        await(() -> shows(CombatDisplayModel.class));
        // Combat suivant après un ramassage : les noms affichés suivent encore les liaisons du modèle.
        System.gc();
        final TatamiBoutsModel tatami = model(TatamiBoutsModel.class);
        // Moves to the next bout and reads its aka surname upper-cased with the French locale,
        // since the display text is matched against that form.
        final String aka = fx(() -> {
            tatami.startNextBout();
            tatami.openCombatManagerPage();
            return tatami.currentBoutProperty().get().akaSurname().toUpperCase(Locale.FRENCH);
        });
        // Polls every Text node of the combat display until one starts with that surname, showing
        // the display follows the new bout.
        await(() -> model(CombatDisplayModel.class).node().lookupAll("Text").stream()
                .anyMatch(n -> ((Text) n).getText().startsWith(aka)));
        // The kata console then replaces the scoreboard with the kata board.
        fxRun(() -> model(KataPublicControlModel.class).projectKataBoardToPublicScreen());
        await(() -> shows(KataPublicBoardModel.class));

        // Waiting for the flag to drop ensures the window is closed before signing out.
        fxRun(() -> root.onPublicScreenToggle(false));
        await(() -> !SecondaryDisplayStage.publicWindowShowingProperty().get());
        signOut();
    }
}
