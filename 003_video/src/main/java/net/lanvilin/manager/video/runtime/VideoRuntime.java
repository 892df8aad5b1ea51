/*
 * Runs one shared video pipeline for the process: startPreview reads the VideoConfigHolder
 * snapshot, picks a file or webcam source and links a decode task and a compose task through a new
 * bounded queue, each on its own single-thread executor. The compose task hands every raw/composed
 * frame pair to onPreviewFrames, which stores the composed frame in latestFrame and publishes the
 * desk preview. startYoutubeStream starts preview if needed, resolves an RTMP and/or file target
 * and submits an output task that reads latestFrame. The previewRunning and outputRunning flags
 * are passed to those tasks as their run signals, and shutdown releases the recorder, webcam and
 * executors.
 */
package net.lanvilin.manager.video.runtime;

import com.github.sarxos.webcam.Webcam;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import net.lanvilin.manager.video.VideoOverlayBridge;
import net.lanvilin.manager.video.VideoPreviewUiBridge;
import net.lanvilin.manager.video.config.LiveFxTestPropertiesLoader;
import net.lanvilin.manager.video.livefx.output.LiveFxOutputEngine;
import net.lanvilin.manager.video.livefx.output.LiveFxRecorderHolder;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayFallback;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayState;
import net.lanvilin.manager.video.livefx.preview.LiveFxPreviewEngine;
import net.lanvilin.manager.video.livefx.util.LiveFxConstants;
import net.lanvilin.manager.video.livefx.util.LiveFxRtmp;

import org.bytedeco.javacv.Java2DFrameConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central video runtime.
 * It owns capture sources, preview rendering, kumite overlay and output dispatch.
 */
public final class VideoRuntime {

    private static final Logger log = LoggerFactory.getLogger(VideoRuntime.class);
    /**
     * Created eagerly with the class; the private constructor leaves get() as the only way to
     * reach it.
     */
    private static final VideoRuntime INSTANCE = new VideoRuntime();

    /**
     * Reused by every preview start; one engine serves both the file and the webcam producers.
     */
    private final LiveFxPreviewEngine previewEngine = new LiveFxPreviewEngine();
    private final Java2DFrameConverter outputConverter = new Java2DFrameConverter();
    /**
     * Passed to each output task; shutdown reads its recorder field to stop and release whatever
     * recorder is left in it.
     */
    private final LiveFxRecorderHolder recorderHolder = new LiveFxRecorderHolder();

    /**
     * Set on each webcam start and read by shutdown to close the device; file-mode starts and
     * stopPreview do not reset it.
     */
    private Webcam currentWebcam;

