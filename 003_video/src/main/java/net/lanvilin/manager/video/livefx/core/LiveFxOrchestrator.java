/*
 * Links a JavaFX stage to a two-stage preview pipeline and an output task, each running on its own
 * single daemon thread. start passes the stage and this object to the view. Preview runs a
 * producer that fills a bounded queue from a video file or a webcam, and a compose task that
 * drains that queue and hands back raw and composed images. The composed image is kept in
 * latestFrame, which the output task reads through a supplier. Two AtomicBoolean flags are passed
 * into every task as shared run signals, and output may start only while preview is running.
 */
package net.lanvilin.manager.video.livefx.core;

import com.github.sarxos.webcam.Webcam;

import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.stage.Stage;

import net.lanvilin.manager.video.livefx.output.LiveFxOutputEngine;
import net.lanvilin.manager.video.livefx.output.LiveFxRecorderHolder;
import net.lanvilin.manager.video.livefx.preview.LiveFxPreviewEngine;
import net.lanvilin.manager.video.livefx.ui.LiveFxMainView;
import net.lanvilin.manager.video.livefx.util.LiveFxConstants;
import net.lanvilin.manager.video.livefx.util.LiveFxResources;
import net.lanvilin.manager.video.livefx.util.LiveFxRtmp;

import org.bytedeco.javacv.Java2DFrameConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orchestrateur : assemble UI, preview, sortie et cycle de vie (composition root LiveFX).
 */
public final class LiveFxOrchestrator {

    private static final Logger log = LoggerFactory.getLogger(LiveFxOrchestrator.class);

    private final LiveFxMainView view = new LiveFxMainView();
    private final LiveFxPreviewEngine previewEngine = new LiveFxPreviewEngine();
    /**
     * A single converter instance is created here and handed to every output task started by this
     * orchestrator.
     */
    private final Java2DFrameConverter outputConverter = new Java2DFrameConverter();
    /**
     * Shared with the output task so that shutdown can stop and release whatever recorder that
     * task left in the holder.
     */
    private final LiveFxRecorderHolder recorderHolder = new LiveFxRecorderHolder();

