/*
 * Discipline client for listing, reading by id, creating, updating and deleting. Each method is a
 * one-line call under /api/disciplines to the inherited apiGet, apiPostJson, apiPutJson or
 * apiDelete, with the DTO as the body or result type.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;

import net.lanvilin.manager.dto.DisciplineDto;

public final class DisciplineApiService extends AbstractLanvilinApiClient {
	private static final String BASE = "/api/disciplines";

	public DisciplineApiService() {
		super();
	}

	public DisciplineApiService(final String baseUrl) {
		super(baseUrl);
	}

	public List<DisciplineDto> listAll() throws IOException, InterruptedException {
		return apiGet(BASE, new TypeReference<List<DisciplineDto>>() {});
	}

	public DisciplineDto getById(final long id) throws IOException, InterruptedException {
		return apiGet(BASE + "/" + id, DisciplineDto.class);
	}

	/**
	 * The body is posted as given; unlike CompetitionApiService.create, no id is cleared
	 * beforehand.
	 */
	public DisciplineDto create(final DisciplineDto body) throws IOException, InterruptedException {
		return apiPostJson(BASE, body, DisciplineDto.class);
	}

	public DisciplineDto update(final long id, final DisciplineDto body) throws IOException, InterruptedException {
		return apiPutJson(BASE + "/" + id, body, DisciplineDto.class);
	}

	public void delete(final long id) throws IOException, InterruptedException {
		apiDelete(BASE + "/" + id);
	}
}
