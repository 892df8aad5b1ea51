/*
 * Lists all federations with a single GET on /api/federations, which the inherited apiGet helper
 * deserializes into a typed list through an anonymous TypeReference.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.FederationDto;

/** Catalogue des fédérations. */
public final class FederationCatalogApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/federations";

  public FederationCatalogApiService() {
    super();
  }

  public FederationCatalogApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<FederationDto> listAll() throws IOException, InterruptedException {
    return apiGet(BASE, new TypeReference<>() {});
  }
}
