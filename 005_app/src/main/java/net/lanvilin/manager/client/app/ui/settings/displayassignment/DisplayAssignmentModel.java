/*
 * Keeps the display-assignment page state in the view object and moves it between that state, the
 * saved stage layout preferences held by StageLayoutCoordinator, and the monitors JavaFX reports.
 * bind() ties the status label to the status message and runs reloadFromPreferences, which reloads
 * the file, refills the view's screen lists and then maps each saved screen key to one of the
 * screens now present. applyAssignment and resetDefaults each persist new preferences first and
 * then relayout the secondary stage and apply the layout to the primary stage. The status message
 * is set last so it reports the outcome of each action.
 */
package net.lanvilin.manager.client.app.ui.settings.displayassignment;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;

import net.lanvilin.manager.client.app.config.LanvilinApiConfiguration;
import net.lanvilin.manager.client.app.stage.FxScreenCatalog;
import net.lanvilin.manager.client.app.stage.FxScreenCatalog.ScreenInfo;
import net.lanvilin.manager.client.app.stage.ScreenFingerprint;
import net.lanvilin.manager.client.app.stage.SecondaryDisplayStage;
import net.lanvilin.manager.client.app.stage.StageLayoutCoordinator;
import net.lanvilin.manager.client.app.stage.StageLayoutPreferences;
import net.lanvilin.manager.client.app.stage.StageTargetLayout;
import net.lanvilin.manager.client.app.stage.StageWindowMode;
import net.lanvilin.manager.client.app.stage.WindowGeometry;
import net.lanvilin.manager.client.app.ui.shell.CompetitionShellModel;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

/**
 * Screen assignment model for the settings/display-assignment page.
 */
public final class DisplayAssignmentModel extends DefaultObjectModel<DisplayAssignmentModel, DisplayAssignmentView, DisplayAssignmentViewObject> {

    /** {@inheritDoc} */
    @Override
    protected void initModel() {
        // Set once, when the model is initialised, so the path shown is the one that
        // LanvilinApiConfiguration returns at that moment.
        persistenceHintProperty().set(
                "Fichier : " + LanvilinApiConfiguration.localPropertiesPath()
                        + " — mémorisé au prochain démarrage (écran, mode, position et taille fenêtrée).");
    }

