/*
 * Drives a JavaFX public display for a kata bout by stacking six full-size layers in one StackPane
 * and showing only the layer that matches the kata session's current phase. initView builds every
 * layer, adds them in a fixed order, and then registers listeners on the kata session and on the
 * combat bout's competitor properties, so that changes in phase, animation step, reveal flag,
 * presentation mode, kata program texts, scores and countdown redraw the affected parts. Most
 * refresh methods return early while their nodes are still null, so the build methods can call
 * them before the whole tree exists. Displayed names come from the bout's aka and ao competitors
 * through athleteLine, and safeDash puts a dash in place of blanks.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import java.util.Arrays;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataMatchupAnimStep;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataPublicPhase;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataPublicSession;
import net.lanvilin.manager.client.common.publicdisplay.flow.KataResultPresentationMode;
import net.lanvilin.manager.datafx.Competitor;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

public final class KataPublicBoardView extends AbstractView<KataPublicBoardModel, StackPane, KataPublicBoardController> {

    /**
     * Length of the slide that brings each result half in from the side; it is longer than
     * REVEAL_FADE, so a half is fully opaque before it stops moving.
     */
    private static final Duration REVEAL_SLIDE = Duration.millis(520);

    private static final Duration REVEAL_FADE = Duration.millis(380);

    /**
     * Resolved once when the class loads and shared by every AutoFitText overlay built here.
     */
    private static final String INFO_FONT = FontResolver.infoFont();

    /**
     * Session singleton fetched once when the view is constructed; every phase, step, score and
     * program listener in initView is registered on this instance.
     */
    private final KataPublicSession kata = KataPublicSession.get();

    /**
     * Bottom child of the stack and the only layer that is not a KataBroadcastCanvas.
     */
    private NextBoutScreen nextBoutLayer;

    /**
     * Visible only in MATCHUP_ANIM; syncMatchupBackground swaps its background for each animation
     * step.
     */
    private KataBroadcastCanvas matchupCanvas;

    /**
     * Shared by PERFORMANCE_AKA and PERFORMANCE_AO; refreshPerformanceOverlays switches its
     * background between the aka and ao timer images.
     */
    private KataBroadcastCanvas performanceCanvas;

    /**
     * Shared by both waiting-for-score phases; the background and name switch on which side has
     * just performed.
     */
    private KataBroadcastCanvas waitingCanvas;

    private KataBroadcastCanvas resultsCanvas;

    private KataBroadcastCanvas winnerCanvas;

    /**
     * Both matchup names are moved by refreshMatchupOverlays, between a bottom pair position and a
     * large single-athlete position.
     */
    private AutoFitText matchupAkaName;

    private AutoFitText matchupAoName;

    private AutoFitText performanceName;

    private Label performanceTimer;

    /**
     * Holds one row per non-blank line of the current performer's kata program text.
     */
    private ListView<String> performanceKataList;

    private AutoFitText waitingName;

    /**
     * Row that holds the two result halves; it stays invisible until results are revealed.
     */
    private HBox resultsSplit;

    /**
     * Each half is slid and faded by playResultsRevealAnimation and snapped back to hidden by
     * resetResultsTransforms.
     */
    private StackPane leftRevealHalf;

    private StackPane rightRevealHalf;

    /**
     * Text is bound, not set; syncResultLabels rebinds it to scores or to flag symbols depending
     * on the presentation mode.
     */
    private Label leftScoreOrFlag;

    private Label rightScoreOrFlag;

    /**
     * Bound to the competitor properties in buildResultsLayer, so these names update without a
     * listener.
     */
    private Label leftNameUnder;

    private Label rightNameUnder;

    private AutoFitText winnerNameLabel;

    public KataPublicBoardView(final KataPublicBoardModel model) throws CoreException {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView() {
        this.node().getStyleClass().add("kata-public-root");
        // Unbounded maximum size lets the root StackPane stretch to whatever area its parent gives
        // it.
        this.node().setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

        // Every build must finish before the addAll below, because the layer fields are null until
        // their build method runs.
        buildNextBoutLayer();
        buildMatchupLayer();
        buildPerformanceLayer();
        buildWaitingLayer();
        buildResultsLayer();
        buildWinnerLayer();

        // Later children paint over earlier ones, but syncPhaseLayers shows at most one layer at a
        // time, so the order only matters while layers overlap.
        this.node().getChildren().addAll(nextBoutLayer, matchupCanvas, performanceCanvas, waitingCanvas, resultsCanvas, winnerCanvas);

        // A phase change first switches the visible layer, then refreshes the kata list, the
        // next-bout summary and all overlays, so the new layer shows current data.
        this.kata.phaseProperty().addListener((observable, oldValue, newValue) -> {
            syncPhaseLayers();
            refreshPerformanceKataListItems();
            refreshNextBoutScreen();
            refreshDynamicOverlays();
        });
        // The animation step only affects the matchup layer, so only its background and name
        // overlays are refreshed.
        this.kata.animStepProperty().addListener((observable, oldValue, newValue) -> {
            syncMatchupBackground();
            refreshMatchupOverlays();
        });
        // A true flag starts the slide-in; any other value, including a return to false, puts both
        // halves straight back into their hidden state.
        this.kata.resultsRevealedProperty().addListener((observable, oldValue, newValue) -> {
            if (Boolean.TRUE.equals(newValue)) {
                playResultsRevealAnimation();
            }
            else {
                resetResultsTransforms();
            }
        });
        // Switching between scores and flags needs a rebind, because the big result labels are
        // bound to one source at a time.
        this.kata.resultPresentationModeProperty().addListener((observable, oldValue, newValue) -> {
            syncResultLabels();
        });

        // A program text change affects both the performance list and the next-bout summary line.
        this.kata.akaKataProgramTextProperty().addListener((observable, oldValue, newValue) -> {
            refreshPerformanceKataListItems();
            refreshNextBoutScreen();
        });
        this.kata.aoKataProgramTextProperty().addListener((observable, oldValue, newValue) -> {
            refreshPerformanceKataListItems();
            refreshNextBoutScreen();
        });
        // A new competitor changes names on the next-bout screen and on every overlay.
        combat().bout().akaCompetitorProperty().addListener((observable, oldValue, newValue) -> {
            refreshNextBoutScreen();
            refreshDynamicOverlays();
        });
        combat().bout().aoCompetitorProperty().addListener((observable, oldValue, newValue) -> {
            refreshNextBoutScreen();
            refreshDynamicOverlays();
        });
        // Scores decide who is shown as the winner, so either score change recomputes the winner
        // background and name.
        this.kata.akaResultScoreProperty().addListener((observable, oldValue, newValue) -> {
            refreshWinnerBackground();
        });
        this.kata.aoResultScoreProperty().addListener((observable, oldValue, newValue) -> {
            refreshWinnerBackground();
        });
        this.kata.performanceSecondsLeftProperty().addListener((observable, oldValue, newValue) -> {
            refreshPerformanceTimer();
        });

        // Listeners fire only on later changes, so the current session state is pushed to every
        // layer once here.
        refreshNextBoutScreen();
        syncPhaseLayers();
        syncMatchupBackground();
        refreshDynamicOverlays();
        refreshWinnerBackground();
    }

    private void buildNextBoutLayer() {
        this.nextBoutLayer = new NextBoutScreen();
        this.nextBoutLayer.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
    }

    private void buildMatchupLayer() {
        // AKA_INTRO is only the starting background; syncMatchupBackground replaces it for the
        // current animation step.
        this.matchupCanvas = new KataBroadcastCanvas(KataPublicImages.AKA_INTRO.load());
        this.matchupCanvas.getStyleClass().add("kata-public-layer");

        this.matchupAkaName = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 68, 28);
        this.matchupAkaName.addTextStyleClasses("fighter-text", "fighter-name");
        // Default bottom-left slot for the aka name; refreshMatchupOverlays moves it when a
        // single-athlete step is shown.
        placeOverlay(this.matchupAkaName, 200, 900, 700, 80);

        this.matchupAoName = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 68, 28);
        this.matchupAoName.addTextStyleClasses("fighter-text", "fighter-name");
        placeOverlay(this.matchupAoName, 1180, 900, 700, 80);

        this.matchupCanvas.overlay().getChildren().addAll(this.matchupAkaName, this.matchupAoName);
    }

    private void buildPerformanceLayer() {
        this.performanceCanvas = new KataBroadcastCanvas(KataPublicImages.AKA_TIMER.load());
        this.performanceCanvas.getStyleClass().add("kata-public-layer");

        this.performanceName = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 72, 30);
        this.performanceName.addTextStyleClasses("fighter-text", "fighter-name");
        placeOverlay(this.performanceName, 980, 220, 860, 90);

        // The initial text is overwritten right away by refreshPerformanceTimer at the end of this
        // method.
        this.performanceTimer = new Label("30");
        this.performanceTimer.getStyleClass().add("kata-public-perf-timer");
        this.performanceTimer.setLayoutX(1120);
        this.performanceTimer.setLayoutY(520);
        this.performanceTimer.setPrefSize(520, 160);
        this.performanceTimer.setAlignment(Pos.CENTER);

        this.performanceKataList = new ListView<>();
        this.performanceKataList.getStyleClass().add("kata-public-kata-list");
        // Not focus traversable, so keyboard focus never lands on this display-only list.
        this.performanceKataList.setFocusTraversable(false);
        this.performanceKataList.setLayoutX(980);
        this.performanceKataList.setLayoutY(340);
        this.performanceKataList.setPrefSize(860, 140);
        // Empty cells get null text; filled cells have their whole style class list replaced with
        // kata-public-kata-cell, which drops the default list-cell classes.
        this.performanceKataList.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item);
                if (!empty && item != null) {
                    getStyleClass().setAll("kata-public-kata-cell");
                }
            }
        });

        this.performanceCanvas.overlay().getChildren().addAll(this.performanceName, this.performanceTimer, this.performanceKataList);
        // The list already exists at this point, so the null guard passes; outside PERFORMANCE_AKA
        // the list is filled from the ao program text.
        refreshPerformanceKataListItems();
        refreshPerformanceTimer();
    }

    private void buildWaitingLayer() {
        this.waitingCanvas = new KataBroadcastCanvas(KataPublicImages.AKA_WAITING_NOTES.load());
        this.waitingCanvas.getStyleClass().add("kata-public-layer");

        this.waitingName = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 72, 30);
        this.waitingName.addTextStyleClasses("fighter-text", "fighter-name");
        placeOverlay(this.waitingName, 980, 260, 860, 100);

        this.waitingCanvas.overlay().getChildren().add(this.waitingName);
    }

    private void buildResultsLayer() {
        this.resultsCanvas = new KataBroadcastCanvas(KataPublicImages.VS_SPLIT.load());
        this.resultsCanvas.getStyleClass().add("kata-public-layer");

        this.resultsSplit = new HBox();
        this.resultsSplit.setLayoutX(0);
        this.resultsSplit.setLayoutY(280);
        // Spans the full design width of the canvas at 520 units high, starting 280 units down.
        this.resultsSplit.setPrefSize(KataBroadcastCanvas.DESIGN_WIDTH, 520);
        this.resultsSplit.setSpacing(4);
        this.resultsSplit.getStyleClass().add("kata-public-results-split");

        this.leftRevealHalf = new StackPane();
        this.leftRevealHalf.getStyleClass().add("kata-public-result-half-overlay");

        this.rightRevealHalf = new StackPane();
        this.rightRevealHalf.getStyleClass().add("kata-public-result-half-overlay");

        VBox lCol = new VBox(12);
        lCol.setAlignment(Pos.CENTER);
        this.leftNameUnder = new Label();
        this.leftNameUnder.getStyleClass().add("kata-public-result-name");
        // The binding recomputes the line whenever the aka competitor property changes; a null
        // competitor gives an empty string.
        this.leftNameUnder.textProperty().bind(Bindings.createStringBinding(
            () -> athleteLine(combat().bout().akaCompetitor()),
            combat().bout().akaCompetitorProperty()));
        this.leftScoreOrFlag = new Label();
        this.leftScoreOrFlag.getStyleClass().add("kata-public-result-big");
        lCol.getChildren().addAll(this.leftScoreOrFlag, this.leftNameUnder);
        this.leftRevealHalf.getChildren().add(lCol);

        VBox rCol = new VBox(12);
        rCol.setAlignment(Pos.CENTER);
        this.rightNameUnder = new Label();
        this.rightNameUnder.getStyleClass().add("kata-public-result-name");
        this.rightNameUnder.textProperty().bind(Bindings.createStringBinding(
            () -> athleteLine(combat().bout().aoCompetitor()),
            combat().bout().aoCompetitorProperty()));
        this.rightScoreOrFlag = new Label();
        this.rightScoreOrFlag.getStyleClass().add("kata-public-result-big");
        rCol.getChildren().addAll(this.rightScoreOrFlag, this.rightNameUnder);
        this.rightRevealHalf.getChildren().add(rCol);

        // Both halves may grow without a width cap, so they share any extra width of the row.
        HBox.setHgrow(this.leftRevealHalf, Priority.ALWAYS);
        HBox.setHgrow(this.rightRevealHalf, Priority.ALWAYS);
        this.leftRevealHalf.setMaxWidth(Double.MAX_VALUE);
        this.rightRevealHalf.setMaxWidth(Double.MAX_VALUE);

        this.resultsSplit.getChildren().addAll(this.leftRevealHalf, this.rightRevealHalf);
        this.resultsCanvas.overlay().getChildren().add(this.resultsSplit);

        // Binds the big labels for the current mode and starts with the split hidden and
        // transparent until a reveal.
        syncResultLabels();
        resetResultsTransforms();
    }

    private void buildWinnerLayer() {
        this.winnerCanvas = new KataBroadcastCanvas(KataPublicImages.AKA_WINS.load());
        this.winnerCanvas.getStyleClass().add("kata-public-layer");

        this.winnerNameLabel = new AutoFitText(INFO_FONT, FontWeight.EXTRA_BOLD, FontPosture.ITALIC, 72, 30);
        this.winnerNameLabel.addTextStyleClasses("fighter-text", "fighter-name");
        // Starting position is the left (aka) side; refreshWinnerOverlays moves it to the right
        // when ao wins.
        placeOverlay(this.winnerNameLabel, 120, 720, 780, 90);

        this.winnerCanvas.overlay().getChildren().add(this.winnerNameLabel);
    }

    /**
     * Pins the preferred, minimum and maximum size to the same values so layout cannot resize the
     * node, and lets the text shrink horizontally to 85%. Calling it again with the same values
     * repositions the node without side effects, which the refresh methods rely on.
     */
    private static void placeOverlay(final AutoFitText node, final double x, final double y, final double width, final double height) {
        node.setLayoutX(x);
        node.setLayoutY(y);
        node.setPrefSize(width, height);
        node.setMinSize(width, height);
        node.setMaxSize(width, height);
        node.setMinimumHorizontalScale(0.85);
    }

    private void refreshPerformanceKataListItems() {
        if (this.performanceKataList == null) {
            return;
        }
        // Only PERFORMANCE_AKA selects the aka program; every other phase, including phases
        // outside performance, selects the ao program.
        final boolean akaP = this.kata.getPhase() == KataPublicPhase.PERFORMANCE_AKA;
        final String raw = akaP ? this.kata.akaKataProgramTextProperty().get() : this.kata.aoKataProgramTextProperty().get();
        // A new list is built on every refresh, so rows always follow the latest program text.
        this.performanceKataList.setItems(FXCollections.observableArrayList(linesFromRaw(raw)));
    }

    private void refreshPerformanceTimer() {
        if (this.performanceTimer == null) {
            return;
        }
        // Zero-padded to two digits: 7 shows "07" and 30 shows "30"; a value of 120 still prints
        // in full as "120".
        this.performanceTimer.setText(String.format("%02d", this.kata.performanceSecondsLeftProperty().get()));
    }

    private void refreshNextBoutScreen() {
        if (this.nextBoutLayer == null) {
            return;
        }
        // Each kata program is collapsed to one line, so program text "X\nY" is shown as "X / Y".
        this.nextBoutLayer.setBout(athleteLine(combat().bout().akaCompetitor()),
            kataSummary(this.kata.akaKataProgramTextProperty().get()),
            athleteLine(combat().bout().aoCompetitor()),
            kataSummary(this.kata.aoKataProgramTextProperty().get()));
    }

    /**
     * All four overlay sets are refreshed whatever the current phase, so a hidden layer is already
     * up to date when it becomes visible.
     */
    private void refreshDynamicOverlays() {
        refreshMatchupOverlays();
        refreshPerformanceOverlays();
        refreshWaitingOverlays();
        refreshWinnerOverlays();
    }

    private void refreshMatchupOverlays() {
        if (this.matchupAkaName == null || this.matchupAoName == null) {
            return;
        }
        final KataMatchupAnimStep step = this.kata.animStepProperty().get();
        final String aka = athleteLine(combat().bout().akaCompetitor());
        final String ao = athleteLine(combat().bout().aoCompetitor());
        this.matchupAkaName.setText(safeDash(aka));
        this.matchupAoName.setText(safeDash(ao));
        // SHOW_VS and SHOW_BOTH show both names; any step not listed here hides both.
        final boolean showAka = step == KataMatchupAnimStep.SHOW_AKA || step == KataMatchupAnimStep.SHOW_VS || step == KataMatchupAnimStep.SHOW_BOTH;
        final boolean showAo = step == KataMatchupAnimStep.SHOW_AO || step == KataMatchupAnimStep.SHOW_VS || step == KataMatchupAnimStep.SHOW_BOTH;
        this.matchupAkaName.setVisible(showAka);
        this.matchupAoName.setVisible(showAo);
        // Single-athlete steps use a large centred name; the others show both names at the bottom
        if (step == KataMatchupAnimStep.SHOW_AKA) {
            // A lone aka name moves to the large slot on the right (x 980); the ao branch uses the
            // mirrored slot on the left (x 200).
            placeOverlay(this.matchupAkaName, 980, 280, 860, 100);
            this.matchupAoName.setVisible(false);
        }
        else if (step == KataMatchupAnimStep.SHOW_AO) {
            placeOverlay(this.matchupAoName, 200, 280, 860, 100);
            this.matchupAkaName.setVisible(false);
        }
        else {
            // The names are shared nodes moved by the branches above, so this branch must restore
            // both bottom positions after a single-athlete step.
            placeOverlay(this.matchupAkaName, 200, 900, 700, 80);
            placeOverlay(this.matchupAoName, 1180, 900, 700, 80);
        }
    }

    private void refreshPerformanceOverlays() {
        if (this.performanceName == null) {
            return;
        }
        // Any phase other than PERFORMANCE_AKA shows ao, which matters because
        // refreshDynamicOverlays also calls this outside the performance phases.
        final boolean aka = this.kata.getPhase() == KataPublicPhase.PERFORMANCE_AKA;
        this.performanceCanvas.setBackgroundEnum(aka ? KataPublicImages.AKA_TIMER : KataPublicImages.AO_TIMER);
        final String name = athleteLine(aka ? combat().bout().akaCompetitor() : combat().bout().aoCompetitor());
        this.performanceName.setText(safeDash(name));
        // Positions are set again on every refresh, putting the nodes back at their fixed slots.
        placeOverlay(this.performanceName, 980, 220, 860, 90);
        this.performanceTimer.setLayoutX(1120);
        this.performanceTimer.setLayoutY(520);
        this.performanceKataList.setLayoutX(980);
        this.performanceKataList.setLayoutY(340);
        refreshPerformanceKataListItems();
        refreshPerformanceTimer();
    }

    private void refreshWaitingOverlays() {
        if (this.waitingName == null) {
            return;
        }
        // Only WAITING_SCORE_AFTER_AKA selects aka; every other phase shows the ao background and
        // name.
        final boolean afterAka = this.kata.getPhase() == KataPublicPhase.WAITING_SCORE_AFTER_AKA;
        this.waitingCanvas.setBackgroundEnum(afterAka ? KataPublicImages.AKA_WAITING_NOTES : KataPublicImages.AO_WAITING_NOTES);
        final String name = athleteLine(afterAka ? combat().bout().akaCompetitor() : combat().bout().aoCompetitor());
        this.waitingName.setText(safeDash(name));
        placeOverlay(this.waitingName, 980, 260, 860, 100);
    }

    private void refreshWinnerBackground() {
        if (this.winnerCanvas == null) {
            return;
        }
        // A tie is shown as an aka win
        final boolean akaWins = this.kata.akaResultScoreProperty().get() >= this.kata.aoResultScoreProperty().get();
        // Equal scores, for example 8.4 against 8.4, select AKA_WINS.
        this.winnerCanvas.setBackgroundEnum(akaWins ? KataPublicImages.AKA_WINS : KataPublicImages.AO_WINS);
        refreshWinnerOverlays();
    }

    private void refreshWinnerOverlays() {
        if (this.winnerNameLabel == null) {
            return;
        }
        // Uses the same comparison as refreshWinnerBackground, so the name always matches the
        // background, ties included.
        final boolean akaWins = this.kata.akaResultScoreProperty().get() >= this.kata.aoResultScoreProperty().get();
        final String name = athleteLine(akaWins ? combat().bout().akaCompetitor() : combat().bout().aoCompetitor());
        this.winnerNameLabel.setText(safeDash(name));
        if (akaWins) {
            placeOverlay(this.winnerNameLabel, 120, 720, 780, 90);
        }
        else {
            // An ao win places the name on the right side, at x 1020 instead of 120.
            placeOverlay(this.winnerNameLabel, 1020, 720, 780, 90);
        }
    }

    /**
     * Splits on "\n" only; trimming then also strips a trailing "\r" from CRLF text. For example
     * "A\n\n  B \n" gives ["A", "B"]. Null or blank input gives an empty list, and both return
     * paths yield unmodifiable lists.
     */
    private static List<String> linesFromRaw(final String text) {
        if (text == null || text.isBlank()) {
            return List.of();
        }
        return Arrays.stream(text.split("\n")).map(String::trim).filter(s -> !s.isEmpty()).toList();
    }

    private void syncResultLabels() {
        if (this.leftScoreOrFlag == null || this.rightScoreOrFlag == null) {
            return;
        }
        // Releases the previous bindings before binding to the source for the current mode.
        this.leftScoreOrFlag.textProperty().unbind();
        this.rightScoreOrFlag.textProperty().unbind();
        // SCORES shows one decimal place, so 7.8 shows "7.8" and 8 shows "8.0"; String.format uses
        // the default locale, so the decimal separator can be a comma.
        if (this.kata.getResultPresentationMode() == KataResultPresentationMode.SCORES) {
            this.leftScoreOrFlag.textProperty().bind(Bindings.createStringBinding(
                () -> String.format("%.1f", this.kata.akaResultScoreProperty().get()),
                this.kata.akaResultScoreProperty()));
            this.rightScoreOrFlag.textProperty().bind(Bindings.createStringBinding(
                () -> String.format("%.1f", this.kata.aoResultScoreProperty().get()),
                this.kata.aoResultScoreProperty()));
        }
        else {
            // Any mode other than SCORES shows the flag symbol text for each side.
            this.leftScoreOrFlag.textProperty().bind(this.kata.akaFlagSymbolProperty());
            this.rightScoreOrFlag.textProperty().bind(this.kata.aoFlagSymbolProperty());
        }
    }

    private void resetResultsTransforms() {
        if (this.leftRevealHalf == null || this.rightRevealHalf == null) {
            return;
        }
        // Hidden state: no offset, fully transparent and the split invisible;
        // playResultsRevealAnimation sets its own starting offsets, so this only needs to clear
        // them.
        this.leftRevealHalf.setTranslateX(0);
        this.rightRevealHalf.setTranslateX(0);
        this.leftRevealHalf.setOpacity(0);
        this.rightRevealHalf.setOpacity(0);
        this.resultsSplit.setVisible(false);
    }

    private void playResultsRevealAnimation() {
        this.resultsSplit.setVisible(true);
        // Uses the root's laid-out width, or 1200 before layout, with 800 as the floor. At width
        // 1920 each half starts 672 units off-centre; at width 0 the offset is 420; at width 600
        // the floor gives 280.
        final double w = Math.max(800, this.node().getWidth() > 0 ? this.node().getWidth() : 1200);
        this.leftRevealHalf.setTranslateX(-w * 0.35);
        this.rightRevealHalf.setTranslateX(w * 0.35);
        this.leftRevealHalf.setOpacity(0);
        this.rightRevealHalf.setOpacity(0);

        // Both halves slide in from the sides while fading in, after a short pause
        final TranslateTransition tl = new TranslateTransition(REVEAL_SLIDE, this.leftRevealHalf);
        tl.setToX(0);
        // The fade lasts 380 ms against the 520 ms slide, so each half is opaque for the last part
        // of its travel.
        final FadeTransition fl = new FadeTransition(REVEAL_FADE, this.leftRevealHalf);
        fl.setToValue(1);

        final TranslateTransition tr = new TranslateTransition(REVEAL_SLIDE, this.rightRevealHalf);
        tr.setToX(0);
        final FadeTransition fr = new FadeTransition(REVEAL_FADE, this.rightRevealHalf);
        fr.setToValue(1);

        final ParallelTransition leftSide = new ParallelTransition(tl, fl);
        final ParallelTransition rightSide = new ParallelTransition(tr, fr);
        // A 120 ms pause comes first, then both sides animate together, so a reveal takes 640 ms
        // in total.
        final SequentialTransition seq = new SequentialTransition(new PauseTransition(Duration.millis(120)), new ParallelTransition(leftSide, rightSide));
        seq.play();
    }

    private void syncPhaseLayers() {
        final KataPublicPhase p = this.kata.getPhase();
        // Each phase in these lines matches exactly one layer; a phase not listed here leaves
        // every layer hidden.
        this.nextBoutLayer.setVisible(p == KataPublicPhase.NEXT_BOUT);
        this.matchupCanvas.setVisible(p == KataPublicPhase.MATCHUP_ANIM);
        this.performanceCanvas.setVisible(p == KataPublicPhase.PERFORMANCE_AKA || p == KataPublicPhase.PERFORMANCE_AO);
        this.waitingCanvas.setVisible(p == KataPublicPhase.WAITING_SCORE_AFTER_AKA || p == KataPublicPhase.WAITING_SCORE_AFTER_AO);
        this.resultsCanvas.setVisible(p == KataPublicPhase.RESULTS_REVEAL);
        this.winnerCanvas.setVisible(p == KataPublicPhase.WINNER);
        // After the visibility switch, only the newly shown layer gets its phase-specific refresh.
        if (p == KataPublicPhase.MATCHUP_ANIM) {
            syncMatchupBackground();
        }
        if (p == KataPublicPhase.PERFORMANCE_AKA || p == KataPublicPhase.PERFORMANCE_AO) {
            refreshPerformanceOverlays();
        }
        if (p == KataPublicPhase.WAITING_SCORE_AFTER_AKA || p == KataPublicPhase.WAITING_SCORE_AFTER_AO) {
            refreshWaitingOverlays();
        }
        if (p == KataPublicPhase.RESULTS_REVEAL) {
            // The background is reset on entry, and the split shows at once, without replaying the
            // animation, if results were revealed before this phase began.
            this.resultsCanvas.setBackgroundEnum(KataPublicImages.VS_SPLIT);
            final boolean revealed = this.kata.resultsRevealedProperty().get();
            this.resultsSplit.setVisible(revealed);
            if (!revealed) {
                resetResultsTransforms();
            }
        }
        if (p == KataPublicPhase.WINNER) {
            refreshWinnerBackground();
        }
    }

    private void syncMatchupBackground() {
        if (this.matchupCanvas == null) {
            return;
        }
        // The background image for the matchup comes from KataPublicBackgroundResolver, based on
        // the current animation step.
        final KataPublicImages img = KataPublicBackgroundResolver.resolve(KataPublicPhase.MATCHUP_ANIM, this.kata.animStepProperty().get(), true);
        this.matchupCanvas.setBackgroundEnum(img);
        refreshMatchupOverlays();
    }

    private CombatSession combat() {
        // The session is looked up on every call, not stored in a field like the kata session.
        return CombatSession.get();
    }

    /**
     * Surname comes before first name: surname "A" and first name "B" give "A B". If either part
     * is missing or blank only the other is returned, and a null competitor gives "".
     */
    private static String athleteLine(final Competitor c) {
        if (c == null) {
            return "";
        }
        final String sur = c.surname() != null ? c.surname().trim() : "";
        final String fi = c.firstName() != null ? c.firstName().trim() : "";
        if (fi.isEmpty()) {
            return sur;
        }
        if (sur.isEmpty()) {
            return fi;
        }
        return sur + " " + fi;
    }

    /**
     * Joins the non-blank program lines with " / "; null or blank text gives an empty string.
     */
    private static String kataSummary(final String raw) {
        final List<String> lines = linesFromRaw(raw);
        if (lines.isEmpty()) {
            return "";
        }
        return String.join(" / ", lines);
    }

    private static String safeDash(final String value) {
        // Null or blank values become an em dash, so an overlay never shows empty; other values
        // are trimmed.
        return value == null || value.isBlank() ? "—" : value.trim();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bootView() {
        // No boot startup of the view
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // Nothing to start
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() {
        // No reload required
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide() {
        // No action required
    }

}
