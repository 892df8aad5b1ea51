package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.ClubCatalogApiService;
import net.lanvilin.manager.client.common.api.DistrictApiService;
import net.lanvilin.manager.client.common.api.FederationCatalogApiService;
import net.lanvilin.manager.client.common.api.LeagueCatalogApiService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for PERSON_SCOPE_MANDATE referential catalogs.
 */
public final class PersonScopeMandateReferentialRestService extends AbstractLanvilinRestService {

    /** Returned federation catalog list. */
    public static final WaveItem<List<FederationDto>> FEDERATION_CATALOG_LIST = new WaveItemBase<List<FederationDto>>() {
    };

    /** Returned league catalog list. */
    public static final WaveItem<List<LeagueDto>> LEAGUE_CATALOG_LIST = new WaveItemBase<List<LeagueDto>>() {
    };

    /** Returned comite catalog list. */
    public static final WaveItem<List<DistrictDto>> DISTRICT_CATALOG_LIST = new WaveItemBase<List<DistrictDto>>() {
    };

    /** Returned club catalog list. */
    public static final WaveItem<List<ClubDto>> CLUB_CATALOG_LIST = new WaveItemBase<List<ClubDto>>() {
    };

    /** Wave type: list federation catalog. */
    public static final WaveType LIST_CATALOG_FEDERATIONS = WBuilder.waveType("LIST_CATALOG_FEDERATIONS").returnItem(FEDERATION_CATALOG_LIST)
            .returnAction("LIST_CATALOG_FEDERATIONS_DONE");

    /** Wave type: list league catalog. */
    public static final WaveType LIST_CATALOG_LEAGUES = WBuilder.waveType("LIST_CATALOG_LEAGUES").returnItem(LEAGUE_CATALOG_LIST).returnAction("LIST_CATALOG_LEAGUES_DONE");

    /** Wave type: list comite catalog. */
    public static final WaveType LIST_CATALOG_COMITES = WBuilder.waveType("LIST_CATALOG_COMITES").returnItem(DISTRICT_CATALOG_LIST).returnAction("LIST_CATALOG_COMITES_DONE");

    /** Wave type: list club catalog. */
    public static final WaveType LIST_CATALOG_CLUBS = WBuilder.waveType("LIST_CATALOG_CLUBS").returnItem(CLUB_CATALOG_LIST).returnAction("LIST_CATALOG_CLUBS_DONE");

    /** Federation API service. */
    private final FederationCatalogApiService federationApi = new FederationCatalogApiService();

    /** League API service. */
    private final LeagueCatalogApiService leagueApi = new LeagueCatalogApiService();

    /** Comite API service. */
    private final DistrictApiService districtApi = new DistrictApiService();

    /** Club API service. */
    private final ClubCatalogApiService clubApi = new ClubCatalogApiService();

    /**
     * List federations catalog.
     *
     * @param wave error back wave
     * @return federation list
     */
    public List<FederationDto> doListCatalogFederations(final Wave wave) {
        // Catalog entries are returned as DTOs with no FX mapping, which is why the wave items are
        // typed on the DTO classes. An empty list is the default when no catalog comes back.
        return withApi(wave, federationApi::listAll, List.of());
    }

    /**
     * List leagues catalog.
     *
     * @param wave error back wave
     * @return league list
     */
    public List<LeagueDto> doListCatalogLeagues(final Wave wave) {
        // Same contract as the federation catalog: the league list is returned as received, with
        // an empty list as the default.
        return withApi(wave, leagueApi::listAll, List.of());
    }

    /**
     * List comites catalog.
     *
     * @param wave error back wave
     * @return comite list
     */
    public List<DistrictDto> doListCatalogComites(final Wave wave) {
        // The comite catalog is served by the district API. LIST_CATALOG_COMITES and
        // DISTRICT_CATALOG_LIST refer to the same DistrictDto data under two names.
        return withApi(wave, districtApi::listAll, List.of());
    }

    /**
     * List clubs catalog.
     *
     * @param wave error back wave
     * @return club list
     */
    public List<ClubDto> doListCatalogClubs(final Wave wave) {
        // Same contract as the other catalogs: the clubs are returned unfiltered, with an empty
        // list as the default.
        return withApi(wave, clubApi::listAll, List.of());
    }

}
