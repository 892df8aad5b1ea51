/*
 * Reads licences and their season years at /api/licences through the inherited apiGet helper.
 * Filtered queries are assembled by ApiQueryPath from the base path and named parameters, so no
 * query string is written by hand here.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.LicenceDto;

/** API des licences club — {@code /api/licences}. */
public final class LicenceApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/licences";

  public LicenceApiService() {
    super();
  }

  public LicenceApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<LicenceDto> listAll() throws IOException, InterruptedException {
    return apiGet(BASE, new TypeReference<>() {});
  }

  public List<LicenceDto> listFiltered(final Long clubId, final Integer seasonYear, final String scope)
      throws IOException, InterruptedException {
    // Club id, season year and scope are passed as named parameters to ApiQueryPath, which builds
    // the final path string.
    return apiGet(
        ApiQueryPath.of(BASE)
            .param("clubId", clubId)
            .param("seasonYear", seasonYear)
            .param("scope", scope)
            .build(),
        new TypeReference<>() {});
  }

  public List<Integer> listSeasonYears() throws IOException, InterruptedException {
    // Delegates to the scoped overload with a null scope.
    return listSeasonYears(null);
  }

  public List<Integer> listSeasonYears(final String scope) throws IOException, InterruptedException {
    // Season years come from the /season-years sub-path, with scope passed as its only parameter.
    return apiGet(
        ApiQueryPath.of(BASE + "/season-years").param("scope", scope).build(),
        new TypeReference<>() {});
  }
}
