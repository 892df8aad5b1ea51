/*
 * Turns a wave carrying an on/off flag into a start or stop call on the shared video runtime's
 * preview.
 */
package net.lanvilin.manager.video.command;

import net.lanvilin.manager.video.runtime.VideoRuntime;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.command.single.ui.DefaultUIBeanCommand;
import org.jrebirth.af.core.exception.CommandException;

/**
 * Starts or stops the VideoPreview engine.
 */
public final class VideoPreviewOnOffCommand extends DefaultUIBeanCommand<VideoPreviewOnOffWaveBean> {

    @Override
    protected void perform(final Wave wave) throws CommandException {

        final VideoPreviewOnOffWaveBean bean = waveBean(wave);
        // When no bean is resolved from the wave, neither start nor stop is called.
        if (bean == null) {
            return;
        }

        if (bean.on()) {
            VideoRuntime.get().startPreview();
        } else {
            VideoRuntime.get().stopPreview();
        }

    }
}