    /**
     * Each executor has one thread, so a task submitted while an earlier loop is still running
     * waits until that loop returns; daemon threads do not keep the JVM alive.
     */
    private final ExecutorService previewDecodeExecutor =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "lanvilin-video-decode");
                t.setDaemon(true);
                return t;
            });

    private final ExecutorService previewComposeExecutor =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "lanvilin-video-compose");
                t.setDaemon(true);
                return t;
            });

    private final ExecutorService outputExecutor =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "video-output");
                t.setDaemon(true);
                return t;
            });

    /**
     * Cleared by stopPreview and shutdown; the decode, compose and output tasks all receive this
     * same object.
     */
    private final AtomicBoolean previewRunning = new AtomicBoolean(false);
    private final AtomicBoolean outputRunning = new AtomicBoolean(false);

    /**
     * Written on the compose thread and read on the output thread through the supplier, so
     * volatile makes each new frame visible there.
     */
    private volatile BufferedImage latestFrame;

    /** Dernier message court à afficher dans l’interface (une fois). */
    private final AtomicReference<String> lastUserHint = new AtomicReference<>("");

    /**
     * Si vrai, la preview « bureau » montre le rendu composé (kumite au-dessus).
     * Si faux, la preview montre le flux brut (webcam / lecture) et l’overlay n’apparaît que dans la sortie.
     */
    private final AtomicBoolean kumiteOverlayOnDeskPreview = new AtomicBoolean(true);

    private VideoRuntime() {
    }

    /** Returns the singleton runtime instance. */
    public static VideoRuntime get() {
        return INSTANCE;
    }

    /**
     * onPreviewFrames reads this flag for every frame, so a change applies from the next frame
     * onward.
     */
    public boolean isKumiteOverlayOnDesk() {
        return kumiteOverlayOnDeskPreview.get();
    }

    public void setKumiteOverlayOnDesk(final boolean on) {
        kumiteOverlayOnDeskPreview.set(on);
    }

    /**
     * Stores a short message for the UI; it is consumed once by {@link #pollUserHint()}.
     */
    public void publishUserHint(final String message) {
        // Null or blank messages are dropped, so they never clear a hint that is still pending.
        if (message == null || message.isBlank()) {
            return;
        }
        lastUserHint.set(message.trim());
    }

    /** @return message pending for the UI, or empty if none. */
    public String pollUserHint() {
        // getAndSet empties the slot in one atomic step: a hint is returned once, and a second
        // poll gives "" until something new is published.
        String v = lastUserHint.getAndSet("");
        return v != null ? v : "";
    }

    /**
     * Starts local preview from webcam or file depending on current config snapshot.
     */
    public void startPreview() {
        // A second start while running only publishes a hint; the running tasks and queue stay
        // untouched.
        if (previewRunning.get()) {
            log.debug("startPreview ignored: already running");
            publishUserHint("La preview tourne déjà.");
            return;
        }

        // The snapshot is read once, so config changes made later only apply at the next start.
        final VideoConfig cfg = VideoConfigHolder.get();
        // The method reference reads the overlay bridge each time it is called, so overlay changes
        // reach a preview that is already running.
        Supplier<KumiteOverlayState> overlaySupplier = VideoRuntime::resolveOverlayForCompose;

        // Any mode other than WEBCAM takes the file path; a null config falls through to the
        // webcam branch with an empty name, which means the default camera.
        if (cfg != null
                && !VideoConfig.InputMode.WEBCAM.equals(cfg.inputMode())) {
            String inputPath = cfg != null ? cfg.videoInputPath() : "";
            if (inputPath == null || inputPath.isBlank()) {
                log.warn("startPreview refused: videoInputPath is empty");
                publishUserHint("Renseignez le chemin du fichier vidéo (mode Fichier).");
                return;
            }

            // The flag is set before the tasks are submitted so their first check of it sees true.
            previewRunning.set(true);
            // A fresh queue per start means only the two tasks submitted just below exchange
            // frames through it.
            BlockingQueue<BufferedImage> rawQ =
                    new ArrayBlockingQueue<>(LiveFxConstants.previewPipelineFrameQueueCapacity());
            previewDecodeExecutor.submit(
                    () ->
                            previewEngine.runFileDecodeProducer(
                                    inputPath, previewRunning, rawQ, this::logStatus));
            previewComposeExecutor.submit(
                    () ->
                            previewEngine.runComposeCfrLoop(
                                    previewRunning,
                                    rawQ,
                                    overlaySupplier,
                                    this::onPreviewFrames,
                                    this::logStatus));
            publishUserHint("Lecture fichier vidéo démarrée.");
            return;
        }

        // When the lookup finds nothing, no flag is set and nothing is submitted, so
        // startYoutubeStream's second check sees preview still stopped.
        currentWebcam = pickWebcamByNameOrDefault(cfg != null ? cfg.webcamName() : "");
        if (currentWebcam == null) {
            log.warn("startPreview: no webcam found");
            publishUserHint("Aucune webcam : branchez une caméra ou mode Fichier + chemin valide.");
            return;
        }

        // The first size the library lists is taken; a camera that lists none keeps its current
        // size.
        if (currentWebcam.getViewSizes() != null && currentWebcam.getViewSizes().length > 0) {
            currentWebcam.setViewSize(currentWebcam.getViewSizes()[0]);
        }
        // The device is opened before the producer is submitted, so the producer is handed an open
        // webcam.
        currentWebcam.open(true);

        previewRunning.set(true);
        BlockingQueue<BufferedImage> rawQ =
                new ArrayBlockingQueue<>(LiveFxConstants.previewPipelineFrameQueueCapacity());
        previewDecodeExecutor.submit(
                () ->
                        previewEngine.runWebcamDecodeProducer(
                                currentWebcam, previewRunning, rawQ, this::logStatus));
        previewComposeExecutor.submit(
                () ->
                        previewEngine.runComposeCfrLoop(
                                previewRunning,
                                rawQ,
                                overlaySupplier,
                                this::onPreviewFrames,
                                this::logStatus));
        publishUserHint("Preview webcam démarrée.");
    }

    /**
     * Stops preview loop and any running output.
     */
    public void stopPreview() {
        // Output also stops, since stopStream clears outputRunning and the output task receives
        // that flag.
        previewRunning.set(false);
        stopStream();
        publishUserHint("Preview arrêtée.");
    }

    /**
     * Starts output stream / recording using selected targets.
     */
    public void startYoutubeStream() {
        if (outputRunning.get()) {
            log.debug("startYoutubeStream ignored: already streaming");
            publishUserHint("La sortie vidéo est déjà active.");
            return;
        }
        // startPreview reports refusal only through a hint and the flag, so the flag is checked
        // again right after the call.
        if (!previewRunning.get()) {
            startPreview();
        }
        if (!previewRunning.get()) {
            log.warn("startYoutubeStream refused: preview not running");
            publishUserHint(
                    "Impossible de diffuser : pas de preview (webcam ou fichier). Remplissez la config ci-dessus.");
            return;
        }

        final VideoConfig cfg = VideoConfigHolder.get();
        String youtubeUrl = cfg != null ? cfg.youtubeStreamUrl() : "";
        String youtubeKey = cfg != null ? cfg.youtubeStreamKey() : "";
        String localFile = cfg != null ? cfg.localOutputPath() : "";

        String merged = resolveYoutubeMergedRtmpUrl(youtubeUrl, youtubeKey);
        // Example: with no usable key, merged is non-empty but flagged as missing its key, so
        // wantsStream is false and streamTarget stays ""; a set localOutputPath then gives a
        // file-only recording.
        boolean incompleteYoutube =
                !merged.isEmpty() && LiveFxRtmp.youtubeIngestMissingStreamKey(merged);
        boolean wantsStream = !merged.isEmpty() && !incompleteYoutube;
        log.info(
                "Stream YouTube : fusion RTMP {} — diffusion={}",
                merged.isEmpty() ? "(vide)" : LiveFxRtmp.shortenRtmpForStatus(merged),
                wantsStream);
        String streamTarget = wantsStream ? merged : "";
        String fileTarget = localFile != null ? localFile : "";
        // With neither target there is nothing to write to, so no task is started and
        // outputRunning stays false.
        if (streamTarget.isEmpty() && fileTarget.isEmpty()) {
            log.warn("startYoutubeStream refused: youtube url/key incomplete and localOutputPath empty");
            publishUserHint(
                    "Renseignez URL + clé YouTube (ou un chemin d’enregistrement local), ou livefx-test.properties / propriétés JVM.");
            return;
        }
        if (streamTarget.isEmpty() && !fileTarget.isEmpty()) {
            log.warn("YouTube config incomplete: starting local recording to {}", fileTarget);
            publishUserHint("YouTube incomplet : enregistrement local vers " + fileTarget);
        } else {
            publishUserHint("Sortie vidéo démarrée (YouTube RTMP ou fichier).");
        }

        // Set before submission so the task sees true at its first check, and a repeated start is
        // refused at once.
        outputRunning.set(true);
        // The supplier reads latestFrame on the output thread each time it is called, so the task
        // receives the current composed frame rather than a copy taken here.
        Runnable task =
                LiveFxOutputEngine.createOutputTask(
                        outputRunning,
                        previewRunning,
                        () -> latestFrame,
                        streamTarget,
                        fileTarget,
                        outputConverter,
                        recorderHolder,
                        this::logStatus);
        outputExecutor.submit(task);
    }

    /**
     * Stops output stream / recording.
     */
    public void stopStream() {
        // getAndSet makes the hint appear only when output was actually running; repeated calls
        // stay silent.
        if (outputRunning.getAndSet(false)) {
            publishUserHint("Stream / enregistrement arrêté.");
        }
    }

    /**
     * Called from the compose task; output always receives the composed frame, while the desk view
     * receives either that same image or an ARGB copy of the raw frame, based on the toggle.
     */
    private void onPreviewFrames(final BufferedImage raw, final BufferedImage composed) {
        // L’enregistrement / RTMP : toujours le rendu composé (kumite si actif).
        latestFrame = composed;
        // La preview « bureau » suit le mode choisi par bascule (défaut : kumite visible).
        BufferedImage desk;
        if (kumiteOverlayOnDeskPreview.get()) {
            desk = composed;
        } else {
            // If raw is null the desk falls back to the composed frame, so the UI still gets an
            // image.
            desk = raw != null ? copyBufferedImage(raw) : composed;
        }
        VideoPreviewUiBridge.publishFrame(desk);
    }

    /**
     * Draws src onto a new TYPE_INT_ARGB image of equal size, so the UI holds its own image
     * object; the finally block disposes the graphics even if drawing throws.
     */
    private static BufferedImage copyBufferedImage(final BufferedImage src) {
        if (src == null) {
            return null;
        }
        BufferedImage c =
                new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = c.createGraphics();
        try {
            g.drawImage(src, 0, 0, null);
        } finally {
            g.dispose();
        }
        return c;
    }

    /**
     * Blank or null statuses are dropped so the log only receives real messages.
     */
    private void logStatus(final String status) {
        if (status == null || status.isBlank()) {
            return;
        }
        log.info("[video] {}", status);
    }

    /**
     * Compose therefore always gets a non-null overlay state: the bridge's when it has one, else
     * the fallback instance.
     */
    private static KumiteOverlayState resolveOverlayForCompose() {
        KumiteOverlayState s = VideoOverlayBridge.overlay();
        return s != null ? s : KumiteOverlayFallback.INSTANCE;
    }

    /** Returns names of the available webcams. */
    public List<String> availableWebcamNames() {
        // Catching Throwable also covers errors raised from the webcam driver; callers then get an
        // empty list instead of an exception.
        try {
            List<Webcam> cams = Webcam.getWebcams();
            List<String> names = new ArrayList<>();
            if (cams == null) {
                return names;
            }
            for (Webcam cam : cams) {
                // Cameras with a null or blank name are left out, so the list can be shorter than
                // the device count.
                if (cam == null || cam.getName() == null || cam.getName().isBlank()) {
                    continue;
                }
                names.add(cam.getName());
            }
            return names;
        } catch (Throwable t) {
            log.warn("availableWebcamNames failed", t);
            return List.of();
        }
    }

    /**
     * Order: a case-insensitive name match ("usb cam" matches "USB Cam"), then the library
     * default, then the first listed camera, else null; any error also yields null.
     */
    private Webcam pickWebcamByNameOrDefault(final String webcamName) {
        try {
            List<Webcam> cams = Webcam.getWebcams();
            if (webcamName != null && !webcamName.isBlank() && cams != null) {
                for (Webcam cam : cams) {
                    if (cam != null && webcamName.equalsIgnoreCase(cam.getName())) {
                        return cam;
                    }
                }
            }
            Webcam selected = Webcam.getDefault();
            if (selected != null) {
                return selected;
            }
            if (cams != null && !cams.isEmpty()) {
                return cams.get(0);
            }
            return null;
        } catch (Throwable t) {
            log.warn("pickWebcamByNameOrDefault failed", t);
            return null;
        }
    }

    /**
     * Construit l’URL RTMP finale : champs d’écran d’abord (URL + clé, ou URL contenant déjà la clé),
     * sinon propriétés JVM {@code -D…}, puis {@code livefx-test.properties} en repli.
     */
    private String resolveYoutubeMergedRtmpUrl(final String providedUrl, final String providedKey) {
        // Precedence: screen URL and key merged; else the screen URL alone if it is not flagged as
        // missing its key; else both JVM properties; else the properties file; else "". Example:
        // URL filled, key blank and URL flagged as missing its key, so the JVM properties are
        // tried next.
        String url = providedUrl != null ? providedUrl.trim() : "";
        String key = providedKey != null ? providedKey.trim() : "";
        if (!url.isEmpty() && !key.isEmpty()) {
            return LiveFxRtmp.mergeRtmpUrl(url, key);
        }
        if (!url.isEmpty() && key.isEmpty() && !LiveFxRtmp.youtubeIngestMissingStreamKey(url)) {
            return url;
        }
        String base = System.getProperty("competition.video.youtube.stream.url");
        String sysKey = System.getProperty("competition.video.youtube.stream.key");
        // Both system properties must be non-blank; one alone does not count and the properties
        // file is tried instead.
        if (base != null && !base.isBlank() && sysKey != null && !sysKey.isBlank()) {
            return LiveFxRtmp.mergeRtmpUrl(base, sysKey);
        }
        Properties props = LiveFxTestPropertiesLoader.load();
        // Here only the presence of both keys is checked, so blank values still reach
        // mergeRtmpUrl.
        if (props.containsKey("youtube.stream.url") && props.containsKey("youtube.stream.key")) {
            return LiveFxRtmp.mergeRtmpUrl(
                    props.getProperty("youtube.stream.url"), props.getProperty("youtube.stream.key"));
        }
        return "";
    }

    /**
     * Full shutdown of all executors and capture resources.
     */
    public void shutdown() {
        log.info("VideoRuntime.shutdown");
        // Both flags are cleared first so the running tasks get their stop signal before resources
        // are released.
        previewRunning.set(false);
        outputRunning.set(false);

        try {
            // outputRunning is already false here, so this call publishes no hint.
            stopStream();
            if (recorderHolder.recorder != null) {
                recorderHolder.recorder.stop();
                recorderHolder.recorder.release();
            }
        } catch (Exception ignored) {
            // Shutting down; failures are ignored.
        }
        // The reference is nulled even if stop or release threw, so a second shutdown does not try
        // that recorder again.
        recorderHolder.recorder = null;

        // Only an open webcam is closed; a close failure is ignored so the executors below still
        // get shut down.
        if (currentWebcam != null && currentWebcam.isOpen()) {
            try {
                currentWebcam.close();
            } catch (Exception ignored) {
                // Shutting down; failures are ignored.
            }
        }

        // shutdownNow interrupts the running loops; after this the executors reject new tasks, so
        // this instance cannot start preview or output again.
        previewDecodeExecutor.shutdownNow();
        previewComposeExecutor.shutdownNow();
        outputExecutor.shutdownNow();
        try {
            // Each wait lasts up to one second; once an interrupt has been restored, the later
            // waits throw at once and are skipped the same way.
            previewDecodeExecutor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            previewComposeExecutor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            outputExecutor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
