/*
 * Exposes club create, read, update, delete and list-all, plus a deletion-impact query and reading
 * and writing of the club's style ids, as JRebirth wave types with "_DONE" return actions. Each
 * do-method delegates one ClubApiService call to withApi with a fallback value. Club bodies are
 * converted between FXO and DTO through the ClubFxMapper methods this class implements. Style ids
 * and the deletion impact are passed through without mapping.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.ClubApiService;
import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.ClubDeletionImpactDto;
import net.lanvilin.manager.dto.ClubDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth rest service for {@code Club} aggregate.
 */
public final class ClubRestService extends AbstractLanvilinRestService
        implements ClubFxMapper {

    // =========================================================================
    // Wave Item carriers
    // =========================================================================
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<>() { };
    /**
     * Input body for create and update. It is kept apart from CLUB_SINGLE, which carries the
     * returned club.
     */
    public static final WaveItem<ClubFxo> CLUB_BODY = new WaveItemBase<>() { };
    public static final WaveItem<List<ClubFxo>> CLUB_LIST = new WaveItemBase<>() { };
    public static final WaveItem<ClubFxo> CLUB_SINGLE = new WaveItemBase<>() { };
    /**
     * Shared by DELETE_CLUB and SET_CLUB_STYLES as their Boolean result.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() { };
    /**
     * Used both as the result of GET_CLUB_STYLES and as an input of SET_CLUB_STYLES.
     */
    public static final WaveItem<List<Long>> STYLE_ID_LIST = new WaveItemBase<>() { };
    /**
     * Carries the impact DTO exactly as the API returns it.
     */
    public static final WaveItem<ClubDeletionImpactDto> CLUB_DELETION_IMPACT = new WaveItemBase<>() { };

    // =========================================================================
    // Wave Types
    // =========================================================================
    public static final WaveType LIST_ALL_CLUBS = WBuilder
            .waveType("LIST_ALL_CLUBS")
            .returnItem(CLUB_LIST)
            .returnAction("LIST_ALL_CLUBS_DONE");

    /**
     * Each wave type name matches its handler in camel case with a "do" prefix, for example
     * GET_CLUB and doGetClub.
     */
    public static final WaveType GET_CLUB = WBuilder
            .waveType("GET_CLUB")
            .items(CLUB_ID)
            .returnItem(CLUB_SINGLE)
            .returnAction("GET_CLUB_DONE");

    public static final WaveType CREATE_CLUB = WBuilder
            .waveType("CREATE_CLUB")
            .items(CLUB_BODY)
            .returnItem(CLUB_SINGLE)
            .returnAction("CREATE_CLUB_DONE");

    /**
     * The items are listed as ID then BODY, the same order as the parameters of doUpdateClub.
     */
    public static final WaveType UPDATE_CLUB = WBuilder
            .waveType("UPDATE_CLUB")
            .items(CLUB_ID, CLUB_BODY)
            .returnItem(CLUB_SINGLE)
            .returnAction("UPDATE_CLUB_DONE");

    public static final WaveType DELETE_CLUB = WBuilder
            .waveType("DELETE_CLUB")
            .items(CLUB_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_CLUB_DONE");

    /**
     * A read-only query that returns the impact DTO. It does not delete anything.
     */
    public static final WaveType GET_CLUB_DELETION_IMPACT = WBuilder
            .waveType("GET_CLUB_DELETION_IMPACT")
            .items(CLUB_ID)
            .returnItem(CLUB_DELETION_IMPACT)
            .returnAction("GET_CLUB_DELETION_IMPACT_DONE");

    public static final WaveType GET_CLUB_STYLES = WBuilder
            .waveType("GET_CLUB_STYLES")
            .items(CLUB_ID)
            .returnItem(STYLE_ID_LIST)
            .returnAction("GET_CLUB_STYLES_DONE");

    /**
     * The items are listed as CLUB_ID then STYLE_ID_LIST, the same order as the parameters of
     * doSetClubStyles.
     */
    public static final WaveType SET_CLUB_STYLES = WBuilder
            .waveType("SET_CLUB_STYLES")
            .items(CLUB_ID, STYLE_ID_LIST)
            .returnItem(OP_SUCCESS)
            .returnAction("SET_CLUB_STYLES_DONE");

    // =========================================================================
    // API delegator
    // =========================================================================
    private final ClubApiService api = new ClubApiService();

    // =========================================================================
    // WaveDoMethods
    // =========================================================================

    /**
     * List all clubs.
     * @return List result
     */
    public List<ClubFxo> doListAllClubs(final Wave wave) {
        // The List.of() fallback keeps the stream below from starting on null.
        var dtoList = withApi(wave, api::listAll, List.<ClubDto>of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Get a single club by ID.
     * @return Get result
     */
    public ClubFxo doGetClub(final Long id, final Wave wave) {
        // The cast gives the null fallback its type. The check below keeps null away from toFxo.
        var dto = withApi(wave, () -> api.getById(id), (ClubDto) null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Create a new club.
     * @return Create result
     */
    public ClubFxo doCreateClub(final ClubFxo body, final Wave wave) {
        // toDto runs inside the lambda, so any conversion failure happens within the call that
        // withApi makes.
        var dto = withApi(wave, () -> api.create(toDto(body)), (ClubDto) null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Update an existing club by ID.
     * @return Update result
     */
    public ClubFxo doUpdateClub(final Long id, final ClubFxo body, final Wave wave) {
        // The id is passed separately from the converted body.
        var dto = withApi(wave, () -> api.update(id, toDto(body)), (ClubDto) null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Delete a club by ID.
     * @return Delete result
     */
    public Boolean doDeleteClub(final Long id, final Wave wave) {
        // Yields TRUE once api.delete returns. FALSE is the fallback.
        return withApi(wave, () -> { api.delete(id); return Boolean.TRUE; }, Boolean.FALSE);
    }

    /**
     * Get deletion impact for the club.
     */
    public ClubDeletionImpactDto doGetClubDeletionImpact(final Long id, final Wave wave) {
        // The fallback is null, so the caller cannot tell a failed call apart from the API
        // returning null.
        return withApi(wave, () -> api.deletionImpact(id), null);
    }

    /**
     * List practiced activities (clubstyle IDs) for the club.
     */
    public List<Long> doGetClubStyles(final Long clubId, final Wave wave) {
        // The empty-list fallback looks the same as a club with no styles.
        return withApi(wave, () -> api.getClubStyleIds(clubId), List.of());
    }

    /**
     * Replace practiced activities for the club.
     */
    public Boolean doSetClubStyles(final Long clubId, final List<Long> styleIds, final Wave wave) {
        // The Boolean comes from setClubStyleIds itself. FALSE is only the fallback.
        return withApi(wave, () -> api.setClubStyleIds(clubId, styleIds), Boolean.FALSE);
    }

}
