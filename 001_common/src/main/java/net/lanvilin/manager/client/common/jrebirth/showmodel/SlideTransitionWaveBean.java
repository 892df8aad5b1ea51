/*
 * Mutable parameters that a wave can carry to steer HorizontalSlideTransitionCommand: slide
 * direction and duration. The setters return this so values can be chained after create(). Without
 * changes, the slide goes forward over 100 ms.
 */
package net.lanvilin.manager.client.common.jrebirth.showmodel;

import javafx.util.Duration;

import org.jrebirth.af.api.wave.WaveBean;

/**
 * Paramètres du slide horizontal (lors d'un {@code showModel} de navigation).
 */
public final class SlideTransitionWaveBean implements WaveBean {

	private static final Duration DEFAULT_DURATION = Duration.millis(100);

	private boolean forward = true;

	private Duration duration = DEFAULT_DURATION;

	public static SlideTransitionWaveBean create() {
		return new SlideTransitionWaveBean();
	}

	public boolean forward() {
		return this.forward;
	}

	public SlideTransitionWaveBean forward(final boolean forward) {
		this.forward = forward;
		return this;
	}

	public Duration duration() {
		return this.duration;
	}

	public SlideTransitionWaveBean duration(final Duration duration) {
		this.duration = duration;
		return this;
	}
}
