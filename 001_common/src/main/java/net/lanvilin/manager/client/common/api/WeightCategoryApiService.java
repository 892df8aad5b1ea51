/*
 * REST client for weight categories, optionally filtered by a category id, with plain id paths for
 * read, update and delete. Only the implicit no-argument constructor exists, so instances are
 * always built through the base class's no-argument constructor.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.lanvilin.manager.dto.WeightCategoryDto;

public final class WeightCategoryApiService extends AbstractLanvilinApiClient {

    private static final String BASE = "/api/weight-categories";

    public List<WeightCategoryDto> listAll(final Long categoryId) throws IOException, InterruptedException {
        if (categoryId == null) {
            return apiGet(BASE, new TypeReference<List<WeightCategoryDto>>() { });
        }
        // Encoding the decimal form of a Long leaves it unchanged, for example 42 stays 42 and -5
        // stays -5.
        return apiGet(BASE + "?categoryId=" + URLEncoder.encode(String.valueOf(categoryId), StandardCharsets.UTF_8),
                new TypeReference<List<WeightCategoryDto>>() { });
    }

    public WeightCategoryDto getById(final long id) throws IOException, InterruptedException {
        return apiGet(BASE + "/" + id, WeightCategoryDto.class);
    }

    public WeightCategoryDto create(final WeightCategoryDto body) throws IOException, InterruptedException {
        // The id is cleared on the caller's own DTO before posting, so that object is changed by
        // the call, and a null body fails here with NullPointerException.
        body.setId(null);
        return apiPostJson(BASE, body, WeightCategoryDto.class);
    }

    public WeightCategoryDto update(final long id, final WeightCategoryDto body) throws IOException, InterruptedException {
        return apiPutJson(BASE + "/" + id, body, WeightCategoryDto.class);
    }

    public void delete(final long id) throws IOException, InterruptedException {
        apiDelete(BASE + "/" + id);
    }
}
