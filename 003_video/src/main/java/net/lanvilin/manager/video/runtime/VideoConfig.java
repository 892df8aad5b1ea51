package net.lanvilin.manager.video.runtime;

import java.util.Objects;

/**
 * Video configuration model.
 * This centralizes all stream/input/output settings.
 */
public final class VideoConfig {

    /** Source mode used to build the raw frame feed. */
    public enum InputMode {
        WEBCAM,
        FILE
    }

    /**
     * A new config selects webcam mode with every text field empty; VideoRuntime treats an empty
     * field as not provided.
     */
    private InputMode inputMode = InputMode.WEBCAM;
    private String webcamName = "";
    private String videoInputPath = "";
    private String youtubeStreamUrl = "";
    private String youtubeStreamKey = "";
    private String localOutputPath = "";

    /** Returns selected input mode. */
    public InputMode inputMode() {
        return inputMode;
    }

    /** Sets selected input mode. */
    public VideoConfig inputMode(final InputMode inputMode) {
        // Null falls back to WEBCAM, so inputMode() never returns null. VideoRuntime sends any
        // mode other than WEBCAM down the file path.
        this.inputMode = inputMode != null ? inputMode : InputMode.WEBCAM;
        return this;
    }

    /** Returns selected webcam name. */
    public String webcamName() {
        return webcamName;
    }

    /** Sets selected webcam name. */
    public VideoConfig webcamName(final String webcamName) {
        // Every string setter maps null to "", so the getters never return null and callers can
        // call isEmpty() or trim() directly.
        this.webcamName = webcamName != null ? webcamName : "";
        return this;
    }

    /** Returns source video path used in file mode. */
    public String videoInputPath() {
        return videoInputPath;
    }

    /** Sets source video path used in file mode. */
    public VideoConfig videoInputPath(final String videoInputPath) {
        this.videoInputPath = videoInputPath != null ? videoInputPath : "";
        return this;
    }

    /** Returns YouTube stream URL. */
    public String youtubeStreamUrl() {
        return youtubeStreamUrl;
    }

    /** Sets YouTube stream URL. */
    public VideoConfig youtubeStreamUrl(final String youtubeStreamUrl) {
        this.youtubeStreamUrl = youtubeStreamUrl != null ? youtubeStreamUrl : "";
        return this;
    }

    /** Returns YouTube stream key. */
    public String youtubeStreamKey() {
        return youtubeStreamKey;
    }

    /** Sets YouTube stream key. */
    public VideoConfig youtubeStreamKey(final String youtubeStreamKey) {
        this.youtubeStreamKey = youtubeStreamKey != null ? youtubeStreamKey : "";
        return this;
    }

    /** Returns local output path for recording. */
    public String localOutputPath() {
        return localOutputPath;
    }

    /** Sets local output path for recording. */
    public VideoConfig localOutputPath(final String localOutputPath) {
        this.localOutputPath = localOutputPath != null ? localOutputPath : "";
        return this;
    }

    @Override
    public String toString() {
        return "VideoConfig{"
                + "inputMode=" + inputMode
                + ", webcamName='" + webcamName + '\''
                + ", videoInputPath='" + videoInputPath + '\''
                + ", youtubeStreamUrl='" + youtubeStreamUrl + '\''
                + ", youtubeStreamKey='" + (youtubeStreamKey.isEmpty() ? "" : "***") + '\''
                + ", localOutputPath='" + localOutputPath + '\''
                + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoConfig that)) {
            return false;
        }
        // The enum is compared by identity. Objects.equals is kept for the strings even though the
        // setters never store null.
        return inputMode == that.inputMode
                && Objects.equals(webcamName, that.webcamName)
                && Objects.equals(videoInputPath, that.videoInputPath)
                && Objects.equals(youtubeStreamUrl, that.youtubeStreamUrl)
                && Objects.equals(youtubeStreamKey, that.youtubeStreamKey)
                && Objects.equals(localOutputPath, that.localOutputPath);
    }

    @Override
    public int hashCode() {
        // This covers exactly the fields used by equals, so equal configs hash alike.
        return Objects.hash(inputMode, webcamName, videoInputPath, youtubeStreamUrl, youtubeStreamKey, localOutputPath);
    }
}
