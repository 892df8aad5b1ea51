package net.lanvilin.manager.client.common.ui.formimage;

import java.util.Arrays;
import java.util.function.BiConsumer;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;

/**
 * Logique <strong>PATCH</strong> des champs image JavaFX (<em>.fxo</em>) : les octets
 * affichés en aperçu ne sont pas renvoyés au backend sauf si l’utilisateur les a modifiés.
 */
public final class EntityImageFxoPatchSupport {

    /**
     * Stateless helpers that decide which image bytes go into a PATCH DTO.
     */
    private EntityImageFxoPatchSupport() {
    }

    /**
     * @param raw valeur portée par le champ image ({@code null} : rien à écrire, vide : suppression)
     * @param mimeType type MIME associé
     * @param dtoWriter reçoit (copie des octets, mime) ou (tableau vide, null) pour une suppression
     */
    public static void applyBinaryToDto(
            final byte[] raw,
            final String mimeType,
            final BiConsumer<byte[], String> dtoWriter) {
        // Null means the field was never touched, so the writer is not called and the PATCH leaves
        // the stored image alone.
        if (raw == null) {
            return;
        }
        if (raw.length == 0) {
            // An empty array is the deletion marker. It is sent as an empty array with a null
            // mime.
            dtoWriter.accept(new byte[0], null);
            return;
        }
        // Copied so that later changes to the form's array cannot alter the DTO.
        dtoWriter.accept(Arrays.copyOf(raw, raw.length), emptyToNull(mimeType));
    }

    /**
     * Vide la propriété après chargement (PATCH : ne renvoie pas l’image lue en base).
     *
     * @return les octets chargés, ou {@code null} si aucun
     */
    public static byte[] stripLoadedBinaryForPatch(
            final ObjectProperty<byte[]> dataProperty,
            final StringProperty mimeProperty) {
        if (dataProperty == null) {
            return null;
        }
        byte[] loaded = dataProperty.get();
        if (loaded == null || loaded.length == 0) {
            return null;
        }
        // Clearing the property makes applyBinaryToDto skip this field unless the user picks or
        // deletes an image. An empty array is not cleared here, so a pending deletion survives.
        dataProperty.set(null);
        if (mimeProperty != null) {
            mimeProperty.set("");
        }
        return loaded;
    }

    /**
     * A blank mime becomes null. Anything else is trimmed.
     */
    private static String emptyToNull(final String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        return value.trim();
    }

}
