/*
 * Carries the on/off flag read by the preview command; forOnOff creates a bean and sets the flag
 * through the chaining setter.
 */
package net.lanvilin.manager.video.command;

import org.jrebirth.af.core.wave.DefaultWaveBean;

/**
 * One-shot wave bean to control the VideoPreview engine.
 */
public final class VideoPreviewOnOffWaveBean extends DefaultWaveBean {

    /**
     * Defaults to false, which the command treats as stop.
     */
    private boolean on;

    public boolean on() {
        return this.on;
    }

    public VideoPreviewOnOffWaveBean on(final boolean on) {
        this.on = on;
        return this;
    }

    public static VideoPreviewOnOffWaveBean forOnOff(final boolean on) {
        return new VideoPreviewOnOffWaveBean().on(on);
    }
}
