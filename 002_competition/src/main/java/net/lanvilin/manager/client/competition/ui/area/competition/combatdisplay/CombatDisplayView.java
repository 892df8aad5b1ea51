/*
 * Builds a fixed 1920 by 1080 scoreboard (background art, combat title, two scores with senshu
 * badges, two penalty panels, timer, tatami and two fighter names) and scales it as one piece to
 * fit its root. initView assembles the design surface, wraps it in scaledCanvas and viewportHost,
 * then picks a sizing mode: desk preview pins everything to design size at scale 1, otherwise the
 * root follows the Scene size and the scale is recomputed on every width or height change. Each
 * element follows model properties through bindings, or through listeners that also run once
 * straight away so the first values show. The timer's final-seconds effects share finalPulse,
 * finalUrgencyBlink, timerPulseTarget and publicTimerLabel, which buildTimerBlock sets before the
 * stop helpers read them.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.ScaleTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import net.lanvilin.manager.client.common.combat.CombatFinalSeconds;
import net.lanvilin.manager.client.common.combat.PenaltyLevelDisplay;
import net.lanvilin.manager.client.common.stage.DeskCombatPreviewSlot;
import net.lanvilin.manager.client.competition.ui.area.competition.katapublic.AutoFitText;
import net.lanvilin.manager.datafx.PenaltyLevel;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scaleable WKF-inspired combat display (1920×1080 canvas scaled to fit).
 */
public final class CombatDisplayView extends AbstractView<CombatDisplayModel, StackPane, CombatDisplayController> {

    private static final Logger LOG = LoggerFactory.getLogger(CombatDisplayView.class);

    /**
     * Design canvas size in pixels; every placeInCanvas coordinate and the viewport scale factor
     * refer to this space.
     */
    static final double DESIGN_W = 1920;
    static final double DESIGN_H = 1080;

    /** 1920×1080 background artwork loaded from the classpath. */
    private static final String BACKGROUND_RESOURCE =
        "/images/combat-display/kumite-scoreboard-background.jpg";

    /**
     * Side accents; chuiDot also compares its accent against RED to choose which glow to apply.
     */
    private static final Color RED = Color.web("#FF2020");
    private static final Color BLUE = Color.web("#168CFF");
    private static final Color WHITE = Color.web("#F4F4F4");

    /**
     * Centres scaledCanvas inside the root node.
     */
    private StackPane viewportHost;

    /**
     * Group whose scaleX and scaleY applyViewportScale sets, so the whole design surface scales
     * uniformly about its centre.
     */
    private Group scaledCanvas;
    /**
     * Locked to exactly DESIGN_W by DESIGN_H; it holds the background image and the UI layer.
     */
    private StackPane designSurface;
    /**
     * Node that finalPulse scales; stopFinalUrgencyMotion resets its scale to 1.
     */
    private StackPane timerPulseTarget;
    /**
     * Grow-and-shrink loop on the timer, played only while the timer runs in the final window.
     */
    private ScaleTransition finalPulse;
    /**
     * Flips the timer label between urgent phases in a loop, alongside finalPulse.
     */
    private Timeline finalUrgencyBlink;
    /** Main countdown label, restyled during the final seconds. */
    private Label publicTimerLabel;
    /** Titre et noms : liaisons du modèle seulement écoutées, tenues par la vue pour n'être pas ramassées (elles se figeraient). */
    private StringExpression combatTitle;
    /**
     * Assigned in buildFighterNamePanel, red side here and blue side below, for the reason stated
     * above combatTitle.
     */
    private StringExpression redAthlete;
    private StringExpression blueAthlete;

