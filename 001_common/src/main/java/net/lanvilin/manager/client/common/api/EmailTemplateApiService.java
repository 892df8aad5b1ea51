/*
 * Reads e-mail templates through the inherited GET helper: either the list available to a club,
 * global templates included, or a single template by id.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.EmailTemplateDto;

/**
 * API REST des modèles d'e-mail.
 */
public final class EmailTemplateApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/email-templates";

  public EmailTemplateApiService() {
    super();
  }

  public EmailTemplateApiService(final String baseUrl) {
    super(baseUrl);
  }

  /** Modèles utilisables (inclut les modèles globaux). */
  public List<EmailTemplateDto> listAvailable(final Long clubId) throws IOException, InterruptedException {
    // With no club id only includeGlobal=true is sent; with club id 7 the path becomes
    // /api/email-templates?clubId=7&includeGlobal=true.
    final String path =
        clubId == null ? BASE + "?includeGlobal=true" : BASE + "?clubId=" + clubId + "&includeGlobal=true";
    return apiGet(path, new TypeReference<>() {});
  }

  public EmailTemplateDto getById(final long id) throws IOException, InterruptedException {
    return apiGet(BASE + "/" + id, EmailTemplateDto.class);
  }
}
