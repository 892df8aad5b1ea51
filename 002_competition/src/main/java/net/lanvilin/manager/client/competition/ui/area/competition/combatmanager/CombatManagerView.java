/*
 * Builds the JavaFX combat desk: a header, two corner cards (AKA and AO) with score and penalty
 * buttons, a central clock column, a footer, and a left video sidebar. Almost all displayed state
 * comes from model properties through bindings and listeners that set text, visibility, disable
 * states and CSS pseudo-classes. The only control that writes to the model itself is the
 * play/pause toggle, which is bound both ways to the timer-running flag. The other buttons are
 * built here without actions and handed out through package-private accessors, which stay null
 * until initView has run. The desk font size is recomputed from the host size, and descendants
 * size themselves from it.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.function.Consumer;

import javafx.animation.AnimationTimer;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import net.lanvilin.manager.client.common.combat.CombatFinalSeconds;
import net.lanvilin.manager.client.common.combat.PenaltyLevelDisplay;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistrationBridge;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayContentRegistry;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayMode;
import net.lanvilin.manager.client.common.publicdisplay.PublicDisplayModeHolder;
import net.lanvilin.manager.client.common.stage.DeskCombatPreviewSlot;
import net.lanvilin.manager.client.common.ui.SenshuCornerOverlay;
import net.lanvilin.manager.client.common.video2.CombatSessionOverlaySnapshot;
import net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay.CombatTimerUrgencyStyle;
import net.lanvilin.manager.datafx.Level;
import net.lanvilin.manager.datafx.ScoreMarker;
import net.lanvilin.manager.video.VideoPreviewUiBridge;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Combat desk view for the arbitration area.
 *
 * <p>Arbiters score both sides with keyboard shortcuts and large buttons,
 * monitor the countdown, and mark penalties in large print.</p>
 */
public final class CombatManagerView extends AbstractView<CombatManagerModel, BorderPane, CombatManagerController> {

    /**
     * Used for the debug line in bootView and for trace output when a preview frame cannot be
     * converted to an FX image.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CombatManagerView.class);

    /** Logical desk size in em; the font size scales with the available space. */
    private static final double DESK_WIDTH_EM = 72;
    /**
     * Works with the width: a 1440×840 host gives min(1440/72, 840/42) = 20 px, so the narrower
     * dimension sets the font size.
     */
    private static final double DESK_HEIGHT_EM = 42;
    /**
     * Clamp bounds for that font size: a host under 576 px wide (8 × 72) stays at 8 px, and a very
     * large host stops at 34 px.
     */
    private static final double MIN_DESK_FONT_PX = 8.0;
    private static final double MAX_DESK_FONT_PX = 34.0;
    /** Colonne gauche : part de la largeur de la fenêtre (écran large ou étroit). */
    private static final double SIDEBAR_WIDTH_RATIO = 0.27;
    /**
     * With the 0.27 ratio, an 800 px window would give 216 px, which is raised to 260; a 2400 px
     * window gives 648, which is capped at 560.
     */
    private static final double SIDEBAR_MIN_WIDTH = 260.0;
    private static final double SIDEBAR_MAX_WIDTH = 560.0;
    /** Marge intérieure de la sidebar à réserver avant le contenu. */
    private static final double SIDEBAR_INNER_GAP = 26.0;

    /**
     * RUNNING, PAUSED and EXPIRED are set together by bindTimerStatePseudoClasses, which keeps at
     * most one of them on at a time.
     */
    private static final PseudoClass RUNNING = PseudoClass.getPseudoClass("running");
    private static final PseudoClass PAUSED = PseudoClass.getPseudoClass("paused");
    private static final PseudoClass EXPIRED = PseudoClass.getPseudoClass("expired");
    /**
     * Marks the filled chui gauge slots; INVALID flags bad timer input; the last three follow the
     * end-of-time window and the penalty level.
     */
    private static final PseudoClass ACTIVE = PseudoClass.getPseudoClass("active");
    private static final PseudoClass INVALID = PseudoClass.getPseudoClass("invalid");
    private static final PseudoClass FINAL_SECONDS = PseudoClass.getPseudoClass("final-seconds");
    private static final PseudoClass ALERT = PseudoClass.getPseudoClass("alert");
    private static final PseudoClass HANSOKU_CHUI = PseudoClass.getPseudoClass("hansoku-chui");

    /**
     * Both bars are kept as fields so refreshSegmentBars can rebuild them after buildCornerCard
     * has placed them in the cards; every rebuild clears and refills them.
     */
    private final HBox akaSegmentBar = new HBox();
    private final HBox aoSegmentBar = new HBox();
    /** Font size in pixels driving the proportional layout. */
    private final DoubleProperty deskFontPx = new SimpleDoubleProperty(14);

    /**
     * Assigned through the callbacks passed to buildCornerCard during buildDesk, so these fields
     * are null before initView.
     */
    private CornerScoreButtons akaScoreButtons;
    private CornerScoreButtons aoScoreButtons;
    private Button startPublicButton;
    private Button stopPublicButton;
    private Button closeCombatButton;
    private Button resetCombatTimerButton;
    /**
     * Holds the six ±s buttons in creation order (−10, −5, −1, +1, +5, +10); each button carries
     * its delta as an Integer in its user data.
     */
    private final List<Button> timeAdjustButtons = new ArrayList<>();
    private TextField timerEditor;
    private Label deskTimerLabel;
    /**
     * Created by bindDeskFinalSecondsUrgency; it blinks the desk clock only while the clock runs
     * inside the end-of-time window.
     */
    private Timeline deskFinalUrgencyBlink;
    private ToggleButton previewToggleButton;
    private ToggleButton youtubeToggleButton;
    private ToggleButton deskOverlayToggleButton;
    private ToggleButton sidebarToggleButton;
    private Button openVideoPageButton;
    /** ~60 Hz : copie l’état JavaFX du pupitre dans {@link net.lanvilin.manager.client.common.video2.CombatSessionOverlaySnapshot}. */
    private AnimationTimer combatOverlaySnapshotTimer;

    public CombatManagerView(final CombatManagerModel model) throws CoreException {
        super(model);
    }

