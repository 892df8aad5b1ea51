/*
 * Maps family CRUD and family membership changes onto /api/families through the inherited JSON
 * helpers. Members are addressed by family id and person id in the path, so adding a member needs
 * no body. The household-manager flag is changed by a PUT whose body carries only that flag.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.FamilyDto;
import net.lanvilin.manager.dto.FamilyMemberDto;

/**
 * API REST des familles et de leurs membres — {@code /api/families}.
 */
public final class FamilyApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/families";

  public FamilyApiService() {
    super();
  }

  public FamilyApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<FamilyDto> listAll(final Integer seasonYear) throws IOException, InterruptedException {
    // A null season year drops the filter entirely rather than sending an empty parameter; season
    // 2024 gives /api/families?seasonYear=2024.
    if (seasonYear == null) {
      return apiGet(BASE, new TypeReference<>() {});
    }
    return apiGet(BASE + "?seasonYear=" + seasonYear, new TypeReference<>() {});
  }

  public FamilyDto getById(final long id) throws IOException, InterruptedException {
    return apiGet(BASE + "/" + id, FamilyDto.class);
  }

  public FamilyDto create(final FamilyDto body) throws IOException, InterruptedException {
    return apiPostJson(BASE, body, FamilyDto.class);
  }

  public FamilyDto update(final long id, final FamilyDto body) throws IOException, InterruptedException {
    return apiPutJson(BASE + "/" + id, body, FamilyDto.class);
  }

  public void delete(final long id) throws IOException, InterruptedException {
    apiDelete(BASE + "/" + id);
  }

  public FamilyMemberDto addMember(final long familyId, final long personId) throws IOException, InterruptedException {
    // The POST body is null because the path alone identifies the link, for example
    // /api/families/3/members/12 for family 3 and person 12.
    return apiPostJson(BASE + "/" + familyId + "/members/" + personId, null, FamilyMemberDto.class);
  }

  public void removeMember(final long familyId, final long personId) throws IOException, InterruptedException {
    apiDelete(BASE + "/" + familyId + "/members/" + personId);
  }

  public FamilyMemberDto updateMemberHouseholdManager(final long familyId, final long personId, final boolean householdManager)
      throws IOException, InterruptedException {
    // A fresh DTO with only householdManager set is sent, so every other member field keeps its
    // default value in the request body.
    final FamilyMemberDto body = new FamilyMemberDto();
    body.setHouseholdManager(householdManager);
    return apiPutJson(BASE + "/" + familyId + "/members/" + personId, body, FamilyMemberDto.class);
  }
}
