/*
 * Performs CRUD on equipment assignments at /api/item-assignations through the inherited JSON
 * helpers. It also lists assignments, optionally filtered by club, and loads the form choices for
 * a club from a dedicated sub-path.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.ItemAssignationDto;
import net.lanvilin.manager.dto.ItemAssignationFormChoicesDto;

/** API des attributions de matériel. */
public final class ItemAssignationApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/item-assignations";

  public ItemAssignationApiService() {
    super();
  }

  public ItemAssignationApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<ItemAssignationDto> listAll(final Long clubId) throws IOException, InterruptedException {
    // A null club id requests the unfiltered list; club 5 gives /api/item-assignations?clubId=5.
    final String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
    return apiGet(path, new TypeReference<>() {});
  }

  public ItemAssignationDto getById(final long id) throws IOException, InterruptedException {
    return apiGet(BASE + "/" + id, ItemAssignationDto.class);
  }

  public ItemAssignationDto create(final ItemAssignationDto body) throws IOException, InterruptedException {
    return apiPostJson(BASE, body, ItemAssignationDto.class);
  }

  public ItemAssignationDto update(final long id, final ItemAssignationDto body) throws IOException, InterruptedException {
    return apiPutJson(BASE + "/" + id, body, ItemAssignationDto.class);
  }

  public void delete(final long id) throws IOException, InterruptedException {
    apiDelete(BASE + "/" + id);
  }

  public ItemAssignationFormChoicesDto loadFormChoices(final Long clubId) throws IOException, InterruptedException {
    // The club id is always concatenated into the query string here; there is no null branch like
    // the one in listAll.
    return apiGet(BASE + "/form-choices?clubId=" + clubId, ItemAssignationFormChoicesDto.class);
  }
}
