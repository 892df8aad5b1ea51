package net.lanvilin.manager.video.livefx.util;

/**
 * Stream defaults plus readers for the matching -D properties. Each reader queries
 * System.getProperty on every call, so nothing is cached and a property changed at runtime is seen
 * by the next call.
 */
public final class LiveFxConstants {

    public static final String INPUT_WEBCAM = "Webcam";
    public static final String INPUT_VIDEO_FILE = "Video file (MP4, …)";
    public static final String DEFAULT_PREVIEW_VIDEO_RESOURCE = "SampleVideo_1920-1080.mp4";
    public static final String TEST_STREAM_CONFIG = "livefx-test.properties";

    /**
     * Reglages latence / stabilite (proprietes JVM {@code -Dlanvilin.stream.*}).
     */
    public static final String SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS = "lanvilin.stream.latency.seconds";
    public static final String SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE = "lanvilin.stream.video.bitrate";
    public static final String SYSTEM_PROPERTY_STREAM_OUTPUT_FPS = "lanvilin.stream.output.fps";
    public static final String SYSTEM_PROPERTY_STREAM_MAX_WIDTH = "lanvilin.stream.max.width";
    public static final String SYSTEM_PROPERTY_STREAM_MAX_HEIGHT = "lanvilin.stream.max.height";
    public static final String SYSTEM_PROPERTY_STREAM_GOP_SIZE = "lanvilin.stream.gop.size";
    public static final String SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE = "lanvilin.stream.zerolatency.tune";
    public static final String SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS = "lanvilin.stream.flush.packets";
    public static final String SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB = "lanvilin.stream.vbv.bufsize.kb";
    public static final String SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP = "lanvilin.stream.enable.frame.skip";

    /** Audio : Stereo 44.1 kHz, 128 kbps. */
    public static final int STREAM_AUDIO_SAMPLE_RATE = 44_100;
    public static final int STREAM_AUDIO_CHANNELS = 2;
    public static final int STREAM_AUDIO_BITRATE = 128_000;

    /** Fréquence d'images de sortie RTMP (CFR). */
    public static final double STREAM_OUTPUT_FPS = 30.0;

    /** Latence / tampon souhaité (secondes), pour RTMP, FIFO et queue preview. */
    public static final int STREAM_TARGET_LATENCY_SECONDS = 10;

    /** Debit video cible 4.5 Mbps. */
    public static final int STREAM_VIDEO_BITRATE = 4_500_000;

    /**
     * Capacite par defaut de la file decode vers preview/mux.
     */
    public static final int PREVIEW_PIPELINE_FRAME_QUEUE_CAPACITY = 60;

    /**
     * Avec {@code libx264} + {@code -tune zerolatency} : GOP court, pas de B-frames, sortie souvent moins « tamponnee ».
     */
    public static final boolean STREAM_X264_ZERO_LATENCY_TUNE = false;

    /**
     * Safety valve VBV buffer (kb). Default computed from latency target & bitrate
     * ({@code bitrate/1000 * latency_seconds}). Override via {@code -Dlanvilin.stream.vbv.bufsize.kb}.
     */
    public static final int STREAM_X264_VBV_BUFSIZE_KB = 45_000;

    /** {@code 1} : flush FLV apres chaque paquet. */
    public static final String STREAM_FLV_FLUSH_PACKETS = "0";

    /** Tampon RTMP cote FFmpeg (ms), aligne sur {@link #streamTargetLatencySeconds()}. */
    public static final int STREAM_RTMP_BUFFER_MS = 10_000;

    /** Delai max mux / flush {@code FFmpegFrameRecorder} (µs). */
    public static final int STREAM_MAX_DELAY_US = 10_000_000;

    /** Attente avant 1er paquet / interleave (secondes), alignee sur la latence cible. */
    public static final int STREAM_MUX_DELAY_SECONDS = 10;

    private LiveFxConstants() {
    }

