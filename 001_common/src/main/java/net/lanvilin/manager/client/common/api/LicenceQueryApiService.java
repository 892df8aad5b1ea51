/*
 * Runs read-only licence queries at /api/licences with hand-written query strings. Each read
 * exists in a default form and a member form that adds scope=member. The season-year variants fall
 * back to the matching full-list method when no year is given.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.LicenceDto;

/**
 * API lecture licences club — {@code /api/licences}.
 */
public final class LicenceQueryApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/licences";

  public LicenceQueryApiService() {
    super();
  }

  public LicenceQueryApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<Integer> listSeasonYears() throws IOException, InterruptedException {
    return apiGet(BASE + "/season-years", new TypeReference<>() {});
  }

  public List<Integer> listSeasonYearsForMemberScope() throws IOException, InterruptedException {
    return apiGet(BASE + "/season-years?scope=member", new TypeReference<>() {});
  }

  public List<LicenceDto> listBySeasonYear(final Integer seasonYear) throws IOException, InterruptedException {
    // A null year falls back to listAll; year 2023 gives /api/licences?seasonYear=2023.
    if (seasonYear == null) {
      return listAll();
    }
    return apiGet(BASE + "?seasonYear=" + seasonYear, new TypeReference<>() {});
  }

  public List<LicenceDto> listBySeasonYearForMemberScope(final Integer seasonYear) throws IOException, InterruptedException {
    // A null year falls back to listAllForMemberScope; year 2023 gives
    // /api/licences?seasonYear=2023&scope=member.
    if (seasonYear == null) {
      return listAllForMemberScope();
    }
    return apiGet(BASE + "?seasonYear=" + seasonYear + "&scope=member", new TypeReference<>() {});
  }

  public List<LicenceDto> listAll() throws IOException, InterruptedException {
    return apiGet(BASE, new TypeReference<>() {});
  }

  public List<LicenceDto> listAllForMemberScope() throws IOException, InterruptedException {
    return apiGet(BASE + "?scope=member", new TypeReference<>() {});
  }
}