    public CombatDisplayView(final CombatDisplayModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        // Fonts must be registered before the builders below ask CombatDisplayFonts for family
        // names.
        CombatDisplayFonts.ensureLoaded();

        node().getStyleClass().add("cd-wkf-root");
        // Minimum of zero lets the root shrink below design size; scaling, not layout, makes the
        // canvas fit.
        node().setMinSize(0, 0);

        // Equal min, pref and max sizes stop any parent layout from resizing the surface.
        designSurface = new StackPane();
        designSurface.setPrefSize(DESIGN_W, DESIGN_H);
        designSurface.setMinSize(DESIGN_W, DESIGN_H);
        designSurface.setMaxSize(DESIGN_W, DESIGN_H);

        // The stylesheet is optional: when the resource is absent nothing is added, and the inline
        // styles set later still apply.
        final URL css = CombatDisplayView.class.getResource("/net/lanvilin/manager/client/competition/styles/combat-display-wkf.css");
        if (css != null) {
            designSurface.getStylesheets().add(css.toExternalForm());
        }

        final ImageView background = new ImageView();
        background.setFitWidth(DESIGN_W);
        background.setFitHeight(DESIGN_H);
        // Ratio not preserved, so the art is stretched to exactly 1920 by 1080 whatever its own
        // size.
        background.setPreserveRatio(false);

        final Image backgroundImage = loadBackgroundImage();
        if (backgroundImage != null) {
            background.setImage(backgroundImage);
        } else {
            // Solid dark fill used when loadBackgroundImage returned null.
            designSurface.setStyle("-fx-background-color: #030508;");
        }

        final Pane uiLayer = buildUiLayer();
        // Clip to the design rectangle, so anything placed or drawn past the canvas edges is cut
        // off.
        uiLayer.setClip(new Rectangle(DESIGN_W, DESIGN_H));

        // Background is added first so the UI layer paints on top of it.
        designSurface.getChildren().addAll(background, uiLayer);

        scaledCanvas = new Group(designSurface);
        viewportHost = new StackPane(scaledCanvas);
        viewportHost.setAlignment(Pos.CENTER);
        viewportHost.setMinSize(0, 0);
        node().getChildren().add(viewportHost);

        // The mode is chosen once here, but applyViewportScale re-checks deskPreviewMode on every
        // call.
        if (deskPreviewMode()) {
            pinDeskPreviewCanvas();
        } else {
            bindRootToPublicSceneSize();
            // Size listeners exist only in public mode; in preview mode the canvas stays at scale
            // 1.
            node().widthProperty().addListener(o -> applyViewportScale());
            node().heightProperty().addListener(o -> applyViewportScale());
        }
        // If the root has no real size yet, applyViewportScale falls back to design size, giving
        // scale 1.
        applyViewportScale();
    }

    /**
     * Returns null, after logging, in three cases: resource not found, image decode error, or
     * IOException while reading; the caller then uses the solid fill. The stream is closed by
     * try-with-resources.
     */
    private Image loadBackgroundImage() {
        try (InputStream in = CombatDisplayView.class.getResourceAsStream(BACKGROUND_RESOURCE)) {
            if (in == null) {
                LOG.error("Background resource missing on classpath: {}", BACKGROUND_RESOURCE);
                return null;
            }
            // Decoded at exactly design size without keeping ratio or smoothing; an Image built
            // from a stream loads synchronously, so isError can be checked right away.
            final Image image = new Image(in, DESIGN_W, DESIGN_H, false, false);
            if (image.isError()) {
                LOG.error("Background image failed to decode: {}", BACKGROUND_RESOURCE, image.getException());
                return null;
            }
            return image;
        } catch (final IOException e) {
            LOG.error("Could not read background: {}", BACKGROUND_RESOURCE, e);
            return null;
        }
    }

    /**
     * Children are placed at absolute design coordinates by placeInCanvas; a Pane only resizes
     * managed children to their preferred size and never moves them. The order of addAll sets
     * paint order, so later blocks (names last) draw above earlier ones.
     */
    private Pane buildUiLayer() {
        final Pane layer = new Pane();
        layer.setPrefSize(DESIGN_W, DESIGN_H);
        layer.setMinSize(DESIGN_W, DESIGN_H);

        layer.getChildren().addAll(
            buildCombatTitleBlock(),
            buildScoreZone(),
            buildPenaltyPanel(true),
            buildPenaltyPanel(false),
            buildTimerBlock(),
            buildTatamiBlock(),
            buildFighterNamePanel(true),
            buildFighterNamePanel(false)
        );

        // Queues one more layout pass for a later FX thread turn, after the layer has been
        // inserted into the scene graph.
        Platform.runLater(layer::requestLayout);
        return layer;
    }

