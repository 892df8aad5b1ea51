/*
 * Lists the broadcast background images for the kata screens, each as a base file name and an
 * extension. load() builds the file name and tries a classpath directory first, then a
 * module-style directory. It decodes the image at the canvas design size. On a missing file, a
 * decode error or a read exception it logs the problem and returns null, so callers must accept a
 * null image.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.katapublic;

import java.io.InputStream;

import javafx.scene.image.Image;

import org.jrebirth.af.api.resource.image.ImageExtension;
import org.jrebirth.af.core.resource.image.ImageEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum KataPublicImages implements ImageEnum {

    NEXT_BOUT("01_next_bout", ImageExtension.JPG),
    AKA_INTRO("02_aka_intro", ImageExtension.JPG),
    VS("03_vs", ImageExtension.JPG),
    AO_INTRO("04_ao_intro", ImageExtension.JPG),
    VS_SPLIT("05_vs_split", ImageExtension.JPG),
    AKA_TIMER("06_aka_timer", ImageExtension.JPG),
    AKA_WAITING_NOTES("08_aka_waiting_notes", ImageExtension.JPG),
    AO_TIMER("09_ao_timer", ImageExtension.JPG),
    AO_WAITING_NOTES("11_ao_waiting_notes", ImageExtension.JPG),
    AO_WINS("12_ao_wins", ImageExtension.JPG),
    AKA_WINS("13_aka_wins", ImageExtension.JPG);

    private static final Logger LOG = LoggerFactory.getLogger(KataPublicImages.class);

    /**
     * Tried first by load().
     */
    private static final String CLASSPATH_DIR = "/images/kata/broadcast/";

    /**
     * Tried only when nothing is found under CLASSPATH_DIR.
     */
    private static final String MODULE_DIR = "/net/lanvilin/manager/client/competition/images/kata/broadcast/";

    private final String baseName;
    private final ImageExtension extension;

    KataPublicImages(final String baseName, final ImageExtension extension) {
        this.baseName = baseName;
        this.extension = extension;
        // Also passes the same name and extension to ImageEnum's rel with the kata/broadcast
        // folder.
        rel("kata/broadcast", baseName, extension);
    }

    public Image load() {
        final String fileName = baseName + extension.toString();
        final String primary = CLASSPATH_DIR + fileName;
        final String fallback = MODULE_DIR + fileName;

        InputStream stream = KataPublicImages.class.getResourceAsStream(primary);
        // Tracks which path actually opened, so the error logs below name the right file.
        String used = primary;
        if (stream == null) {
            stream = KataPublicImages.class.getResourceAsStream(fallback);
            used = fallback;
        }
        if (stream == null) {
            LOG.error("Broadcast background missing on classpath: {} (also tried {})", primary, fallback);
            return null;
        }
        // try-with-resources closes whichever of the two streams was opened, on success or on
        // failure.
        try (InputStream in = stream) {
            // The image is stretched to exactly DESIGN_WIDTH by DESIGN_HEIGHT (no ratio kept, no
            // smoothing) and read synchronously from the stream. A bad file is reported through
            // isError() rather than by an exception, which is why both checks are needed.
            final Image image = new Image(in, KataBroadcastCanvas.DESIGN_WIDTH, KataBroadcastCanvas.DESIGN_HEIGHT, false, false);
            if (image.isError()) {
                LOG.error("Broadcast background failed to decode: {}", used, image.getException());
                return null;
            }
            return image;
        } catch (Exception e) {
            LOG.error("Could not read broadcast background: {}", used, e);
            return null;
        }
    }

    /**
     * Returns the module that contains this enum.
     */
    public Module module() {
        return KataPublicImages.class.getModule();
    }
}
