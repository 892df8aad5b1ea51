/*
 * Wraps the district committee REST endpoints under one base path and turns each CRUD call into a
 * request through the inherited apiGet, apiPostJson, apiPutJson and apiDelete helpers. Create and
 * update never send the caller's DTO as is. They send a trimmed copy from copyForWrite that
 * carries only the id, code, name and a league reference reduced to its id.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.LeagueRefDto;

/** CRUD des comités départementaux. */
public final class DistrictApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/comites-departementaux";

  public DistrictApiService() {
    super();
  }

  public DistrictApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<DistrictDto> listAll() throws IOException, InterruptedException {
    return apiGet(BASE, new TypeReference<>() {});
  }

  public DistrictDto getById(final long id) throws IOException, InterruptedException {
    return apiGet(BASE + "/" + id, DistrictDto.class);
  }

  public DistrictDto create(final DistrictDto body) throws IOException, InterruptedException {
    final DistrictDto payload = copyForWrite(body);
    // Only the copy's id is cleared, so a create request carries no id while the caller's DTO
    // keeps whatever id it had.
    payload.setId(null);
    return apiPostJson(BASE, payload, DistrictDto.class);
  }

  public DistrictDto update(final long id, final DistrictDto body) throws IOException, InterruptedException {
    return apiPutJson(BASE + "/" + id, copyForWrite(body), DistrictDto.class);
  }

  public void delete(final long id) throws IOException, InterruptedException {
    apiDelete(BASE + "/" + id);
  }

  /**
   * Builds a fresh DTO so that extra fields on the source never reach the server. The league
   * reference is attached only when the league and its id are both non-null; a league with a null
   * id produces a copy with no league at all.
   */
  private static DistrictDto copyForWrite(final DistrictDto source) {
    final DistrictDto copy = new DistrictDto();
    copy.setId(source.getId());
    copy.setCode(source.getCode());
    copy.setName(source.getName());
    if (source.getLeague() != null && source.getLeague().getId() != null) {
      final LeagueRefDto league = new LeagueRefDto();
      league.setId(source.getLeague().getId());
      copy.setLeague(league);
    }
    return copy;
  }
}
