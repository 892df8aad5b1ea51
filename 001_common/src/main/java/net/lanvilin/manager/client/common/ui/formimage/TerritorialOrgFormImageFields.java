/*
 * Creates the three image fields of a territorial organisation form and moves image data between
 * the form properties, those fields and a DTO. Loaded images are copied into the properties,
 * stripping then moves them into the field previews only, so applying to the DTO writes just the
 * images the user picked or cleared. Each helper treats logo, menu image and hover menu image in
 * that order with the same steps.
 */
package net.lanvilin.manager.client.common.ui.formimage;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.stage.Window;

import net.lanvilin.manager.util.EntityImageFieldHints;

/**
 * Champs image standard pour les formulaires d’organisation territoriale
 * (logo, menu, menu au survol).
 */
public final class TerritorialOrgFormImageFields {

    /**
     * 200 × 1024 = 204 800 bytes, passed to the logo field as its maxBytes.
     */
    public static final long MAX_LOGO_BYTES = 200 * 1024L;

    public static final long MAX_MENU_IMAGE_BYTES = 200 * 1024L;

    private TerritorialOrgFormImageFields() {
    }

    /**
     * Logo preview size with the club logo hint; the download name is the prefix plus "-logo".
     */
    public static FormImageField logoField(final String cssIdPrefix) {
        return new FormImageField(
                FormImageField.PreviewSize.LOGO,
                EntityImageFieldHints.clubLogo(),
                MAX_LOGO_BYTES,
                cssIdPrefix + "-logo");
    }

    public static FormImageField menuImageField(final String cssIdPrefix) {
        return new FormImageField(
                FormImageField.PreviewSize.CATEGORY_IMAGE,
                EntityImageFieldHints.territorialOrgMenuImage(),
                MAX_MENU_IMAGE_BYTES,
                cssIdPrefix + "-menu-image");
    }

    /**
     * Same size and hint as the menu image field, with its own download name and a clear label
     * that names the hover image.
     */
    public static FormImageField menuImageHoverField(final String cssIdPrefix) {
        return new FormImageField(
                FormImageField.PreviewSize.CATEGORY_IMAGE,
                EntityImageFieldHints.territorialOrgMenuImage(),
                MAX_MENU_IMAGE_BYTES,
                cssIdPrefix + "-menu-image-hover",
                "Supprimer l'image menu survolée");
    }

    public static void applyImagesToDto(
            final ObjectProperty<byte[]> logoProperty,
            final StringProperty logoMimeProperty,
            final ObjectProperty<byte[]> menuImageProperty,
            final StringProperty menuImageMimeProperty,
            final ObjectProperty<byte[]> menuImageHoverProperty,
            final StringProperty menuImageHoverMimeProperty,
            final BiConsumer<byte[], String> logoWriter,
            final BiConsumer<byte[], String> menuImageWriter,
            final BiConsumer<byte[], String> menuImageHoverWriter) {
        // All six properties must be non-null. For each image, a null property leaves its writer
        // uncalled, an empty array writes an empty array with a null MIME type, and other bytes
        // are written as a copy with the trimmed MIME type, or null when it is blank.
        EntityImageFxoPatchSupport.applyBinaryToDto(logoProperty.get(), logoMimeProperty.get(), logoWriter);
        EntityImageFxoPatchSupport.applyBinaryToDto(menuImageProperty.get(), menuImageMimeProperty.get(), menuImageWriter);
        EntityImageFxoPatchSupport.applyBinaryToDto(
                menuImageHoverProperty.get(), menuImageHoverMimeProperty.get(), menuImageHoverWriter);
    }

    public static void fillImageProperties(
            final ObjectProperty<byte[]> logoProperty,
            final StringProperty logoMimeProperty,
            final ObjectProperty<byte[]> menuImageProperty,
            final StringProperty menuImageMimeProperty,
            final ObjectProperty<byte[]> menuImageHoverProperty,
            final StringProperty menuImageHoverMimeProperty,
            final byte[] logo,
            final String logoMime,
            final byte[] menuImage,
            final String menuImageMime,
            final byte[] menuImageHover,
            final String menuImageHoverMime) {
        // Arrays are copied so later edits do not share the caller's arrays; null images stay
        // null, while a null MIME type becomes an empty string.
        logoProperty.set(copyNullable(logo));
        logoMimeProperty.set(logoMime == null ? "" : logoMime);
        menuImageProperty.set(copyNullable(menuImage));
        menuImageMimeProperty.set(menuImageMime == null ? "" : menuImageMime);
        menuImageHoverProperty.set(copyNullable(menuImageHover));
        menuImageHoverMimeProperty.set(menuImageHoverMime == null ? "" : menuImageHoverMime);
    }

    public static void stripLoadedImagesForPatch(
            final FormImageField logoField,
            final FormImageField menuImageField,
            final FormImageField menuImageHoverField) {
        // Each field must already be bound, otherwise its call returns without change; afterwards
        // the properties are null and each preview keeps its loaded image.
        logoField.stripLoadedBinaryForPatch();
        menuImageField.stripLoadedBinaryForPatch();
        menuImageHoverField.stripLoadedBinaryForPatch();
    }

    public static void bindImageFields(
            final FormImageField logoField,
            final FormImageField menuImageField,
            final FormImageField menuImageHoverField,
            final ObjectProperty<byte[]> logoProperty,
            final StringProperty logoMimeProperty,
            final ObjectProperty<byte[]> menuImageProperty,
            final StringProperty menuImageMimeProperty,
            final ObjectProperty<byte[]> menuImageHoverProperty,
            final StringProperty menuImageHoverMimeProperty,
            final Supplier<Window> ownerWindow) {
        // All three fields share one supplier for their owner window.
        logoField.bind(logoProperty, logoMimeProperty, ownerWindow);
        menuImageField.bind(menuImageProperty, menuImageMimeProperty, ownerWindow);
        menuImageHoverField.bind(menuImageHoverProperty, menuImageHoverMimeProperty, ownerWindow);
    }

    /**
     * Null stays null and any other array, empty ones included, is copied at the same length.
     */
    private static byte[] copyNullable(final byte[] raw) {
        if (raw == null) {
            return null;
        }
        return Arrays.copyOf(raw, raw.length);
    }
}
