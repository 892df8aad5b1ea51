/*
 * Feeds a live preview. One of two producers, a looping file decoder or a webcam capture, paces
 * its frames and puts independent RGB copies into a blocking queue. A fixed-rate compose loop
 * drains that queue, keeps only the newest image, draws the overlay on a copy and hands both the
 * raw and composed images to a callback. The producer and the compose loop share the caller's
 * queue and the `previewRunning` flag. Any loop that hits a fatal error clears the flag, which
 * ends every loop that checks it.
 */
package net.lanvilin.manager.video.livefx.preview;

import com.github.sarxos.webcam.Webcam;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayFallback;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayPainter;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayState;
import net.lanvilin.manager.video.livefx.util.LiveFxConstants;
import net.lanvilin.manager.video.livefx.util.LiveFxFfmpegDiagnostics;
import net.lanvilin.manager.video.livefx.util.LiveFxResources;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Producteurs / composition de la preview : décodage grabber ou webcam, FIFO brute,
 * boucle CFR avec overlay.
 */
public final class LiveFxPreviewEngine {
    private static final Logger log = LoggerFactory.getLogger(LiveFxPreviewEngine.class);

    /** Convertisseur réutilisé pour toutes les images de la preview. */
    private final Java2DFrameConverter previewConverter = new Java2DFrameConverter();

    /**
     * Static flags, so all instances share them. The overlay flag is cleared after each successful
     * draw, so a later failure is logged again. The conversion flag is never cleared, so it warns
     * only once per process.
     */
    private static final AtomicBoolean loggedFrameToImageError = new AtomicBoolean(false);
    private static final AtomicBoolean loggedOverlayDrawError = new AtomicBoolean(false);

