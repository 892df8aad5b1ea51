/*
 * Tests the settings pages of the signed-in program: application settings, public display, screen
 * assignment and video. A club admin signs in and opens the settings home once for the whole
 * class, and signs out after all tests. Each test drives one page's model, or for video its
 * visible controls, then checks where the value ends up: the local properties file, a global
 * holder, or the public screen content. Tests put back what they changed, because the program and
 * the local file are shared by every test in the class.
 */
package net.lanvilin.manager.client.app.ui.settings;

import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.i18n.CompetitionI18n;
import net.lanvilin.manager.client.app.service.StageLayoutPreferencesService;
import net.lanvilin.manager.client.app.stage.StageWindowMode;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.secondaryscreen.SecondaryScreenModel;
import net.lanvilin.manager.client.app.ui.settings.appsettings.AppSettingsModel;
import net.lanvilin.manager.client.app.ui.settings.displayassignment.DisplayAssignmentModel;
import net.lanvilin.manager.client.app.ui.settings.publicdisplaysettings.PublicDisplaySettingsModel;
import net.lanvilin.manager.client.app.ui.settings.videosettings.VideoSettingsModel;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;
import net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay.CombatDisplayModel;
import net.lanvilin.manager.video.runtime.VideoConfig;
import net.lanvilin.manager.video.runtime.VideoConfigHolder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Page « Paramètres » : réglages de l'application (adresse du serveur, langue), écran public, disposition des
 * écrans et vidéo, chacun gardé là où le programme le garde.
 */
class SettingsTest {

    /**
     * The root model shared by the tests, used to open settings and to turn the public screen on
     * and off.
     */
    private static RootStackModel root;

    @BeforeAll
    static void openSettings() throws Exception {
        RunningProgram.start();
        signIn(LoginWorkspace.CLUB, "admin", "admin");
        root = model(RootStackModel.class);
        fxRun(root::openSettingsHome);
    }

    @AfterAll
    static void leave() throws Exception {
        signOut();
    }

    @Test
    void appSettingsKeepServerAddressAndLanguageInTheLocalFile() throws Exception {
        final AppSettingsModel app = model(AppSettingsModel.class);
        final Locale locale = CompetitionI18n.locale();
        fxRun(() -> {
            // Reloads the page from the current configuration before editing, so earlier values do
            // not leak in.
            app.refreshFromConfiguration();
            // A non-numeric bitrate blocks the URL save as well, and the message names the bitrate
            // field.
            app.streamVideoBitrateProperty().set("beaucoup");
            app.saveApiBaseUrl();
        });
        assertEquals("Réglage invalide : bitrate: entier attendu.", fx(app.statusMessageProperty()::get));

        fxRun(() -> {
            // Saved without its trailing slash; the balanced preset stores a stream latency of 6
            // seconds in the same file.
            app.apiBaseUrlProperty().set("https://lanvilin.club-portal.example/");
            app.applyBalancedPreset();
            app.saveApiBaseUrl();
            app.languageProperty().set("fr");
            app.saveLanguage();
        });
        // Read on the FX thread, as localFile requires.
        final Properties file = fx(SettingsTest::localFile);
        assertEquals("https://lanvilin.club-portal.example", file.getProperty("lanvilinApiBaseUrl"));
        assertEquals("6", file.getProperty("lanvilinStreamLatencySeconds"));
        assertEquals("fr", file.getProperty("lanvilinLanguage"));
        // Saving the language switches the application locale at once.
        assertEquals(Locale.FRENCH, CompetitionI18n.locale());
        // La propriété de la JVM (le remplaçant) reste prioritaire sur le fichier.
        assertEquals(System.getProperty("lanvilin.api.base"), fx(app.apiBaseUrlProperty()::get));

        fxRun(() -> {
            // Clears the saved URL and restores the language the test started with.
            app.clearLocalOverride();
            app.languageProperty().set(locale.getLanguage());
            app.saveLanguage();
        });
    }