    /**
     * Sets up the scene graph once: desk in the center, sidebar on the left, then the segment-bar
     * listeners.
     */
    @Override
    protected void initView() {
        node().getStyleClass().add("combat-root");

        // buildDesk must run before the sidebar binding below, because buildHeader is what creates
        // sidebarToggleButton.
        final VBox desk = buildDesk();

        // The desk font size follows the available space, so every proportion
        // (zones, font sizes…) stays consistent.
        final StackPane deskHost = new StackPane(desk);
        deskHost.getStyleClass().add("desk-host");
        // A zero minimum size lets the host shrink below the desk's preferred size, so the scale
        // listeners see the real smaller sizes.
        deskHost.setMinSize(0, 0);
        // Width and height both trigger a rescale, because either one can be the limiting
        // dimension.
        deskHost.widthProperty().addListener(o -> updateDeskScale(deskHost, desk));
        deskHost.heightProperty().addListener(o -> updateDeskScale(deskHost, desk));

        final VBox sidebar = buildVideoSidebar();
        sidebar.visibleProperty().bind(sidebarToggleButton.selectedProperty());
        // Managed is bound along with visible, so a hidden sidebar gives its width back to the
        // desk.
        sidebar.managedProperty().bind(sidebarToggleButton.selectedProperty());
        BorderPane.setMargin(sidebar, new Insets(0, 12, 0, 0));
        node().setLeft(sidebar);
        node().setCenter(deskHost);

        // The cast picks the InvalidationListener overload of addListener; a bare lambda would be
        // ambiguous against ListChangeListener. Either list changing rebuilds both bars.
        model().akaScoreSegments().addListener((InvalidationListener) o -> refreshSegmentBars());
        model().aoScoreSegments().addListener((InvalidationListener) o -> refreshSegmentBars());
        // Initial fill, since the listeners fire only on later changes.
        refreshSegmentBars();
    }

    private void updateDeskScale(final Region host, final Region desk) {
        final double w = host.getWidth();
        final double h = host.getHeight();
        // Before the first layout the sizes are 0; returning here stops the font from being
        // clamped down to 8 px.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example: a 1000×600 host gives min(13.89, 14.29) = 13.89 px, which is inside the 8–34
        // clamp.
        final double px = Math.clamp(Math.min(w / DESK_WIDTH_EM, h / DESK_HEIGHT_EM),
                MIN_DESK_FONT_PX, MAX_DESK_FONT_PX);
        // Changes under 0.05 px are ignored, so a resize by a pixel or two does not restyle the
        // whole desk.
        if (Math.abs(px - deskFontPx.get()) < 0.05) {
            return;
        }
        deskFontPx.set(px);
        // The inline font size set on the desk is inherited by every descendant.
        desk.setStyle(deskFontStyle(px));
    }

    private static String deskFontStyle(final double px) {
        // Locale.ROOT forces a decimal point; a French default locale would write "13,89", which
        // the CSS parser would not accept.
        return String.format(Locale.ROOT, "-fx-font-size: %.2fpx;", px);
    }

    // ── Desk layout ─────────────────────────────────────────────

    private VBox buildDesk() {
        // Each corner card hands its button record back through the consumer, which stores it in
        // akaScoreButtons or aoScoreButtons.
        final HBox columns = new HBox(
                buildCornerCard(true, akaSegmentBar, c -> akaScoreButtons = c),
                buildCenterColumn(),
                buildCornerCard(false, aoSegmentBar, c -> aoScoreButtons = c)
        );
        columns.getStyleClass().add("desk-columns");
        VBox.setVgrow(columns, Priority.ALWAYS);

        final VBox desk = new VBox(
                buildHeader(),
                columns,
                buildFooter()
        );
        desk.getStyleClass().add("desk");
        // Applies the initial 14 px until updateDeskScale sees a real host size.
        desk.setStyle(deskFontStyle(deskFontPx.get()));
        return desk;
    }

