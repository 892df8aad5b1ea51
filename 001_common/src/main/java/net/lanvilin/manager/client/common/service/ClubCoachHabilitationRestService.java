/*
 * Runs club-coach habilitation calls for JRebirth waves: each wave type names its input items and
 * the item its _DONE wave returns, and each doXxx method delegates to one API client through
 * withApi. Failures never propagate: lists become empty, single results null and deletion false,
 * with the failure text left on the wave as LAST_FETCH_ERROR. Listing valid habilitations without
 * a club returns an empty list before any call.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.ClubCoachHabilitationApiService;
import net.lanvilin.manager.dto.ClubCoachHabilitationCreateDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationUpdateDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JavaFX wave service for club-coach habilitations.
 *
 * <p>Provides list, create, update, validate, and delete waves backed by the
 * club-coach habilitation API.
 */
public final class ClubCoachHabilitationRestService extends AbstractLanvilinRestService {

    /**
     * Input item: id of the habilitation targeted by update, validate and delete.
     */
    public static final WaveItem<Long> HAB_ID = new WaveItemBase<>() {};
    /**
     * Input item: club filter for both list waves.
     */
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<>() {};
    /**
     * Season filter, read only by LIST_CLUB_COACH_HABILITATIONS.
     */
    public static final WaveItem<Integer> SEASON_YEAR = new WaveItemBase<>() {};
    public static final WaveItem<ClubCoachHabilitationCreateDto> HAB_CREATE = new WaveItemBase<>() {};
    public static final WaveItem<ClubCoachHabilitationUpdateDto> HAB_UPDATE = new WaveItemBase<>() {};
    public static final WaveItem<List<ClubCoachHabilitationDto>> HAB_LIST = new WaveItemBase<>() {};
    /**
     * Return item shared by create, update and validate; null when the call failed.
     */
    public static final WaveItem<ClubCoachHabilitationDto> HAB_SINGLE = new WaveItemBase<>() {};
    /**
     * Delete result: TRUE once api.delete returns without throwing, FALSE otherwise.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    /** List habilitations for a club and season. */
    public static final WaveType LIST_CLUB_COACH_HABILITATIONS = WBuilder.waveType("LIST_CLUB_COACH_HABILITATIONS")
        .items(CLUB_ID, SEASON_YEAR)
        .returnItem(HAB_LIST)
        .returnAction("LIST_CLUB_COACH_HABILITATIONS_DONE");

    /** List the valid habilitations for a club. */
    public static final WaveType LIST_VALID_FOR_CLUB = WBuilder.waveType("LIST_VALID_FOR_CLUB")
        .items(CLUB_ID)
        .returnItem(HAB_LIST)
        .returnAction("LIST_VALID_FOR_CLUB_DONE");

    /**
     * Creation carries only the create DTO; the API's returned habilitation comes back in
     * HAB_SINGLE.
     */
    public static final WaveType CREATE_CLUB_COACH_HABILITATION = WBuilder
        .waveType("CREATE_CLUB_COACH_HABILITATION")
        .items(HAB_CREATE)
        .returnItem(HAB_SINGLE)
        .returnAction("CREATE_CLUB_COACH_HABILITATION_DONE");

    public static final WaveType UPDATE_CLUB_COACH_HABILITATION = WBuilder
        .waveType("UPDATE_CLUB_COACH_HABILITATION")
        .items(HAB_ID, HAB_UPDATE)
        .returnItem(HAB_SINGLE)
        .returnAction("UPDATE_CLUB_COACH_HABILITATION_DONE");

    public static final WaveType VALIDATE_CLUB_COACH_HABILITATION = WBuilder
        .waveType("VALIDATE_CLUB_COACH_HABILITATION")
        .items(HAB_ID)
        .returnItem(HAB_SINGLE)
        .returnAction("VALIDATE_CLUB_COACH_HABILITATION_DONE");

    public static final WaveType DELETE_CLUB_COACH_HABILITATION = WBuilder
        .waveType("DELETE_CLUB_COACH_HABILITATION")
        .items(HAB_ID)
        .returnItem(OP_SUCCESS)
        .returnAction("DELETE_CLUB_COACH_HABILITATION_DONE");

    private final ClubCoachHabilitationApiService api = new ClubCoachHabilitationApiService();

    /**
     * List habilitations for a club and season.
     */
    public List<ClubCoachHabilitationDto> doListClubCoachHabilitations(final Long clubId,
            final Integer seasonYear, final Wave wave) {
        // No null check here: clubId and seasonYear reach the API as given, unlike
        // doListValidForClub.
        return withApi(wave, () -> api.list(clubId, seasonYear), List.of());
    }

    /**
     * List the valid habilitations for a club; empty when no club is given.
     */
    public List<ClubCoachHabilitationDto> doListValidForClub(final Long clubId, final Wave wave) {
        // A missing club skips the REST call, so no LAST_FETCH_ERROR is recorded and the wave gets
        // an empty list.
        if (clubId == null) {
            return List.of();
        }
        return withApi(wave, () -> api.listValidForClub(clubId), List.of());
    }

    /**
     * Create a habilitation.
     */
    public ClubCoachHabilitationDto doCreateClubCoachHabilitation(
            final ClubCoachHabilitationCreateDto body, final Wave wave) {
        // Null is the error value, so callers must check HAB_SINGLE for null and can read
        // LAST_FETCH_ERROR for the reason.
        return withApi(wave, () -> api.create(body), null);
    }

    /**
     * Update a habilitation.
     */
    public ClubCoachHabilitationDto doUpdateClubCoachHabilitation(final Long id,
            final ClubCoachHabilitationUpdateDto body, final Wave wave) {
        return withApi(wave, () -> api.update(id, body), null);
    }

    /**
     * Validate a habilitation.
     */
    public ClubCoachHabilitationDto doValidateClubCoachHabilitation(final Long id, final Wave wave) {
        return withApi(wave, () -> api.validate(id), null);
    }

    /**
     * Delete a habilitation.
     */
    public Boolean doDeleteClubCoachHabilitation(final Long id, final Wave wave) {
        // The Callable answers TRUE only if delete returns normally; any exception makes withApi
        // return FALSE.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
