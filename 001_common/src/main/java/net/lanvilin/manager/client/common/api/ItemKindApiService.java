/*
 * Performs CRUD on the item catalogue at /api/item-kinds through the inherited apiGet,
 * apiPostJson, apiPutJson and apiDelete helpers, with listing optionally narrowed to one club.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.ItemKindDto;

/** API du catalogue matériel (modèles d'objets). */
public final class ItemKindApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/item-kinds";

  public ItemKindApiService() {
    super();
  }

  public ItemKindApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<ItemKindDto> listAll(final Long clubId) throws IOException, InterruptedException {
    // A null club id requests the unfiltered catalogue; club 5 gives /api/item-kinds?clubId=5.
    final String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
    return apiGet(path, new TypeReference<>() {});
  }

  public ItemKindDto getById(final long id) throws IOException, InterruptedException {
    return apiGet(BASE + "/" + id, ItemKindDto.class);
  }

  public ItemKindDto create(final ItemKindDto body) throws IOException, InterruptedException {
    return apiPostJson(BASE, body, ItemKindDto.class);
  }

  public ItemKindDto update(final long id, final ItemKindDto body) throws IOException, InterruptedException {
    return apiPutJson(BASE + "/" + id, body, ItemKindDto.class);
  }

  public void delete(final long id) throws IOException, InterruptedException {
    apiDelete(BASE + "/" + id);
  }
}