    /**
     * Title text fills its fixed box: the min, pref and max sizes of the AutoFitText are all bound
     * to the container's size.
     */
    private StackPane buildCombatTitleBlock() {
        final double w = CombatDisplayLayout.TITLE_W;
        final double h = CombatDisplayLayout.TITLE_H;

        final StackPane container = new StackPane();
        container.setAlignment(Pos.CENTER);
        placeInCanvas(container, CombatDisplayLayout.TITLE_X, CombatDisplayLayout.TITLE_Y, w, h);

        final AutoFitText title = new AutoFitText(CombatDisplayFonts.headline(),
            FontWeight.BOLD, FontPosture.ITALIC, CombatDisplayLayout.TITLE_FONT_MAX, CombatDisplayLayout.TITLE_FONT_MIN);
        title.addTextStyleClasses("cd-wkf-combat-title");
        title.setTextFill(WHITE);
        title.setTextEffect(CombatDisplayTypography.subtleHeadlineGlow());
        title.setMinimumHorizontalScale(0.88);
        title.minWidthProperty().bind(container.widthProperty());
        title.prefWidthProperty().bind(container.widthProperty());
        title.maxWidthProperty().bind(container.widthProperty());
        title.minHeightProperty().bind(container.heightProperty());
        title.prefHeightProperty().bind(container.heightProperty());
        title.maxHeightProperty().bind(container.heightProperty());

        // Kept in the field before the listener is attached; refreshTitle calls get(), which
        // revalidates the expression so later changes keep firing this invalidation listener.
        combatTitle = model().combatTitleProperty();
        final Runnable refreshTitle = () -> title.setText(combatTitle.get());
        combatTitle.addListener(o -> refreshTitle.run());
        // Initial run so the current title shows without waiting for a change.
        refreshTitle.run();

        container.getChildren().add(title);
        StackPane.setAlignment(title, Pos.CENTER);
        return container;
    }

    /**
     * Zone sits at 0,0 of the layer, so the coordinates inside it are canvas coordinates; children
     * below its 500 px preferred height, such as the badges at y 458, are still placed by their
     * own positions.
     */
    private Pane buildScoreZone() {
        final Pane zone = new Pane();
        zone.setPrefSize(DESIGN_W, 500);

        final double scorePt = CombatDisplayLayout.SCORE_FONT_PX;

        final StackPane redScore = CombatDisplayTypography.boundScore(
            model().redScoreProperty(), true, scorePt);
        final StackPane blueScore = CombatDisplayTypography.boundScore(
            model().blueScoreProperty(), false, scorePt);
        // Each score gets its own pop transition, triggered only when the value rises.
        bindScorePop(redScore, model().redScoreProperty());
        bindScorePop(blueScore, model().blueScoreProperty());

        final StackPane redWell = centeredWell(redScore, CombatDisplayLayout.SCORE_W, CombatDisplayLayout.SCORE_H);
        placeInCanvas(redWell, CombatDisplayLayout.SCORE_RED_X, CombatDisplayLayout.SCORE_Y,
            CombatDisplayLayout.SCORE_W, CombatDisplayLayout.SCORE_H);

        final StackPane blueWell = centeredWell(blueScore, CombatDisplayLayout.SCORE_W, CombatDisplayLayout.SCORE_H);
        placeInCanvas(blueWell, CombatDisplayLayout.SCORE_BLUE_X, CombatDisplayLayout.SCORE_Y,
            CombatDisplayLayout.SCORE_W, CombatDisplayLayout.SCORE_H);

        final Label redSenshu = senshuBadge();
        // managed follows visible, so a hidden badge is also left out of layout.
        redSenshu.visibleProperty().bind(model().redSenshuProperty());
        redSenshu.managedProperty().bind(redSenshu.visibleProperty());
        // Badge positions are fixed design pixels, not taken from CombatDisplayLayout.
        redSenshu.relocate(427, 458);

        final Label blueSenshu = senshuBadge();
        blueSenshu.visibleProperty().bind(model().blueSenshuProperty());
        blueSenshu.managedProperty().bind(blueSenshu.visibleProperty());
        blueSenshu.relocate(1387, 458);

        zone.getChildren().addAll(redWell, blueWell, redSenshu, blueSenshu);
        return zone;
    }

    /**
     * Locks the well to w by h and centres the score in it, so a wider or narrower number stays
     * centred.
     */
    private static StackPane centeredWell(final StackPane score, final double w, final double h) {
        final StackPane well = new StackPane(score);
        well.setAlignment(Pos.CENTER);
        well.setMinSize(w, h);
        well.setPrefSize(w, h);
        well.setMaxSize(w, h);
        StackPane.setAlignment(score, Pos.CENTER);
        return well;
    }

