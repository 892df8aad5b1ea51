package net.lanvilin.manager.client.common.resource;

import com.twelvemonkeys.imageio.plugins.webp.WebPImageReaderSpi;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.stream.ImageInputStream;

/**
 * Loads JavaFX {@link Image} instances from the classpath, including WebP.
 *
 * <p>JavaFX's built-in image loader has no WebP codec. This loader bridges the gap:</p>
 * <ul>
 *   <li><b>WebP</b> &mdash; decoded through a {@link javax.imageio.ImageReader}
 *       supplied by the TwelveMonkeys {@code webp} provider, then converted to a
 *       JavaFX image.</li>
 *   <li><b>Other formats</b> &mdash; first given to the native
 *       {@link Image} constructor; if it cannot parse the bytes, they are
 *       re-decoded with ImageIO and converted.</li>
 * </ul>
 *
 * <p>If no WebP {@link javax.imageio.ImageReader} can be found at runtime, a clear
 * {@link IllegalArgumentException} is thrown so the missing provider (or a corrupt
 * file) is easy to diagnose rather than failing silently.</p>
 */
public final class FxImageLoader {

    static {
        // Discover all ImageIO plugins, including the TwelveMonkeys WebP reader SPI.
        ImageIO.scanForPlugins();
        // Explicit registration covers the case where plugin scanning misses the SPI. A rejected
        // registration is tolerated because scanning may already have registered the reader.
        try {
            IIORegistry.getDefaultInstance()
                    .registerServiceProvider(new WebPImageReaderSpi());
        } catch (final IllegalArgumentException ignored) {
            // Not registrable here; scanForPlugins may still have found it.
        }
    }

    private FxImageLoader() {
        // utility class
    }

    /**
     * Loads an image from the classpath, resolving the path against this class'
     * module.
     *
     * @param resourcePath classpath path like {@code "/image/workspace/foo.webp"}
     * @return the decoded {@link Image}
     * @throws IllegalArgumentException if the resource is not found
     * @throws UncheckedIOException     if the resource cannot be read or decoded
     */
    public static Image loadResource(final String resourcePath) {
        return loadResource(FxImageLoader.class, resourcePath);
    }

    /**
     * Loads an image from the classpath, resolving the path against the module of
     * {@code anchorClass}.
     *
     * @param anchorClass  class whose module owns the resource
     * @param resourcePath classpath path like {@code "/image/workspace/foo.webp"}
     * @return the decoded {@link Image}
     * @throws IllegalArgumentException if the resource is not found
     * @throws UncheckedIOException     if the resource cannot be read or decoded
     */
    public static Image loadResource(final Class<?> anchorClass, final String resourcePath) {
        // Class.getResource resolves a path without a leading slash relative to the anchor's
        // package. The prefix makes "image/a.png" and "/image/a.png" both resolve from the root.
        final String normalizedPath = resourcePath.startsWith("/") ? resourcePath : "/" + resourcePath;
        // Null means the resource is absent or not visible from the anchor class's module.
        final URL url = anchorClass.getResource(normalizedPath);
        if (url == null) {
            throw new IllegalArgumentException("Image resource not found: " + normalizedPath
                    + " (module " + anchorClass.getModule().getName() + ")");
        }
        return load(url);
    }

    /**
     * Loads an image from a URL. A WebP URL is read as an {@link InputStream} and
     * decoded with ImageIO; all other formats are passed straight to the native
     * {@link Image} constructor, with a stream-based fallback if it fails.
     *
     * @param url the image URL
     * @return the decoded {@link Image}
     * @throws IllegalArgumentException if the URL is {@code null}
     * @throws UncheckedIOException     if the URL cannot be read or decoded
     */
    public static Image load(final URL url) {
        if (url == null) {
            throw new IllegalArgumentException("Image URL is null");
        }
        final String external = url.toExternalForm();
        // The match is on the lower-cased form, so ".WEBP" also qualifies. A URL with a query
        // after the extension misses here, but the byte sniff on the fallback path still routes it
        // to the WebP reader.
        if (external.toLowerCase(Locale.ROOT).endsWith(".webp")) {
            try (InputStream in = url.openStream()) {
                // The explicit hint forces the WebP reader even when the bytes lack the RIFF/WEBP
                // signature.
                return load(in, external, "image/webp");
            } catch (final IOException e) {
                throw new UncheckedIOException("Could not load image: " + url, e);
            }
        }
        try {
            // With background loading off, errors and dimensions are known when the constructor
            // returns.
            final Image image = new Image(external, false);
            // A zero width or height counts as a failed decode, not as a valid image.
            if (!image.isError() && image.getWidth() > 0 && image.getHeight() > 0) {
                return image;
            }
        } catch (final Exception ignored) {
            // fall through to the ImageIO stream path
        }
        // The URL is opened a second time here, independently of the native attempt above.
        try (InputStream in = url.openStream()) {
            return load(in, external);
        } catch (final IOException e) {
            throw new UncheckedIOException("Could not load image: " + url, e);
        }
    }