    private BorderPane buildHeader() {
        sidebarToggleButton = new ToggleButton("Vidéo");
        sidebarToggleButton.setMnemonicParsing(false);
        // Selected at start, so the video sidebar is shown by default.
        sidebarToggleButton.setSelected(true);
        sidebarToggleButton.getStyleClass().add("desk-header-toggle");
        sidebarToggleButton.setTooltip(new Tooltip(
                "Afficher / masquer la colonne vidéo et l’aperçu de l’écran public"));

        final Label fightMeta = new Label();
        fightMeta.getStyleClass().add("desk-meta");
        // Recomputed whenever the category or phase changes, with " / " between them.
        fightMeta.textProperty().bind(Bindings.concat(model().categoryProperty(), " / ", model().phaseProperty()));

        final BooleanProperty running = model().timerRunningProperty();
        final BooleanProperty started = model().combatEnCoursProperty();
        final IntegerProperty seconds = model().timerSecondsProperty();
        final Label status = new Label();
        status.getStyleClass().add("desk-status");
        // The checks run in order. A running timer always reads as in progress. Otherwise a combat
        // not yet started reads as ready. A started combat with 0 or fewer seconds reads as time
        // up (for example paused at 0). Anything else reads as paused for scoring.
        status.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    if (running.get()) {
                        return "Combat en cours";
                    }
                    if (!started.get()) {
                        return "Prêt";
                    }
                    if (seconds.get() <= 0) {
                        return "Temps écoulé";
                    }
                    return "Pause · saisie des points";
                },
                running,
                started,
                seconds));
        bindTimerStatePseudoClasses(status);

        final BorderPane header = new BorderPane();
        header.getStyleClass().add("desk-header");
        header.setLeft(sidebarToggleButton);
        header.setCenter(fightMeta);
        header.setRight(status);
        BorderPane.setAlignment(sidebarToggleButton, Pos.CENTER_LEFT);
        BorderPane.setAlignment(fightMeta, Pos.CENTER);
        BorderPane.setAlignment(status, Pos.CENTER_RIGHT);
        return header;
    }

    private HBox buildFooter() {
        // Projection buttons; their disable states come from the shared public display mode in
        // bindPublicScoreButtons, not from the combat state.
        startPublicButton = new Button("Afficher les scores");
        startPublicButton.setMnemonicParsing(false);
        startPublicButton.getStyleClass().add("desk-btn-score-on");
        startPublicButton.setTooltip(new Tooltip("Projette le tableau de score sur l’écran public"));

        stopPublicButton = new Button("Arrêter les scores");
        stopPublicButton.setMnemonicParsing(false);
        stopPublicButton.getStyleClass().add("desk-btn-score-off");
        stopPublicButton.setTooltip(new Tooltip("Revient au logo LanviLin sur l’écran public"));

        bindPublicScoreButtons();

        // No action is attached here; the button is exposed through closeCombatButton(), and
        // confirmCloseCombat provides the dialog.
        closeCombatButton = new Button("Clôturer le combat");
        closeCombatButton.setMnemonicParsing(false);
        closeCombatButton.getStyleClass().add("desk-btn-danger");

        final Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        final HBox scorePublic = new HBox(startPublicButton, stopPublicButton);
        scorePublic.getStyleClass().add("desk-score-public-actions");

        final HBox footer = new HBox(scorePublic, spacer, closeCombatButton);
        footer.getStyleClass().add("desk-footer");
        return footer;
    }

    private void bindPublicScoreButtons() {
        // One binding drives both buttons, so exactly one of them is enabled: start while the
        // public screen is not showing the scoreboard, stop while it is.
        final BooleanBinding scoresOn = Bindings.createBooleanBinding(
                () -> PublicDisplayModeHolder.get() == PublicDisplayMode.COMBAT_SCOREBOARD,
                PublicDisplayModeHolder.modeProperty());
        startPublicButton.disableProperty().bind(scoresOn);
        stopPublicButton.disableProperty().bind(scoresOn.not());
    }

    private VBox buildCenterColumn() {
        // Clock display (single read-only view updated by the model)
        deskTimerLabel = new Label();
        deskTimerLabel.getStyleClass().add("desk-timer");
        deskTimerLabel.textProperty().bind(model().remainingTimeProperty());
        final Label timer = deskTimerLabel;

        // Arbiter can click the clock (while paused) to type the remaining time.
        timerEditor = new TextField();
        timerEditor.getStyleClass().add("desk-timer-editor");
        timerEditor.setPromptText("m:ss");
        timerEditor.setVisible(false);
        // The label and the editor overlap in the same StackPane; the label hides whenever the
        // editor is shown.
        timer.visibleProperty().bind(timerEditor.visibleProperty().not());

        // Losing focus only hides the editor; this listener does not parse or keep the typed text.
        timerEditor.focusedProperty().addListener((o, was, focused) -> {
            if (!focused) {
                closeTimerEditor();
            }
        });
        // The Escape key is consumed so handlers on ancestor nodes do not also react to it.
        timerEditor.addEventHandler(KeyEvent.KEY_PRESSED, e -> {
            if (e.getCode() == KeyCode.ESCAPE) {
                closeTimerEditor();
                e.consume();
            }
        });

        final StackPane timerBox = new StackPane(timer, timerEditor);
        timerBox.getStyleClass().add("desk-timer-box");
        bindTimerStatePseudoClasses(timerBox);
        bindFinalSecondsOnNode(timerBox);
        // The blink timeline is attached to the label only, while the box carries the
        // final-seconds pseudo-class.
        bindDeskFinalSecondsUrgency(deskTimerLabel);
        Tooltip.install(timerBox, new Tooltip("Cliquer (chrono en pause) pour saisir le temps restant"));
        // A click anywhere on the box tries to open the editor; openTimerEditor ignores it while
        // the clock runs.
        timerBox.setOnMouseClicked(e -> openTimerEditor());

        // Gros bouton lecture / pause unifié.
        final ToggleButton playPause = buildCenterPlayPauseToggle();
        final Label chronoLegend = new Label();
        chronoLegend.getStyleClass().add("desk-play-legend");
        // Label under the play button: pause while running, start before the combat has begun, and
        // resume otherwise.
        chronoLegend.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    final boolean running = Boolean.TRUE.equals(model().timerRunningProperty().get());
                    final boolean started = Boolean.TRUE.equals(model().combatEnCoursProperty().get());
                    if (running) {
                        return "Mettre en pause";
                    }
                    if (!started) {
                        return "Démarrer le combat";
                    }
                    return "Reprendre";
                },
                model().timerRunningProperty(),
                model().combatEnCoursProperty()));
        final VBox playBlock = new VBox(playPause, chronoLegend);
        playBlock.getStyleClass().add("desk-play-block");

        // Ajustements ±s en deux rangées (−s / +s).
        final HBox minusRow = new HBox(adjustButton(-10), adjustButton(-5), adjustButton(-1));
        minusRow.getStyleClass().add("desk-adjust-row");
        final HBox plusRow = new HBox(adjustButton(1), adjustButton(5), adjustButton(10));
        plusRow.getStyleClass().add("desk-adjust-row");
        final VBox adjustGrid = new VBox(minusRow, plusRow);
        adjustGrid.getStyleClass().add("desk-adjust-grid");
        HBox.setHgrow(adjustGrid, Priority.ALWAYS);

        final HBox controls = new HBox(playBlock, adjustGrid);
        controls.getStyleClass().add("desk-clock-controls");

        resetCombatTimerButton = new Button();
        resetCombatTimerButton.setMnemonicParsing(false);
        resetCombatTimerButton.getStyleClass().add("desk-reset-btn");
        resetCombatTimerButton.setMaxWidth(Double.MAX_VALUE);
        // Example: a combat duration of 120 s gives the text "Remettre à 2:00".
        resetCombatTimerButton.textProperty().bind(Bindings.createStringBinding(
                () -> "Remettre à " + formatDuration(model().combatDurationProperty().get()),
                model().combatDurationProperty()));
        resetCombatTimerButton.setTooltip(new Tooltip("Remet le chrono à la durée du combat et le met en pause"));

        final Label shortcuts = new Label("Espace : lecture / pause   ·   ← → : ∓1 s   ·   Maj + ← → : ∓10 s");
        shortcuts.getStyleClass().add("desk-shortcuts");

        final VBox clock = new VBox(timerBox, buildTimerProgress(), controls, resetCombatTimerButton, shortcuts);
        clock.getStyleClass().add("desk-clock");
        bindFinalSecondsOnNode(clock);

        // The hint's text is fixed, but its visibility follows CombatFinalSeconds.inWindow rather
        // than this number.
        final Label finalSecondsHint = new Label("15 dernières secondes");
        finalSecondsHint.getStyleClass().add("desk-final-seconds-hint");
        bindFinalSecondsVisibility(finalSecondsHint);

        final VBox center = new VBox(clock, finalSecondsHint);
        center.getStyleClass().add("desk-center");
        return center;
    }

    /**
     * Applique la pseudo-classe final-seconds pendant la fenêtre de fin de temps.
     *
     * @param target noeud dont on modifie le style selon la fenêtre de fin de temps
     */
    private void bindFinalSecondsOnNode(final Node target) {
        // Only changes in seconds re-evaluate the pseudo-class; the immediate refresh covers the
        // starting value.
        final IntegerProperty seconds = model().timerSecondsProperty();
        final Runnable refresh = () -> target.pseudoClassStateChanged(
                FINAL_SECONDS, CombatFinalSeconds.inWindow(seconds.get()));
        seconds.addListener(o -> refresh.run());
        refresh.run();
    }

    /**
     * Visible and managed move together, so the hint takes no space outside the window.
     */
    private void bindFinalSecondsVisibility(final Node target) {
        final IntegerProperty seconds = model().timerSecondsProperty();
        final Runnable refresh = () -> {
            final boolean show = CombatFinalSeconds.inWindow(seconds.get());
            target.setVisible(show);
            target.setManaged(show);
        };
        seconds.addListener(o -> refresh.run());
        refresh.run();
    }

    /** Clignotement explicite sur chrono pupitre pendant les 15 dernières secondes. */
    private void bindDeskFinalSecondsUrgency(final Label timer) {
        // One 960 ms cycle: off at 0 ms, on at 480 ms, off again at 960 ms, repeated without end.
        deskFinalUrgencyBlink = new Timeline(
                new KeyFrame(Duration.ZERO,
                        e -> CombatTimerUrgencyStyle.applyUrgentPhase(timer, false)),
                new KeyFrame(Duration.millis(480),
                        e -> CombatTimerUrgencyStyle.applyUrgentPhase(timer, true)),
                new KeyFrame(Duration.millis(960),
                        e -> CombatTimerUrgencyStyle.applyUrgentPhase(timer, false)));
        deskFinalUrgencyBlink.setCycleCount(Timeline.INDEFINITE);

        final BooleanProperty running = model().timerRunningProperty();
        final IntegerProperty seconds = model().timerSecondsProperty();
        // Three cases. In the window while running, the label blinks. In the window while paused,
        // it is held in the urgent phase without blinking. Outside the window, blinking stops and
        // any effect on the label is cleared.
        final Runnable refresh = () -> {
            final boolean inWindow = CombatFinalSeconds.inWindow(seconds.get());
            final boolean isRunning = running.get();
            if (inWindow && isRunning) {
                // playFromStart runs only when the timeline is not already running, so each
                // seconds tick does not reset the blink phase.
                if (deskFinalUrgencyBlink.getStatus() != javafx.animation.Animation.Status.RUNNING) {
                    deskFinalUrgencyBlink.playFromStart();
                }
            } else if (inWindow) {
                if (deskFinalUrgencyBlink.getStatus() == javafx.animation.Animation.Status.RUNNING) {
                    deskFinalUrgencyBlink.stop();
                }
                CombatTimerUrgencyStyle.applyUrgentPhase(timer, true);
            } else {
                if (deskFinalUrgencyBlink.getStatus() == javafx.animation.Animation.Status.RUNNING) {
                    deskFinalUrgencyBlink.stop();
                }
                timer.setEffect(null);
            }
        };
        running.addListener(o -> refresh.run());
        seconds.addListener(o -> refresh.run());
        // Applies the current state at once, for example when the view opens on a paused clock
        // inside the window.
        refresh.run();
    }

    /** Remaining-time progress bar, shrinking as the clock runs down. */
    private StackPane buildTimerProgress() {
        // The fill width is the track width times remaining/duration, recomputed when seconds,
        // duration or the track width change.
        final IntegerProperty seconds = model().timerSecondsProperty();
        final IntegerProperty duration = model().combatDurationProperty();

        final Region fill = new Region();
        fill.getStyleClass().add("desk-progress-fill");
        // A max width of negative infinity (USE_PREF_SIZE) ties the max to the pref width, so the
        // StackPane does not stretch the fill to the full track.
        fill.setMaxWidth(Double.NEGATIVE_INFINITY);

        final StackPane track = new StackPane(fill);
        track.getStyleClass().add("desk-progress-track");
        StackPane.setAlignment(fill, Pos.CENTER_LEFT);

        fill.prefWidthProperty().bind(Bindings.createDoubleBinding(
                () -> {
                    final int total = duration.get();
                    // Example: 90 s left of 120 s gives 0.75 of a 400 px track, so 300 px. A
                    // duration of 0 gives an empty bar, and seconds above the duration (after +10
                    // s) are clamped to a full bar.
                    final double ratio = total > 0 ? Math.clamp((double) seconds.get() / total, 0, 1) : 0;
                    return track.getWidth() * ratio;
                },
                seconds,
                duration,
                track.widthProperty()));
        bindTimerStatePseudoClasses(track);
        return track;
    }

    private Button adjustButton(final int deltaSeconds) {
        // Example: −5 gives "−5 s" with the Unicode minus sign, and 10 gives "+10 s".
        final Button b = new Button((deltaSeconds > 0 ? "+" : "−") + Math.abs(deltaSeconds) + " s");
        b.setMnemonicParsing(false);
        b.getStyleClass().addAll("desk-adjust-btn", deltaSeconds > 0 ? "desk-adjust-plus" : "desk-adjust-minus");
        b.setUserData(deltaSeconds);
        b.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(b, Priority.ALWAYS);
        timeAdjustButtons.add(b);
        return b;
    }

    private void openTimerEditor() {
        // The editor opens only while the clock is paused or stopped.
        if (Boolean.TRUE.equals(model().timerRunningProperty().get())) {
            return;
        }
        // Prefills the current time, for example 75 s as "1:15". Selecting all lets the first
        // keystroke replace it, and the invalid mark left from an earlier attempt is cleared.
        timerEditor.setText(formatDuration(model().timerSecondsProperty().get()));
        timerEditor.pseudoClassStateChanged(INVALID, false);
        timerEditor.setVisible(true);
        timerEditor.requestFocus();
        timerEditor.selectAll();
    }

    /**
     * Hides the editor and shows the clock label again; the text field keeps its content until the
     * next open overwrites it.
     */
    void closeTimerEditor() {
        timerEditor.setVisible(false);
    }

    /**
     * Leaves the editor open with everything selected so the arbiter can retype at once.
     */
    void markTimerInputInvalid() {
        timerEditor.pseudoClassStateChanged(INVALID, true);
        timerEditor.selectAll();
    }

    /** Accepte "m:ss", "m.ss" ou un nombre de secondes ; renvoie les secondes, ou vide si la saisie est invalide. */
    static OptionalInt parseTimerInput(final String raw) {
        // Examples: "90" gives 90; "1:30" and "1.30" give 90; "1:5" gives 65, since the seconds
        // part is read as a number; "1:75" and "1234" give empty. Null becomes "", which matches
        // neither pattern and so gives empty. The largest accepted values are 999 and 99:59 (5999
        // s).
        final String text = raw == null ? "" : raw.trim().replace('.', ':');
        if (text.matches("\\d{1,3}")) {
            return OptionalInt.of(Integer.parseInt(text));
        }
        if (text.matches("\\d{1,2}:\\d{1,2}")) {
            final String[] parts = text.split(":");
            final int sec = Integer.parseInt(parts[1]);
            if (sec < 60) {
                return OptionalInt.of(Integer.parseInt(parts[0]) * 60 + sec);
            }
        }
        return OptionalInt.empty();
    }

    private static String formatDuration(final int totalSeconds) {
        // Negative input shows as "0:00"; 125 gives "2:05".
        final int s = Math.max(0, totalSeconds);
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    private void bindTimerStatePseudoClasses(final Node target) {
        final BooleanProperty running = model().timerRunningProperty();
        final BooleanProperty started = model().combatEnCoursProperty();
        final IntegerProperty seconds = model().timerSecondsProperty();
        final Runnable refresh = () -> {
            final boolean isRunning = running.get();
            final boolean isStarted = started.get();
            // Expired needs a started combat, so an unstarted clock at 0 shows none of the three
            // states. Paused excludes expired, so at most one pseudo-class is on.
            final boolean expired = isStarted && !isRunning && seconds.get() <= 0;
            target.pseudoClassStateChanged(RUNNING, isRunning);
            target.pseudoClassStateChanged(EXPIRED, expired);
            target.pseudoClassStateChanged(PAUSED, isStarted && !isRunning && !expired);
        };
        running.addListener(o -> refresh.run());
        started.addListener(o -> refresh.run());
        seconds.addListener(o -> refresh.run());
        refresh.run();
    }

    private ToggleButton buildCenterPlayPauseToggle() {
        final ToggleButton toggle = new ToggleButton();
        toggle.getStyleClass().add("desk-play");
        toggle.setMnemonicParsing(false);
        // Bound both ways: clicking the toggle flips the model's timer-running flag directly, and
        // model changes move the toggle back.
        toggle.selectedProperty().bindBidirectional(model().timerRunningProperty());

        final Region playIcon = new Region();
        playIcon.getStyleClass().add("desk-play-icon");
        final Region pauseBarL = new Region();
        pauseBarL.getStyleClass().add("desk-pause-bar");
        final Region pauseBarR = new Region();
        pauseBarR.getStyleClass().add("desk-pause-bar");
        final HBox pauseIcon = new HBox(pauseBarL, pauseBarR);
        pauseIcon.getStyleClass().add("desk-pause-icon");

        // Shows the play icon while stopped and the two pause bars while running; unmanaged icons
        // take no space.
        playIcon.visibleProperty().bind(Bindings.not(toggle.selectedProperty()));
        playIcon.managedProperty().bind(Bindings.not(toggle.selectedProperty()));
        pauseIcon.visibleProperty().bind(toggle.selectedProperty());
        pauseIcon.managedProperty().bind(toggle.selectedProperty());

        toggle.setGraphic(new StackPane(playIcon, pauseIcon));
        toggle.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        return toggle;
    }

    private VBox buildCornerCard(final boolean aka, final HBox segmentBar, final Consumer<CornerScoreButtons> registerButtons) {
        final String side = aka ? "aka" : "ao";
        final BooleanProperty timerRunning = model().timerRunningProperty();
        final BooleanProperty combatEnCours = model().combatEnCoursProperty();
        final IntegerProperty timerSeconds = model().timerSecondsProperty();
        // Scoring is open only during a pause in a started combat with time left. A running clock,
        // an unstarted combat or 0 seconds all lock the score and penalty buttons.
        final BooleanBinding canMarkPointsDuringPause = Bindings.and(
                Bindings.not(timerRunning),
                Bindings.and(combatEnCours, timerSeconds.greaterThan(0)));
        final BooleanBinding scoringLocked = Bindings.not(canMarkPointsDuringPause);

        final Label tag = new Label(aka ? "AKA" : "AO");
        tag.getStyleClass().add("desk-band-tag");
        final Label name = new Label();
        name.getStyleClass().add("desk-band-name");
        name.textProperty().bind(aka
                ? model().akaCornerLabelProperty()
                : model().aoCornerLabelProperty());
        // Le tag disparaît si le nom affiché est déjà "AKA"/"AO".
        name.setMinWidth(0);
        // The tag is hidden when the displayed name equals its own text, for example a name of
        // "AKA" on the AKA card.
        tag.visibleProperty().bind(name.textProperty().isNotEqualTo(tag.getText()));
        tag.managedProperty().bind(tag.visibleProperty());
        final HBox band = new HBox(tag, name);
        band.getStyleClass().addAll("desk-band", "desk-band-" + side);

        // AKA reads the red score and senshu properties, and AO reads the blue ones.
        final IntegerProperty score = aka ? model().redScoreProperty() : model().blueScoreProperty();
        final BooleanProperty senshu = aka ? model().redSenshuProperty() : model().blueSenshuProperty();
        final StackPane scoreBox = buildScoreBox(score, "desk-score-" + side, senshu);
        VBox.setVgrow(scoreBox, Priority.ALWAYS);

        segmentBar.getStyleClass().add("desk-seg-track");

        // The point values only set the "+3", "+2" and "+1" hints shown under each label.
        final Button bIppon = scoreButton("Ippon", 3, side, scoringLocked);
        final Button bWaza = scoreButton("Waza-ari", 2, side, scoringLocked);
        final Button bYuko = scoreButton("Yuko", 1, side, scoringLocked);
        final HBox scoreRow = new HBox(bIppon, bWaza, bYuko);
        scoreRow.getStyleClass().add("desk-score-row");

        final ObjectProperty<net.lanvilin.manager.datafx.PenaltyLevel> penaltyLevel = aka
                ? model().redPenaltyLevelProperty()
                : model().bluePenaltyLevelProperty();
        final Label penTitle = new Label("PÉNALITÉS");
        penTitle.getStyleClass().add("desk-pen-label");
        final Label penState = new Label();
        penState.getStyleClass().add("desk-pen-state");
        penState.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    // An empty display label shows as an em dash, so the state cell never
                    // collapses.
                    final String label = PenaltyLevelDisplay.label(penaltyLevel.get());
                    return label.isEmpty() ? "—" : label;
                },
                penaltyLevel));
        final HBox chuiDots = buildChuiDots(penaltyLevel);
        final HBox penHeader = new HBox(penTitle, chuiDots, penState);
        penHeader.getStyleClass().add("desk-pen-header");
        bindPenaltyStateClasses(penHeader, penState, penaltyLevel);

        final Button bChui = penaltyActionButton("+ CHUI", side, "desk-pen-chui");
        final Button bHansokuChui = penaltyActionButton(
                "HANSOKU-CHUI", side, "desk-pen-hansoku-chui");
        final Button bHansoku = penaltyActionButton("HANSOKU", side, "desk-pen-severe");
        final Button bShikkaku = penaltyActionButton("SHIKKAKU", side, "desk-pen-severe");
        final Button bKiken = penaltyActionButton("KIKEN", side, "desk-pen-severe");
        final Button bUndo = penaltyActionButton("ANNULER", side, "desk-pen-undo");
        final Button bClearSenshu = penaltyActionButton("Retirer SENSHU", side, "desk-pen-senshu");

        // +CHUI is also disabled once the level goes beyond CHUI_2, meaning any level other than
        // null, NONE, CHUI_1 or CHUI_2.
        bChui.disableProperty().bind(Bindings.or(scoringLocked, Bindings.createBooleanBinding(
                () -> {
                    final var level = penaltyLevel.get();
                    return level != null
                            && level != net.lanvilin.manager.datafx.PenaltyLevel.NONE
                            && level != net.lanvilin.manager.datafx.PenaltyLevel.CHUI_1
                            && level != net.lanvilin.manager.datafx.PenaltyLevel.CHUI_2;
                },
                penaltyLevel)));
        bHansokuChui.disableProperty().bind(scoringLocked);
        bHansoku.disableProperty().bind(scoringLocked);
        bShikkaku.disableProperty().bind(scoringLocked);
        bKiken.disableProperty().bind(scoringLocked);
        // The model's canUndo calls are not observable, so this binding recomputes only when the
        // penalty level, the started flag or the running flag changes.
        bUndo.disableProperty().bind(Bindings.or(scoringLocked, Bindings.createBooleanBinding(
                () -> aka
                        ? !model().canUndoAkaPenalty()
                        : !model().canUndoAoPenalty(),
                penaltyLevel,
                combatEnCours,
                timerRunning)));
        // Removing SENSHU depends only on SENSHU being set, so it stays available even while
        // scoring is locked.
        bClearSenshu.disableProperty().bind(Bindings.not(senshu));
        bindFinalSecondsHighlight(bHansokuChui);

        final HBox penRow1 = new HBox(bChui, bHansokuChui, bHansoku);
        penRow1.getStyleClass().add("desk-pen-actions");
        final HBox penRow2 = new HBox(bShikkaku, bKiken, bUndo);
        penRow2.getStyleClass().add("desk-pen-actions");
        final HBox penRow3 = new HBox(bClearSenshu);
        penRow3.getStyleClass().add("desk-pen-actions");
        final VBox penBlock = new VBox(penHeader, penRow1, penRow2, penRow3);
        penBlock.getStyleClass().add("desk-pen-block");

        // The record goes back through the callback into the view field, where the accessors hand
        // it out.
        registerButtons.accept(new CornerScoreButtons(
                new CornerPenaltyButtons(bChui, bHansokuChui, bHansoku, bShikkaku, bKiken, bUndo, bClearSenshu),
                bIppon, bWaza, bYuko));

        // Order from top to bottom: score, segment bar, score buttons, penalty block.
        final VBox body = new VBox(scoreBox, segmentBar, scoreRow, penBlock);
        body.getStyleClass().add("desk-card-body");
        VBox.setVgrow(body, Priority.ALWAYS);

        final VBox card = new VBox(band, body);
        card.getStyleClass().addAll("desk-card", "desk-card-" + side);
        // Autorise les deux coins à rétrécir sous leur largeur préférée.
        card.setMinWidth(0);
        HBox.setHgrow(card, Priority.ALWAYS);
        return card;
    }

    /** Surlignage haute visibilité pour HANSOKU-CHUI pendant les 15 dernières secondes. */
    private void bindFinalSecondsHighlight(final Button hansokuChuiButton) {
        // Same pattern as bindFinalSecondsOnNode, applied to the HANSOKU-CHUI button only.
        final IntegerProperty seconds = model().timerSecondsProperty();
        final Runnable refresh = () -> hansokuChuiButton.pseudoClassStateChanged(
                FINAL_SECONDS, CombatFinalSeconds.inWindow(seconds.get()));
        seconds.addListener(o -> refresh.run());
        refresh.run();
    }

    private static void bindPenaltyStateClasses(
            final HBox header,
            final Label stateLabel,
            final ObjectProperty<net.lanvilin.manager.datafx.PenaltyLevel> penaltyLevel) {
        // Both the header and the state label get the same two pseudo-classes, worked out from the
        // level by PenaltyLevelDisplay.
        final Runnable refresh = () -> {
            final var level = penaltyLevel.get();
            final boolean alert = PenaltyLevelDisplay.isAlert(level);
            final boolean hc = PenaltyLevelDisplay.isHansokuChui(level);
            header.pseudoClassStateChanged(ALERT, alert);
            header.pseudoClassStateChanged(HANSOKU_CHUI, hc);
            stateLabel.pseudoClassStateChanged(ALERT, alert);
            stateLabel.pseudoClassStateChanged(HANSOKU_CHUI, hc);
        };
        penaltyLevel.addListener(o -> refresh.run());
        // Runs once now, because the listener fires only on later level changes.
        refresh.run();
    }

    private static Button scoreButton(final String text, final int points, final String side, final ObservableBooleanValue disabled) {
        // The "+n" label is the button's graphic, shown below the text through
        // ContentDisplay.BOTTOM.
        final Label hint = new Label("+" + points);
        hint.getStyleClass().add("desk-points");
        final Button b = new Button(text, hint);
        b.setMnemonicParsing(false);
        b.getStyleClass().addAll("desk-score-btn", "desk-score-btn-" + side);
        b.setContentDisplay(ContentDisplay.BOTTOM);
        b.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(b, Priority.ALWAYS);
        // Every score button on a card shares the same scoringLocked binding.
        b.disableProperty().bind(disabled);
        return b;
    }

    private static Button penaltyActionButton(final String text, final String side, final String extraClass) {
        final Button b = new Button(text);
        b.setMnemonicParsing(false);
        // Also takes the side's score-button class, so penalty buttons pick up the corner's
        // styling.
        b.getStyleClass().addAll("desk-pen-action-btn", extraClass, "desk-score-btn-" + side);
        b.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(b, Priority.ALWAYS);
        return b;
    }

    /** Three gauge slots "● ● ●" showing accumulated chuis. */
    private static HBox buildChuiDots(final javafx.beans.property.ObjectProperty<net.lanvilin.manager.datafx.PenaltyLevel> penaltyLevel) {
        // Slot i is active when the dot count is greater than i; for example 2 dots light the
        // first two of the three slots.
        final HBox row = new HBox();
        row.getStyleClass().add("desk-pen-slots");
        for (int i = 0; i < 3; i++) {
            final Region slot = new Region();
            slot.getStyleClass().add("desk-pen-slot");
            row.getChildren().add(slot);
        }
        final Runnable refresh = () -> {
            final int dots = PenaltyLevelDisplay.chuiDots(penaltyLevel.get());
            for (int i = 0; i < row.getChildren().size(); i++) {
                row.getChildren().get(i).pseudoClassStateChanged(ACTIVE, dots > i);
            }
        };
        // Runs again on every change of the penalty level; counts above 3 simply light all three
        // slots.
        penaltyLevel.addListener(o -> refresh.run());
        refresh.run();
        return row;
    }

    private VBox buildVideoSidebar() {
        final ImageView previewView = new ImageView();
        previewView.setPreserveRatio(true);
        previewView.setSmooth(true);

        previewToggleButton = new ToggleButton("Preview (OFF)");
        previewToggleButton.setMnemonicParsing(false);
        // The label follows the selection; the initial "OFF" text matches the unselected start
        // state.
        previewToggleButton.selectedProperty().addListener((o, oldV, newV) ->
                previewToggleButton.setText(newV ? "Preview (ON)" : "Preview (OFF)"));

        youtubeToggleButton = new ToggleButton("YouTube (OFF)");
        youtubeToggleButton.setMnemonicParsing(false);
        youtubeToggleButton.selectedProperty().addListener((o, oldV, newV) ->
                youtubeToggleButton.setText(newV ? "YouTube (ON)" : "YouTube (OFF)"));

        deskOverlayToggleButton = new ToggleButton();
        deskOverlayToggleButton.setMnemonicParsing(false);
        // The selection is set before the listener is added, so the text is set explicitly just
        // below.
        deskOverlayToggleButton.setSelected(model().isPreviewKumiteOverlayOnDesk());
        deskOverlayToggleButton.selectedProperty().addListener((o, oldV, newV) ->
                deskOverlayToggleButton.setText(newV ? "Overlay preview (ON)" : "Overlay preview (OFF)"));
        deskOverlayToggleButton.setText(deskOverlayToggleButton.isSelected()
                ? "Overlay preview (ON)" : "Overlay preview (OFF)");

        final FlowPane videoToggles = new FlowPane(8, 8, previewToggleButton, youtubeToggleButton, deskOverlayToggleButton);
        videoToggles.setAlignment(Pos.CENTER);

        openVideoPageButton = new Button("Configuration vidéo…");
        openVideoPageButton.setMnemonicParsing(false);
        openVideoPageButton.setMaxWidth(Double.MAX_VALUE);

        final Label videoStatus = new Label();
        videoStatus.textProperty().bind(model().videoHintProperty());
        videoStatus.setWrapText(true);
        videoStatus.getStyleClass().add("desk-sidebar-hint");

        final VBox previewPane = new VBox(previewView);
        previewPane.setAlignment(Pos.CENTER);
        previewPane.getStyleClass().add("desk-video-pane");
        // The preview pane is shown while either the preview or the YouTube toggle is on, and it
        // takes no space otherwise.
        previewPane.visibleProperty().bind(
                Bindings.or(previewToggleButton.selectedProperty(), youtubeToggleButton.selectedProperty()));
        previewPane.managedProperty().bind(previewPane.visibleProperty());

        final Label publicTitle = new Label();
        publicTitle.getStyleClass().add("desk-sidebar-title");
        publicTitle.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    final PublicDisplayMode mode = PublicDisplayModeHolder.get();
                    // A null mode or a blank label leaves just the base title, with no dash.
                    final String hint = mode != null ? mode.labelFr() : "";
                    return hint.isBlank() ? "Aperçu écran public" : "Aperçu écran public — " + hint;
                },
                PublicDisplayModeHolder.modeProperty()));

        // Installs the slot with the preview root for the mode current at build time; later mode
        // changes swap the root.
        final StackPane embeddedCombatPreview = DeskCombatPreviewSlot.install(publicPreviewRoot(PublicDisplayModeHolder.get()));
        embeddedCombatPreview.getStyleClass().add("desk-public-preview");
        final Runnable syncPreviewStyles = () -> {
            // The stylesheet step is skipped while the slot is not installed.
            if (!DeskCombatPreviewSlot.isInstalled()) {
                return;
            }
            DeskCombatPreviewSlot.applyStylesheets(null);
        };
        final Runnable refreshPublicPreviewMode = () -> {
            DeskCombatPreviewSlot.setPreviewRoot(publicPreviewRoot(PublicDisplayModeHolder.get()));
            syncPreviewStyles.run();
        };
        // Mode changes are queued with runLater, which swaps in the matching preview root and then
        // reapplies the stylesheets.
        PublicDisplayModeHolder.modeProperty().addListener((o, was, mode) -> Platform.runLater(refreshPublicPreviewMode));
        // Stylesheets are applied again once the slot is attached to a scene.
        embeddedCombatPreview.sceneProperty().addListener((o, was, scene) -> {
            if (scene != null) {
                Platform.runLater(syncPreviewStyles);
            }
        });
        // Width and bounds changes both ask the slot to rescale; the bounds path is deferred to
        // the next FX pulse.
        embeddedCombatPreview.widthProperty().addListener((o, a, b) -> DeskCombatPreviewSlot.requestLayoutScale());
        embeddedCombatPreview.layoutBoundsProperty().addListener((o, was, bounds) -> Platform.runLater(
                DeskCombatPreviewSlot::requestLayoutScale));
        // Both run after this build has returned, once the sidebar has been added to the
        // BorderPane.
        Platform.runLater(refreshPublicPreviewMode);
        Platform.runLater(DeskCombatPreviewSlot::requestLayoutScale);

        final Label videoTitle = new Label("Vidéo");
        videoTitle.getStyleClass().add("desk-sidebar-title");

        final VBox sidebar = new VBox(previewPane, publicTitle, embeddedCombatPreview,
                videoTitle, videoToggles, openVideoPageButton, videoStatus);
        sidebar.getStyleClass().add("desk-sidebar");
        sidebar.setFillWidth(true);
        // La sidebar occupe une part de la largeur de la fenêtre, bornée entre min et max.
        sidebar.prefWidthProperty().bind(Bindings.createDoubleBinding(
                () -> Math.clamp(node().getWidth() * SIDEBAR_WIDTH_RATIO,
                        SIDEBAR_MIN_WIDTH, SIDEBAR_MAX_WIDTH),
                node().widthProperty()));
        // Min and max both follow the pref width, so the BorderPane gives the sidebar exactly the
        // computed width.
        sidebar.setMinWidth(Region.USE_PREF_SIZE);
        sidebar.setMaxWidth(Region.USE_PREF_SIZE);

        // Remplit la largeur disponible de la sidebar.
        final DoubleBinding innerWidth = sidebar.widthProperty().subtract(SIDEBAR_INNER_GAP);
        previewView.fitWidthProperty().bind(innerWidth);
        embeddedCombatPreview.prefWidthProperty().bind(innerWidth);
        embeddedCombatPreview.maxWidthProperty().bind(innerWidth);
        videoToggles.prefWrapLengthProperty().bind(innerWidth);

        // Null frames are ignored. The conversion runs on the calling thread and builds a new
        // image each time, because null is passed as the target. A frame that fails to convert is
        // logged at trace level and dropped, and only the setImage call runs on the FX thread.
        VideoPreviewUiBridge.setPreviewFrameConsumer(frame -> {
            if (frame == null) {
                return;
            }
            final WritableImage image;
            try {
                image = SwingFXUtils.toFXImage(frame, null);
            } catch (final Exception ex) {
                LOG.trace("Preview BufferedImage → FX", ex);
                return;
            }
            Platform.runLater(() -> previewView.setImage(image));
        });

        // Rafraîchit l'instantané de l'overlay combat tant qu'un flux vidéo est actif.
        combatOverlaySnapshotTimer = new AnimationTimer() {
            private long lastNanos;

            @Override
            public void handle(final long now) {
                // Snapshots are taken only while a video output (preview or YouTube) is selected.
                if (!previewToggleButton.isSelected() && !youtubeToggleButton.isSelected()) {
                    return;
                }
                // Pulses closer together than about 16.67 ms are skipped. lastNanos starts at 0,
                // so the first qualifying pulse always refreshes.
                if (now - lastNanos < 16_666_666L) {
                    return;
                }
                lastNanos = now;
                CombatSessionOverlaySnapshot.refreshFromJavaFxThread();
            }
        };
        combatOverlaySnapshotTimer.start();

        return sidebar;
    }

    private void refreshSegmentBars() {
        // Both bars are rebuilt from scratch, even when only one list changed.
        fillSegmentBar(akaSegmentBar, model().akaScoreSegments(), "aka");
        fillSegmentBar(aoSegmentBar, model().aoScoreSegments(), "ao");
    }

    private static void fillSegmentBar(final HBox bar, final ObservableList<ScoreMarker> segments, final String side) {
        // Clearing first means each list change rebuilds the bar from the current list, with no
        // stale segments left behind.
        bar.getChildren().clear();
        for (final ScoreMarker m : segments) {
            final int p = pointsFromLevel(m != null ? m.level() : null);
            final Region seg = new Region();
            // Example: a WAZA_ARI marker on AKA gets "desk-seg", "desk-seg-2" and
            // "desk-seg-aka-2".
            seg.getStyleClass().addAll("desk-seg", "desk-seg-" + p, "desk-seg-" + side + "-" + p);
            bar.getChildren().add(seg);
        }
    }

    private static int pointsFromLevel(final Level level) {
        // A null marker or level counts as a 1-point segment.
        if (level == null) {
            return 1;
        }
        // The switch has no default, so it compiles only because Level has exactly these three
        // constants.
        return switch (level) {
            case IPPON -> 3;
            case WAZA_ARI -> 2;
            case YUKO -> 1;
        };
    }

    private StackPane buildScoreBox(final IntegerProperty scoreProperty, final String styleClass, final BooleanProperty senshuActive) {
        final Label score = new Label();
        score.getStyleClass().add("desk-score-value");
        score.textProperty().bind(scoreProperty.asString());

        // Le SENSHU est affiché dans un coin de la zone de score.
        final StackPane box = SenshuCornerOverlay.buildScoreWithSenshu(
                score,
                senshuActive,
                deskFontPx.multiply(3.2),
                44,
                new String[] {"desk-score", styleClass});
        // The score font is min(0.62 × height, 0.42 × width) with a 24 px floor. Example: a
        // 300×400 box gives min(186, 168) = 168 px. A 0 size before layout leaves the style
        // unchanged.
        final Runnable fit = () -> {
            final double px = Math.min(box.getHeight() * 0.62, box.getWidth() * 0.42);
            if (px > 0) {
                score.setStyle(String.format(Locale.ROOT, "-fx-font-size: %.1fpx;", Math.max(24, px)));
            }
        };
        // The fit is recomputed only on resize; the score text changing does not refit it.
        box.heightProperty().addListener(o -> fit.run());
        box.widthProperty().addListener(o -> fit.run());
        return box;
    }

    boolean confirmCloseCombat() {
        // Blocks until the dialog closes. It returns true only for OK; Cancel or closing the
        // window returns false.
        final Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                "Le résultat sera enregistré et le pupitre réinitialisé.",
                ButtonType.OK, ButtonType.CANCEL);
        alert.setTitle("Clôturer le combat");
        alert.setHeaderText("Clôturer ce combat ?");
        // The owner is set only when the view is in a scene, so the dialog can still open before
        // the view is attached.
        if (node().getScene() != null) {
            alert.initOwner(node().getScene().getWindow());
        }
        return alert.showAndWait().filter(ButtonType.OK::equals).isPresent();
    }

    /**
     * Demande confirmation pour une pénalité grave.
     * Renvoie {@code true} uniquement si l'arbitre a explicitement cliqué sur CONFIRMER.
     */
    boolean confirmSeverePenalty(final String decisionLabel, final String fighterName) {
        // Custom labels keep the standard OK and CANCEL button data. The result is compared with
        // this confirm instance, so closing the dialog or pressing ANNULER returns false.
        final ButtonType cancel = new ButtonType("ANNULER", ButtonType.CANCEL.getButtonData());
        final ButtonType confirm = new ButtonType("CONFIRMER", ButtonType.OK.getButtonData());
        final Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                "Confirmer " + decisionLabel + " pour " + fighterName + " ?",
                cancel, confirm);
        alert.setTitle(decisionLabel);
        alert.setHeaderText(decisionLabel);
        if (node().getScene() != null) {
            alert.initOwner(node().getScene().getWindow());
        }
        return alert.showAndWait().filter(confirm::equals).isPresent();
    }

    /**
     * Boot step that only logs a debug line; the view tree already exists from initView.
     */
    @Override
    protected void bootView() {
        LOG.debug("CombatManagerView ready.");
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
     * The accessors return the fields as they are: the controls exist only after initView, and the
     * corner records after buildDesk.
     */
    CornerScoreButtons akaScoreButtons() {
        return akaScoreButtons;
    }

    CornerScoreButtons aoScoreButtons() {
        return aoScoreButtons;
    }

    Button startPublicButton() {
        return startPublicButton;
    }

    Button stopPublicButton() {
        return stopPublicButton;
    }

    Button closeCombatButton() {
        return closeCombatButton;
    }

    Button resetCombatTimerButton() {
        return resetCombatTimerButton;
    }

    /**
     * Returns the live list itself, not a copy.
     */
    List<Button> timeAdjustButtons() {
        return timeAdjustButtons;
    }

    TextField timerEditor() {
        return timerEditor;
    }

    ToggleButton previewToggleButton() {
        return previewToggleButton;
    }

    ToggleButton youtubeToggleButton() {
        return youtubeToggleButton;
    }

    ToggleButton deskOverlayToggleButton() {
        return deskOverlayToggleButton;
    }

    Button openVideoPageButton() {
        return openVideoPageButton;
    }

    /**
     * Groups one corner's three score buttons with its penalty buttons, in the order used by the
     * accessors.
     */
    record CornerScoreButtons(
            CornerPenaltyButtons penalties,
            Button ippon,
            Button wazaAri,
            Button yuko) {}

    /**
     * Seven penalty controls of one corner, from +CHUI to Retirer SENSHU.
     */
    record CornerPenaltyButtons(
            Button chuiPlus,
            Button hansokuChui,
            Button hansoku,
            Button shikkaku,
            Button kiken,
            Button undo,
            Button clearSenshu) {}

    /**
     * Registers the content providers before every lookup, then builds the desk preview root for
     * the given mode from the local facade's global facade.
     */
    private Parent publicPreviewRoot(final PublicDisplayMode mode) {
        PublicDisplayContentRegistrationBridge.ensureProvidersRegistered();
        return PublicDisplayContentRegistry.deskPreviewRoot(model().localFacade().globalFacade(), mode);
    }
}
