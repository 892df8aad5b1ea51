/*
 * Connects grade-exam screens to their API. It covers the usual list, get, create, update and
 * delete waves, plus jury selection, adding and removing jury members, diploma download and
 * diploma emailing. Every wave type lists its input items in the same order as the parameters of
 * its do method, with the wave always last. CRUD methods map through GradeObtenuFxMapper, while
 * the jury, diploma and email methods hand back DTOs, bytes or result objects without mapping. All
 * calls share one api client and go through withApi with an alternative result.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.GradeObtenuApiService;
import net.lanvilin.manager.client.club.fxmapper.GradeObtenuFxMapper;
import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.GradeDiplomaSendResultDto;
import net.lanvilin.manager.dto.GradeObtenuDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for GradeObtenu operations.
 */
public final class GradeObtenuRestService extends AbstractLanvilinRestService implements GradeObtenuFxMapper {

    /**
     * This id item is reused as the exam key by the get, update, delete, jury-member, download and
     * email waves.
     */
    public static final WaveItem<Long> GRADE_OBTENU_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<GradeObtenuFxo> GRADE_OBTENU_BODY = new WaveItemBase<GradeObtenuFxo>() {};
    public static final WaveItem<List<GradeObtenuFxo>> GRADE_OBTENU_LIST = new WaveItemBase<List<GradeObtenuFxo>>() {};
    public static final WaveItem<GradeObtenuFxo> GRADE_OBTENU_SINGLE = new WaveItemBase<GradeObtenuFxo>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    /**
     * With no items declared, the list handler receives only the wave.
     */
    public static final WaveType LIST_ALL_GRADES_OBTENUS = WBuilder.waveType("LIST_ALL_GRADES_OBTENUS")
            .returnItem(GRADE_OBTENU_LIST)
            .returnAction("LIST_ALL_GRADES_OBTENUS_DONE");

    public static final WaveType GET_GRADE_OBTENU = WBuilder.waveType("GET_GRADE_OBTENU")
            .items(GRADE_OBTENU_ID)
            .returnItem(GRADE_OBTENU_SINGLE)
            .returnAction("GET_GRADE_OBTENU_DONE");

    public static final WaveType CREATE_GRADE_OBTENU = WBuilder.waveType("CREATE_GRADE_OBTENU")
            .items(GRADE_OBTENU_BODY)
            .returnItem(GRADE_OBTENU_SINGLE)
            .returnAction("CREATE_GRADE_OBTENU_DONE");

    public static final WaveType UPDATE_GRADE_OBTENU = WBuilder.waveType("UPDATE_GRADE_OBTENU")
            .items(GRADE_OBTENU_ID, GRADE_OBTENU_BODY)
            .returnItem(GRADE_OBTENU_SINGLE)
            .returnAction("UPDATE_GRADE_OBTENU_DONE");

    /**
     * The four JURY_ items below are the filters for LIST_JURY_CHOICES, and they arrive in this
     * declared order as the first four parameters of doListJuryChoices.
     */
    public static final WaveItem<Long> JURY_CLUB_ID = new WaveItemBase<Long>() {};

    public static final WaveItem<String> JURY_PASSED_GRADE_CODE = new WaveItemBase<String>() {};

    public static final WaveItem<Long> JURY_EXCLUDE_PERSON_ID = new WaveItemBase<Long>() {};

    public static final WaveItem<List<Long>> JURY_ASSIGNED_PERSON_IDS = new WaveItemBase<List<Long>>() {};

    /**
     * JURY_PERSON_ID identifies the single member to add or remove, while JURY_PERSON_LIST carries
     * raw PersonDto values back with no Fxo mapping.
     */
    public static final WaveItem<Long> JURY_PERSON_ID = new WaveItemBase<Long>() {};

    public static final WaveItem<List<PersonDto>> JURY_PERSON_LIST = new WaveItemBase<List<PersonDto>>() {};

    public static final WaveType LIST_JURY_CHOICES = WBuilder.waveType("LIST_JURY_CHOICES")
            .items(JURY_CLUB_ID, JURY_PASSED_GRADE_CODE, JURY_EXCLUDE_PERSON_ID, JURY_ASSIGNED_PERSON_IDS)
            .returnItem(JURY_PERSON_LIST)
            .returnAction("LIST_JURY_CHOICES_DONE");

    /**
     * This item is separate from GRADE_OBTENU_SINGLE because the jury waves return the DTO type
     * and not the Fxo type.
     */
    public static final WaveItem<GradeObtenuDto> GRADE_OBTENU_DTO_SINGLE = new WaveItemBase<GradeObtenuDto>() {};

    public static final WaveType ADD_JURY_MEMBER = WBuilder.waveType("ADD_JURY_MEMBER")
            .items(GRADE_OBTENU_ID, JURY_PERSON_ID)
            .returnItem(GRADE_OBTENU_DTO_SINGLE)
            .returnAction("ADD_JURY_MEMBER_DONE");

    public static final WaveType REMOVE_JURY_MEMBER = WBuilder.waveType("REMOVE_JURY_MEMBER")
            .items(GRADE_OBTENU_ID, JURY_PERSON_ID)
            .returnItem(GRADE_OBTENU_DTO_SINGLE)
            .returnAction("REMOVE_JURY_MEMBER_DONE");

