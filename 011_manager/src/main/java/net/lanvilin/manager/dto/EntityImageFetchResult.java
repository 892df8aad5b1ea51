package net.lanvilin.manager.dto;

/**
 * Image binaire d'une entité (logo, photo, bandeau de grade…) lue sur l'API, avec son type MIME.
 */
public final class EntityImageFetchResult {

    private final byte[] data;
    private final String mimeType;

    /**
     * @param data contenu de l'image
     * @param mimeType type MIME ({@code image/png}…)
     */
    public EntityImageFetchResult(final byte[] data, final String mimeType) {
        // The array is stored as given, not copied. getData returns that same array, so changes by
        // either side are shared.
        this.data = data;
        this.mimeType = mimeType;
    }

    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }
}
