/*
 * Competition client covering filtered listing, date-range helpers, and reading, creating,
 * updating and deleting single competitions through the inherited JSON helpers. Listing turns a
 * CompetitionListQuery into a URL-encoded query string and falls back to listAll when nothing is
 * set. Create and update first copy the DTO field by field with copyForWrite. As a result, the
 * body sent holds only the copied fields, and it drops organizer club or place references without
 * an id as well as empty weight category lists.
 */
package net.lanvilin.manager.client.common.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.dto.CompetitionDto;

/**
 * Appels JSON vers {@code /api/competitions} ({@link net.lanvilin.manager.dto.CompetitionDto}).
 */
public final class CompetitionApiService extends AbstractLanvilinApiClient {
	private static final String BASE = "/api/competitions";

	public CompetitionApiService() {
		super();
	}

	public CompetitionApiService(final String baseUrl) {
		super(baseUrl);
	}

	public List<CompetitionDto> list(final CompetitionListQuery query) throws IOException, InterruptedException {
		final String q = buildListQueryString(query);
		// An empty string comes from a null query, or from one whose fields are all null or blank.
		// The bare base path is then used rather than a trailing '?'.
		if (q.isEmpty()) {
			return listAll();
		}
		return apiGet(BASE + "?" + q, new TypeReference<List<CompetitionDto>>() {});
	}

	/**
	 * Compétitions filtrées sur l’intervalle [{@code from}, {@code to}] ; les bornes sont permutées si
	 * {@code from} est après {@code to}.
	 *
	 * @param from début de l’intervalle
	 * @param to fin de l’intervalle
	 */
	public List<CompetitionDto> listCompetitionsBetween(final LocalDate from, final LocalDate to) throws IOException, InterruptedException {
		LocalDate a = from;
		LocalDate b = to;
		// The bounds are swapped only when both are present; if one is null, the other is sent
		// alone. For example, from 2024-03-10 and to 2024-03-01 are sent as
		// from=2024-03-01&to=2024-03-10.
		if (a != null && b != null && a.isAfter(b)) {
			final LocalDate t = a;
			a = b;
			b = t;
		}
		final CompetitionListQuery q = new CompetitionListQuery();
		q.setFrom(a);
		q.setTo(b);
		return list(q);
	}

	/**
	 * @param day jour civil (début et fin du filtre)
	 */
	public List<CompetitionDto> listCompetitionsForDay(final LocalDate day) throws IOException, InterruptedException {
		// Both bounds get the same date, and a null day sets neither bound.
		return listCompetitionsBetween(day, day);
	}

	public List<CompetitionDto> listAll() throws IOException, InterruptedException {
		return apiGet(BASE, new TypeReference<List<CompetitionDto>>() {});
	}

	public CompetitionDto getById(final long id) throws IOException, InterruptedException {
		return apiGet(BASE + "/" + id, CompetitionDto.class);
	}

	public CompetitionDto create(final CompetitionDto body) throws IOException, InterruptedException {
		final CompetitionDto payload = copyForWrite(body);
		// The id is cleared on the copy, so the create request carries no id while the caller's
		// body keeps its own.
		payload.setId(null);
		return apiPostJson(BASE, payload, CompetitionDto.class);
	}

	public CompetitionDto update(final long id, final CompetitionDto body) throws IOException, InterruptedException {
		return apiPutJson(BASE + "/" + id, copyForWrite(body), CompetitionDto.class);
	}

	public void delete(final long id) throws IOException, InterruptedException {
		apiDelete(BASE + "/" + id);
	}

	/**
	 * Parameters are joined with '&' in a fixed order: name, discipline, active, organizer,
	 * location, from, to, seasonYear, organizerClubId. Every value is UTF-8 URL-encoded. Text
	 * values are skipped when null or blank, and the others only when null.
	 */
	private static String buildListQueryString(final CompetitionListQuery query) {
		if (query == null) {
			return "";
		}
		final List<String> parts = new ArrayList<>();
		addParam(parts, "name", query.getName());
		addParam(parts, "discipline", query.getDiscipline());
		if (query.getActive() != null) {
			parts.add("active=" + URLEncoder.encode(String.valueOf(query.getActive()), StandardCharsets.UTF_8));
		}
		addParam(parts, "organizer", query.getOrganizer());
		addParam(parts, "location", query.getLocation());
		if (query.getFrom() != null) {
			// LocalDate.toString gives the ISO form, such as 2024-05-01, which needs no escaping.
			parts.add("from=" + URLEncoder.encode(query.getFrom().toString(), StandardCharsets.UTF_8));
		}
		if (query.getTo() != null) {
			parts.add("to=" + URLEncoder.encode(query.getTo().toString(), StandardCharsets.UTF_8));
		}
		if (query.getSeasonYear() != null) {
			parts.add("seasonYear=" + URLEncoder.encode(String.valueOf(query.getSeasonYear()), StandardCharsets.UTF_8));
		}
		if (query.getOrganizerClubId() != null) {
			parts.add("organizerClubId=" + URLEncoder.encode(String.valueOf(query.getOrganizerClubId()), StandardCharsets.UTF_8));
		}
		return String.join("&", parts);
	}

	private static void addParam(final List<String> parts, final String key, final String value) {
		if (value == null || value.isBlank()) {
			return;
		}
		// For example, the name Open de Lyon becomes name=Open+de+Lyon, since URLEncoder writes
		// spaces as '+'.
		parts.add(key + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/**
	 * Builds a new DTO from only the fields listed here; any other field of c is not sent. The
	 * organizer club and place objects are shared rather than copied, and are set only when they
	 * carry an id. The weight category ids get a new list, and only when that list is non-empty.
	 */
	private static CompetitionDto copyForWrite(final CompetitionDto c) {
		final CompetitionDto o = new CompetitionDto();
		o.setId(c.getId());
		o.setName(c.getName());
		o.setDiscipline(c.getDiscipline());
		o.setCompetitionFormat(c.getCompetitionFormat());
		o.setActive(c.isActive());
		o.setOrganizer(c.getOrganizer());
		o.setOrganizerKind(c.getOrganizerKind());
		o.setOrganizerDistrict(c.getOrganizerDistrict());
		o.setOrganizerLeague(c.getOrganizerLeague());
		o.setOrganizerFederation(c.getOrganizerFederation());
		o.setQualifiesForCompetition(c.getQualifiesForCompetition());
		if (c.getOrganizerClub() != null && c.getOrganizerClub().getId() != null) {
			o.setOrganizerClub(c.getOrganizerClub());
		}
		if (c.getPlace() != null && c.getPlace().getId() != null) {
			o.setPlace(c.getPlace());
		}
		o.setLocationLabel(c.getLocationLabel());
		o.setStartDate(c.getStartDate());
		o.setEndDate(c.getEndDate());
		o.setSeasonYear(c.getSeasonYear());
		if (c.getWeightCategoryIds() != null && !c.getWeightCategoryIds().isEmpty()) {
			o.setWeightCategoryIds(new ArrayList<>(c.getWeightCategoryIds()));
		}
		return o;
	}
}