    /**
     * Equal min, pref and max keep the parent Pane from resizing the node; resizeRelocate then
     * sets its position, which a Pane leaves in place.
     */
    private static void placeInCanvas(final Region node, final double x, final double y,
                                      final double w, final double h) {
        node.setMinSize(w, h);
        node.setPrefSize(w, h);
        node.setMaxSize(w, h);
        node.resizeRelocate(x, y, w, h);
    }

    /**
     * One builder serves both sides; x and width come from CombatDisplayLayout per side, and every
     * binding below follows the side's penalty level property.
     */
    private Pane buildPenaltyPanel(final boolean red) {
        final Color accent = red ? RED : BLUE;
        final ObjectProperty<PenaltyLevel> penaltyLevel =
            red ? model().redPenaltyLevelProperty() : model().bluePenaltyLevelProperty();

        final double x = CombatDisplayLayout.penaltyX(red);
        final double w = CombatDisplayLayout.penaltyWidth(red);
        final double h = CombatDisplayLayout.PEN_H;

        final StackPane panel = new StackPane();
        placeInCanvas(panel, x, CombatDisplayLayout.PEN_Y, w, h);

        final Label title = CombatDisplayTypography.penaltyTitleLabel(red);
        title.setText("PÉNALITÉS");
        title.setFont(Font.font(CombatDisplayFonts.penaltyHeadline(), FontWeight.EXTRA_BOLD,
            FontPosture.ITALIC, CombatDisplayLayout.PEN_TITLE_FONT_PX));
        title.setMinWidth(w);
        title.setPrefWidth(w);
        title.setMaxWidth(w);
        title.setAlignment(Pos.CENTER);
        title.setTextAlignment(TextAlignment.CENTER);

        final HBox dots = new HBox(10);
        dots.setAlignment(Pos.CENTER);
        // Three dots with slot indices 0 to 2; a dot lights when chuiDots of the level exceeds its
        // index, so a count of 2 lights slots 0 and 1 and leaves slot 2 dark.
        for (int slot = 0; slot < 3; slot++) {
            dots.getChildren().add(chuiDot(accent, penaltyLevel, slot));
        }

        final Label stateLabel = CombatDisplayTypography.penaltyRowLabel("");
        stateLabel.setAlignment(Pos.CENTER);
        stateLabel.setTextAlignment(TextAlignment.CENTER);
        stateLabel.setWrapText(true);
        stateLabel.setMaxWidth(w - 12);
        stateLabel.setPrefWidth(w - 12);
        stateLabel.setMinHeight(36);
        // An empty label from PenaltyLevelDisplay is shown as an em dash so the row never looks
        // blank.
        stateLabel.textProperty().bind(Bindings.createStringBinding(
            () -> {
                final String label = PenaltyLevelDisplay.label(penaltyLevel.get());
                return label.isEmpty() ? "—" : label;
            },
            penaltyLevel));
        // Alert is tested before hansoku-chui, so a level that satisfies both gets the larger red
        // alert style; all other levels get the plain 32 px style.
        stateLabel.styleProperty().bind(Bindings.createStringBinding(
            () -> {
                final PenaltyLevel level = penaltyLevel.get();
                if (PenaltyLevelDisplay.isAlert(level)) {
                    return "-fx-font-size: 38.0px; -fx-text-fill: #ff4d4f; -fx-font-weight: 900;"
                        + " -fx-text-alignment: center;";
                }
                if (PenaltyLevelDisplay.isHansokuChui(level)) {
                    return "-fx-font-size: 34.0px; -fx-text-fill: #ffb020; -fx-font-weight: 900;"
                        + " -fx-text-alignment: center;";
                }
                return "-fx-font-size: 32.0px; -fx-text-fill: #EEEEEE; -fx-font-weight: 700;"
                    + " -fx-text-alignment: center;";
            },
            penaltyLevel));

        // Banner drawn over the bottom of the panel only while the level is an alert; it shows the
        // raw label with no dash substitution.
        final Label alertBanner = new Label();
        alertBanner.getStyleClass().add("cd-pen-alert");
        alertBanner.setAlignment(Pos.CENTER);
        alertBanner.setMaxWidth(w - 8);
        alertBanner.setPrefWidth(w - 8);
        alertBanner.visibleProperty().bind(Bindings.createBooleanBinding(
            () -> PenaltyLevelDisplay.isAlert(penaltyLevel.get()),
            penaltyLevel));
        // managed follows visible, so the hidden banner takes no space in the overlay StackPane.
        alertBanner.managedProperty().bind(alertBanner.visibleProperty());
        alertBanner.textProperty().bind(Bindings.createStringBinding(
            () -> PenaltyLevelDisplay.label(penaltyLevel.get()),
            penaltyLevel));
        alertBanner.setStyle("-fx-background-color: rgba(180,20,20,0.92); -fx-text-fill: white;"
            + " -fx-font-size: 26px; -fx-font-weight: 900; -fx-background-radius: 6;"
            + " -fx-padding: 4 8;");

        final StackPane stateWrap = new StackPane(stateLabel);
        stateWrap.setAlignment(Pos.CENTER);
        stateWrap.setMinWidth(w);
        stateWrap.setPrefWidth(w);

        final VBox body = new VBox(10, title, dots, stateWrap);
        body.setAlignment(Pos.CENTER);
        body.setFillWidth(true);
        body.setMinWidth(w);
        body.setPrefWidth(w);
        body.setMaxWidth(w);
        body.setPadding(new Insets(8, 6, 6, 6));

        // StackPane layers the banner over the body; bottom-centre alignment with an 8 px bottom
        // margin keeps it off the panel edge.
        final StackPane alertOverlay = new StackPane(body, alertBanner);
        alertOverlay.setAlignment(Pos.CENTER);
        StackPane.setAlignment(body, Pos.CENTER);
        StackPane.setAlignment(alertBanner, Pos.BOTTOM_CENTER);
        StackPane.setMargin(alertBanner, new Insets(0, 0, 8, 0));

        panel.getChildren().add(alertOverlay);
        return panel;
    }