    /**
     * Download returns the diploma as a raw byte array, while the email wave returns a send-result
     * DTO. Both take only the exam id.
     */
    public static final WaveItem<byte[]> DIPLOMA_BYTES = new WaveItemBase<byte[]>() {};

    public static final WaveItem<GradeDiplomaSendResultDto> DIPLOMA_SEND_RESULT = new WaveItemBase<GradeDiplomaSendResultDto>() {};

    public static final WaveType DOWNLOAD_GRADE_DIPLOMA = WBuilder.waveType("DOWNLOAD_GRADE_DIPLOMA")
            .items(GRADE_OBTENU_ID)
            .returnItem(DIPLOMA_BYTES)
            .returnAction("DOWNLOAD_GRADE_DIPLOMA_DONE");

    public static final WaveType SEND_GRADE_DIPLOMA_EMAIL = WBuilder.waveType("SEND_GRADE_DIPLOMA_EMAIL")
            .items(GRADE_OBTENU_ID)
            .returnItem(DIPLOMA_SEND_RESULT)
            .returnAction("SEND_GRADE_DIPLOMA_EMAIL_DONE");

    public static final WaveType DELETE_GRADE_OBTENU = WBuilder.waveType("DELETE_GRADE_OBTENU")
            .items(GRADE_OBTENU_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_GRADE_OBTENU_DONE");

    /**
     * This is the one client shared by every method below.
     */
    private final GradeObtenuApiService api = new GradeObtenuApiService();

    public List<GradeObtenuFxo> doListAllGradesObtenus(final Wave wave) {
        // The empty list passed as the alternative lets the stream run without a null check.
        List<GradeObtenuDto> dtoList = withApi(wave, api::listAll, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public GradeObtenuFxo doGetGradeObtenu(final Long id, final Wave wave) {
        // When withApi returns its null alternative, mapping is skipped and the caller receives
        // null.
        GradeObtenuDto dto = withApi(wave, () -> api.getById(id), null);
        return dto == null ? null : toFxo(dto);
    }

    public GradeObtenuFxo doCreateGradeObtenu(final GradeObtenuFxo body, final Wave wave) {
        // toDto runs before withApi and outside the supplier, so a mapping exception reaches the
        // caller directly.
        GradeObtenuDto draft = toDto(body);
        GradeObtenuDto dto = withApi(wave, () -> api.create(draft), null);
        return dto == null ? null : toFxo(dto);
    }

    public GradeObtenuFxo doUpdateGradeObtenu(final Long id, final GradeObtenuFxo body, final Wave wave) {
        // The update sends the id and the already mapped draft; a null result means withApi
        // returned its alternative.
        GradeObtenuDto draft = toDto(body);
        GradeObtenuDto dto = withApi(wave, () -> api.update(id, draft), null);
        return dto == null ? null : toFxo(dto);
    }

    public Boolean doDeleteGradeObtenu(final Long id, final Wave wave) {
        // TRUE is produced only once api.delete returns normally inside the supplier; FALSE is the
        // alternative given to withApi.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    /**
     * Loads candidate jury members using the filters carried by the wave.
     *
     * @param clubId club filter
     * @param passedGradeCode grade being passed
     * @param excludePersonId person to leave out (the candidate)
     * @param assignedPersonIds jury members already assigned
     * @param wave wave carrying the filtering items
     *
     * @return candidate jury members
     */
    public List<PersonDto> doListJuryChoices(final Long clubId, final String passedGradeCode, final Long excludePersonId,
            final List<Long> assignedPersonIds, final Wave wave) {
        // All four filters are passed through unchanged, and an empty list is the alternative
        // given to withApi.
        return withApi(wave, () -> api.listJuryChoices(clubId, passedGradeCode, excludePersonId, assignedPersonIds), List.of());
    }

    /**
     * Adds a jury member to an exam.
     *
     * @param gradeObtenuId exam identifier
     * @param personId member identifier
     * @param wave wave used for error propagation
     *
     * @return refreshed exam DTO
     */
    public GradeObtenuDto doAddJuryMember(final Long gradeObtenuId, final Long personId, final Wave wave) {
        // The DTO returned by the API is handed back unmapped, so a null result means withApi
        // returned its alternative.
        return withApi(wave, () -> api.addJuryMember(gradeObtenuId, personId), null);
    }

    /**
     * Removes a jury member from an exam.
     *
     * @param gradeObtenuId exam identifier
     * @param personId member identifier
     * @param wave wave used for error propagation
     *
     * @return refreshed exam DTO
     */
    public GradeObtenuDto doRemoveJuryMember(final Long gradeObtenuId, final Long personId, final Wave wave) {
        // This mirrors the add call, with null as the alternative and the DTO returned as is.
        return withApi(wave, () -> api.removeJuryMember(gradeObtenuId, personId), null);
    }

    /**
     * Downloads the diploma of an exam.
     */
    public byte[] doDownloadGradeDiploma(final Long id, final Wave wave) {
        // The array is passed through as the API returns it; null is the alternative given to
        // withApi.
        return withApi(wave, () -> api.downloadDiploma(id), null);
    }

    /**
     * Sends the diploma of an exam by email.
     */
    public GradeDiplomaSendResultDto doSendGradeDiplomaEmail(final Long id, final Wave wave) {
        // The send-result DTO comes back unmapped, and null is the alternative.
        return withApi(wave, () -> api.sendDiplomaEmail(id), null);
    }
}
