/*
 * Singleton that holds a kata bout's display state as JavaFX properties, so the controller console
 * and the public screen can bind to the same values. nextMainPhase and previousMainPhase walk
 * KataPublicPhase in declaration order and expand MATCHUP_ANIM into four animation steps.
 * goToPhase is the common entry that stops the countdown and resets the counter and reveal flags.
 * The countdown is a Timeline whose handler runs on the JavaFX application thread.
 */
package net.lanvilin.manager.client.common.publicdisplay.flow;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Duration;

/**
 * Session d'affichage du duel kata. État partagé entre la console contrôleur et l'écran public.
 * Le timer de passage décompte chaque seconde depuis 30 et s'arrête de lui-même à 0.
 */
public final class KataPublicSession {

	/**
	 * Created eagerly when the class loads; get always returns this same object.
	 */
	private static final KataPublicSession INSTANCE = new KataPublicSession();

	public static KataPublicSession get() {
		return INSTANCE;
	}

	private KataPublicSession() {
	}

	private final ObjectProperty<KataPublicPhase> phase = new SimpleObjectProperty<>(KataPublicPhase.NEXT_BOUT);

	private final ObjectProperty<KataMatchupAnimStep> animStep = new SimpleObjectProperty<>(KataMatchupAnimStep.SHOW_AKA);

	private final ObjectProperty<KataResultPresentationMode> resultPresentationMode =
			new SimpleObjectProperty<>(KataResultPresentationMode.SCORES);

	/**
	 * Program text holds one kata per line; these values are shown until replaced.
	 */
	private final StringProperty akaKataProgramText = new SimpleStringProperty("Heian Shodan\nHeian Nidan");
	private final StringProperty aoKataProgramText = new SimpleStringProperty("Tekki Shodan");

	private final DoubleProperty akaResultScore = new SimpleDoubleProperty(24.4);
	private final DoubleProperty aoResultScore = new SimpleDoubleProperty(25.1);

	private final StringProperty akaFlagSymbol = new SimpleStringProperty("▲");
	private final StringProperty aoFlagSymbol = new SimpleStringProperty("▼");

	private final IntegerProperty performanceSecondsLeft = new SimpleIntegerProperty(30);
	private final BooleanProperty performanceTimerRunning = new SimpleBooleanProperty(false);
	/**
	 * Null whenever no countdown is active; stopPerformanceTimer clears it.
	 */
	private Timeline performanceTimeline;

	/**
	 * The reveal flags start as pending and unrevealed, but any goToPhase to a phase other than
	 * RESULTS_REVEAL clears pending.
	 */
	private final BooleanProperty resultsRevealPending = new SimpleBooleanProperty(true);
	private final BooleanProperty resultsRevealed = new SimpleBooleanProperty(false);

	public ObjectProperty<KataPublicPhase> phaseProperty() {
		return phase;
	}

	public KataPublicPhase getPhase() {
		return phase.get();
	}

	public void setPhase(final KataPublicPhase p) {
		phase.set(p);
	}

	public ObjectProperty<KataMatchupAnimStep> animStepProperty() {
		return animStep;
	}

	public void setAnimStep(final KataMatchupAnimStep s) {
		animStep.set(s);
	}

	public ObjectProperty<KataResultPresentationMode> resultPresentationModeProperty() {
		return resultPresentationMode;
	}

	public KataResultPresentationMode getResultPresentationMode() {
		return resultPresentationMode.get();
	}

	public void setResultPresentationMode(final KataResultPresentationMode mode) {
		resultPresentationMode.set(mode);
	}

	public StringProperty akaKataProgramTextProperty() {
		return akaKataProgramText;
	}

	public StringProperty aoKataProgramTextProperty() {
		return aoKataProgramText;
	}

	/** Kata AKA : une ligne = une forme ; les lignes vides sont ignorées. */
	public ObservableList<String> akaKataLines() {
		return linesFromText(akaKataProgramText.get());
	}

	public ObservableList<String> aoKataLines() {
		return linesFromText(aoKataProgramText.get());
	}

	private static ObservableList<String> linesFromText(final String text) {
		final ObservableList<String> list = FXCollections.observableArrayList();
		if (text == null || text.isBlank()) {
			return list;
		}
		// "Heian Shodan\n\n Heian Nidan " gives two entries; trim also drops a trailing \r. The
		// list is built fresh on each call and does not follow later text changes.
		for (final String line : text.split("\n")) {
			final String t = line.trim();
			if (!t.isEmpty()) {
				list.add(t);
			}
		}
		return list;
	}

	public DoubleProperty akaResultScoreProperty() {
		return akaResultScore;
	}

	public DoubleProperty aoResultScoreProperty() {
		return aoResultScore;
	}

	public StringProperty akaFlagSymbolProperty() {
		return akaFlagSymbol;
	}

	public StringProperty aoFlagSymbolProperty() {
		return aoFlagSymbol;
	}

	public IntegerProperty performanceSecondsLeftProperty() {
		return performanceSecondsLeft;
	}

	public BooleanProperty performanceTimerRunningProperty() {
		return performanceTimerRunning;
	}

	public BooleanProperty resultsRevealPendingProperty() {
		return resultsRevealPending;
	}

	public BooleanProperty resultsRevealedProperty() {
		return resultsRevealed;
	}

	/**
	 * Seconds left, scores, texts and the result presentation mode are left as they are.
	 */
	public void resetFlow() {
		stopPerformanceTimer();
		phase.set(KataPublicPhase.NEXT_BOUT);
		animStep.set(KataMatchupAnimStep.SHOW_AKA);
		resultsRevealPending.set(true);
		resultsRevealed.set(false);
	}

