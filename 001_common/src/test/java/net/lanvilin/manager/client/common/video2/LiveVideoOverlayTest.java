/*
 * Runs the live video path from a generated file. ffmpeg writes a short grey clip, and the combat
 * session is scored on the JavaFX thread. The overlay supplier and file-mode settings are then
 * installed the same way the video screen saves them. The runtime's first preview frame is
 * compared with two renderings over the same plain background. The test passes when a stream start
 * without a key leaves the refusal hint, and when the frame is much closer to the scored bout's
 * banner than to the empty fallback banner. ffmpeg must be reachable on the PATH.
 */
package net.lanvilin.manager.client.common.video2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;

import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.client.common.video.VideoConfigSupport;
import net.lanvilin.manager.video.VideoOverlayBridge;
import net.lanvilin.manager.video.VideoPreviewUiBridge;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayFallback;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayState;
import net.lanvilin.manager.video.livefx.preview.LiveFxPreviewEngine;
import net.lanvilin.manager.video.runtime.VideoConfig;
import net.lanvilin.manager.video.runtime.VideoRuntime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Vidéo en direct depuis le programme : avec les réglages que l'écran vidéo enregistre (mode fichier), les
 * images portent le bandeau du combat noté dans la session ; une adresse YouTube sans clé est refusée avec
 * le message du runtime.
 */
class LiveVideoOverlayTest {

    @TempDir
    Path dir;

    @Test
    void framesCarryTheBoutOverlayAndStreamWithoutKeyIsRefused() throws Exception {
        final Path input = dir.resolve("gris.mp4");
        // The lavfi colour source produces 2 seconds of uniform grey at 640×360 and 30 frames per
        // second. A non-zero exit code fails the next assertion.
        final Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=gray:size=640x360:rate=30", "-t", "2", "-pix_fmt", "yuv420p", input.toString())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());

        final CompletableFuture<Void> scored = new CompletableFuture<>();
        final Runnable score = () -> {
            // Le combat noté au pupitre : Combat On, temps réglé, points.
            final CombatSession session = CombatSession.get();
            session.initializeCombatSession();
            session.bout().akaCompetitor().surname("MARTIN").firstName("Léa").club("Karaté Club de Paris Centre");
            session.bout().aoCompetitor().surname("NGUYEN").firstName("Sarah").club("Dojo Lyonnais");
            session.runner().combatEnCours(true);
            session.setRemainingSeconds(90);
            session.addAkaPoints(3);
            session.addAoPoints(1);
            // The snapshot is refreshed inside the FX runnable, before the future completes. So
            // once get returns, overlayState() read from the test thread already reports the aka
            // score of 3.
            CombatSessionOverlaySnapshot.refreshFromJavaFxThread();
            scored.complete(null);
        };
        try {
            // If the toolkit is already running, startup throws, and the same scoring runnable
            // goes through runLater instead.
            Platform.startup(score);
        } catch (final IllegalStateException alreadyStarted) {
            Platform.runLater(score);
        }
        scored.get(10, TimeUnit.SECONDS);
        assertEquals(3, CombatSessionOverlaySnapshot.overlayState().akaScore());
        // Comme le pupitre combat (CombatManagerModel) puis « Enregistrer la configuration » de l'écran vidéo.
        VideoOverlayBridge.setOverlaySupplier(CombatSessionOverlaySnapshot::overlayState);
        // File input mode reads the generated clip. Only the stream URL is filled among the text
        // settings, and the hint check below expects the stream start to be refused for lack of a
        // key.
        VideoConfigSupport.applyToHolder(VideoConfig.InputMode.FILE, "", input.toString(),
                "rtmp://a.rtmp.youtube.com/live2", "", "");

        final AtomicReference<BufferedImage> frame = new AtomicReference<>();
        // The consumer keeps the latest frame it receives. The loop below waits only for the first
        // one, checking every 100 ms for up to 20 seconds.
        VideoPreviewUiBridge.setPreviewFrameConsumer(frame::set);
        final VideoRuntime runtime = VideoRuntime.get();
        try {
            runtime.startYoutubeStream();
            assertTrue(runtime.pollUserHint().startsWith("Renseignez URL + clé YouTube"));
            final long end = System.currentTimeMillis() + 20_000;
            while (frame.get() == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            // If no frame arrived within the 20 seconds, shown is null and getWidth throws, which
            // fails the test.
            final BufferedImage shown = frame.get();
            final BufferedImage plain = new BufferedImage(shown.getWidth(), shown.getHeight(),
                    BufferedImage.TYPE_3BYTE_BGR);
            final Graphics2D g = plain.createGraphics();
            // The background colour is sampled at pixel (2, 2), near the top corner, away from the
            // bottom banner. plain is therefore an approximation of the frame with no overlay.
            g.setColor(new Color(shown.getRGB(2, 2)));
            g.fillRect(0, 0, plain.getWidth(), plain.getHeight());
            g.dispose();
            final int offBout = farPixels(shown, plain, CombatSessionOverlaySnapshot.overlayState());
            final int offFallback = farPixels(shown, plain, KumiteOverlayFallback.INSTANCE);
            // The bout rendering must differ from the shown frame on fewer than a tenth as many
            // pixels as the fallback rendering. For example, 500 far pixels against 6000 passes
            // (5000 < 6000), while 700 against 6000 fails (7000 ≥ 6000).
            assertTrue(offBout * 10 < offFallback, offBout + " pixels loin du bandeau du combat, " + offFallback
                    + " du bandeau vide");
        } finally {
            // Shutdown and clearing the consumer run even when an assertion fails, so later tests
            // receive no frames from this runtime.
            runtime.shutdown();
            VideoPreviewUiBridge.setPreviewFrameConsumer(null);
        }
    }

    /** Nombre de pixels de l'image montrée loin de l'image du fond uni sur laquelle l'état est dessiné. */
    private static int farPixels(final BufferedImage shown, final BufferedImage plain, final KumiteOverlayState state) {
        // Composes the expected frame by drawing the given state over the plain background. It
        // then counts pixels whose blue, green or red byte differs from the shown frame by more
        // than 40. One far channel is enough to count the pixel, and the alpha byte (shift 24) is
        // never compared.
        final BufferedImage expected = new LiveFxPreviewEngine().composeFrame(plain, state);
        int far = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                final int a = shown.getRGB(x, y);
                final int b = expected.getRGB(x, y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    // Example: 0x808080 against 0x80B080 differs only in green, by 176 − 128 = 48.
                    // The pixel is counted once, and break skips the red channel.
                    if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 40) {
                        far++;
                        break;
                    }
                }
            }
        }
        return far;
    }
}
