package net.lanvilin.manager.client.common.jrebirth.showmodel;

import java.util.List;

import org.jrebirth.af.api.command.Command;
import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.core.command.basic.showmodel.DetachModelCommand;
import org.jrebirth.af.core.command.basic.showmodel.DisplayModelWaveBean;
import org.jrebirth.af.core.command.basic.showmodel.ShowModelCommand;
import org.jrebirth.af.core.command.multi.DefaultMultiBeanCommand;

/**
 * Affiche un modèle avec un glissement horizontal (pendant « slide » de {@code ShowFadingModelCommand}) :
 * préparation et attache du modèle affiché, {@link HorizontalSlideTransitionCommand}, puis détache du
 * modèle masqué. Paramètres : {@link DisplayModelWaveBean} et, en option, {@link SlideTransitionWaveBean}.
 */
public final class ShowSlidingModelCommand extends DefaultMultiBeanCommand<DisplayModelWaveBean> {

    @Override
    protected List<UniqueKey<? extends Command>> defineSubCommand() {
        // The order matters. The shown model must be attached before the slide can move it in, and
        // the hidden model is detached only after the transition, so it stays on screen while it
        // slides out.
        return List.of(
                getCommandKey(ShowModelCommand.class),
                getCommandKey(HorizontalSlideTransitionCommand.class),
                getCommandKey(DetachModelCommand.class));
    }
}