	public void advanceAnimOrPhase() {
		// Outside the animated intro this does nothing.
		if (getPhase() != KataPublicPhase.MATCHUP_ANIM) {
			return;
		}
		final var cur = animStep.get();
		final var next = switch (cur) {
			case SHOW_AKA -> KataMatchupAnimStep.SHOW_VS;
			case SHOW_VS -> KataMatchupAnimStep.SHOW_AO;
			case SHOW_AO -> KataMatchupAnimStep.SHOW_BOTH;
			case SHOW_BOTH -> cur;
		};
		// SHOW_BOTH maps to itself, which signals the end of the intro; the phase moves to
		// PERFORMANCE_AKA while animStep stays SHOW_BOTH.
		if (next == cur) {
			goToPhase(KataPublicPhase.PERFORMANCE_AKA);
		}
		else {
			animStep.set(next);
		}
	}

	public void rewindAnimOrPhase() {
		if (getPhase() != KataPublicPhase.MATCHUP_ANIM) {
			return;
		}
		final var cur = animStep.get();
		final var prev = switch (cur) {
			case SHOW_AKA -> cur;
			case SHOW_VS -> KataMatchupAnimStep.SHOW_AKA;
			case SHOW_AO -> KataMatchupAnimStep.SHOW_VS;
			case SHOW_BOTH -> KataMatchupAnimStep.SHOW_AO;
		};
		// Already at the first step, so nothing changes.
		if (prev == cur) {
			return;
		}
		animStep.set(prev);
	}

	/**
	 * Passe à la phase principale suivante ; pendant l'intro animée, avance d'un pas d'animation.
	 */
	public void nextMainPhase() {
		final KataPublicPhase p = getPhase();
		if (p == KataPublicPhase.NEXT_BOUT) {
			goToPhase(KataPublicPhase.MATCHUP_ANIM);
			return;
		}
		if (p == KataPublicPhase.MATCHUP_ANIM) {
			advanceAnimOrPhase();
			return;
		}
		// Relies on the enum's declaration order: from PERFORMANCE_AKA it goes to
		// WAITING_SCORE_AFTER_AKA. At WINNER, the last constant, nothing happens.
		final KataPublicPhase[] order = KataPublicPhase.values();
		final int i = p.ordinal();
		if (i + 1 < order.length) {
			goToPhase(order[i + 1]);
		}
	}

	public void previousMainPhase() {
		final KataPublicPhase p = getPhase();
		if (p == KataPublicPhase.MATCHUP_ANIM) {
			// Going back from the first animation step leaves the intro for NEXT_BOUT; animStep
			// stays SHOW_AKA.
			if (animStep.get() == KataMatchupAnimStep.SHOW_AKA) {
				goToPhase(KataPublicPhase.NEXT_BOUT);
				return;
			}
			rewindAnimOrPhase();
			return;
		}
		final KataPublicPhase[] order = KataPublicPhase.values();
		final int i = p.ordinal();
		if (i > 0) {
			goToPhase(order[i - 1]);
			// Backing up from PERFORMANCE_AKA lands on the last animation step, so the next
			// forward move returns straight to the performance.
			if (getPhase() == KataPublicPhase.MATCHUP_ANIM) {
				animStep.set(KataMatchupAnimStep.SHOW_BOTH);
			}
		}
	}

	public void goToPhase(final KataPublicPhase p) {
		// The countdown is stopped first so a running timer never carries into the new phase.
		stopPerformanceTimer();
		phase.set(p);
		if (p == KataPublicPhase.PERFORMANCE_AKA || p == KataPublicPhase.PERFORMANCE_AO) {
			// Entering a performance phase resets the count to 30 but does not start it;
			// startPerformanceTimer must be called separately.
			performanceSecondsLeft.set(30);
		}
		if (p == KataPublicPhase.RESULTS_REVEAL) {
			resultsRevealPending.set(true);
			resultsRevealed.set(false);
		}
		else {
			resultsRevealPending.set(false);
			resultsRevealed.set(false);
		}
	}

	public void startPerformanceTimer() {
		// A restart replaces any running timeline and resumes from the current count without
		// resetting it.
		if (performanceTimeline != null) {
			performanceTimeline.stop();
		}
		performanceTimerRunning.set(true);
		performanceTimeline = new Timeline(
				new KeyFrame(Duration.seconds(1), e -> {
					final int v = performanceSecondsLeft.get();
					// From 30 the count reaches 0 after 30 ticks and stops itself. Starting at 0,
					// the first tick keeps it at 0 and stops.
					if (v <= 1) {
						performanceSecondsLeft.set(0);
						stopPerformanceTimer();
					}
					else {
						performanceSecondsLeft.set(v - 1);
					}
				})
		);
		// Runs without end until stopPerformanceTimer stops it.
		performanceTimeline.setCycleCount(Animation.INDEFINITE);
		performanceTimeline.play();
	}

	public void stopPerformanceTimer() {
		if (performanceTimeline != null) {
			performanceTimeline.stop();
			performanceTimeline = null;
		}
		performanceTimerRunning.set(false);
	}

	/**
	 * Only the count changes; a running timer keeps ticking from 30.
	 */
	public void resetPerformanceTimerTo30() {
		performanceSecondsLeft.set(30);
	}

	/**
	 * Sets the reveal flags directly, without any check on the current phase.
	 */
	public void revealResultsNow() {
		resultsRevealPending.set(false);
		resultsRevealed.set(true);
	}

	public boolean isPerformanceAka() {
		return getPhase() == KataPublicPhase.PERFORMANCE_AKA;
	}
}