    /**
     * Copie l'image brute dans une nouvelle image et y dessine l'overlay.
     * Une erreur de dessin de l'overlay n'est journalisée qu'une fois : la preview continue sans overlay.
     *
     * @param source image brute du décodeur ou de la webcam
     */
    public BufferedImage composeFrame(BufferedImage source, KumiteOverlayState overlay) {
        // A fresh image is made on each call, so the source image is never drawn on and the caller
        // can pass both the raw and composed versions on.
        BufferedImage composed = new BufferedImage(
            source.getWidth(),
            source.getHeight(),
            BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = composed.createGraphics();
        try {
            g.drawImage(source, 0, 0, null);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (overlay != null) {
                try {
                    KumiteOverlayPainter.draw(g, composed.getWidth(), composed.getHeight(), overlay);
                    loggedOverlayDrawError.set(false);
                } catch (Throwable overlayError) {
                    if (loggedOverlayDrawError.compareAndSet(false, true)) {
                        log.warn("Erreur dessin overlay Kumite — la preview continue sans overlay : {}",
                            overlayError.toString(), overlayError);
                    }
                }
            }
        } finally {
            g.dispose();
        }
        return composed;
    }

    /**
     * Conversion pour la preview ; un seul message au premier échec.
     * Toute {@link Throwable}, y compris {@link Error}, donne {@code null}.
     */
    public BufferedImage frameToBufferedImage(Frame frame) {
        if (frame == null) {
            return null;
        }
        try {
            return previewConverter.convert(frame);
        } catch (Throwable t) {
            if (loggedFrameToImageError.compareAndSet(false, true)) {
                log.warn("Conversion Frame→BufferedImage (une fois) : {}", t.toString(), t);
            }
            return null;
        }
    }

    /**
     * Skips frames that carry no image plane, such as audio frames. It returns null at end of
     * stream, or when 512 grabs in a row had no image.
     */
    public static Frame nextVideoFrame(FFmpegFrameGrabber grabber) throws Exception {
        for (int i = 0; i < 512; i++) {
            Frame f = grabber.grab();
            if (f == null) {
                return null;
            }
            if (f.image != null && f.image.length > 0 && f.image[0] != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Décode le fichier en boucle (redémarrage en fin de fichier), cadencé sur les PTS ou sur le fps
     * du conteneur, et place les images brutes dans la file.
     */
    public void runFileDecodeProducer(
            final String path,
            final AtomicBoolean previewRunning,
            final BlockingQueue<BufferedImage> queue,
            final Consumer<String> status) {
        log.info("runFileDecodeProducer pour : {}", path);
        FFmpegFrameGrabber grabber = null;
        long decoded = 0;
        try {
            // All failures while opening or starting the grabber are caught by the outer handler
            // below, which reports them and clears `previewRunning`.
            grabber = new FFmpegFrameGrabber(path);

            /** Analyse plus longue du flux avant démarrage. */
            grabber.setOption("probesize", "10000000");
            grabber.setOption("analyzeduration", "10000000");
            grabber.start();
            final int gw = grabber.getImageWidth();
            final int gh = grabber.getImageHeight();
            // The reported rate is clamped to between 1 and 240, or becomes 30 when it is
            // unusable. For example, 25 fps gives a fallback period of 40,000,000 ns.
            final double nominalFps = coerceNominalVideoFps(grabber.getFrameRate());
            final long nominalPeriodNs = Math.round(1_000_000_000.0 / nominalFps);
            log.info("Grabber (décodeur) : {}×{} — rythme nominal ≈ {} fps", gw, gh, roundFps(nominalFps));
            status.accept("Décodeur fichier " + gw + "×" + gh + " — "
                + LiveFxResources.shortenPathForStatus(path));

            int nullFrames = 0;
            /** Origine monotone (ns) ; chaque image attend l'instant donné par ses PTS ou par la période de secours. */
            long originMonoNs = 0;
            long anchorPtsUs = 0;
            boolean usePtsTimeline = false;
            /** Dernier instant effectif (PTS horloge murale ou secours), pour monotonie et rebase PTS→secours. */
            long lastDeadlineNs = Long.MIN_VALUE;
            long fallbackOrdinal = 0;
            boolean loggedPacingMode = false;

            while (previewRunning.get()) {
                try {
                    Frame frame = nextVideoFrame(grabber);
                    if (frame == null) {
                        // When the stream ends, `restart()` makes the file loop. If the restarted
                        // stream still gives no video frame, the loop waits 50 ms and retries
                        // instead of spinning.
                        grabber.restart();
                        frame = nextVideoFrame(grabber);
                        if (frame == null) {
                            Thread.sleep(50L);
                            continue;
                        }
                    }

                    // A zero origin means no frame has been paced yet. The first frame fixes the
                    // monotonic origin and, if its PTS looks valid, the PTS anchor that later
                    // timestamps are measured from.
                    if (originMonoNs == 0L) {
                        originMonoNs = System.nanoTime();
                        if (isPlausibleVideoPtsUs(frame.timestamp)) {
                            usePtsTimeline = true;
                            anchorPtsUs = frame.timestamp;
                        }
                        if (!loggedPacingMode) {
                            loggedPacingMode = true;
                            log.info("Lecture fichier : {} (période secours {} ms / image)",
                                usePtsTimeline ? "horloge PTS" : "période fixe (fps conteneur)",
                                nominalPeriodNs / 1_000_000L);
                        }
                    }

                    long deadlineNs;
                    if (usePtsTimeline && isPlausibleVideoPtsUs(frame.timestamp)) {
                        // The PTS offset in µs is converted to ns. For example, with anchor 0 and
                        // a timestamp of 40,000 µs, the deadline is origin + 40,000,000 ns.
                        deadlineNs = originMonoNs + (frame.timestamp - anchorPtsUs) * 1000L;
                    } else {
                        if (usePtsTimeline) {
                            log.warn("PTS absent ou incohérent — bascule période fixe ({} fps)", roundFps(nominalFps));
                            usePtsTimeline = false;
                            if (lastDeadlineNs != Long.MIN_VALUE) {
                                // Leaving PTS mode resumes fixed periods just after the last
                                // deadline used, so there is no jump backwards. The ordinal is the
                                // ceiling of elapsed time over the period, plus one. For example,
                                // with a last deadline 100 ms after the origin and a 40 ms period,
                                // (100 + 39) / 40 = 3, plus 1 gives 4, so the next deadline is 160
                                // ms.
                                fallbackOrdinal = Math.max(
                                    0L,
                                    (lastDeadlineNs - originMonoNs + nominalPeriodNs - 1L) / nominalPeriodNs)
                                    + 1L;
                            }
                        }
                        deadlineNs = originMonoNs + fallbackOrdinal * nominalPeriodNs;
                    }
                    // Forces strictly increasing deadlines. Any deadline that is not after the
                    // previous one, such as a repeated or backward timestamp, is moved one nominal
                    // period past it.
                    if (lastDeadlineNs != Long.MIN_VALUE && deadlineNs <= lastDeadlineNs) {
                        deadlineNs = lastDeadlineNs + nominalPeriodNs;
                    }
                    lastDeadlineNs = deadlineNs;
                    LiveFxPreviewTiming.sleepUntilDeadlineNanos(deadlineNs);
                    // The ordinal advances only in fixed-period mode. In PTS mode the timestamps
                    // alone set the schedule.
                    if (!usePtsTimeline) {
                        fallbackOrdinal++;
                    }

                    // Conversion happens after the wait, so a frame that fails to convert still
                    // uses up its time slot. After more than 200 failures in a row, the producer
                    // gives up and stops the whole preview.
                    BufferedImage raw = frameToBufferedImage(frame);
                    if (raw == null) {
                        nullFrames++;
                        if (nullFrames == 1) {
                            log.warn("Frame→BufferedImage null (codec ?)");
                            status.accept("Trame décodée non convertible — voir logs.");
                        }
                        if (nullFrames > 200) {
                            log.error("Abandon décodeur fichier");
                            previewRunning.set(false);
                            return;
                        }
                        Thread.sleep(5L);
                        continue;
                    }
                    nullFrames = 0;
                    // Empty images are dropped silently and do not count as conversion failures.
                    if (raw.getWidth() <= 0 || raw.getHeight() <= 0) {
                        continue;
                    }
                    // The copy gives the queue its own pixels, independent of the image the shared
                    // converter returned. `put` waits while the queue has no room, which throttles
                    // decoding to the consumer's speed.
                    queue.put(copyRgbSnapshot(raw));
                    decoded++;
                    if (decoded == 1L) {
                        log.info("Première image brute fichier en file : {}×{}", raw.getWidth(), raw.getHeight());
                    }
                } catch (InterruptedException ie) {
                    // Interruption restores the interrupt flag and ends only this producer. Unlike
                    // the error paths, it leaves `previewRunning` unchanged.
                    Thread.currentThread().interrupt();
                    return;
                } catch (Throwable ex) {
                    log.error("Erreur décodeur fichier", ex);
                    status.accept("Décodeur : " + LiveFxFfmpegDiagnostics.formatErrorChain(ex));
                    previewRunning.set(false);
                    return;
                }
            }
        } catch (Throwable ex) {
            log.error("Ouverture grabber {}", path, ex);
            status.accept("FFmpeg : " + LiveFxFfmpegDiagnostics.formatErrorChain(ex));
            previewRunning.set(false);
        } finally {
            // The grabber is stopped and released on every exit path. A failure here is only
            // logged, so it cannot hide the original error.
            if (grabber != null) {
                try {
                    grabber.stop();
                    grabber.release();
                } catch (Exception e) {
                    log.warn("Grabber release : {}", e.getMessage());
                }
            }
            log.info("runFileDecodeProducer terminé (~{} images)", decoded);
        }
    }

    /** Capture webcam cadencée sur getFPS (30 fps hors plage), copie RGB de chaque image vers la file. */
    public void runWebcamDecodeProducer(
            final Webcam webcam,
            final AtomicBoolean previewRunning,
            final BlockingQueue<BufferedImage> queue,
            final Consumer<String> status) {
        log.info("runWebcamDecodeProducer démarré");
        long n = 0;
        long nextShotNs = System.nanoTime();
        try {
            status.accept("Décodeur webcam (copie vers file d’images, cadence getFPS)");
            while (previewRunning.get()) {
                try {
                    double fps = webcam.getFPS();
                    // The rate is read again each iteration. Values outside 5–120 fps, NaN or
                    // infinite fall back to 30 fps, which is a 33,333,333 ns period.
                    if (fps < 5.0 || fps > 120.0 || Double.isNaN(fps) || Double.isInfinite(fps)) {
                        fps = 30.0;
                    }
                    long periodNs = Math.round(1_000_000_000.0 / fps);
                    LiveFxPreviewTiming.sleepUntilDeadlineNanos(nextShotNs);
                    BufferedImage raw = webcam.getImage();
                    if (raw == null) {
                        /** Pas d'image : prochain essai une période après maintenant. */
                        nextShotNs = System.nanoTime() + periodNs;
                        Thread.sleep(10L);
                        continue;
                    }
                    queue.put(copyRgbSnapshot(raw));
                    // Adding the period to the previous deadline, rather than to now, keeps an
                    // even cadence despite capture time. The deadline is reset only when it falls
                    // more than five periods behind.
                    nextShotNs += periodNs;
                    nextShotNs = LiveFxPreviewTiming.resyncDeadlineIfVeryBehind(nextShotNs, periodNs);
                    n++;
                    if (n == 1L) {
                        log.info("Première image webcam en file : {}×{} (cadence ≈ {} fps)",
                            raw.getWidth(), raw.getHeight(), roundFps(fps));
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception ex) {
                    log.error("Erreur décodeur webcam", ex);
                    status.accept("Webcam décodeur : " + ex.getMessage());
                    previewRunning.set(false);
                    return;
                }
            }
        } finally {
            log.info("runWebcamDecodeProducer terminé (~{} images)", n);
            // This method owns the webcam's shutdown. It closes the webcam whenever it exits, and
            // any close error is ignored.
            if (webcam != null && webcam.isOpen()) {
                try {
                    webcam.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Composition à cadence fixe ({@link LiveFxConstants#streamOutputFps()}) : prend l'image brute la plus
     * récente, y dessine l'overlay et transmet les deux images.
     */
    public void runComposeCfrLoop(
            final AtomicBoolean previewRunning,
            final BlockingQueue<BufferedImage> rawQueue,
            final Supplier<KumiteOverlayState> overlaySupplier,
            final BiConsumer<BufferedImage, BufferedImage> onRawAndComposedFrame,
            final Consumer<String> status) {
        final double fps = LiveFxConstants.streamOutputFps();
        final long periodNs = Math.round(1_000_000_000.0 / fps);
        long nextTick = System.nanoTime();
        long composedCount = 0;
        BufferedImage lastRaw = null;
        log.info("runComposeCfrLoop @ {} fps (période {} ns)", fps, periodNs);
        status.accept("Composition CFR @ " + Math.round(fps) + " fps (preview + stream)");
        try {
            while (previewRunning.get()) {
                try {
                    LiveFxPreviewTiming.sleepUntilDeadlineNanos(nextTick);
                    // Drains everything queued since the last tick and keeps only the newest
                    // image. For example, three queued images mean the first two are dropped.
                    BufferedImage polled = rawQueue.poll();
                    BufferedImage newer;
                    while ((newer = rawQueue.poll()) != null) {
                        polled = newer;
                    }
                    if (polled != null) {
                        lastRaw = polled;
                    }
                    // Until a first image arrives, ticks keep advancing on schedule and nothing is
                    // composed.
                    if (lastRaw == null) {
                        nextTick += periodNs;
                        nextTick = LiveFxPreviewTiming.resyncDeadlineIfVeryBehind(nextTick, periodNs);
                        continue;
                    }
                    // A missing supplier or a null state falls back to the shared fallback
                    // overlay, so an overlay is always drawn.
                    KumiteOverlayState overlay = overlaySupplier != null ? overlaySupplier.get() : null;
                    KumiteOverlayState overlayResolved = overlay != null ? overlay : KumiteOverlayFallback.INSTANCE;
                    BufferedImage composed = composeFrame(lastRaw, overlayResolved);
                    // If no new image arrived this tick, the previous raw image is composed again.
                    // This keeps the output at the fixed rate even when the producer is slower.
                    onRawAndComposedFrame.accept(lastRaw, composed);
                    composedCount++;
                    if (composedCount == 1L) {
                        log.info("Première image composée CFR : {}×{}", composed.getWidth(), composed.getHeight());
                    }
                    nextTick += periodNs;
                    nextTick = LiveFxPreviewTiming.resyncDeadlineIfVeryBehind(nextTick, periodNs);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception ex) {
                    log.error("Erreur composition CFR", ex);
                    status.accept("Composition : " + ex.getMessage());
                    previewRunning.set(false);
                    return;
                }
            }
        } finally {
            log.info("runComposeCfrLoop terminé (~{} frames)", composedCount);
            // This status is sent on every exit, including after an error status, so it is always
            // the last message.
            status.accept("Preview stopped");
        }
    }

    /**
     * For example, 0 or NaN gives 30, 29.97 stays 29.97, and 500 gives 240.
     */
    private static double coerceNominalVideoFps(final double reported) {
        if (Double.isNaN(reported) || Double.isInfinite(reported) || reported < 1.0) {
            return 30.0;
        }
        return Math.min(240.0, reported);
    }

    /**
     * A timestamp counts as plausible when it lies strictly between −10 s and 500,000 s in µs.
     * `Long.MIN_VALUE` counts as having no timestamp.
     */
    private static boolean isPlausibleVideoPtsUs(final long tsUs) {
        if (tsUs == Long.MIN_VALUE) {
            return false;
        }
        return tsUs > -10_000_000L && tsUs < 500_000_000_000L;
    }

    /**
     * Rounds to two decimals and drops the fraction when the result is whole. For example, 29.97
     * gives "29.97", and 29.999 rounds to 30.0, which gives "30".
     */
    private static String roundFps(final double fps) {
        double v = Math.round(fps * 100.0) / 100.0;
        if (Math.abs(v - Math.rint(v)) < 0.001) {
            return Long.toString(Math.round(v));
        }
        return Double.toString(v);
    }

    /**
     * The image is redrawn into a new `TYPE_3BYTE_BGR` buffer of the same size, so the result
     * shares no pixels with `src`.
     */
    private static BufferedImage copyRgbSnapshot(final BufferedImage src) {
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = copy.createGraphics();
        try {
            g.drawImage(src, 0, 0, null);
        } finally {
            g.dispose();
        }
        return copy;
    }
}