    /**
     * Loads an image from raw encoded bytes, identifying the format from the byte
     * signature. Prefers the native JavaFX decoder, with ImageIO as a fallback.
     *
     * @param bytes             encoded image bytes (PNG, JPEG, GIF, WebP, &hellip;)
     * @param sourceDescription short label used in error messages (e.g. entity name)
     * @return the decoded {@link Image}
     * @throws IllegalArgumentException if {@code bytes} is empty
     * @throws UncheckedIOException     if the bytes cannot be decoded
     */
    public static Image load(final byte[] bytes, final String sourceDescription) {
        return load(bytes, sourceDescription, null);
    }

    /**
     * Loads an image from raw encoded bytes, using an explicit {@code mimeType} as
     * the format hint when the byte signature is missing or unreliable. A WebP
     * payload goes straight through the WebP reader; any other format is tried
     * with the native JavaFX decoder first, falling back to ImageIO if it fails.
     *
     * @param bytes             encoded image bytes (PNG, JPEG, GIF, WebP, &hellip;)
     * @param sourceDescription short label used in error messages (e.g. entity name)
     * @param mimeType          optional MIME type or extension hint, may be {@code null}
     * @return the decoded {@link Image}
     * @throws IllegalArgumentException if {@code bytes} is empty or the format cannot
     *                                  be identified/decoded
     * @throws UncheckedIOException     on an I/O failure while reading the bytes
     */
    public static Image load(final byte[] bytes, final String sourceDescription, final String mimeType) {
        // This is checked before sniffing, because isWebp indexes into the array without a null
        // check.
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException("Image bytes are empty: " + sourceDescription);
        }
        // WebP skips the native decoder entirely. A WebP decode failure throws and never reaches
        // the ImageIO fallback.
        if (isWebp(bytes, mimeType)) {
            return loadWebp(bytes, sourceDescription);
        }
        // First choice: JavaFX's native decoder. If it produces a usable image, we're done.
        try {
            final Image image = new Image(new ByteArrayInputStream(bytes));
            if (!image.isError() && image.getWidth() > 0 && image.getHeight() > 0) {
                return image;
            }
        } catch (final Exception ignored) {
            // fall through to ImageIO
        }
        return loadViaImageIo(bytes, sourceDescription);
    }

    /**
     * Loads an image from a stream of encoded bytes. The stream is fully read and
     * format-sniffed via the byte signature (see {@link #load(byte[], String)}).
     *
     * @param sourceDescription short label used in error messages (e.g. a classpath
     *                          resource path)
     * @return the decoded {@link Image}
     * @throws IllegalArgumentException if {@code bytes} is empty
     * @throws UncheckedIOException     if the stream cannot be read or decoded
     */
    public static Image load(final InputStream inputStream, final String sourceDescription) {
        return load(inputStream, sourceDescription, null);
    }

    /**
     * Loads an image from a stream of encoded bytes, with a {@code mimeType} format
     * hint (see {@link #load(byte[], String, String)}).
     *
     * @param sourceDescription short label used in error messages (e.g. a classpath
     *                          resource path)
     * @param mimeType          optional MIME type or extension hint, may be {@code null}
     * @return the decoded {@link Image}
     * @throws IllegalArgumentException if the format cannot be identified/decoded
     * @throws UncheckedIOException     if the stream cannot be read or decoded
     */
    public static Image load(final InputStream inputStream, final String sourceDescription, final String mimeType) {
        try {
            // The whole stream is buffered in memory. The stream is not closed here; the caller
            // keeps ownership of it.
            return load(inputStream.readAllBytes(), sourceDescription, mimeType);
        } catch (final IOException e) {
            throw new UncheckedIOException("Could not load image: " + sourceDescription, e);
        }
    }

    /**
     * Returns whether an ImageIO reader for WebP is available (i.e. a TwelveMonkeys
     * WebP provider is on the module path). Useful for a startup diagnostic.
     */
    public static boolean isWebpSupported() {
        // This is true when any reader registered by the time of the call answers to the format
        // name "webp".
        final Iterator<?> readers = ImageIO.getImageReadersByFormatName("webp");
        return readers.hasNext();
    }

    private static Image loadWebp(final byte[] bytes, final String sourceDescription) {
        // createImageInputStream returns null when no ImageInputStream provider accepts the input.
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            if (input == null) {
                throw new IllegalArgumentException("Unsupported image format: " + sourceDescription);
            }
            final Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType("image/webp");
            if (!readers.hasNext()) {
                throw new IllegalArgumentException(
                        "Unsupported image format (no WebP ImageIO reader): " + sourceDescription);
            }
            // Only the first matching reader is tried; if it fails, other readers are not
            // consulted.
            final ImageReader reader = readers.next();
            try {
                // Allow the reader to seek backwards; metadata is ignored.
                reader.setInput(input, false, true);
                // Only image index 0 is decoded, so later frames of an animated image are dropped.
                final BufferedImage buffered = reader.read(0, null);
                if (buffered == null) {
                    throw new IllegalArgumentException("Unsupported image format: " + sourceDescription);
                }
                return toFxImage(buffered);
            } finally {
                // The reader is disposed after both success and failure, before the input stream
                // is closed.
                reader.dispose();
            }
        } catch (final IOException e) {
            throw new UncheckedIOException("Could not load image: " + sourceDescription, e);
        }
    }

    private static Image loadViaImageIo(final byte[] bytes, final String sourceDescription) {
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            if (input == null) {
                throw new IllegalArgumentException("Unsupported image format: " + sourceDescription);
            }
            // Ask ImageIO which readers can decode these bytes, based on the real content
            // (not any supplied MIME type).
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                // No reader identified the bytes. Still attempt a PNG read, when a PNG
                // reader exists, in case the payload remains a valid PNG.
                readers = ImageIO.getImageReadersByMIMEType("image/png");
            }
            // This is reached when no reader matched the content and no PNG reader is registered
            // either.
            if (!readers.hasNext()) {
                throw new IllegalArgumentException(
                        "Unsupported image format (no ImageIO reader): " + sourceDescription);
            }
            final ImageReader reader = readers.next();
            try {
                // Unlike the WebP path, this reader may only seek forward; metadata is still
                // ignored.
                reader.setInput(input, true, true);
                final BufferedImage buffered = reader.read(0, null);
                if (buffered == null) {
                    throw new IllegalArgumentException("Unsupported image format: " + sourceDescription);
                }
                return toFxImage(buffered);
            } finally {
                reader.dispose();
            }
        } catch (final IOException e) {
            throw new UncheckedIOException("Could not load image: " + sourceDescription, e);
        }
    }

    /**
     * Pixels are copied as one int per pixel, row-major, with a stride of width. A 4×3 image
     * yields 12 ints, and row 2 starts at index 8. Memory grows with width × height.
     */
    private static Image toFxImage(final BufferedImage source) {
        final BufferedImage argb = toArgb(source);
        final int width = argb.getWidth();
        final int height = argb.getHeight();
        final WritableImage fxImage = new WritableImage(width, height);
        final int[] pixels = argb.getRGB(0, 0, width, height, null, 0, width);
        fxImage.getPixelWriter().setPixels(0, 0, width, height,
                PixelFormat.getIntArgbInstance(), pixels, 0, width);
        return fxImage;
    }

    private static BufferedImage toArgb(final BufferedImage source) {
        // An image that is already INT_ARGB is returned as is, without a copy.
        if (source.getType() == BufferedImage.TYPE_INT_ARGB) {
            return source;
        }
        final BufferedImage argb = new BufferedImage(source.getWidth(), source.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = argb.createGraphics();
        try {
            // Drawing onto an INT_ARGB target converts any source colour model while keeping
            // transparency.
            graphics.drawImage(source, 0, 0, null);
        } finally {
            graphics.dispose();
        }
        return argb;
    }

    /**
     * The hint is checked first, so a "webp" hint wins even over PNG bytes. The WebP reader then
     * fails without falling back.
     */
    private static boolean isWebp(final byte[] bytes, final String mimeType) {
        if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).contains("webp")) {
            return true;
        }
        // RIFF header: bytes 0–3 are "RIFF", 4–7 are the chunk size (not checked), and 8–11 are
        // "WEBP". Fewer than 12 bytes never qualifies.
        return bytes.length >= 12
                && bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F'
                && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P';
    }
}
