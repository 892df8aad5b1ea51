package net.lanvilin.manager.client.common.api;

/**
 * Constructeur de chemins d'API avec query string, qui préserve l'ordre de déclaration des paramètres.
 *
 * <pre>{@code
 * String path = ApiQueryPath.of("/api/licences")
 *     .param("season", id)
 *     .param("club", clubId)
 *     .build();
 * }</pre>
 *
 * Les paramètres nuls ou vides sont tout simplement ignorés. L'encodage URL ({@link java.net.URLEncoder}) reste
 * à la charge de l'appelant afin de conserver le contrôle (caractères déjà encodés, IDs numériques…).
 */
public final class ApiQueryPath {

    private final String basePath;
    /**
     * Accumulated without the leading "?", which build() adds only when at least one parameter was
     * kept.
     */
    private final StringBuilder query = new StringBuilder();

    private ApiQueryPath(final String basePath) {
        this.basePath = basePath == null ? "" : basePath;
    }

    public static ApiQueryPath of(final String basePath) {
        return new ApiQueryPath(basePath);
    }

    /** Ajoute {@code name=value} s'ils sont non-null + non-blank ; les autres appels sont silencieux. */
    public ApiQueryPath param(final String name, final Object value) {
        // A null or blank name, or a null value, is skipped. A value that renders blank through
        // String.valueOf is skipped too.
        if (name == null || name.isBlank() || value == null) {
            return this;
        }
        final String rendered = String.valueOf(value);
        if (rendered.isBlank()) {
            return this;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        // No encoding and no deduplication: the same name given twice appears twice. For example
        // of("/api/licences").param("season", 3).param("club", null).build() gives
        // "/api/licences?season=3".
        query.append(name).append('=').append(rendered);
        return this;
    }

    /** Chemin final, prêt à concaténer avec le basePath URL du client HTTP. */
    public String build() {
        if (query.length() == 0) {
            return basePath;
        }
        return basePath + "?" + query;
    }
}