    @Test
    void publicDisplaySettingsChooseWhatThePublicScreenShows() throws Exception {
        final PublicDisplaySettingsModel display = model(PublicDisplaySettingsModel.class);
        fxRun(() -> {
            // With the public screen on, choosing the combat scoreboard and applying it updates
            // the global mode holder.
            root.onPublicScreenToggle(true);
            display.modeProperty().set(PublicDisplayMode.COMBAT_SCOREBOARD);
            display.applyPreferredContent();
        });
        assertEquals(PublicDisplayMode.COMBAT_SCOREBOARD, PublicDisplayModeHolder.get());
        // The combat display's node must be the first child of the secondary screen view.
        assertSame(model(CombatDisplayModel.class).node(),
                fx(() -> model(SecondaryScreenModel.class).view().node().getChildren().getFirst()));

        fxRun(() -> {
            // Goes back to the brand logo before closing the public screen.
            display.modeProperty().set(PublicDisplayMode.BRAND_LOGO);
            display.applyPreferredContent();
            root.onPublicScreenToggle(false);
        });
    }

    @Test
    void displayAssignmentIsKeptForTheNextStart() throws Exception {
        final DisplayAssignmentModel assignment = model(DisplayAssignmentModel.class);
        fxRun(() -> {
            assignment.reloadFromPreferences();
            // With no screen chosen for the public window the assignment is refused with a status
            // message.
            assignment.publicScreenProperty().set(null);
            assignment.applyAssignment();
        });
        assertEquals("Sélectionnez un moniteur pour chaque fenêtre.", fx(assignment.statusMessageProperty()::get));

        // Lu dans la même tâche : sans gestionnaire de fenêtres, l'écran virtuel quitte aussitôt le plein écran,
        // et le programme note ensuite cette sortie comme toute autre.
        final Properties saved = fx(() -> {
            assignment.reloadFromPreferences();
            // Full-screen mode is written to the local file under the application mode key.
            assignment.appModeProperty().set(StageWindowMode.FULLSCREEN);
            assignment.applyAssignment();
            return localFile();
        });
        assertEquals("FULLSCREEN", saved.getProperty(StageLayoutPreferencesService.PROPERTY_APP_MODE));
        // Resetting defaults stores windowed mode again, as the reload from preferences shows.
        fxRun(assignment::resetDefaults);
        assertEquals(StageWindowMode.WINDOWED, fx(() -> StageLayoutPreferencesService.load().app().mode()));
    }

    @Test
    void videoSettingsAreSharedWithTheCombatDesk() throws Exception {
        final VideoSettingsModel video = model(VideoSettingsModel.class);
        final Node form = video.view().node();
        fxRun(() -> {
            // Uses the form as a user would: the radio button is found by its label and the text
            // fields by their prompt text.
            form.lookupAll(".radio-button").stream().map(RadioButton.class::cast)
                    .filter(r -> r.getText().equals("Fichier vidéo")).findFirst().orElseThrow().setSelected(true);
            field(form, "Chemin vers le fichier vidéo").setText("/srv/videos/tatami1.mp4");
            field(form, "URL RTMP").setText("rtmp://127.0.0.1:1935/live");
            // Fires the save button found by its label.
            form.lookupAll(".button").stream().map(Button.class::cast)
                    .filter(b -> b.getText().equals("Enregistrer la configuration")).findFirst().orElseThrow().fire();
        });
        // The saved settings are read from the global video config holder.
        final VideoConfig config = VideoConfigHolder.get();
        assertEquals(VideoConfig.InputMode.FILE, config.inputMode());
        assertEquals("/srv/videos/tatami1.mp4", config.videoInputPath());
        assertEquals("rtmp://127.0.0.1:1935/live", config.youtubeStreamUrl());
        // Only the start of the hint is checked.
        assertTrue(fx(video.videoHintProperty()::get).startsWith("Configuration enregistrée."));
    }

    private static TextField field(final Node form, final String promptStart) {
        // Returns the first text field whose prompt starts with the given text; fields with no
        // prompt are skipped, and it throws when none matches.
        return form.lookupAll(".text-field").stream().map(TextField.class::cast)
                .filter(f -> f.getPromptText() != null && f.getPromptText().startsWith(promptStart))
                .findFirst().orElseThrow();
    }

    /** À lire sur le fil JavaFX, où la disposition des fenêtres réécrit aussi ce fichier (sauvegarde différée). */
    private static Properties localFile() throws Exception {
        final Properties props = new Properties();
        // Loads the local properties file at the path the configuration uses; it throws if the
        // file does not exist yet.
        try (Reader reader = Files.newBufferedReader(LanvilinApiConfiguration.localPropertiesPath())) {
            props.load(reader);
        }
        return props;
    }
}