    /**
     * Latence cible du flux (secondes), bornee entre 1 et 120. Par defaut {@value #STREAM_TARGET_LATENCY_SECONDS}.
     */
    public static int streamTargetLatencySeconds() {
        // Blank or missing means default. A non-number, including an int overflow such as
        // "99999999999", also falls back to 10. Numeric values are clamped, so "0" becomes 1 and
        // "500" becomes 120.
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_LATENCY_SECONDS);
        if (raw == null || raw.isBlank()) {
            return STREAM_TARGET_LATENCY_SECONDS;
        }
        try {
            int v = Integer.parseInt(raw.trim());
            return Math.max(1, Math.min(120, v));
        } catch (NumberFormatException e) {
            return STREAM_TARGET_LATENCY_SECONDS;
        }
    }

    /**
     * FPS de sortie RTMP (flux CFR). Par defaut {@value #STREAM_OUTPUT_FPS}. Bornee 15–60 (evite 0 et valeurs absurdes).
     */
    public static double streamOutputFps() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_OUTPUT_FPS);
        if (raw == null || raw.isBlank()) {
            return STREAM_OUTPUT_FPS;
        }
        try {
            double v = Double.parseDouble(raw.trim());
            // Clamped to 15–60, so "5" gives 15.0 and "144" gives 60.0. Values with fractions such
            // as "29.97" pass through unchanged.
            return Math.max(15.0, Math.min(60.0, v));
        } catch (NumberFormatException e) {
            return STREAM_OUTPUT_FPS;
        }
    }

    /**
     * Débit vidéo cible de l'encodeur (bps). Par défaut {@value #STREAM_VIDEO_BITRATE}.
     * Bornée 500 k – 12 M bps. Override via {@code -D{@value #SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE}=<bps>}.
     */
    public static int streamVideoBitrate() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_VIDEO_BITRATE);
        if (raw == null || raw.isBlank()) return STREAM_VIDEO_BITRATE;
        try {
            int v = Integer.parseInt(raw.trim());
            // Clamped to 500,000–12,000,000 bps. A non-number falls back to 4,500,000.
            return Math.max(500_000, Math.min(12_000_000, v));
        } catch (NumberFormatException e) {
            return STREAM_VIDEO_BITRATE;
        }
    }

    /**
     * Maximum allowed output width in pixels (0 = no limit). Override via
     * {@code -D{@value #SYSTEM_PROPERTY_STREAM_MAX_WIDTH}=1280}.
     */
    public static int streamMaxOutputWidth() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_MAX_WIDTH);
        if (raw == null || raw.isBlank()) return 0;
        // A negative value clamps to 0, which means no limit. The upper bound is 3840.
        try { return Math.max(0, Math.min(3840, Integer.parseInt(raw.trim()))); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Maximum allowed output height in pixels (0 = no limit). Override via
     * {@code -D{@value #SYSTEM_PROPERTY_STREAM_MAX_HEIGHT}=720}.
     */
    public static int streamMaxOutputHeight() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_MAX_HEIGHT);
        if (raw == null || raw.isBlank()) return 0;
        // Same rule as the width: negative becomes 0 (no limit) and the cap is 2160.
        try { return Math.max(0, Math.min(2160, Integer.parseInt(raw.trim()))); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * GOP size for x264 (keyframe interval in frames). Default 60 (2s at 30fps).
     * Override via {@code -D{@value #SYSTEM_PROPERTY_STREAM_GOP_SIZE}=48}.
     */
    public static int streamGopSize() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_GOP_SIZE);
        if (raw == null || raw.isBlank()) return 60;
        // Clamped to 10–240 frames. The default 60 is 2 s at 30 fps.
        try { return Math.max(10, Math.min(240, Integer.parseInt(raw.trim()))); } catch (NumberFormatException e) { return 60; }
    }

    /**
     * Toggle x264 zerolatency tune. Default OFF. Set to {@code true} via
     * {@code -D{@value #SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE}=true} if needed.
     */
    public static boolean streamZeroLatencyTune() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_ZERO_LATENCY_TUNE);
        if (raw == null || raw.isBlank()) return STREAM_X264_ZERO_LATENCY_TUNE;
        // Any non-blank value other than "1" or "true" (any case) turns the tune off, for example
        // "yes".
        return "1".equals(raw.trim()) || "true".equalsIgnoreCase(raw.trim());
    }

    /**
     * FLV flush_packets value ("0" or "1" = flush every packet).
     * Default "0". Override via {@code -D{@value #SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS}=1}.
     */
    public static String streamFlushPackets() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_FLUSH_PACKETS);
        if (raw == null || raw.isBlank()) return STREAM_FLV_FLUSH_PACKETS;
        String v = raw.trim();
        // Only the exact strings "0" and "1" are passed on. Anything else becomes "0".
        return "0".equals(v) || "1".equals(v) ? v : STREAM_FLV_FLUSH_PACKETS;
    }

    /** Capacite de la file FIFO decode → preview (≈{@code fps × latencySeconds}, borné 30–600). */
    public static int previewPipelineFrameQueueCapacity() {
        int sec = streamTargetLatencySeconds();
        // Rounded fps times latency. The default is 30 × 10 = 300. 29.97 fps rounds to 30. At 60 ×
        // 120 = 7200 the result is capped at 600, and at 15 × 1 = 15 it is raised to 30.
        int byTime = (int) Math.round(streamOutputFps());
        return Math.max(30, Math.min(600, byTime * sec));
    }

    /**
     * VBV buffer size in kb for x264 encoder. Default computed from {@link #streamVideoBitrate()}
     * and {@link #streamTargetLatencySeconds()}: {@code bitrate/1000 * latency_seconds}. Override via
     * {@code -D{@value #SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB}=75000} (capped at 120000).
     */
    public static int streamX264VbvBufsizeKb() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_VBV_BUFSIZE_KB);
        if (raw != null && !raw.isBlank()) {
            try {
                int v = Integer.parseInt(raw.trim());
                // Zero or negative overrides are ignored, and the computed value is used instead.
                // Positive overrides are capped at 120,000.
                if (v > 0) return Math.min(120_000, v);
            } catch (NumberFormatException ignored) {
            }
        }
        // Default: 4,500,000 / 1000 × 10 = 45,000 kb. This computed path has no 120,000 cap:
        // 12,000 × 120 gives 1,440,000.
        return (streamVideoBitrate() / 1000) * streamTargetLatencySeconds();
    }

    /** Tampon RTMP FFmpeg en ms (= {@link #streamTargetLatencySeconds()} × 1000). */
    public static int streamRtmpBufferMs() {
        return streamTargetLatencySeconds() * 1000;
    }

    /** Max delai flush mux en µs (= {@link #streamTargetLatencySeconds()} × 1 000 000). */
    public static int streamMaxDelayUs() {
        // At the 120 s maximum this is 120,000,000 µs, which is still within int range.
        return streamTargetLatencySeconds() * 1_000_000;
    }

    /** Attente avant 1er paquet / interleave en secondes (= {@link #streamTargetLatencySeconds()}). */
    public static int streamMuxDelaySeconds() {
        return streamTargetLatencySeconds();
    }

    /**
     * Frame skipping, enabled by default. Set to {@code false} via
     * {@code -D{@value #SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP}=false} to disable it.
     */
    public static boolean streamEnableFrameSkip() {
        String raw = System.getProperty(SYSTEM_PROPERTY_STREAM_ENABLE_FRAME_SKIP);
        if (raw == null || raw.isBlank()) {
            return true;
        }
        // Enabled when unset. Any value other than "1" or "true", for example "yes" or "on",
        // disables it.
        return "1".equals(raw.trim()) || "true".equalsIgnoreCase(raw.trim());
    }
}