    /**
     * Three bindings share one test, chuiDots of the level greater than slotIndex, so fill, stroke
     * and the white inner dot always switch together.
     */
    private StackPane chuiDot(final Color accent,
                              final ObjectProperty<PenaltyLevel> penaltyLevel,
                              final int slotIndex) {
        final Circle outer = new Circle(18);
        outer.setFill(Color.TRANSPARENT);
        outer.setStroke(Color.web("#6E737A"));
        outer.setStrokeWidth(3);

        final Circle inner = new Circle(5);
        inner.setFill(WHITE);
        inner.setStroke(null);

        final StackPane dot = new StackPane(outer, inner);
        dot.setMinSize(36, 36);
        dot.setPrefSize(36, 36);

        outer.fillProperty().bind(Bindings.createObjectBinding(
            () -> {
                final boolean active = PenaltyLevelDisplay.chuiDots(penaltyLevel.get()) > slotIndex;
                return active ? accent : Color.TRANSPARENT;
            },
            penaltyLevel));
        outer.strokeProperty().bind(Bindings.createObjectBinding(
            () -> {
                final boolean active = PenaltyLevelDisplay.chuiDots(penaltyLevel.get()) > slotIndex;
                return active ? WHITE : Color.web("#6E737A");
            },
            penaltyLevel));
        inner.visibleProperty().bind(Bindings.createBooleanBinding(
            () -> PenaltyLevelDisplay.chuiDots(penaltyLevel.get()) > slotIndex,
            penaltyLevel));

        // Any accent other than RED receives the blue glow.
        dot.setEffect(accent.equals(RED) ? redGlow(8) : blueGlow(8));
        return dot;
    }

