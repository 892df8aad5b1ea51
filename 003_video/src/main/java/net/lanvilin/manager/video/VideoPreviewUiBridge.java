package net.lanvilin.manager.video;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;

/**
 * Bridge minimal to publish preview frames to a registered consumer.
 *
 * <p>
 * The consumer may be null; {@link #publishFrame(BufferedImage)} then drops the frame.
 * </p>
 */
public final class VideoPreviewUiBridge {

    /**
     * Volatile because the thread that registers the consumer and the thread that publishes frames
     * may differ.
     */
    private static volatile Consumer<BufferedImage> consumer;

    private VideoPreviewUiBridge() {
        // utility
    }

    public static void setPreviewFrameConsumer(final Consumer<BufferedImage> consumer) {
        VideoPreviewUiBridge.consumer = consumer;
    }

    public static void publishFrame(final BufferedImage frame) {
        // A single read, so a concurrent unregister cannot null the consumer between the check and
        // accept().
        final Consumer<BufferedImage> c = consumer;
        if (c != null) {
            // Runs on the publisher's thread. Any hop to another thread is up to the consumer.
            c.accept(frame);
        }
    }
}
