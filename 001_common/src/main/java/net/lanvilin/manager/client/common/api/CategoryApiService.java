/*
 * CRUD client for /api/categories: list, read, create, update and delete each map to one inherited
 * helper. Paths are built as BASE plus the numeric id, and delete accepts any 2xx, including 204.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.CategoryDto;

public final class CategoryApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/categories";

    public CategoryApiService() {
        super();
    }

    public CategoryApiService(final String baseUrl) {
        super(baseUrl);
    }

    public List<CategoryDto> listAll() throws IOException, InterruptedException {
        // The empty anonymous TypeReference keeps List<CategoryDto> at run time, inferred from the
        // return type.
        return apiGet(BASE, new TypeReference<>() {});
    }

    public CategoryDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, CategoryDto.class);
    }

    public CategoryDto create(final CategoryDto body) throws IOException, InterruptedException {
        return apiPostJson(BASE, body, CategoryDto.class);
    }

    public CategoryDto update(final long id, final CategoryDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, CategoryDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