    private Pane buildTimerBlock() {
        final double w = CombatDisplayLayout.TIMER_W;
        final double h = CombatDisplayLayout.TIMER_H;

        final Pane block = new Pane();
        placeInCanvas(block, CombatDisplayLayout.TIMER_X, CombatDisplayLayout.TIMER_Y, w, h);

        // Kept in a field so stopFinalUrgencyEffects can restore the calm style.
        publicTimerLabel = CombatDisplayTypography.styledTimerLabel(w, CombatDisplayLayout.TIMER_FONT_PX);
        final Label timer = publicTimerLabel;
        timer.textProperty().bind(model().publicTimerTextProperty());

        timerPulseTarget = new StackPane(timer);
        timerPulseTarget.setAlignment(Pos.CENTER);
        // Wrapper fills the whole block at 0,0 so the pulse scales about the block's centre.
        placeInCanvas(timerPulseTarget, 0, 0, w, h);

        // 520 ms from scale 1 to 1.025 and back with auto-reverse, looping forever: one full swell
        // takes about 1040 ms.
        finalPulse = new ScaleTransition(Duration.millis(520), timerPulseTarget);
        finalPulse.setFromX(1);
        finalPulse.setFromY(1);
        finalPulse.setToX(1.025);
        finalPulse.setToY(1.025);
        finalPulse.setAutoReverse(true);
        finalPulse.setCycleCount(Timeline.INDEFINITE);
        finalPulse.setInterpolator(Interpolator.EASE_BOTH);

        // A 960 ms loop: not urgent at 0 ms, urgent at 480 ms, not urgent again at 960 ms, so the
        // label blinks at roughly one cycle per second.
        finalUrgencyBlink = new Timeline(
            new KeyFrame(Duration.ZERO,
                e -> CombatDisplayTypography.applyTimerUrgentPhase(timer, false)),
            new KeyFrame(Duration.millis(480),
                e -> CombatDisplayTypography.applyTimerUrgentPhase(timer, true)),
            new KeyFrame(Duration.millis(960),
                e -> CombatDisplayTypography.applyTimerUrgentPhase(timer, false)));
        finalUrgencyBlink.setCycleCount(Timeline.INDEFINITE);

        final BooleanProperty running = model().timerRunningProperty();
        final BooleanProperty started = model().combatEnCoursProperty();
        final IntegerProperty seconds = model().timerSecondsProperty();
        // Three cases: inside the final window while running, both animations play; inside it
        // while stopped, motion halts and the label is held in its urgent phase; outside it,
        // motion halts and the calm style returns.
        final Runnable refreshTimerState = () -> {
            final boolean isRunning = running.get();
            final int s = seconds.get();
            final boolean inFinalWindow = CombatFinalSeconds.inWindow(s);
            if (inFinalWindow && isRunning) {
                // Started only if not already running, since seconds change on every tick and
                // playFromStart would restart the blink phase each time.
                if (finalUrgencyBlink.getStatus() != Animation.Status.RUNNING) {
                    finalUrgencyBlink.playFromStart();
                }
                if (finalPulse.getStatus() != Animation.Status.RUNNING) {
                    finalPulse.play();
                }
            } else if (inFinalWindow) {
                stopFinalUrgencyMotion();
                CombatDisplayTypography.applyTimerUrgentPhase(timer, true);
            } else {
                stopFinalUrgencyEffects();
            }
        };
        running.addListener(o -> refreshTimerState.run());
        started.addListener(o -> refreshTimerState.run());
        seconds.addListener(o -> refreshTimerState.run());
        // Initial run applies the right state for the model's current values.
        refreshTimerState.run();

        block.getChildren().add(timerPulseTarget);
        return block;
    }

    /**
     * Null checks let this run before buildTimerBlock has set the fields. stop() leaves the node
     * at whatever scale it had reached, so the scale is reset to 1 explicitly.
     */
    private void stopFinalUrgencyMotion() {
        if (finalUrgencyBlink != null && finalUrgencyBlink.getStatus() == Animation.Status.RUNNING) {
            finalUrgencyBlink.stop();
        }
        if (finalPulse != null && finalPulse.getStatus() == Animation.Status.RUNNING) {
            finalPulse.stop();
        }
        if (timerPulseTarget != null) {
            timerPulseTarget.setScaleX(1);
            timerPulseTarget.setScaleY(1);
        }
    }

    /**
     * Motion is stopped first, then the calm timer style is applied.
     */
    private void stopFinalUrgencyEffects() {
        stopFinalUrgencyMotion();
        if (publicTimerLabel != null) {
            CombatDisplayTypography.applyTimerCalm(publicTimerLabel);
        }
    }

    private StackPane buildTatamiBlock() {
        final double w = CombatDisplayLayout.TATAMI_W;
        final double bandH = CombatDisplayLayout.TATAMI_H;

        final StackPane block = new StackPane();
        placeInCanvas(block, CombatDisplayLayout.TATAMI_X, CombatDisplayLayout.TATAMI_Y, w, bandH);
        block.setAlignment(Pos.CENTER);

        final Label tatami = CombatDisplayTypography.tatamiLabel(
            model().tatamiDisplayProperty(), CombatDisplayLayout.TATAMI_FONT_PX);
        tatami.setAlignment(Pos.CENTER);
        block.getChildren().add(tatami);
        return block;
    }

