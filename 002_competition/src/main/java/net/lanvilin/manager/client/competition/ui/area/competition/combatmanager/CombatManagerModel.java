/*
 * Desk control panel model for a kumite combat, holding no combat state of its own. Timer, score,
 * penalty and label accessors forward to the shared CombatSession singleton and its current bout,
 * so views bound here see the same live properties as other screens using that session. Video
 * actions go through the VideoRuntime singleton: the preview and stream toggles clear any stale
 * runtime hint and refresh the overlay snapshot before starting. They then write the runtime's
 * hint, or fallback text, into the view object's hint property. Public display switching records
 * the mode in a shared holder before asking the stage bridge to change screens. Closing a combat
 * stops the timer, saves a closure record, resets the session and hands the record to a close
 * command.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatmanager;

import java.io.IOException;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.combat.CombatClosureRecord;
import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistrationBridge;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;
import net.lanvilin.manager.client.common.stage.PublicDisplayStageBridge;
import net.lanvilin.manager.client.common.video.VideoConfigSupport;
import net.lanvilin.manager.client.common.video2.CombatSessionOverlaySnapshot;
import net.lanvilin.manager.client.competition.command.CloseCombatUiCommand;
import net.lanvilin.manager.client.competition.command.RefreshCombatOverlaySnapshotCommand;
import net.lanvilin.manager.client.competition.service.CombatRecordExport;
import net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay.CombatDisplayModel;
import net.lanvilin.manager.datafx.Competitor;
import net.lanvilin.manager.datafx.KumiteBout;
import net.lanvilin.manager.datafx.PenaltyLevel;
import net.lanvilin.manager.datafx.ScoreMarker;
import net.lanvilin.manager.video.VideoOverlayBridge;
import net.lanvilin.manager.video.config.LiveFxUiDefaults;
import net.lanvilin.manager.video.runtime.VideoConfig;
import net.lanvilin.manager.video.runtime.VideoRuntime;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CombatManagerModel extends DefaultObjectModel<CombatManagerModel, CombatManagerView, CombatManagerViewObject> {

    /** Journal applicatif (slf4j). */
    private static final Logger LOG = LoggerFactory.getLogger(CombatManagerModel.class);

    /** Combat en cours de la session. */
    private KumiteBout bout() {
        // The bout is read from the session on every call and never cached, so after
        // initializeCombatSession the helpers use whatever bout the session then returns.
        return CombatSession.get().bout();
    }

    /** Aucun état modèle à initialiser pour ce panneau de bureau. */
    @Override
    protected void initModel() {
        // rien ici
    }

    /** Enregistre l’overlay, la source LiveFX par défaut et les providers d'affichage public. */
    @Override
    protected void initInnerComponents() {
        // Fournit l'état overlay du combat au pont vidéo.
        VideoOverlayBridge.setOverlaySupplier(CombatSessionOverlaySnapshot::overlayState);
        LiveFxUiDefaults.ensureDefaultFileSourceIfHolderUnconfigured();
        // Projection bureau du combat.
        localFacade().retrieve(CombatDisplayModel.class, "desk-preview");
        // Providers de contenu de l'affichage public.
        PublicDisplayContentRegistrationBridge.ensureProvidersRegistered();
    }

    @Override
    protected void bind() {
        // Aucun binding ici.
    }

    /** Aucune wave JRebirth traitée par ce modèle. */
    @Override
    protected void processWave(final Wave wave) {
        // Pas d'utilisation des waves JRebirth sur cette vue.
    }

    /** Panneau contrôle : affiche la vue publique combat. */
    public void showCombatOnPublicScreen() {
        // The shared mode is set before the stage bridge is called; stopCombatOnPublicScreen
        // follows the same order with BRAND_LOGO.
        PublicDisplayModeHolder.set(PublicDisplayMode.COMBAT_SCOREBOARD);
        PublicDisplayStageBridge.showCombatDisplay(localFacade().globalFacade());
    }

    /**
     * Panneau contrôle : arrêter l’affichage combat sur écran public
     * (retour au logo).
     */
    public void stopCombatOnPublicScreen() {
        PublicDisplayModeHolder.set(PublicDisplayMode.BRAND_LOGO);
        PublicDisplayStageBridge.showBrandDisplay(localFacade().globalFacade());
    }

    /** Navigation vers les réglages vidéo : journalise seulement la demande. */
    public void openVideoSettingsPage() {
        LOG.debug("Navigation video settings requested.");
    }

    /** Ferme le combat : arrêt du chrono, enregistrement sur disque, réinitialisation de la session, retour panneau bienvenue. */
    public void closeCombatAndReturnToWelcome() {
        // The order matters: the timer is stopped before the record is built, and the record is
        // built before initializeCombatSession resets the session. The same record object is both
        // saved and passed to the close command.
        final CombatSession session = CombatSession.get();
        session.setTimerRunning(false);
        final CombatClosureRecord record = session.buildClosureRecord();
        try {
            CombatRecordExport.save(record);
        } catch (final IOException ex) {
            LOG.error("Impossible d'enregistrer le combat sur disque", ex);
        }
        session.initializeCombatSession();
        // The command receives the closure record and the global facade as wave data and performs
        // the return to the welcome panel.
        callCommand(CloseCombatUiCommand.class,
                WBuilder.waveData(CloseCombatUiCommand.RECORD, record),
                WBuilder.waveData(CloseCombatUiCommand.GLOBAL_FACADE, localFacade().globalFacade()));
    }

    /** Copie les réglages vidéo saisis vers la configuration vidéo courante. */
    public void applyVideoConfigFromUi(
            final VideoConfig.InputMode inputMode,
            final String webcamName,
            final String videoFilePath,
            final String youtubeStreamUrl,
            final String youtubeStreamKey,
            final String localOutputPath) {
        VideoConfigSupport.applyToHolder(inputMode, webcamName, videoFilePath, youtubeStreamUrl, youtubeStreamKey,
                localOutputPath);
    }

    public List<String> listWebcamNames() {
        // The list is returned as the runtime gives it, with no copy or sorting here.
        return VideoRuntime.get().availableWebcamNames();
    }

    public StringProperty videoHintProperty() {
        return object().videoHintProperty();
    }

    public void setVideoPreviewOnOff(boolean on) {
        // Vide le message précédent du runtime.
        VideoRuntime.get().pollUserHint();
        if (on) {
            // The overlay snapshot is refreshed before the preview starts, so the video side
            // begins with the current combat state.
            refreshOverlaySnapshotForVideoThread();
            VideoRuntime.get().startPreview();
        } else {
            VideoRuntime.get().stopPreview();
        }
        String fromRuntime = VideoRuntime.get().pollUserHint();
        // An empty runtime hint falls back to a fixed text: for example on=true with no runtime
        // message shows "Preview démarrée.", on=false shows "Preview arrêtée.".
        videoHintProperty().set(fromRuntime.isEmpty()
                ? (on ? "Preview démarrée." : "Preview arrêtée.")
                : fromRuntime);
    }

    public void startVideoPreview() {
        setVideoPreviewOnOff(true);
    }

    public void stopVideoPreview() {
        setVideoPreviewOnOff(false);
    }

    /** Active ou non l'overlay Kumite sur l'aperçu bureau. */
    public void setPreviewKumiteOverlayOnDesk(boolean showOverlay) {
        VideoRuntime.get().setKumiteOverlayOnDesk(showOverlay);
    }

    public boolean isPreviewKumiteOverlayOnDesk() {
        return VideoRuntime.get().isKumiteOverlayOnDesk();
    }

    public void setYoutubeStreamOnOff(boolean on) {
        // Vide le message précédent du runtime.
        VideoRuntime.get().pollUserHint();
        // Same sequence as setVideoPreviewOnOff: drain the old hint, refresh the snapshot before
        // starting, then publish the runtime hint or a fallback. Turning off calls stopStream.
        if (on) {
            refreshOverlaySnapshotForVideoThread();
            VideoRuntime.get().startYoutubeStream();
        } else {
            VideoRuntime.get().stopStream();
        }
        String fromRuntime = VideoRuntime.get().pollUserHint();
        videoHintProperty().set(fromRuntime.isEmpty()
                ? (on ? "Commande stream envoyée." : "Stream arrêté.")
                : fromRuntime);
    }

    public void startYoutubeStream() {
        setYoutubeStreamOnOff(true);
    }

    public void stopYoutubeStream() {
        setYoutubeStreamOnOff(false);
    }

    /**
     * Rafraîchit le snapshot overlay directement sur le thread FX ; sinon passe par une commande.
     */
    private void refreshOverlaySnapshotForVideoThread() {
        // When the caller is already on the JavaFX thread the snapshot is refreshed at once; from
        // any other thread the refresh is delegated to RefreshCombatOverlaySnapshotCommand.
        if (Platform.isFxApplicationThread()) {
            CombatSessionOverlaySnapshot.refreshFromJavaFxThread();
        } else {
            callCommand(RefreshCombatOverlaySnapshotCommand.class);
        }
    }

    /** Chronomètre en cours (porté par la session). */
    public BooleanProperty timerRunningProperty() {
        return CombatSession.get().timerRunningProperty();
    }

    public BooleanProperty combatEnCoursProperty() {
        return CombatSession.get().combatEnCoursProperty();
    }

    public IntegerProperty timerSecondsProperty() {
        return CombatSession.get().timerSecondsProperty();
    }

    /** Durée du combat (secondes). */
    public IntegerProperty combatDurationProperty() {
        // The session exposes this value as dureeCombatProperty; this accessor only renames it.
        return CombatSession.get().dureeCombatProperty();
    }

    public void adjustTimerSeconds(int delta) {
        CombatSession.get().adjustTimerSeconds(delta);
    }

    /** Affiche un temps restant arbitraire (secondes). */
    public void setRemainingSeconds(int seconds) {
        CombatSession.get().setRemainingSeconds(seconds);
    }

    public void toggleTimer() {
        final CombatSession session = CombatSession.get();
        // Inverts the current running flag: running becomes stopped and stopped becomes running,
        // always through setTimerRunning.
        session.setTimerRunning(!Boolean.TRUE.equals(session.timerRunningProperty().get()));
    }

    /** Réinitialise le chronomètre à la durée de combat courante. */
    public void resetCombatTimer() {
        CombatSession.get().resetTimerToCombatDuration();
    }

    /** Points Aka — enregistrés dans la session. */
    public void addAkaPoints(int points) {
        CombatSession.get().addAkaPoints(points);
    }

    /** Points Ao — enregistrés dans la session. */
    public void addAoPoints(int points) {
        CombatSession.get().addAoPoints(points);
    }

    public ObservableList<ScoreMarker> akaScoreSegments() {
        // These are the session's live marker lists, so listeners on them see each addition made
        // through addAkaPoints or addAoPoints.
        return CombatSession.get().akaScoreMarkers();
    }

    public ObservableList<ScoreMarker> aoScoreSegments() {
        return CombatSession.get().aoScoreMarkers();
    }

    public IntegerProperty redScoreProperty() {
        // Red maps to aka and blue to ao. Score and senshu come from the current bout, while
        // penalty levels come from the session itself.
        return CombatSession.get().bout().akaScoreProperty();
    }

    public ObjectProperty<PenaltyLevel> redPenaltyLevelProperty() {
        return CombatSession.get().akaPenaltyLevelProperty();
    }

    public IntegerProperty blueScoreProperty() {
        return CombatSession.get().bout().aoScoreProperty();
    }

    public ObjectProperty<PenaltyLevel> bluePenaltyLevelProperty() {
        return CombatSession.get().aoPenaltyLevelProperty();
    }

    public BooleanProperty redSenshuProperty() {
        return CombatSession.get().bout().akaSenshuProperty();
    }

    public BooleanProperty blueSenshuProperty() {
        return CombatSession.get().bout().aoSenshuProperty();
    }

    /**
     * Each penalty action, for either corner, is forwarded unchanged to the session; this model
     * applies no check of its own before calling it.
     */
    public void applyAkaChuiIncrement() {
        CombatSession.get().applyAkaChuiIncrement();
    }

    public void applyAoChuiIncrement() {
        CombatSession.get().applyAoChuiIncrement();
    }

    public void applyAkaHansokuChui() {
        CombatSession.get().applyAkaHansokuChui();
    }

    public void applyAoHansokuChui() {
        CombatSession.get().applyAoHansokuChui();
    }

    public void applyAkaHansoku() {
        CombatSession.get().applyAkaHansoku();
    }

    public void applyAoHansoku() {
        CombatSession.get().applyAoHansoku();
    }

    public void applyAkaShikkaku() {
        CombatSession.get().applyAkaShikkaku();
    }

    public void applyAoShikkaku() {
        CombatSession.get().applyAoShikkaku();
    }

    public void applyAkaKiken() {
        CombatSession.get().applyAkaKiken();
    }

    public void applyAoKiken() {
        CombatSession.get().applyAoKiken();
    }

    public void undoAkaPenalty() {
        CombatSession.get().undoAkaPenalty();
    }

    public void undoAoPenalty() {
        CombatSession.get().undoAoPenalty();
    }

    public void clearAkaSenshu() {
        CombatSession.get().clearAkaSenshu();
    }

    public void clearAoSenshu() {
        CombatSession.get().clearAoSenshu();
    }

    /**
     * Returns a plain boolean rather than an observable value, so a caller must query it again
     * after each penalty change.
     */
    public boolean canUndoAkaPenalty() {
        return CombatSession.get().canUndoAkaPenalty();
    }

    public boolean canUndoAoPenalty() {
        return CombatSession.get().canUndoAoPenalty();
    }

    public StringExpression akaCornerLabelProperty() {
        // Builds a new binding on each call. It depends only on the competitor property of the
        // bout current at call time, recomputing when that competitor is replaced. A blank display
        // line falls back to "AKA".
        return Bindings.createStringBinding(() -> {
            final String line = athleteDisplayLine(bout().akaCompetitor());
            return line.isBlank() ? "AKA" : line;
        }, new Observable[]{bout().akaCompetitorProperty()});
    }

    public StringExpression aoCornerLabelProperty() {
        // Same rules as the aka label, with "AO" as the fallback for a blank line.
        return Bindings.createStringBinding(() -> {
            final String line = athleteDisplayLine(bout().aoCompetitor());
            return line.isBlank() ? "AO" : line;
        }, new Observable[]{bout().aoCompetitorProperty()});
    }

    /**
     * Trims both names and joins them surname first. For example surname " Sato " and first name
     * "Ken" give "Sato Ken", while a null first name gives just "Sato". A null competitor gives
     * "", which the corner labels replace with "AKA" or "AO".
     */
    private static String athleteDisplayLine(final Competitor c) {
        if (c == null) {
            return "";
        }
        final String s = c.surname() != null ? c.surname().trim() : "";
        final String f = c.firstName() != null ? c.firstName().trim() : "";
        if (f.isEmpty()) {
            return s;
        }
        if (s.isEmpty()) {
            return f;
        }
        return s + " " + f;
    }

    public ObservableStringValue categoryProperty() {
        // A new select binding is built on each call; it follows the name property through the
        // bout's category property, so it updates when either the category or its name changes.
        return Bindings.selectString(CombatSession.get().bout().boutCategoryProperty(), "name");
    }

    public StringProperty phaseProperty() {
        return CombatSession.get().bout().boutPhaseProperty();
    }

    /** Libellé temps restant formaté. */
    public StringProperty remainingTimeProperty() {
        return CombatSession.get().bout().remainingTimeDisplayProperty();
    }
}
