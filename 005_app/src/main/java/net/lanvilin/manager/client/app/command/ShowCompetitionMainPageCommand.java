/*
 * Reads a target page from the wave bean and forwards it to the stack component as a
 * SHOW_PAGE_ENUM wave keyed by PAGE_ENUM.
 */
package net.lanvilin.manager.client.app.command;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.component.ui.stack.StackWaves;
import org.jrebirth.af.core.command.single.ui.DefaultUIBeanCommand;
import org.jrebirth.af.core.exception.CommandException;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Schaltet die Hauptseite ueber {@code StackWaves.SHOW_PAGE_ENUM} um.
 *
 * <p>Payload: {@link ShowCompetitionMainPageWaveBean}.</p>
 */
public final class ShowCompetitionMainPageCommand extends DefaultUIBeanCommand<ShowCompetitionMainPageWaveBean> {

    @Override
    protected void perform(final Wave wave) throws CommandException {
        final ShowCompetitionMainPageWaveBean bean = waveBean(wave);
        // A missing bean or target page ends the command without sending a wave.
        if (bean == null || bean.targetPage() == null) {
            return;
        }
        sendWave(StackWaves.SHOW_PAGE_ENUM, WBuilder.waveData(StackWaves.PAGE_ENUM, bean.targetPage()));
    }
}
