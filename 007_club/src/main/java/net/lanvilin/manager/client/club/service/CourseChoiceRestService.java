/*
 * Gives the selectable places and the course instructor choices for one club, each through its own
 * wave type. The two handlers share the same pattern. A null club id returns an empty list at
 * once. Otherwise the matching API call runs through withApi, with an empty list as the fallback.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.PersonOrganizationAssignmentApiService;
import net.lanvilin.manager.client.common.api.PlaceApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Club-scoped selectable lookups (places and course instructors).
 */
public final class CourseChoiceRestService extends AbstractLanvilinRestService {

    /**
     * This is a separate WaveItem instance from the CLUB_ID constants declared in the other
     * services, so waves for these types must use this one.
     */
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<>() { };
    public static final WaveItem<List<PlaceDto>> PLACE_CHOICES = new WaveItemBase<>() { };
    /**
     * Carries PersonDto values as the API returns them, with no FXO mapping.
     */
    public static final WaveItem<List<PersonDto>> INSTRUCTOR_CHOICES = new WaveItemBase<>() { };

    public static final WaveType LIST_SELECTABLE_PLACES = WBuilder
            .waveType("LIST_SELECTABLE_PLACES")
            .items(CLUB_ID)
            .returnItem(PLACE_CHOICES)
            .returnAction("LIST_SELECTABLE_PLACES_DONE");

    public static final WaveType LIST_COURSE_INSTRUCTOR_CHOICES = WBuilder
            .waveType("LIST_COURSE_INSTRUCTOR_CHOICES")
            .items(CLUB_ID)
            .returnItem(INSTRUCTOR_CHOICES)
            .returnAction("LIST_COURSE_INSTRUCTOR_CHOICES_DONE");

    /**
     * Each API client is created once per service instance and reused for every call.
     */
    private final PlaceApiService placeApi = new PlaceApiService();
    private final PersonOrganizationAssignmentApiService assignmentApi = new PersonOrganizationAssignmentApiService();

    public List<PlaceDto> doListSelectablePlaces(final Long clubId, final Wave wave) {
        // Returns without calling the API when no club is selected.
        if (clubId == null) {
            return List.of();
        }
        return withApi(wave, () -> placeApi.listSelectableForClub(clubId), List.of());
    }

    public List<PersonDto> doListCourseInstructorChoices(final Long clubId, final Wave wave) {
        // Same short-circuit as for places: no club means an empty list and no API call.
        if (clubId == null) {
            return List.of();
        }
        // Failures fall back to an empty list, the same result as a club with no instructors.
        return withApi(wave, () -> assignmentApi.listCourseInstructorChoices(clubId), List.of());
    }
}