    /**
     * Each single-thread executor runs its tasks one at a time in submission order. The daemon
     * threads do not keep the JVM alive.
     */
    private final ExecutorService previewDecodeExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "livefx-video-decode");
        t.setDaemon(true);
        return t;
    });
    private final ExecutorService previewComposeExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "livefx-video-compose");
        t.setDaemon(true);
        return t;
    });
    private final ExecutorService outputExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "output-stream");
        t.setDaemon(true);
        return t;
    });

    /**
     * Set only in webcam mode and cleared in file mode. Shutdown closes it only if it is still
     * open.
     */
    private Webcam currentWebcam;

    private final AtomicBoolean previewRunning = new AtomicBoolean(false);
    private final AtomicBoolean outputRunning = new AtomicBoolean(false);

    /**
     * Written by the compose thread and read by the output thread, which is why it is volatile. It
     * stays null until the first frame has been composed.
     */
    private volatile BufferedImage latestFrame;

    public void start(Stage stage) {
        log.info("Démarrage LiveFX (Java {} / {})",
                System.getProperty("java.version"),
                System.getProperty("java.home"));
        view.build(stage, this);
    }

    public void startPreview() {
        // A repeat call while preview is running only updates the status and leaves the running
        // pipeline untouched.
        if (previewRunning.get()) {
            log.warn("startPreview ignoré : prévisualisation déjà en cours");
            view.setStatusText("Preview already running");
            return;
        }
        String mode = view.getInputMode();
        log.info("startPreview : mode entrée = {}", mode);
        // The mode is compared with this exact label. Any other value falls through to the webcam
        // branch.
        if ("Video file (MP4, …)".equals(mode)) {
            String path = view.getVideoInputPath();
            if (path.isEmpty()) {
                log.warn("startPreview fichier : chemin vide");
                view.setStatusText("Choose a video file (Browse…) or enter a path");
                return;
            }
            java.io.File vf = new java.io.File(path);
            // The size is logged as -1 when the path is not a regular file.
            log.info("startPreview fichier : path={} exists={} isFile={} size={} bytes",
                    path,
                    vf.exists(),
                    vf.isFile(),
                    vf.isFile() ? vf.length() : -1);
            // Both early returns happen before the flag is set, so preview stays stopped.
            if (!vf.isFile()) {
                view.setStatusText("Not a file: " + path);
                return;
            }
            currentWebcam = null;
            // The flag is set before either task is submitted, so both tasks start while it is
            // already true.
            previewRunning.set(true);
            String absolutePath = vf.getAbsolutePath();
            log.info("Pipeline preview fichier : décodeur + composition CFR (path absolu)");
            // A new queue is created for each start and shared only by this run's producer and
            // compose task. Its capacity bounds how many decoded frames can wait.
            final java.util.concurrent.BlockingQueue<java.awt.image.BufferedImage> rawQ =
                    new java.util.concurrent.ArrayBlockingQueue<>(LiveFxConstants.previewPipelineFrameQueueCapacity());
            previewDecodeExecutor.submit(() ->
                    previewEngine.runFileDecodeProducer(
                            absolutePath,
                            previewRunning,
                            rawQ,
                            view::setStatusText));
            // The compose task gets the view through a supplier and sends each frame pair to
            // onRawAndComposedFrame.
            previewComposeExecutor.submit(() -> previewEngine.runComposeCfrLoop(
                    previewRunning,
                    rawQ,
                    () -> view,
                    this::onRawAndComposedFrame,
                    view::setStatusText));
            return;
        }
        Webcam selected = view.getSelectedWebcam();
        if (selected == null) {
            log.warn("startPreview webcam : aucune caméra sélectionnée");
            view.setStatusText(
                    "No camera — pick “Video file” and an MP4, or connect a webcam");
            return;
        }
        log.info("startPreview webcam : {}", selected.getName());
        currentWebcam = selected;
        // The first size reported by the camera is chosen before open. If open throws,
        // previewRunning has not been set yet.
        currentWebcam.setViewSize(currentWebcam.getViewSizes()[0]);
        currentWebcam.open(true);

        previewRunning.set(true);
        // The local copy pins this camera into the producer lambda, even if currentWebcam is
        // reassigned later.
        Webcam cam = currentWebcam;
        final java.util.concurrent.BlockingQueue<java.awt.image.BufferedImage> rawQ =
                new java.util.concurrent.ArrayBlockingQueue<>(LiveFxConstants.previewPipelineFrameQueueCapacity());
        previewDecodeExecutor.submit(() -> previewEngine.runWebcamDecodeProducer(
                cam,
                previewRunning,
                rawQ,
                view::setStatusText));
        previewComposeExecutor.submit(() -> previewEngine.runComposeCfrLoop(
                previewRunning,
                rawQ,
                () -> view,
                this::onRawAndComposedFrame,
                view::setStatusText));
    }

    /**
     * The raw image is ignored here. Only the composed image is stored for output and shown in the
     * view.
     */
    private void onRawAndComposedFrame(final BufferedImage raw, final BufferedImage composed) {
        latestFrame = composed;
        view.showPreviewToFx(composed);
    }

    public void stopPreview() {
        log.debug("stopPreview demandé (previewRunning → false)");
        // Only the flag is cleared. The camera stays open, and the queue is not drained here.
        previewRunning.set(false);
    }

    public void startOutput() {
        if (outputRunning.get()) {
            log.warn("startOutput ignoré : sortie déjà active");
            view.setStatusText("Output already running");
            return;
        }
        if (!previewRunning.get()) {
            log.warn("startOutput refusé : prévisualisation inactive");
            view.setStatusText("Start preview first");
            return;
        }

        // A YouTube check runs only on a non-empty merged URL. For example, a YouTube URL without
        // a key gives wantsStream false, and the output then records to the local file alone, or
        // is refused if no file is set.
        String merged = LiveFxRtmp.mergeRtmpUrl(view.getStreamUrl(), view.getStreamKey());
        String file = view.getLocalFilePath();
        boolean incompleteYoutube =
                !merged.isEmpty() && LiveFxRtmp.youtubeIngestMissingStreamKey(merged);
        boolean wantsStream = !merged.isEmpty() && !incompleteYoutube;

        log.debug(
                "startOutput : wantsStream={} incompleteYoutube={} mergedServer={} localFile={}",
                wantsStream,
                incompleteYoutube,
                LiveFxRtmp.shortenRtmpForStatus(merged),
                LiveFxResources.shortenPathForStatus(file));

        // Output is refused when there is neither a usable stream target nor a local file. The
        // message depends on whether the URL was an incomplete YouTube ingest.
        if (!wantsStream && file.isEmpty()) {
            if (incompleteYoutube) {
                view.setStatusText(
                        "YouTube : ajoutez la « Stream key », ou videz « Stream URL » et utilisez « Local file » pour enregistrer sans stream.");
            } else {
                view.setStatusText(
                        "Indiquez une URL RTMP complète (+ clé YouTube), ou un chemin « Local file ».");
            }
            return;
        }

        // The flag is set before submit. An empty streamTarget means no stream is requested.
        outputRunning.set(true);
        String streamTarget = wantsStream ? merged : "";

        // The frame supplier reads latestFrame on every call, so the task always gets the newest
        // composed image, or null before the first one.
        Runnable task = LiveFxOutputEngine.createOutputTask(
                outputRunning,
                previewRunning,
                () -> latestFrame,
                streamTarget,
                file,
                outputConverter,
                recorderHolder,
                view::setStatusText);
        outputExecutor.submit(task);
    }

    public void stopOutput() {
        log.debug("stopOutput demandé (outputRunning → false)");
        outputRunning.set(false);
    }

    public void shutdown() {
        log.info("Orchestrator.shutdown — arrêt preview / output / exécuteurs");
        // Both flags are cleared first, so the loops see the stop request before the executors
        // interrupt them.
        previewRunning.set(false);
        outputRunning.set(false);
        try {
            // Stop and release are attempted together, and any failure is swallowed. The holder
            // field is cleared afterwards in every case.
            if (recorderHolder.recorder != null) {
                recorderHolder.recorder.stop();
                recorderHolder.recorder.release();
            }
        } catch (Exception ignored) {
            // best-effort
        }
        recorderHolder.recorder = null;
        if (currentWebcam != null && currentWebcam.isOpen()) {
            currentWebcam.close();
        }
        // shutdownNow interrupts running tasks. The executors are then awaited one after another
        // for up to 2 s each, so this method can block for about 6 s. An interruption during a
        // wait restores the thread's interrupt flag and moves on to the next wait.
        outputExecutor.shutdownNow();
        previewDecodeExecutor.shutdownNow();
        previewComposeExecutor.shutdownNow();
        try {
            outputExecutor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            previewDecodeExecutor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            previewComposeExecutor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
