package net.lanvilin.manager.client.common.api.branding;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** Réponse {@code GET /api/branding/context}. */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ClientBrandingContextResponse(
        String scope,
        Long entityId,
        String logoUrl,
        boolean hasLogo) {
}
