/*
 * Builds a VideoConfig from loose settings and installs it in VideoConfigHolder, replacing each
 * null argument with a default: WEBCAM for the input mode and an empty string for each text
 * setting.
 */
package net.lanvilin.manager.client.common.video;

import net.lanvilin.manager.video.runtime.VideoConfig;
import net.lanvilin.manager.video.runtime.VideoConfigHolder;

public final class VideoConfigSupport {

    private VideoConfigSupport() {
    }

    public static void applyToHolder(
        final VideoConfig.InputMode inputMode,
        final String webcamName,
        final String videoFilePath,
        final String youtubeStreamUrl,
        final String youtubeStreamKey,
        final String localOutputPath) {
        // A new VideoConfig is built on every call, and only the six values passed here are set on
        // it.
        VideoConfigHolder.set(
            new VideoConfig()
                .inputMode(inputMode != null ? inputMode : VideoConfig.InputMode.WEBCAM)
                .webcamName(webcamName != null ? webcamName : "")
                .videoInputPath(videoFilePath != null ? videoFilePath : "")
                .youtubeStreamUrl(youtubeStreamUrl != null ? youtubeStreamUrl : "")
                .youtubeStreamKey(youtubeStreamKey != null ? youtubeStreamKey : "")
                .localOutputPath(localOutputPath != null ? localOutputPath : ""));
    }
}
