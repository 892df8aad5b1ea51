/*
 * Turns a selected tab index into a sliding model switch. The index is clamped to the list, the
 * chosen model's key is compared with the one already shown, the slide direction comes from the
 * previous index, and a ShowSlidingModelCommand wave shows the new model in the stack while hiding
 * the old one. The TabSwitchState is updated before the wave is sent, so a repeated call for the
 * same tab returns early.
 */
package net.lanvilin.manager.client.common.ui.tab;

import java.util.List;

import javafx.scene.layout.StackPane;

import net.lanvilin.manager.client.common.jrebirth.showmodel.ShowSlidingModelCommand;
import net.lanvilin.manager.client.common.jrebirth.showmodel.SlideTransitionWaveBean;

import org.jrebirth.af.api.component.basic.Component;
import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.command.basic.showmodel.DisplayModelWaveBean;
import org.jrebirth.af.core.key.Key;
import org.jrebirth.af.core.wave.JRebirthWaves;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Sliding model transitions for TabLine host views.
 */
public final class TabModelTransitions {

    private TabModelTransitions() {
    }

    /**
     * Shows the selected tab's model and hides the previous one.
     *
     * @param host coordinator component
     * @param contentStack stack hosting CRUD models
     * @param tabModels ordered list of tab model classes
     * @param index selected tab index
     * @param state shared transition state
     */
    public static void attachCrudForTabIndex(final Component host, final StackPane contentStack,
            final List<Class<? extends Model>> tabModels, final int index, final TabSwitchState state) {
        if (tabModels.isEmpty()) {
            return;
        }

        // Out-of-range indexes are pinned to the ends; with three models, -1 becomes 0 and 7
        // becomes 2.
        final int tabIndex = Math.min(Math.max(index, 0), tabModels.size() - 1);
        final UniqueKey<? extends Model> showKey = Key.create(tabModels.get(tabIndex));
        // Reselecting the model already recorded as shown sends no wave.
        if (showKey.equals(state.currentModelKey())) {
            return;
        }

        // The first switch, with lastTabIndex still -1, always slides forward; going from tab 2 to
        // tab 1 slides backward.
        final boolean forward = state.lastTabIndex() < 0 || tabIndex > state.lastTabIndex();
        state.setLastTabIndex(tabIndex);

        // hideModelKey is read before currentModelKey is replaced, so it holds the previous model,
        // or null on the first switch.
        final DisplayModelWaveBean waveBean = DisplayModelWaveBean.create().childrenPlaceHolder(contentStack.getChildren())
                .appendChild(false).showModelKey(showKey).hideModelKey(state.currentModelKey());
        state.setCurrentModelKey(showKey);

        // The first display has nothing to hide and is sent with FORCE_SYNC added; later switches
        // omit it.
        if (waveBean.hideModelKey() == null) {
            host.sendWave(WBuilder.callCommand(ShowSlidingModelCommand.class)
                    .waveBean(waveBean)
                    .waveBean(SlideTransitionWaveBean.create().forward(forward))
                    .addDatas(JRebirthWaves.FORCE_SYNC));
        } else {
            host.sendWave(WBuilder.callCommand(ShowSlidingModelCommand.class)
                    .waveBean(waveBean)
                    .waveBean(SlideTransitionWaveBean.create().forward(forward)));
        }
    }
}
