/*
 * Holds one kumite bout for the whole JVM and drives its score, penalties, senshu and countdown
 * clock. Callers reach it through get() and act through the point, penalty and timer methods.
 * Listeners on the bout and runner properties react to clock starts and stops and to penalty and
 * senshu changes. Remaining time is a frozen millisecond value while stopped, and while running it
 * is a start value minus the time elapsed since a System.nanoTime baseline. A 50 ms JavaFX
 * Timeline refreshes the display, and score, penalty and in-combat senshu changes are appended to
 * an in-memory list of CombatTimelineEvent rows that closure records are built from.
 */
package net.lanvilin.manager.client.common.combat;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;
import javafx.util.Duration;

import net.lanvilin.manager.datafx.Category;
import net.lanvilin.manager.datafx.Competitor;
import net.lanvilin.manager.datafx.KumiteBout;
import net.lanvilin.manager.datafx.KumiteBoutRunner;
import net.lanvilin.manager.datafx.Level;
import net.lanvilin.manager.datafx.PenaltyLevel;
import net.lanvilin.manager.datafx.ScoreMarker;

/**
 * Session combat unique au scope JVM.
 */
public final class CombatSession {

  /**
   * Created eagerly, and the constructor wires all its listeners, so the session is live as soon
   * as the class loads.
   */
  private static final CombatSession INSTANCE = new CombatSession();

  private final KumiteBout bout;
  private final KumiteBoutRunner runner;
  private final CombatPenaltyService penalties;
  private final IntegerProperty timerSecondsUi = new SimpleIntegerProperty();

  /**
   * Once true, neither resolveSenshuOnResume nor handleSenshuAfterScore changes the senshu. It is
   * set by a resolved resume or by any non-NONE penalty, and cleared only by
   * initializeCombatSession.
   */
  private boolean senshuEverAssigned;
  /**
   * Set by any penalty above NONE on either side. It blocks every later automatic senshu decision
   * until initializeCombatSession.
   */
  private boolean senshuBlockedByPenalty;
  /** Marque qu'un point a ete accorde pendant la pause courante (utilise pour le senshu au relancement). */
  private boolean akaScoredThisPause;
  /**
   * Both flags cover every score since the last clock start, whether it was made while running or
   * paused, and both are cleared at each start.
   */
  private boolean aoScoredThisPause;

  /**
   * Meaningful only while the clock is stopped. It is the value currentRemainingMs returns then.
   */
  private long pausedRemainingMs;
  /**
   * While running, the remaining time is this value minus the milliseconds elapsed since
   * runStartNanos. Both are re-based at each start and at each manual adjustment.
   */
  private long remainingMsAtRunStart;
  private long runStartNanos;
  /**
   * Copy-on-write, so copying or iterating it never hits a concurrent modification while events
   * are being added.
   */
  private final List<CombatTimelineEvent> timeline = new CopyOnWriteArrayList<>();

  private final Timeline countdown;

