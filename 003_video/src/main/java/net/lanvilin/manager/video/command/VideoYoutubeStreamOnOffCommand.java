/*
 * Turns a wave carrying an on/off flag into a call on the shared video runtime: on starts the
 * YouTube stream, off stops the stream.
 */
package net.lanvilin.manager.video.command;

import net.lanvilin.manager.video.runtime.VideoRuntime;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.command.single.ui.DefaultUIBeanCommand;
import org.jrebirth.af.core.exception.CommandException;

/**
 * Starts or stops the YouTube stream engine.
 */
public final class VideoYoutubeStreamOnOffCommand extends DefaultUIBeanCommand<VideoYoutubeStreamOnOffWaveBean> {

    @Override
    protected void perform(final Wave wave) throws CommandException {

        final VideoYoutubeStreamOnOffWaveBean bean = waveBean(wave);
        // When no bean is resolved from the wave, neither start nor stop is called.
        if (bean == null) {
            return;
        }

        if (bean.on()) {
            VideoRuntime.get().startYoutubeStream();
        } else {
            VideoRuntime.get().stopStream();
        }

    }
}
