/*
 * Runs the video runtime end to end in FILE mode. A short generated MP4 is set as the input, and
 * preview frames are collected through the UI bridge. The local output file must then grow and,
 * after the preview stops, decode. The config holder and the preview consumer are set before the
 * runtime is fetched and started. Both the runtime and the consumer are torn down in finally,
 * whatever the outcome.
 */
package net.lanvilin.manager.video.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.lanvilin.manager.video.VideoPreviewUiBridge;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preview et sortie fichier depuis une vidéo (mode FILE) à travers {@link VideoRuntime}.
 */
class VideoRuntimeFileTest {

    @TempDir
    Path dir;

    @Test
    void filePreviewFeedsFramesAndRecordsOutputFile() throws Exception {
        final Path input = dir.resolve("input.mp4");
        final Path output = dir.resolve("output.mp4");
        // 60 frames at 30 fps give two seconds of 320×240 input.
        writeTestVideo(input, 320, 240, 60);
        VideoConfigHolder.set(new VideoConfig()
                .inputMode(VideoConfig.InputMode.FILE)
                .videoInputPath(input.toString())
                .localOutputPath(output.toString()));
        // These are atomics because the consumer is called by the runtime while the test thread
        // reads them inside waitFor.
        final AtomicInteger frames = new AtomicInteger();
        final AtomicReference<BufferedImage> lastFrame = new AtomicReference<>();
        VideoPreviewUiBridge.setPreviewFrameConsumer(f -> {
            lastFrame.set(f);
            frames.incrementAndGet();
        });
        final VideoRuntime runtime = VideoRuntime.get();
        try {
            runtime.startYoutubeStream();
            assertTrue(waitFor(() -> frames.get() >= 10, 20_000), "aucune image de preview");
            // The preview keeps the source width of 320 pixels.
            assertEquals(320, lastFrame.get().getWidth());
            assertTrue(waitFor(() -> output.toFile().length() > 0, 20_000), "fichier de sortie vide");
            // The preview is stopped before decoding. The output is then polled until a frame can
            // be read, for up to 20 s, rather than checked once.
            runtime.stopPreview();
            assertTrue(waitFor(() -> hasVideoFrame(output), 20_000), "sortie illisible");
        } finally {
            runtime.shutdown();
            // The consumer is held by a static bridge, so it is cleared here to keep later tests
            // from feeding these counters.
            VideoPreviewUiBridge.setPreviewFrameConsumer(null);
        }
    }

    private static void writeTestVideo(final Path path, final int w, final int h, final int count) throws Exception {
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(path.toString(), w, h);
                Java2DFrameConverter converter = new Java2DFrameConverter()) {
            recorder.setFormat("mp4");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            recorder.setFrameRate(30);
            recorder.start();
            for (int i = 0; i < count; i++) {
                final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
                final Graphics2D g = image.createGraphics();
                // Hue i / 60 runs from 0 to 59/60, so each frame gets its own colour; frame 30
                // sits at hue 0.5.
                g.setColor(Color.getHSBColor(i / (float) count, 0.8f, 0.9f));
                g.fillRect(0, 0, w, h);
                g.dispose();
                recorder.record(converter.convert(image));
            }
            recorder.stop();
        }
        assertTrue(Files.size(path) > 0);
    }

    private static boolean hasVideoFrame(final Path path) {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path.toFile())) {
            grabber.start();
            return grabber.grabImage() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean waitFor(final BooleanSupplier condition, final long timeoutMs) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts as passed.
        return condition.getAsBoolean();
    }
}
