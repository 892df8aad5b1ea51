package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.PlaceApiService;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Reference-data service for competition-club dialogs.
 *
 * <p>Lists the places selectable for a club, or for an organizer given by its
 * kind and id.
 */
public final class CompetitionClubFormRestService extends AbstractLanvilinRestService {

    /**
     * This is a distinct object from ClubCoachHabilitationRestService.CLUB_ID, even though both
     * have the same name and type.
     */
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<>() {};
    public static final WaveItem<String> ORGANIZER_KIND = new WaveItemBase<>() {};
    public static final WaveItem<Long> ORGANIZER_ID = new WaveItemBase<>() {};
    public static final WaveItem<List<PlaceDto>> PLACE_LIST = new WaveItemBase<>() {};

    /** Places selectable for the given club. */
    public static final WaveType LIST_COMPETITION_CLUB_PLACES = WBuilder
        .waveType("LIST_COMPETITION_CLUB_PLACES")
        .items(CLUB_ID)
        .returnItem(PLACE_LIST)
        .returnAction("LIST_COMPETITION_CLUB_PLACES_DONE");

    /** Places selectable for the given organizer. */
    public static final WaveType LIST_COMPETITION_ORGANIZER_PLACES = WBuilder
        .waveType("LIST_COMPETITION_ORGANIZER_PLACES")
        .items(ORGANIZER_KIND, ORGANIZER_ID)
        .returnItem(PLACE_LIST)
        .returnAction("LIST_COMPETITION_ORGANIZER_PLACES_DONE");

    private final PlaceApiService api = new PlaceApiService();

    /**
     * Places selectable for the given club.
     *
     * @param clubId selector club id
     * @param wave   current wave
     * @return selectable places (empty when no club or on failure)
     */
    public List<PlaceDto> doListCompetitionClubPlaces(final Long clubId, final Wave wave) {
        // A null club returns an empty list without calling the API and without recording
        // LAST_FETCH_ERROR.
        if (clubId == null) {
            return List.of();
        }
        return withApi(wave, () -> api.listSelectableForClub(clubId), List.of());
    }

    /**
     * Places selectable for the given organizer.
     *
     * @param organizerKind organizer kind
     * @param organizerId   organizer id
     * @param wave          current wave
     * @return the organizer's selectable places (empty when missing or on failure)
     */
    public List<PlaceDto> doListCompetitionOrganizerPlaces(final String organizerKind,
            final Long organizerId, final Wave wave) {
        // A blank kind such as "  " counts as missing, the same as null: no API call is made and
        // no error is recorded.
        if (organizerKind == null || organizerKind.isBlank() || organizerId == null) {
            return List.of();
        }
        // The kind is passed exactly as given, without trimming or case change.
        return withApi(wave, () -> api.listSelectableForOrganizer(organizerKind, organizerId), List.of());
    }
}
