/*
 * Connects course screens to the course API. Each wave type below names its input items, plus the
 * item and action that carry its result back, and the matching do method takes those items in the
 * same order with the wave last. Each method runs its API call through withApi together with an
 * alternative result, then turns the DTOs into Fxo objects through the CourseFxMapper methods. The
 * only state shared between calls is the api client field.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.CourseFxMapper;
import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.common.api.CourseApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.CourseDto;
import net.lanvilin.manager.dto.EntityImageFetchResult;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for Course operations.
 */
public final class CourseRestService extends AbstractLanvilinRestService implements CourseFxMapper {

    /**
     * The empty braces make each item an anonymous subclass, so its type argument stays readable
     * at runtime through getGenericSuperclass.
     */
    public static final WaveItem<Long> COURSE_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<Long>() {};
    public static final WaveItem<CourseFxo> COURSE_BODY = new WaveItemBase<CourseFxo>() {};
    public static final WaveItem<List<CourseFxo>> COURSE_LIST = new WaveItemBase<List<CourseFxo>>() {};
    public static final WaveItem<CourseFxo> COURSE_SINGLE = new WaveItemBase<CourseFxo>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    /**
     * The method that handles this wave is named after the string, not the constant:
     * "LIST_ALL_COURSES" matches doListAllCourses, and CLUB_ID_FILTER becomes its first parameter.
     */
    public static final WaveType LIST_ALL_COURSES = WBuilder.waveType("LIST_ALL_COURSES")
            .items(CLUB_ID_FILTER)
            .returnItem(COURSE_LIST)
            .returnAction("LIST_ALL_COURSES_DONE");

    public static final WaveType CREATE_COURSE = WBuilder.waveType("CREATE_COURSE")
            .items(COURSE_BODY)
            .returnItem(COURSE_SINGLE)
            .returnAction("CREATE_COURSE_DONE");

    public static final WaveType UPDATE_COURSE = WBuilder.waveType("UPDATE_COURSE")
            .items(COURSE_ID, COURSE_BODY)
            .returnItem(COURSE_SINGLE)
            .returnAction("UPDATE_COURSE_DONE");

    public static final WaveType DELETE_COURSE = WBuilder.waveType("DELETE_COURSE")
            .items(COURSE_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_COURSE_DONE");

    /**
     * This item is declared apart from the CRUD items and carries the fetch result object as is,
     * with no Fxo mapping.
     */
    public static final WaveItem<EntityImageFetchResult> COURSE_IMAGE = new WaveItemBase<EntityImageFetchResult>() {};

    public static final WaveType GET_COURSE_IMAGE = WBuilder.waveType("GET_COURSE_IMAGE")
            .items(COURSE_ID)
            .returnItem(COURSE_IMAGE)
            .returnAction("GET_COURSE_IMAGE_DONE");

    /**
     * Each service instance builds its own client, and every method below goes through this one
     * field.
     */
    private final CourseApiService api = new CourseApiService();

    /**
     * Retrieve the courses matching the club filter.
     *
     * @param clubId club id filter
     * @param wave   the target wave
     */
    public List<CourseFxo> doListAllCourses(final Long clubId, final Wave wave) {
        // An empty list is given to withApi as the alternative result, so the stream below needs
        // no null check when that alternative comes back.
        List<CourseDto> dtoList = withApi(wave, () -> api.listAll(clubId), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Create a course.
     */
    public CourseFxo doCreateCourse(final CourseFxo body, final Wave wave) {
        // toDto runs inside the supplier, so a mapping failure goes through withApi just as a
        // failing API call does.
        CourseDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        // Null is the alternative handed to withApi, and it is passed through unmapped so the
        // caller can tell that no course was returned.
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Update a course.
     */
    public CourseFxo doUpdateCourse(final Long id, final CourseFxo body, final Wave wave) {
        CourseDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Delete a course.
     */
    public Boolean doDeleteCourse(final Long id, final Wave wave) {
        // TRUE is produced only when api.delete returns normally inside the supplier; FALSE is the
        // alternative given to withApi.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    /**
     * Retrieve the course image.
     */
    public EntityImageFetchResult doGetCourseImage(final Long id, final Wave wave) {
        // A null id returns null before withApi, so no request is made and nothing is reported
        // through the wave.
        if (id == null) {
            return null;
        }
        return withApi(wave, () -> api.fetchImage(id), null);
    }
}
