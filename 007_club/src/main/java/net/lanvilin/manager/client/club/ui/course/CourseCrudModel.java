/*
 * Model of the course CRUD screen: it sends REST requests with returnData and receives each reply
 * in a matching do…Done handler for a wave type registered in initModel. Fetched courses land in
 * the master list allRows, and the text filter copies the matching ones into the visible rows.
 * Club, style, place and instructor lists feed the inner course form. Two fields carry state
 * between a request and its reply: pendingFormImageCourseId lets a late image reply be ignored,
 * and pendingAfterSave holds the callback that a successful save runs.
 */
package net.lanvilin.manager.client.club.ui.course;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.CourseFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.service.CourseChoiceRestService;
import net.lanvilin.manager.client.club.service.CourseRestService;
import net.lanvilin.manager.client.club.ui.membership.MembershipTableSupport;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EntityImageFetchResult;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PlaceDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CourseCrudModel extends DefaultObjectModel<CourseCrudModel, CourseCrudView, CourseCrudViewObject> implements RefreshableCrudPanel {

    /**
     * Passed to the LanvilinRestWaves error helpers so that failed replies are logged under this
     * class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CourseCrudModel.class);

    /** JavaFX → DTO pour les choix clubs. */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {};

    /**
     * Inner course form model; courseFormModel() and courseFormController() both reach the form
     * through this link.
     */
    @Link
    protected InnerComponent<CourseFormModel> courseForm;

    /** Master rows before text filter (list-panel search in {@link #listTextFilterProperty()}). */
    private final List<CourseFxo> allRows = new ArrayList<>();

    public CourseFormModel courseFormModel() {
        return courseForm.get();
    }

    /**
     * Tracks the last course id passed to {@link #loadImageForForm(Long)} so that a stale image
     * response (wrong course id) can be ignored.
     */
    private Long pendingFormImageCourseId;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initModel() {
        // Listen to REST service final events
        listen(CourseRestService.LIST_ALL_COURSES.returnWaveType());
        listen(CourseRestService.CREATE_COURSE.returnWaveType());
        listen(CourseRestService.UPDATE_COURSE.returnWaveType());
        listen(CourseRestService.DELETE_COURSE.returnWaveType());
        listen(CourseRestService.GET_COURSE_IMAGE.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(CourseChoiceRestService.LIST_SELECTABLE_PLACES.returnWaveType());
        listen(CourseChoiceRestService.LIST_COURSE_INSTRUCTOR_CHOICES.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        // Besides the REST replies, a change of workspace organisation is listened for, and
        // processWave answers it with a full refreshList.
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);

        // Retyping the search text re-filters the rows already held in allRows and sends no new
        // request.
        listTextFilterProperty().addListener((obs, o, n) -> applyListFilter());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initInnerComponents() {
        // Initialize all inner components and build all of them according their presentation model
        courseForm.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bind() {
        // The status label is bound one way, so status text is changed only through
        // statusMessageProperty, as every handler here does.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // The REST return waves are matched to the do…Done handlers, so the organisation change is
        // the only wave handled here.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            refreshList();
        }
    }

    /**
     * Gives the current club of the workspace, or null when the service is missing or has no
     * current club; refreshList sends it as the course list club filter.
     */
    private Long workspaceClubFilterId() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        return org != null ? org.currentClubId() : null;
    }

    public ObservableList<CourseFxo> rows() {
        return object().rows();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public ObservableList<StyleFxo> styleChoices() {
        return object().styleChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public StringProperty listTextFilterProperty() {
        return object().listTextFilterProperty();
    }

    /**
     * The three requests are sent together and their replies can arrive in any order. That is why
     * the club matching on courses runs both when courses arrive and when clubs arrive.
     */
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        returnData(CourseRestService.class, CourseRestService.LIST_ALL_COURSES, //
                WBuilder.waveData(CourseRestService.CLUB_ID_FILTER, workspaceClubFilterId()));
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
    }

    /**
     * Fetches selectable places & instructors for the current course-form club.
     */
    public void loadFormChoicesForClub(final Long clubId) {
        // Without a club, both form choice lists are emptied at once and no request is sent.
        if (clubId == null) {
            courseFormModel().setPersonChoices(List.of());
            courseFormModel().setPlaceChoices(List.of());
        } else {
            returnData(CourseChoiceRestService.class, CourseChoiceRestService.LIST_SELECTABLE_PLACES, //
                    WBuilder.waveData(CourseChoiceRestService.CLUB_ID, clubId));
            returnData(CourseChoiceRestService.class, CourseChoiceRestService.LIST_COURSE_INSTRUCTOR_CHOICES, //
                    WBuilder.waveData(CourseChoiceRestService.CLUB_ID, clubId));
        }
    }

    /**
     * Fetches the course illustration from the REST service for the form.
     */
    public void loadImageForForm(final Long courseId) {
        if (courseId == null) {
            return;
        }
        // The id is recorded before sending, so the reply handler can tell the latest request from
        // older ones.
        pendingFormImageCourseId = courseId;
        returnData(CourseRestService.class, CourseRestService.GET_COURSE_IMAGE, //
                WBuilder.waveData(CourseRestService.COURSE_ID, courseId));
    }

    public void doGetCourseImageDone(final EntityImageFetchResult result, final Wave wave) {
        // Read once so that the checks below all compare against the same requested id.
        final Long requestedId = pendingFormImageCourseId;

        // With no pending id, any reply is dropped. A reply whose course id differs from the
        // latest request is also dropped: after loading course 5 then course 7, the reply for 5 is
        // ignored.
        if (requestedId == null || LanvilinRestWaves.answersOlderCall(wave, CourseRestService.COURSE_ID, requestedId)) {
            // Response for an older request: keep waiting for the latest one.
            return;
        }
        // Cleared before the error check, so a failure also ends the wait and a repeated reply for
        // the same id is ignored.
        pendingFormImageCourseId = null;

        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Image cours", statusMessageProperty())) {
            return;
        }

        // The form may have moved to another course or to a new one while the image was loading;
        // the image is only applied if the open id still equals the requested one.
        final Long openId = courseFormModel().object().formIdProperty().get();
        if (!requestedId.equals(openId)) {
            // The form no longer shows the requested course.
            return;
        }

        // A missing or zero-length image leaves the form preview as it is.
        if (result == null || result.getData() == null || result.getData().length == 0) {
            return;
        }

        courseFormController().applyRemoteImagePreview(result.getData(), result.getMimeType());
    }

    private CourseFormController courseFormController() {
        return courseFormModel().view().controller();
    }

    public void doListSelectablePlacesDone(final List<PlaceDto> list, final Wave wave) {
        // On a failed fetch the form's place choices keep their previous content.
        if (!LanvilinRestWaves.ifListFetchError(wave, LOG, "Lieux (cours)", null, statusMessageProperty())) {
            courseFormModel().setPlaceChoices(list);
        }
    }

    public void doListCourseInstructorChoicesDone(final List<PersonDto> list, final Wave wave) {
        if (!LanvilinRestWaves.ifListFetchError(wave, LOG, "Moniteurs (cours)", null, statusMessageProperty())) {
            courseFormModel().setPersonChoices(list);
        }
    }

    public void doListAllStylesDone(final List<StyleFxo> list, final Wave wave) {
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Styles (cours)", null, statusMessageProperty())) {
            return;
        }
        // A null list becomes an empty one. The same observable list is then handed to the form
        // controller for its style choices.
        styleChoices().setAll(list != null ? list : List.of());
        courseFormController().setStyleChoices(styleChoices());
    }

    public void doListAllCoursesDone(final List<CourseFxo> list, final Wave wave) {
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Cours", rows(), statusMessageProperty())) {
            return;
        }
        // The master list is replaced as a whole, and the club objects are then linked to each row
        // by its club id. If the clubs have not arrived yet, doListAllClubsDone repeats the
        // linking later.
        allRows.clear();
        if (list != null) {
            allRows.addAll(list);
        }
        MembershipTableSupport.matchClubs(allRows, clubChoices(), CourseFxo::clubIdProperty, CourseFxo::clubProperty);
        applyListFilter();
    }

    /**
     * The filter is trimmed and lower-cased before use. For example, "  Yoga " becomes "yoga" and
     * matches a course named "Hatha YOGA". A blank filter shows every row, and the status shows
     * the visible count, such as "3 cours".
     */
    void applyListFilter() {
        final String needle = norm(listTextFilterProperty().get());
        if (needle.isEmpty()) {
            rows().setAll(allRows);
        } else {
            rows().setAll(allRows.stream().filter(row -> matchesTextFilter(row, needle)).toList());
        }
        statusMessageProperty().set(rows().size() + " cours");
    }

    /**
     * Only the course name is searched; null rows and blank or null names never match.
     */
    private static boolean matchesTextFilter(final CourseFxo row, final String needle) {
        if (row == null) {
            return false;
        }
        return containsNorm(row.nameProperty().get(), needle);
    }

    private static boolean containsNorm(final String value, final String needle) {
        return value != null && !value.isBlank() && norm(value).contains(needle);
    }

    /**
     * Null turns into the empty string, so a null filter behaves like a blank one.
     */
    private static String norm(final String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }

    /**
     * A null club list is ignored and no error check is made. Otherwise the choices are replaced,
     * the form's club combo is pointed at the same observable list, and the rows already loaded
     * are re-linked to their clubs.
     */
    public void doListAllClubsDone(final List<ClubFxo> clubs, final Wave wave) {
        if (clubs != null) {
            clubChoices().setAll(clubs.stream().map(CLUB_MAPPER::toDto).toList());
            this.courseFormModel().view().clubCombo().setItems(clubChoices());
            MembershipTableSupport.matchClubs(allRows, clubChoices(), CourseFxo::clubIdProperty, CourseFxo::clubProperty);
        }
    }

    /**
     * Holds a single callback: a second save before the first reply replaces the earlier callback.
     */
    private Runnable pendingAfterSave;

    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final CourseFxo fxo = courseFormModel().object();
        // The form edits the club as an object, so its id is copied into clubIdProperty before the
        // course is sent.
        if (fxo.clubProperty().get() != null) {
            fxo.clubIdProperty().set(fxo.clubProperty().get().getId());
        }
        // A course without an id is created; one with an id is updated under that id.
        if (fxo.formIdProperty().get() == null) {
            returnData(CourseRestService.class, CourseRestService.CREATE_COURSE, //
                    WBuilder.waveData(CourseRestService.COURSE_BODY, fxo));
        } else {
            returnData(CourseRestService.class, CourseRestService.UPDATE_COURSE, //
                    WBuilder.waveData(CourseRestService.COURSE_ID, fxo.formIdProperty().get()), //
                    WBuilder.waveData(CourseRestService.COURSE_BODY, fxo));
        }
    }

    public void doCreateCourseDone(final CourseFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateCourseDone(final CourseFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final CourseFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Cours save", statusMessageProperty())) {
            return;
        }
        // On success the reply is expected to carry the saved course, whose id is shown in the
        // status.
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        refreshList();
        // The callback runs right after the list refresh has been requested, without waiting for
        // the new list, and is then cleared so that it runs at most once.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(CourseRestService.class, CourseRestService.DELETE_COURSE, //
                WBuilder.waveData(CourseRestService.COURSE_ID, id));
    }

    /**
     * The Boolean reply is not examined: any non-error reply counts as a deletion and reloads the
     * list.
     */
    public void doDeleteCourseDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Cours delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