  private CombatSession() {
    bout = new KumiteBout();
    bout.boutCategory(new Category());
    bout.akaCompetitor(new Competitor());
    bout.aoCompetitor(new Competitor());
    runner = new KumiteBoutRunner();
    // Each side gets a reader that maps a null level to NONE, plus the bout's method reference for
    // that side.
    penalties = new CombatPenaltyService(
        () -> bout.akaPenaltyLevel() != null ? bout.akaPenaltyLevel() : PenaltyLevel.NONE,
        bout::akaPenaltyLevel,
        () -> bout.aoPenaltyLevel() != null ? bout.aoPenaltyLevel() : PenaltyLevel.NONE,
        bout::aoPenaltyLevel);

    // Initial bout contents, replaced by initializeCombatSession.
    bout.akaCompetitor().club("EGY").surname("KOVAC");
    bout.aoCompetitor().club("JOR").surname("MORENO");
    bout.akaScore(2).akaPenaltyLevel(PenaltyLevel.CHUI_1).akaSenshuCount(0).akaSenshu(false);
    bout.aoScore(5).aoPenaltyLevel(PenaltyLevel.CHUI_2).aoSenshuCount(1).aoSenshu(true);
    bout.boutCategory().name("Male -70kg");
    bout.boutPhase("SEMIFINAL");
    bout.boutDurationInSecond(180);

    bout.akaSenshuProperty();
    bout.aoSenshuProperty();
    bout.akaPenaltyLevelProperty();
    bout.aoPenaltyLevelProperty();

    // Registered after the seed values, so the seeded penalty levels do not block senshu.
    bout.akaPenaltyLevelProperty().addListener((obs, oldV, newV) -> onPenaltyUpdated(newV));
    bout.aoPenaltyLevelProperty().addListener((obs, oldV, newV) -> onPenaltyUpdated(newV));

    bout.akaSenshuProperty().addListener((obs, oldV, newV) -> recordSenshuChangeIfCombat(oldV, newV));
    bout.aoSenshuProperty().addListener((obs, oldV, newV) -> recordSenshuChangeIfCombat(oldV, newV));

    // The UI value is the floor of the runner's seconds, so 12.9 s shows 12. The scoring and pause
    // guards read it, which means they refuse once less than one whole second is left, for example
    // at 0.7 s.
    runner
        .timerLeftInSecondsProperty()
        .addListener((obs, oldV, newV) -> timerSecondsUi.set((int) Math.floor(newV.doubleValue())));

    // The clock starts at the full bout duration, for example 180 s gives 180000 ms.
    pausedRemainingMs = bout.boutDurationInSecond() * 1000L;
    runner.timerLeftInSeconds(pausedRemainingMs / 1000.0);
    pushTimeString();

    // Refreshes the running display every 50 ms. It is played and paused by the timer-running
    // listener below.
    countdown =
        new Timeline(new KeyFrame(Duration.millis(50), e -> refreshWhileRunning()));
    countdown.setCycleCount(Timeline.INDEFINITE);

    runner
        .timerRunningProperty()
        .addListener(
            (obs, oldV, newV) -> {
              boolean runningNow = Boolean.TRUE.equals(newV);
              if (runningNow) {
                // Starting the clock also switches Combat On, so the first start opens the bout,
                // and a start also reopens it after a severe penalty closed it.
                if (!Boolean.TRUE.equals(runner.combatEnCours())) {
                  runner.combatEnCours(true);
                }
                // Decision de senshu prise au moment du lancement de la montre,
                // d'apres les points marques pendant la pause.
                resolveSenshuOnResume();
                // Cleared after the resume decision, because that decision depends on the flags
                // collected since the previous start.
                akaScoredThisPause = false;
                aoScoredThisPause = false;
                // Re-bases the running clock on the frozen value.
                remainingMsAtRunStart = pausedRemainingMs;
                runStartNanos = System.nanoTime();
              } else {
                // Elapsed time is banked only when the previous value was true. For example, 90000
                // ms at the start and 12.4 s elapsed leaves 77600 ms.
                if (Boolean.TRUE.equals(oldV)) {
                  pausedRemainingMs =
                      Math.max(
                          0L,
                          remainingMsAtRunStart
                              - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - runStartNanos));
                }
                runner.timerLeftInSeconds(pausedRemainingMs / 1000.0);
              }
              if (Boolean.TRUE.equals(newV)) {
                countdown.play();
              } else {
                countdown.pause();
                // The timer now reads as stopped, so the display shows the frozen
                // pausedRemainingMs.
                pushTimeString();
              }
            });
  }

  public static CombatSession get() {
    return INSTANCE;
  }

  public KumiteBout bout() {
    return bout;
  }

  public KumiteBoutRunner runner() {
    return runner;
  }

  public BooleanProperty timerRunningProperty() {
    return runner.timerRunningProperty();
  }

  public BooleanProperty combatEnCoursProperty() {
    return runner.combatEnCoursProperty();
  }

  public IntegerProperty timerSecondsProperty() {
    return timerSecondsUi;
  }

  public IntegerProperty dureeCombatProperty() {
    return bout.boutDurationInSecondProperty();
  }

  public ObjectProperty<PenaltyLevel> akaPenaltyLevelProperty() {
    return bout.akaPenaltyLevelProperty();
  }

  public ObjectProperty<PenaltyLevel> aoPenaltyLevelProperty() {
    return bout.aoPenaltyLevelProperty();
  }

  public ObservableList<ScoreMarker> akaScoreMarkers() {
    return bout.akaScoreMarkersProperty();
  }

  public ObservableList<ScoreMarker> aoScoreMarkers() {
    return bout.aoScoreMarkersProperty();
  }

  public List<CombatTimelineEvent> timelineSnapshot() {
    // Immutable copy taken at call time, so later events do not appear in it.
    return List.copyOf(timeline);
  }

  /** Temps restant (ms) de la partie encore a jouer — fige si la montre est arretee, decompte sinon. */
  public long currentRemainingMsSnapshot() {
    return currentRemainingMs();
  }

  /** Compte-rendu structure de la partie en cours. */
  public CombatClosureRecord buildClosureRecord() {
    return CombatClosureRecord.fromSession(this, timelineSnapshot());
  }

  public void setTimerRunning(final boolean running) {
    // Goes through the runner property so the constructor's listener does the time banking, the
    // senshu decision and the countdown control.
    runner.timerRunning(running);
  }

  public void adjustTimerSeconds(final int delta) {
    // The change is relative to the live value. For example, 45200 ms remaining with a delta of
    // -10 gives 35200 ms, and results below zero clamp to 0.
    setRemainingMs(currentRemainingMs() + delta * 1000L);
  }

  /** Regle le temps restant a une valeur absolue. */
  public void setRemainingSeconds(final int seconds) {
    setRemainingMs(seconds * 1000L);
  }

  /**
   * While running, this re-bases the start value and baseline instead of pausedRemainingMs, which
   * the stop listener would otherwise overwrite.
   */
  private void setRemainingMs(final long remainingMs) {
    long ms = Math.max(0L, remainingMs);
    if (Boolean.TRUE.equals(runner.timerRunning())) {
      remainingMsAtRunStart = ms;
      runStartNanos = System.nanoTime();
    } else {
      pausedRemainingMs = ms;
    }
    runner.timerLeftInSeconds(ms / 1000.0);
    pushTimeString();
  }

  public void resetTimerToCombatDuration() {
    // Stopping first lets the listener bank the elapsed time, which the full duration then
    // replaces.
    setTimerRunning(false);
    pausedRemainingMs = bout.boutDurationInSecond() * 1000L;
    runner.timerLeftInSeconds(pausedRemainingMs / 1000.0);
    runner.combatEnCours(false);
    pushTimeString();
  }

  /**
   * Returns to a blank, stopped bout: the flags, clock, markers, timeline and penalty history are
   * cleared before fresh competitors and zeroed scores are set.
   */
  public void initializeCombatSession() {
    senshuEverAssigned = false;
    senshuBlockedByPenalty = false;
    akaScoredThisPause = false;
    aoScoredThisPause = false;
    resetTimerToCombatDuration();
    bout.akaScoreMarkersProperty().clear();
    bout.aoScoreMarkersProperty().clear();
    timeline.clear();
    penalties.reset();

    bout.akaCompetitor(new Competitor());
    bout.aoCompetitor(new Competitor());
    // Nom vide, non nul : l'en-tête du pupitre l'affiche tel quel (« null / FINAL » sinon).
    bout.boutCategory(new Category().name(""));
    // This runs after Combat On was turned off, so these senshu changes are not logged. NONE
    // levels also pass through onPenaltyUpdated without blocking senshu.
    bout.akaScore(0).akaPenaltyLevel(PenaltyLevel.NONE).akaSenshuCount(0).akaSenshu(false);
    bout.aoScore(0).aoPenaltyLevel(PenaltyLevel.NONE).aoSenshuCount(0).aoSenshu(false);
    bout.boutPhase("FINAL");

    bout.akaSenshuProperty();
    bout.aoSenshuProperty();
    bout.akaPenaltyLevelProperty();
    bout.aoPenaltyLevelProperty();
  }

  public static Level levelForPoints(final int points) {
    // Any value other than 2 or 3 maps to YUKO, including 1.
    return switch (points) {
      case 3 -> Level.IPPON;
      case 2 -> Level.WAZA_ARI;
      default -> Level.YUKO;
    };
  }

  public void addAkaPoints(final int points) {
    // Accepts 1 to 3 points only while Combat On is set and at least one whole second shows,
    // whether the clock is running or paused. A value of 4, or a clock showing 0, is ignored
    // silently.
    if (points < 1 || points > 3) {
      return;
    }
    if (!Boolean.TRUE.equals(runner.combatEnCours()) || timerSecondsUi.get() <= 0) {
      return;
    }
    bout.akaScore(bout.akaScore() + points);
    // Marker time is stored in seconds and event time in milliseconds, and both are read from the
    // live clock.
    bout.akaScoreMarkersProperty().add(new ScoreMarker().time(currentRemainingMs() / 1000.0).level(levelForPoints(points)));
    timeline.add(CombatTimelineEvent.score(true, points, currentRemainingMs()));
    // Feeds both the provisional senshu below and the decision made at the next clock start.
    akaScoredThisPause = true;
    handleSenshuAfterScore(true);
  }

  public void addAoPoints(final int points) {
    // Same guards and steps as addAkaPoints, for the AO side.
    if (points < 1 || points > 3) {
      return;
    }
    if (!Boolean.TRUE.equals(runner.combatEnCours()) || timerSecondsUi.get() <= 0) {
      return;
    }
    bout.aoScore(bout.aoScore() + points);
    bout.aoScoreMarkersProperty().add(new ScoreMarker().time(currentRemainingMs() / 1000.0).level(levelForPoints(points)));
    timeline.add(CombatTimelineEvent.score(false, points, currentRemainingMs()));
    aoScoredThisPause = true;
    handleSenshuAfterScore(false);
  }

  /**
   * Les fleches (correction de penalite) et la feuille de score ne peuvent etre utilisees que lorsque le
   * combat est en pause (montre stoppee) et que Combat On est actif, pendant le decompte jusqu'a 0.
   */
  private boolean canAdjustScoreSheetDuringPause() {
    // For example, a clock paused at 0:45 with Combat On gives true, while a clock stopped after
    // time ran out gives false.
    return !Boolean.TRUE.equals(runner.timerRunning())
        && Boolean.TRUE.equals(runner.combatEnCours())
        && timerSecondsUi.get() > 0;
  }

  public boolean canUndoAkaPenalty() {
    return penalties.canUndo(true);
  }

  public boolean canUndoAoPenalty() {
    return penalties.canUndo(false);
  }

  public void applyAkaChuiIncrement() {
    applyPenaltyAction(true, () -> penalties.incrementChui(true));
  }

  public void applyAoChuiIncrement() {
    applyPenaltyAction(false, () -> penalties.incrementChui(false));
  }

  public void applyAkaHansokuChui() {
    applyPenaltyAction(true, () -> penalties.setHansokuChui(true));
  }

  public void applyAoHansokuChui() {
    applyPenaltyAction(false, () -> penalties.setHansokuChui(false));
  }

  public void applyAkaHansoku() {
    applyPenaltyAction(true, () -> penalties.setHansoku(true));
  }

  public void applyAoHansoku() {
    applyPenaltyAction(false, () -> penalties.setHansoku(false));
  }

  public void applyAkaShikkaku() {
    applyPenaltyAction(true, () -> penalties.setShikkaku(true));
  }

  public void applyAoShikkaku() {
    applyPenaltyAction(false, () -> penalties.setShikkaku(false));
  }

  public void applyAkaKiken() {
    applyPenaltyAction(true, () -> penalties.setKiken(true));
  }

  public void applyAoKiken() {
    applyPenaltyAction(false, () -> penalties.setKiken(false));
  }

  public void undoAkaPenalty() {
    if (!canAdjustScoreSheetDuringPause()) {
      return;
    }
    // Logged as PENALTY_UNDO with the level after the undo, and only when the service reports a
    // change. An undo neither ends the bout nor lifts the senshu block.
    if (penalties.undo(true)) {
      timeline.add(CombatTimelineEvent.penaltyLevel(true, true, penalties.level(true), currentRemainingMs()));
    }
  }

  public void undoAoPenalty() {
    if (!canAdjustScoreSheetDuringPause()) {
      return;
    }
    if (penalties.undo(false)) {
      timeline.add(CombatTimelineEvent.penaltyLevel(false, true, penalties.level(false), currentRemainingMs()));
    }
  }

  /**
   * Efface le senshu ROUGE (decision du senshu, clic utilisateur). Sans effet si AKA n'a pas le senshu.
   */
  public void clearAkaSenshu() {
    if (!Boolean.TRUE.equals(bout.akaSenshu())) {
      return;
    }
    // senshuEverAssigned is left as it is, so automatic senshu stays as decided earlier.
    bout.akaSenshu(false);
    bout.akaSenshuCount(0);
  }

  /** Efface le senshu BLEU (voir {@link #clearAkaSenshu}). */
  public void clearAoSenshu() {
    if (!Boolean.TRUE.equals(bout.aoSenshu())) {
      return;
    }
    bout.aoSenshu(false);
    bout.aoSenshuCount(0);
  }

  private void applyPenaltyAction(final boolean aka, final BooleanSupplier action) {
    // Uses the same pause guard as undo. When the action reports no change nothing is logged, and
    // severe levels also close the bout.
    if (!canAdjustScoreSheetDuringPause()) {
      return;
    }
    if (!action.getAsBoolean()) {
      return;
    }
    PenaltyLevel level = penalties.level(aka);
    timeline.add(CombatTimelineEvent.penaltyLevel(aka, false, level, currentRemainingMs()));
    if (PenaltyLevelDisplay.isSevereDecision(level)) {
      endCombatOnSeverePenalty();
    }
  }

  /**
   * Decisions severes (hansoku-chui, hansoku, shikkaku, kiken) : on arrete la montre et Combat On
   * passe a OFF.
   */
  private void endCombatOnSeverePenalty() {
    // The pause guard has already stopped the clock. Turning Combat On off then blocks scoring and
    // penalty actions until the clock is started again.
    setTimerRunning(false);
    runner.combatEnCours(false);
  }

  private void recordSenshuChangeIfCombat(final Boolean oldV, final Boolean newV) {
    // Shared by both sides' listeners, and it logs a snapshot of both. A transfer that sets one
    // side and clears the other can therefore log two rows.
    if (!Boolean.TRUE.equals(runner.combatEnCours())) {
      return;
    }
    if (Objects.equals(oldV, newV)) {
      return;
    }
    timeline.add(
        CombatTimelineEvent.senshuState(
            Boolean.TRUE.equals(bout.akaSenshu()), Boolean.TRUE.equals(bout.aoSenshu()), currentRemainingMs()));
  }

  /**
   * Decision de senshu prise au MOMENT DU RELANCEMENT de la montre : le seul cote ayant marque pendant
   * la pause prend le senshu (rouge AKA ou bleu AO). Si les deux cotes ou aucun n'ont marque, aucun
   * senshu n'est designe.
   *
   * Exceptions : si un senshu a deja ete attribue pendant le combat ({@link #senshuEverAssigned}) ou
   * si une penalite a ete appliquee ({@link #senshuBlockedByPenalty}), le senshu courant reste inchange.
   */
  private void resolveSenshuOnResume() {
    if (senshuBlockedByPenalty || senshuEverAssigned) {
      return;
    }
    // For example, if only AKA scored since the last start, AKA takes the senshu for good at this
    // start. If both sides scored or neither did, any provisional senshu is cleared.
    if (akaScoredThisPause && !aoScoredThisPause) {
      bout.akaSenshu(true);
      bout.akaSenshuCount(1);
      bout.aoSenshu(false);
      bout.aoSenshuCount(0);
      senshuEverAssigned = true;
    } else if (aoScoredThisPause && !akaScoredThisPause) {
      bout.aoSenshu(true);
      bout.aoSenshuCount(1);
      bout.akaSenshu(false);
      bout.akaSenshuCount(0);
      senshuEverAssigned = true;
    } else {
      // Aucun ou les deux cotes ont marque : aucun senshu attribue.
      bout.akaSenshu(false);
      bout.akaSenshuCount(0);
      bout.aoSenshu(false);
      bout.aoSenshuCount(0);
    }
  }

  /**
   * Prise de senshu provisoire au premier point marque pendant la pause courante. N'a d'effet que si
   * aucune penalite ne bloque le senshu et qu'il n'a pas encore ete attribue ; si le cote adverse a deja
   * marque pendant cette pause, aucun senshu n'est designe.
   */
  private void handleSenshuAfterScore(final boolean akaScored) {
    if (senshuBlockedByPenalty || senshuEverAssigned) {
      return;
    }
    // For example, AKA scores and holds senshu provisionally, then AO scores before the next
    // start, and both sides are cleared.
    boolean otherScored = akaScored ? aoScoredThisPause : akaScoredThisPause;
    if (!otherScored) {
      if (akaScored) {
        bout.akaSenshu(true);
        bout.akaSenshuCount(1);
        bout.aoSenshu(false);
        bout.aoSenshuCount(0);
      } else {
        bout.aoSenshu(true);
        bout.aoSenshuCount(1);
        bout.akaSenshu(false);
        bout.akaSenshuCount(0);
      }
      // senshuEverAssigned reste faux : resolveSenshuOnResume tranche au prochain relancement.
    } else {
      bout.akaSenshu(false);
      bout.akaSenshuCount(0);
      bout.aoSenshu(false);
      bout.aoSenshuCount(0);
    }
  }

  private void onPenaltyUpdated(final PenaltyLevel level) {
    // Fires on any change to a non-NONE level, including an undo down to a lower non-NONE level.
    // From then on, automatic senshu is off for the rest of the bout.
    if (level != null && level != PenaltyLevel.NONE) {
      senshuBlockedByPenalty = true;
      senshuEverAssigned = true;
      bout.akaSenshu(false);
      bout.akaSenshuCount(0);
      bout.aoSenshu(false);
      bout.aoSenshuCount(0);
    }
  }

  private void refreshWhileRunning() {
    // The countdown keeps ticking for a moment after a stop, and this guard makes those ticks do
    // nothing.
    if (!Boolean.TRUE.equals(runner.timerRunning())) {
      return;
    }
    long remMs =
        Math.max(
            0L,
            remainingMsAtRunStart
                - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - runStartNanos));
    runner.timerLeftInSeconds(remMs / 1000.0);
    pushTimeStringFromMs(bout, remMs);
    // Stopping at 0 makes the listener bank 0 ms and push 0:00:0.
    if (remMs <= 0L) {
      setTimerRunning(false);
      countdown.pause();
    }
  }

  private long currentRemainingMs() {
    // Computed the same way as in the stop listener, but nothing is stored.
    if (Boolean.TRUE.equals(runner.timerRunning())) {
      return Math.max(
          0L,
          remainingMsAtRunStart
              - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - runStartNanos));
    }
    return pausedRemainingMs;
  }

  private void pushTimeString() {
    pushTimeStringFromMs(bout, currentRemainingMs());
  }

  /**
   * Formats minutes, two-digit seconds and tenths. For example, 125340 ms gives 2:05:3, and
   * negative values clamp to 0:00:0.
   */
  private static void pushTimeStringFromMs(final KumiteBout targetBout, final long remMs) {
    long capped = Math.max(0L, remMs);
    int m = (int) (capped / 60_000L);
    int s = (int) ((capped % 60_000L) / 1000L);
    int msTenths = (int) ((capped % 1000L) / 100L);
    targetBout.remainingTimeDisplay(String.format("%d:%02d:%d", m, s, msTenths));
  }
}