    /**
     * Red and blue share this builder; only the x position, the inner margins and the bound
     * athlete property differ.
     */
    private Pane buildFighterNamePanel(final boolean red) {
        final double x = red ? CombatDisplayLayout.NAME_RED_X : CombatDisplayLayout.NAME_BLUE_X;
        final double w = CombatDisplayLayout.NAME_W;
        final double h = CombatDisplayLayout.NAME_H;

        final StackPane container = new StackPane();
        container.setAlignment(Pos.CENTER);
        placeInCanvas(container, x, CombatDisplayLayout.NAME_Y, w, h);

        final AutoFitText name = new AutoFitText(CombatDisplayFonts.displayHeavy(),
            FontWeight.NORMAL, FontPosture.REGULAR, CombatDisplayLayout.NAME_FONT_MAX, CombatDisplayLayout.NAME_FONT_MIN);
        name.setTextFill(WHITE);
        name.setTextEffect(CombatDisplayTypography.namePlateEffect());
        name.setMinimumHorizontalScale(0.82);
        name.minWidthProperty().bind(container.widthProperty());
        name.prefWidthProperty().bind(container.widthProperty());
        name.maxWidthProperty().bind(container.widthProperty());
        name.minHeightProperty().bind(container.heightProperty());
        name.prefHeightProperty().bind(container.heightProperty());
        name.maxHeightProperty().bind(container.heightProperty());

        final StringExpression athlete =
            red ? model().redAthleteProperty() : model().blueAthleteProperty();
        final Runnable refreshName = () -> {
            final String raw = athlete.get();
            // A null name shows as empty text; names are upper-cased with French locale rules.
            name.setText(raw == null ? "" : raw.toUpperCase(Locale.FRENCH));
        };
        athlete.addListener(o -> refreshName.run());
        refreshName.run();

        // Red gets a configurable right inset and a 12 px left inset; blue mirrors this with a
        // configurable left inset.
        if (red) {
            redAthlete = athlete;
            StackPane.setMargin(name, new Insets(4, CombatDisplayLayout.NAME_RED_INSET_RIGHT, 4, 12));
        } else {
            blueAthlete = athlete;
            StackPane.setMargin(name, new Insets(4, 12, 4, CombatDisplayLayout.NAME_BLUE_INSET_LEFT));
        }

        container.getChildren().add(name);
        StackPane.setAlignment(name, Pos.CENTER);
        return container;
    }

    /**
     * One reusable transition per score: each rise restarts it from 1.12 back to 1 over 320 ms.
     * For example 3 to 5 pops, while a correction from 5 to 4 does not.
     */
    private void bindScorePop(final StackPane scoreWrap, final IntegerProperty scoreProperty) {
        final ScaleTransition pop = new ScaleTransition(Duration.millis(320), scoreWrap);
        pop.setFromX(1.12);
        pop.setFromY(1.12);
        pop.setToX(1);
        pop.setToY(1);
        pop.setInterpolator(Interpolator.EASE_OUT);
        scoreProperty.addListener((o, before, after) -> {
            if (after.intValue() > before.intValue()) {
                pop.playFromStart();
            }
        });
    }

    /**
     * A fresh badge per call, so red and blue each own a separate Label.
     */
    private Label senshuBadge() {
        final Label badge = new Label("SENSHU");
        badge.setFont(Font.font(CombatDisplayFonts.penaltyRow(), FontWeight.BOLD, 20));
        badge.setTextFill(Color.web("#04280f"));
        badge.setStyle("-fx-background-color: linear-gradient(to bottom, #56f394, #17b653);"
            + "-fx-background-radius: 20; -fx-padding: 4 16 4 16;");
        badge.setEffect(new DropShadow(12, Color.rgb(40, 230, 110, 0.5)));
        return badge;
    }

    /**
     * Same as blueGlow apart from colour: given radius, spread 0.12.
     */
    private static DropShadow redGlow(final double radius) {
        final DropShadow glow = new DropShadow();
        glow.setColor(RED);
        glow.setRadius(radius);
        glow.setSpread(0.12);
        return glow;
    }

    private static DropShadow blueGlow(final double radius) {
        final DropShadow glow = new DropShadow();
        glow.setColor(BLUE);
        glow.setRadius(radius);
        glow.setSpread(0.12);
        return glow;
    }

