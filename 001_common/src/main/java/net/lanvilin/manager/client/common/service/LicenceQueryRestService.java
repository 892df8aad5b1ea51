/*
 * Answers licence-derived questions: which season years exist, which persons hold a licence in a
 * season, and which styles each of them holds. Each question can optionally be limited to a member
 * scope. Season years come straight from the API. The person-id set and the styles map both come
 * from the same private aggregation over licence DTOs, which fetches the licences again on every
 * call. All API calls go through withApi with an empty-list fallback.
 */
package net.lanvilin.manager.client.common.service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lanvilin.manager.client.common.api.LicenceQueryApiService;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.LongRefDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Query-only delegation service for licence-derived season / member information.
 */
public final class LicenceQueryRestService extends AbstractLanvilinRestService {

    public static final WaveItem<Integer> SEASON_YEAR = new WaveItemBase<>() { };
    /**
     * Only an exact Boolean.TRUE selects the member-scope endpoints. Both null and FALSE use the
     * unscoped ones.
     */
    public static final WaveItem<Boolean> MEMBER_SCOPE = new WaveItemBase<>() { };
    public static final WaveItem<List<Integer>> SEASON_YEAR_LIST = new WaveItemBase<>() { };
    public static final WaveItem<Set<Long>> PERSON_ID_SET = new WaveItemBase<>() { };
    public static final WaveItem<Map<Long, Set<String>>> PERSON_STYLES_MAP = new WaveItemBase<>() { };

    public static final WaveType LIST_LICENCE_SEASON_YEARS = WBuilder.waveType("LIST_LICENCE_SEASON_YEARS")
            .items(MEMBER_SCOPE)
            .returnItem(SEASON_YEAR_LIST)
            .returnAction("LIST_LICENCE_SEASON_YEARS_DONE");

    public static final WaveType LIST_LICENCE_PERSON_IDS_FOR_SEASON = WBuilder.waveType("LIST_LICENCE_PERSON_IDS_FOR_SEASON")
            .items(SEASON_YEAR, MEMBER_SCOPE)
            .returnItem(PERSON_ID_SET)
            .returnAction("LIST_LICENCE_PERSON_IDS_FOR_SEASON_DONE");

    public static final WaveType LIST_LICENCE_STYLES_BY_PERSON = WBuilder.waveType("LIST_LICENCE_STYLES_BY_PERSON")
            .items(SEASON_YEAR, MEMBER_SCOPE)
            .returnItem(PERSON_STYLES_MAP)
            .returnAction("LIST_LICENCE_STYLES_BY_PERSON_DONE");

    private final LicenceQueryApiService api = new LicenceQueryApiService();

    public List<Integer> doListLicenceSeasonYears(final Boolean memberScope, final Wave wave) {
        // Method references are passed to withApi here, and the empty immutable list is returned
        // when it falls back.
        if (Boolean.TRUE.equals(memberScope)) {
            return withApi(wave, api::listSeasonYearsForMemberScope, List.<Integer>of());
        }
        return withApi(wave, api::listSeasonYears, List.<Integer>of());
    }

    public Set<Long> doListLicencePersonIdsForSeason(final Integer seasonYear, final Boolean memberScope, final Wave wave) {
        // Returns the key set of a freshly built map. It includes persons whose licences carry no
        // usable style.
        return stylesByPerson(seasonYear, memberScope, wave).keySet();
    }

    public Map<Long, Set<String>> doListLicenceStylesByPerson(final Integer seasonYear, final Boolean memberScope, final Wave wave) {
        return stylesByPerson(seasonYear, memberScope, wave);
    }

    /**
     * Chooses one of four endpoints from scope and season, then groups trimmed, non-blank styles
     * by person id into a new HashMap.
     */
    private Map<Long, Set<String>> stylesByPerson(final Integer seasonYear, final Boolean memberScope, final Wave wave) {
        List<LicenceDto> licences;
        if (Boolean.TRUE.equals(memberScope)) {
            // A null seasonYear fetches every licence in the chosen scope. A non-null one calls
            // the season-specific endpoint.
            licences = seasonYear == null
                    ? withApi(wave, api::listAllForMemberScope, List.<LicenceDto>of())
                    : withApi(wave, () -> api.listBySeasonYearForMemberScope(seasonYear), List.<LicenceDto>of());
        } else {
            licences = seasonYear == null
                    ? withApi(wave, api::listAll, List.<LicenceDto>of())
                    : withApi(wave, () -> api.listBySeasonYear(seasonYear), List.<LicenceDto>of());
        }

        Map<Long, Set<String>> stylesByPerson = new HashMap<>();
        for (LicenceDto licence : licences) {
            // The season is checked again on the client, even after a season-specific fetch. A
            // licence whose year differs or is null is dropped. When seasonYear is null, nothing
            // is filtered.
            if (seasonYear != null && !seasonYear.equals(licence.getSeasonYear())) {
                continue;
            }
            LongRefDto person = licence.getPerson();
            // Licences without a person or a person id are skipped, so the map never has a null
            // key.
            if (person == null || person.getId() == null) {
                continue;
            }
            String style = licence.getStyle();
            // The entry is created before the style check, so a person with only blank styles
            // still maps to an empty set. For example, licences (7," Jazz "), (7,"") and (9,null)
            // give {7:{"Jazz"}, 9:{}}.
            Set<String> styles = stylesByPerson.computeIfAbsent(person.getId(), id -> new HashSet<>());
            if (style != null && !style.isBlank()) {
                // Trimming makes " Jazz" and "Jazz" collapse into one set element.
                styles.add(style.trim());
            }
        }
        return stylesByPerson;
    }
}