    /** {@inheritDoc} */
    @Override
    protected void initInnerComponents() {
        // No child component.
    }

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        // The binding is one-way, so the model's status message is the only source of the label's
        // text.
        view().statusLabel().textProperty().bind(statusMessageProperty());
        // Fills the selections and summaries before the page is first shown.
        reloadFromPreferences();
    }

    /** {@inheritDoc} */
    @Override
    protected void processWave(final Wave wave) {
        // No wave handled.
    }

    /**
     * Reload monitor catalog and saved assignment from disk / JavaFX screens.
     */
    public void reloadFromPreferences() {
        // The file is reloaded before current() is read, so the page shows what is stored on disk.
        StageLayoutCoordinator.reloadFromDisk();
        final StageLayoutPreferences prefs = StageLayoutCoordinator.current();

        final List<ScreenInfo> screens = FxScreenCatalog.listScreens();
        // The combo items must be filled before the selections below are set, because each
        // selection must be one of these screens.
        view().refreshScreenChoices(screens);

        // The app window falls back to the primary screen and the public display to a non-primary
        // one. For example, with two monitors and no usable saved key, the two windows land on
        // different screens.
        appScreenProperty().set(pickFrom(screens, prefs.app().screenKey(), true));
        appModeProperty().set(prefs.app().mode());

        publicScreenProperty().set(pickFrom(screens, prefs.publicDisplay().screenKey(), false));
        publicModeProperty().set(prefs.publicDisplay().mode());

        appGeometrySummaryProperty().set(formatGeometry(prefs.app().windowedGeometry()));
        publicGeometrySummaryProperty().set(formatGeometry(prefs.publicDisplay().windowedGeometry()));

        // Clears any message left by an earlier apply or reset.
        statusMessageProperty().set("");
    }

    /**
     * Apply app/public screen and mode choices to the coordinator and to live JavaFX stages.
     */
    public void applyAssignment() {
        final ScreenInfo appScreen = appScreenProperty().get();
        final ScreenInfo publicScreen = publicScreenProperty().get();
        // Either value can be null when no screens were found, because pickFrom returns null for
        // an empty list.
        if (appScreen == null || publicScreen == null) {
            statusMessageProperty().set("Sélectionnez un moniteur pour chaque fenêtre.");
            return;
        }

        final StageLayoutPreferences cur = StageLayoutCoordinator.current();
        // Only the screen key and the mode are replaced; every other field, such as the windowed
        // geometry, is kept from the current preferences. A null mode becomes WINDOWED.
        final StageTargetLayout app = cur.app()
                .withScreenKey(appScreen.fingerprint().key())
                .withMode(appModeProperty().get() != null ? appModeProperty().get() : StageWindowMode.WINDOWED);
        final StageTargetLayout pub = cur.publicDisplay()
                .withScreenKey(publicScreen.fingerprint().key())
                .withMode(publicModeProperty().get() != null ? publicModeProperty().get() : StageWindowMode.WINDOWED);

        // The relayout calls take no layout argument, so they must run after the update to see the
        // new assignment.
        StageLayoutCoordinator.updateAndPersist(new StageLayoutPreferences(app, pub));
        SecondaryDisplayStage.relayout(localFacade().globalFacade());
        StageLayoutCoordinator.applyPrimary(localFacade().globalFacade().application().stage());

        // The geometry is unchanged by the with-calls, so these summaries repeat the stored
        // windowed geometry.
        appGeometrySummaryProperty().set(formatGeometry(app.windowedGeometry()));
        publicGeometrySummaryProperty().set(formatGeometry(pub.windowedGeometry()));
        statusMessageProperty().set("Assignation appliquée et mémorisée.");
    }

    /**
     * Reset to the default layout preferences.
     */
    public void resetDefaults() {
        // The defaults are persisted before the reload because reloadFromPreferences re-reads the
        // file, and they are also applied to the stages.
        StageLayoutCoordinator.updateAndPersist(StageLayoutPreferences.defaults());
        reloadFromPreferences();
        SecondaryDisplayStage.relayout(localFacade().globalFacade());
        StageLayoutCoordinator.applyPrimary(localFacade().globalFacade().application().stage());
        // This must come after reloadFromPreferences, which clears the status message.
        statusMessageProperty().set("Réglages réinitialisés (valeurs par défaut).");
    }

    /**
     * Return to welcome screen.
     */
    public void goWelcome() {
        getModel(CompetitionShellModel.class).goWelcome();
    }

    /**
     * @return property bound to app-window screen selection
     */
    public ObjectProperty<ScreenInfo> appScreenProperty() {
        return object().appScreenProperty();
    }

    /**
     * @return property bound to app-window mode selection
     */
    public ObjectProperty<StageWindowMode> appModeProperty() {
        return object().appModeProperty();
    }

    /**
     * @return property bound to public-display screen selection
     */
    public ObjectProperty<ScreenInfo> publicScreenProperty() {
        return object().publicScreenProperty();
    }

    /**
     * @return property bound to public-display mode selection
     */
    public ObjectProperty<StageWindowMode> publicModeProperty() {
        return object().publicModeProperty();
    }

    /**
     * @return footer status message property
     */
    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * @return persistence file path hint property
     */
    public StringProperty persistenceHintProperty() {
        return object().persistenceHintProperty();
    }

    /**
     * @return last saved app geometry summary
     */
    public StringProperty appGeometrySummaryProperty() {
        return object().appGeometrySummaryProperty();
    }

    /**
     * @return last saved public geometry summary
     */
    public StringProperty publicGeometrySummaryProperty() {
        return object().publicGeometrySummaryProperty();
    }

    /**
     * Returns null for an empty list. For a parseable key, the screen with the highest matchScore
     * wins; with equal scores, the strict comparison keeps the earliest screen in the list. The
     * winner is used only when its score is at least 100. Otherwise the method returns the first
     * primary screen (or the first non-primary one when preferPrimary is false), and then the
     * first screen in the list. For example, with a single primary monitor and preferPrimary
     * false, no non-primary screen exists, so screens.get(0) is returned and both windows share
     * that monitor.
     */
    private static ScreenInfo pickFrom(final List<ScreenInfo> screens, final String key, final boolean preferPrimary) {
        if (screens.isEmpty()) {
            return null;
        }
        final Optional<ScreenFingerprint> wanted = ScreenFingerprint.parse(key);
        if (wanted.isPresent()) {
            final ScreenFingerprint target = wanted.get();
            ScreenInfo best = null;
            int bestScore = -1;
            for (final ScreenInfo s : screens) {
                final int score = s.fingerprint().matchScore(target);
                if (score > bestScore) {
                    bestScore = score;
                    best = s;
                }
            }
            if (best != null && bestScore >= 100) {
                return best;
            }
        }
        if (preferPrimary) {
            return screens.stream().filter(s -> s.fingerprint().primary()).findFirst().orElse(screens.get(0));
        }
        return screens.stream().filter(s -> !s.fingerprint().primary()).findFirst().orElse(screens.get(0));
    }

    /**
     * A missing or invalid geometry is shown as a dash.
     */
    private static String formatGeometry(final WindowGeometry g) {
        if (g == null || !g.isValid()) {
            return "—";
        }
        // Locale.ROOT keeps the output the same under every locale, and %.0f rounds each value.
        // For example, width 1280.4, height 720, x 0 and y 32.6 give "1280×720 @ (0, 33)".
        return String.format(Locale.ROOT, "%.0f×%.0f @ (%.0f, %.0f)", g.width(), g.height(), g.x(), g.y());
    }
}