    /**
     * Non-resizable desk thumbnail — locks the canvas to design size so the preview slot
     * can scale it as a whole.
     */
    private void pinDeskPreviewCanvas() {
        // Bound properties cannot be set directly, so any existing bindings are removed before the
        // fixed sizes are applied.
        node().prefWidthProperty().unbind();
        node().prefHeightProperty().unbind();
        node().maxWidthProperty().unbind();
        node().maxHeightProperty().unbind();
        node().minWidthProperty().unbind();
        node().minHeightProperty().unbind();
        node().setPrefSize(DESIGN_W, DESIGN_H);
        node().setMinSize(DESIGN_W, DESIGN_H);
        node().setMaxSize(DESIGN_W, DESIGN_H);

        // The pane reported by the model's view is pinned the same way when it is a Region.
        final var pane = model().view().pane();
        if (pane instanceof Region region) {
            region.prefWidthProperty().unbind();
            region.prefHeightProperty().unbind();
            region.maxWidthProperty().unbind();
            region.maxHeightProperty().unbind();
            region.minWidthProperty().unbind();
            region.minHeightProperty().unbind();
            region.setPrefSize(DESIGN_W, DESIGN_H);
            region.setMinSize(DESIGN_W, DESIGN_H);
            region.setMaxSize(DESIGN_W, DESIGN_H);
        }

        // Deferred to a later FX turn: recompute the scale, force the pane to design size, run CSS
        // and layout on both nodes, then ask the preview slot to rescale its content.
        Platform.runLater(() -> {
            applyViewportScale();
            if (pane instanceof Region region) {
                region.resize(DESIGN_W, DESIGN_H);
            }
            pane.applyCss();
            pane.layout();
            node().applyCss();
            node().layout();
            DeskCombatPreviewSlot.requestLayoutScale();
        });
    }

    /** Public root follows the Scene size instead of staying pinned to the design size. */
    private void bindRootToPublicSceneSize() {
        // Re-run on every parent or scene change; it drops the old bindings first, then binds pref
        // and max size to the current Scene. With no Scene the sizes stay unbound.
        final Runnable attach = () -> {
            node().prefWidthProperty().unbind();
            node().prefHeightProperty().unbind();
            node().maxWidthProperty().unbind();
            node().maxHeightProperty().unbind();
            node().minWidthProperty().unbind();
            node().minHeightProperty().unbind();

            final Scene sc = node().getScene();
            if (sc != null) {
                node().prefWidthProperty().bind(sc.widthProperty());
                node().prefHeightProperty().bind(sc.heightProperty());
                node().maxWidthProperty().bind(sc.widthProperty());
                node().maxHeightProperty().bind(sc.heightProperty());
            }

            // Rescale at once, since the root's size may change with the new bindings.
            applyViewportScale();
        };

        node().parentProperty().addListener((o, prev, parent) -> attach.run());
        node().sceneProperty().addListener((o, prev, sc) -> attach.run());
        attach.run();
    }

    /**
     * Preview mode holds if the root or the view's pane is a preview root in
     * DeskCombatPreviewSlot, or if the model key's value is "desk-preview".
     */
    private boolean deskPreviewMode() {
        if (DeskCombatPreviewSlot.isPreviewRoot(node())) {
            return true;
        }
        if (DeskCombatPreviewSlot.isPreviewRoot(model().view().pane())) {
            return true;
        }
        return "desk-preview".equals(model().key().value());
    }

    /**
     * Uniform fit: the smaller of the width and height ratios wins. At 1280 by 720 both ratios are
     * 0.667; at 1920 by 1200 they are 1 and 1.111, so scale 1 leaves empty bands above and below.
     */
    private void applyViewportScale() {
        if (deskPreviewMode()) {
            scaledCanvas.setScaleX(1);
            scaledCanvas.setScaleY(1);
            return;
        }

        double w = node().getWidth();
        double h = node().getHeight();
        // Widths or heights under 32 px mean the root is not yet laid out, so the design size is
        // used and the scale becomes 1.
        if (w < 32 || h < 32) {
            w = DESIGN_W;
            h = DESIGN_H;
        }
        final double scale = Math.min(w / DESIGN_W, h / DESIGN_H);
        scaledCanvas.setScaleX(scale);
        scaledCanvas.setScaleY(scale);
    }

    /**
     * The lifecycle hooks below only log; the whole scene graph is built in initView.
     */
    @Override
    protected void bootView() {
        LOG.debug("CombatDisplayView ready.");
    }

    @Override
    public void start() {
        LOG.debug("CombatDisplayView start");
    }

    @Override
    public void reload() {
        LOG.debug("CombatDisplayView reload");
    }

    @Override
    public void hide() {
        LOG.debug("CombatDisplayView hide");
    }
}
