/*
 * Client for the club coach habilitation endpoints: listing with optional club and season filters,
 * listing the valid ones of one club, and reading, creating, updating, validating and deleting a
 * single record. Each method only builds a relative path and hands it to one of the inherited
 * apiGet, apiPostJson, apiPutJson or apiDelete helpers. It passes a body or a result type where
 * one is needed, so transport and decoding stay in the parent class.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.lanvilin.manager.dto.ClubCoachHabilitationCreateDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationUpdateDto;

public final class ClubCoachHabilitationApiService extends AbstractLanvilinApiClient {
	/**
	 * Every path in this class starts from this root.
	 */
	private static final String BASE = "/api/club-coach-habilitations";

	public ClubCoachHabilitationApiService() {
		super();
	}

	public ClubCoachHabilitationApiService(final String baseUrl) {
		super(baseUrl);
	}

	public List<ClubCoachHabilitationDto> list(final Long clubId, final Integer seasonYear) throws IOException, InterruptedException {
		final StringBuilder path = new StringBuilder(BASE);
		// The flag puts '?' before the first filter present and '&' before any later one. For
		// example, clubId 4 with seasonYear 2024 gives BASE?clubId=4&seasonYear=2024, and
		// seasonYear alone gives BASE?seasonYear=2024. With both null, the bare path is used.
		boolean first = true;
		if (clubId != null) {
			path.append(first ? "?" : "&").append("clubId=").append(clubId);
			first = false;
		}
		if (seasonYear != null) {
			path.append(first ? "?" : "&").append("seasonYear=").append(seasonYear);
		}
		return apiGet(path.toString(), new TypeReference<List<ClubCoachHabilitationDto>>() {});
	}

	public List<ClubCoachHabilitationDto> listValidForClub(final long clubId) throws IOException, InterruptedException {
		return apiGet(BASE + "/valid?clubId=" + clubId, new TypeReference<List<ClubCoachHabilitationDto>>() {});
	}

	public ClubCoachHabilitationDto getById(final long id) throws IOException, InterruptedException {
		return apiGet(BASE + "/" + id, ClubCoachHabilitationDto.class);
	}

	public ClubCoachHabilitationDto create(final ClubCoachHabilitationCreateDto body) throws IOException, InterruptedException {
		return apiPostJson(BASE, body, ClubCoachHabilitationDto.class);
	}

	public ClubCoachHabilitationDto update(final long id, final ClubCoachHabilitationUpdateDto body) throws IOException, InterruptedException {
		return apiPutJson(BASE + "/" + id, body, ClubCoachHabilitationDto.class);
	}

	public ClubCoachHabilitationDto validate(final long id) throws IOException, InterruptedException {
		// The POST carries an empty JSON object as its body, and the reply is decoded as a
		// habilitation record.
		return apiPostJson(BASE + "/" + id + "/validate", Map.of(), ClubCoachHabilitationDto.class);
	}

	public void delete(final long id) throws IOException, InterruptedException {
		apiDelete(BASE + "/" + id);
	}
}
