/*
 * Runs on the JavaFX thread as a JRebirth command and swaps two views by sliding them side by side
 * at the same time. The outgoing node leaves and the incoming node enters, with direction and
 * duration read from an optional SlideTransitionWaveBean on the wave. Only after the animation
 * finishes are the translations reset and the old node removed from the placeholder. The shown
 * model's doShowView is then called at that point.
 */
package net.lanvilin.manager.client.common.jrebirth.showmodel;

import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.util.Duration;

import org.jrebirth.af.api.concurrent.RunInto;
import org.jrebirth.af.api.concurrent.RunType;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.command.basic.showmodel.DisplayModelWaveBean;
import org.jrebirth.af.core.command.single.AbstractSingleCommand;

/**
 * Transition horizontale (slide côte à côte) : en avant, le modèle masqué glisse vers la gauche
 * et le modèle affiché entre depuis la droite ; l'inverse en arrière. Les deux glissements sont simultanés.
 */
@RunInto(RunType.JAT)
public final class HorizontalSlideTransitionCommand extends AbstractSingleCommand<DisplayModelWaveBean> {

	@Override
	protected void initCommand() {
	}

	@Override
	protected void initInnerComponents() {
	}

	@Override
	protected void perform(final Wave wave) {
		Node oldNode = waveBean(wave).hideModel() == null ? null : waveBean(wave).hideModel().node();
		if (oldNode == null) {
			// With no hide model, the last child of the placeholder is taken as the outgoing node,
			// but only when there are at least two children; with zero or one child nothing slides
			// out.
			final ObservableList<Node> parentContainer = waveBean(wave).childrenPlaceHolder();
			oldNode = parentContainer.size() > 1 ? parentContainer.get(parentContainer.size() - 1) : null;
		}
		final Node newNode = waveBean(wave).showModel() == null ? null : waveBean(wave).showModel().node();

		if (oldNode == null && newNode == null) {
			return;
		}

		// A wave without a slide bean uses the bean defaults: forward, 100 ms.
		final SlideTransitionWaveBean slideBean = wave.hasWaveBean(SlideTransitionWaveBean.class)
				? wave.waveBean(SlideTransitionWaveBean.class)
				: SlideTransitionWaveBean.create();

		final boolean forward = slideBean.forward();
		final Duration duration = slideBean.duration();
		final double width = slideDistance(oldNode, newNode);

		final ParallelTransition animation = new ParallelTransition();

		if (oldNode != null) {
			final TranslateTransition slideOut = new TranslateTransition(duration, oldNode);
			slideOut.setFromX(0d);
			// Forward with a width of 1200: the old node moves from 0 to -1200 while the new one
			// moves from +1200 to 0; backward mirrors both signs.
			slideOut.setToX(forward ? -width : width);
			animation.getChildren().add(slideOut);
		}

		if (newNode != null) {
			final double fromX = forward ? width : -width;
			// Setting the offset now puts the incoming node off to the side before the
			// transition's first frame runs.
			newNode.setTranslateX(fromX);
			final TranslateTransition slideIn = new TranslateTransition(duration, newNode);
			slideIn.setFromX(fromX);
			slideIn.setToX(0d);
			animation.getChildren().add(slideIn);
		}

		// Effectively final copy so the finish handler can capture the possibly reassigned
		// outgoing node.
		final Node oldNodeLink = oldNode;
		animation.setOnFinished(event -> {
			if (oldNodeLink != null) {
				// The translation is cleared before removal so the node is back at offset 0 if it
				// is reused later.
				oldNodeLink.setTranslateX(0d);
				// Retirer physiquement le model d'origine du placeholder (sinon il reste visuellement au centre)
				waveBean(wave).childrenPlaceHolder().remove(oldNodeLink);
			}
			if (newNode != null) {
				newNode.setTranslateX(0d);
			}
			if (waveBean(wave).showModel() != null) {
				// The view is shown only once both slides have ended.
				waveBean(wave).showModel().doShowView(wave);
			}
		});

		animation.playFromStart();
	}

	private static double slideDistance(final Node oldNode, final Node newNode) {
		// The incoming node's parent width is preferred; otherwise the node's own layout width is
		// used; 800 is used when there is no node or neither width is positive.
		final Node reference = newNode != null ? newNode : oldNode;
		if (reference == null) {
			return 800d;
		}
		final var parent = reference.getParent();
		if (parent instanceof Region region) {
			final double w = region.getWidth();
			if (w > 0) {
				return w;
			}
		}
		final double w = reference.getLayoutBounds().getWidth();
		return w > 0 ? w : 800d;
	}
}
