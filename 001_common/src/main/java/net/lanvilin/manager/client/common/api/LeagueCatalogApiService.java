/*
 * Lists all leagues with a single GET on /api/leagues, which the inherited apiGet helper
 * deserializes into a typed list through an anonymous TypeReference.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.LeagueDto;

/** Catalogue des ligues. */
public final class LeagueCatalogApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/leagues";

  public LeagueCatalogApiService() {
    super();
  }

  public LeagueCatalogApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<LeagueDto> listAll() throws IOException, InterruptedException {
    return apiGet(BASE, new TypeReference<>() {});
  }
}
