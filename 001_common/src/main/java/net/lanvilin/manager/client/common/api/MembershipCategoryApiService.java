/*
 * Performs CRUD on membership categories at /api/membership-categories through the inherited JSON
 * helpers, with listing optionally filtered by club. Each category also has two image
 * sub-resources, the category image and the badge icon. Both are downloaded through apiGetImage
 * and returned as an EntityImageFetchResult rather than as JSON.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.EntityImageFetchResult;
import net.lanvilin.manager.dto.MembershipCategoryDto;

/** Catégories de cotisation adhérent — {@code /api/membership-categories}. */
public final class MembershipCategoryApiService extends AbstractLanvilinApiClient {

  private static final String BASE = "/api/membership-categories";

  public MembershipCategoryApiService() {
    super();
  }

  public MembershipCategoryApiService(final String baseUrl) {
    super(baseUrl);
  }

  public List<MembershipCategoryDto> listAll(final Long clubId) throws IOException, InterruptedException {
    // A null club id requests every category; club 5 gives /api/membership-categories?clubId=5.
    final String path = clubId == null ? BASE : BASE + "?clubId=" + clubId;
    return apiGet(path, new TypeReference<>() {});
  }

  public MembershipCategoryDto getById(final long id) throws IOException, InterruptedException {
    return apiGet(BASE + "/" + id, MembershipCategoryDto.class);
  }

  public MembershipCategoryDto create(final MembershipCategoryDto body) throws IOException, InterruptedException {
    return apiPostJson(BASE, body, MembershipCategoryDto.class);
  }

  public MembershipCategoryDto update(final long id, final MembershipCategoryDto body) throws IOException, InterruptedException {
    return apiPutJson(BASE + "/" + id, body, MembershipCategoryDto.class);
  }

  public void delete(final long id) throws IOException, InterruptedException {
    apiDelete(BASE + "/" + id);
  }

  public EntityImageFetchResult fetchImage(final long id) throws IOException, InterruptedException {
    // The category image is read from the /image sub-path of the category, for example
    // /api/membership-categories/4/image.
    return apiGetImage(BASE + "/" + id + "/image");
  }

  /** Icône de badge — {@code /api/membership-categories/{id}/badge-icon}. */
  public EntityImageFetchResult fetchBadgeIcon(final long id) throws IOException, InterruptedException {
    return apiGetImage(BASE + "/" + id + "/badge-icon");
  }
}
