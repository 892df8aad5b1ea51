package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.api.PassageDeGradeApiService;
import net.lanvilin.manager.client.club.fxmapper.PassageDeGradeFxMapper;
import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.GradeDiplomaSendResultDto;
import net.lanvilin.manager.dto.PassageDeGradeCreateRequest;
import net.lanvilin.manager.dto.PassageDeGradeDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Rebirth Service for grade exams REST API calls.
 */
public final class PassageDeGradeRestService extends AbstractLanvilinRestService implements PassageDeGradeFxMapper {

    // in
    /** The id of the passage to handle. */
    public static final WaveItem<Long> PASSAGE_ID = new WaveItemBase<>() {};

    /** The passage to create. */
    public static final WaveItem<PassageDeGradeFxo> PASSAGE_BODY = new WaveItemBase<>() {};

    /** The person ids of jury members of the new passage. */
    public static final WaveItem<List<Long>> JURY_PERSON_IDS = new WaveItemBase<>() {};

    /** The person ids of candidates to link to the new passage. */
    public static final WaveItem<List<Long>> CANDIDATE_PERSON_IDS = new WaveItemBase<>() {};

    // out
    /** The list of passages. */
    public static final WaveItem<List<PassageDeGradeFxo>> PASSAGE_LIST = new WaveItemBase<>() {};

    /** A single passage. */
    public static final WaveItem<PassageDeGradeFxo> PASSAGE_SINGLE = new WaveItemBase<>() {};

    /** The DTO of a single passage for get and create calls. */
    public static final WaveItem<PassageDeGradeDto> PASSAGE_DTO_SINGLE = new WaveItemBase<>() {};

    // choice lists (jury / candidates)
    public static final WaveItem<ScopeLevel> CHOICE_SCOPE_LEVEL = new WaveItemBase<>() {};
    /**
     * Both choice wave types take CHOICE_SCOPE_LEVEL and CHOICE_ORG_ID as their first two items.
     * These map in order onto the first two parameters of each choice method.
     */
    public static final WaveItem<Long> CHOICE_ORG_ID = new WaveItemBase<>() {};
    public static final WaveItem<String> CHOICE_PASSED_GRADE_CODE = new WaveItemBase<>() {};
    /**
     * Only LIST_JURY_CHOICES carries this item. It is its fourth parameter, after the grade code.
     */
    public static final WaveItem<List<Long>> CHOICE_ASSIGNED_PERSON_IDS = new WaveItemBase<>() {};
    /**
     * Only LIST_CANDIDATE_CHOICES carries this item and the active-licence flag below.
     */
    public static final WaveItem<List<Long>> CHOICE_EXCLUDE_PERSON_IDS = new WaveItemBase<>() {};
    /**
     * A null value here counts as true in doPassageListCandidateChoices.
     */
    public static final WaveItem<Boolean> CHOICE_ACTIVE_LICENCES_ONLY = new WaveItemBase<>() {};
    /**
     * Both choice wave types return this same item. Only their return actions tell the jury and
     * candidate results apart.
     */
    public static final WaveItem<List<PersonDto>> PERSON_CHOICE_LIST = new WaveItemBase<>() {};

    // list filters
    /** Scope level filter for LIST_ALL_PASSAGES_DE_GRADE. */
    public static final WaveItem<ScopeLevel> LIST_SCOPE_LEVEL = new WaveItemBase<>() {};

    /** Organization ID filter for LIST_ALL_PASSAGES_DE_GRADE. */
    public static final WaveItem<Long> LIST_ORG_ID = new WaveItemBase<>() {};

    /** List all grade exam passages for a scope. */
    public static final WaveType LIST_ALL_PASSAGES_DE_GRADE = WBuilder.waveType("LIST_ALL_PASSAGES_DE_GRADE")
            .items(LIST_SCOPE_LEVEL, LIST_ORG_ID).returnItem(PASSAGE_LIST)
            .returnAction("LIST_ALL_PASSAGES_DE_GRADE_DONE");

    /** Get the details of a grade exam passage. */
    public static final WaveType GET_PASSAGE_DE_GRADE = WBuilder.waveType("GET_PASSAGE_DE_GRADE").items(PASSAGE_ID)
            .returnItem(PASSAGE_DTO_SINGLE).returnAction("GET_PASSAGE_DE_GRADE_DONE");

    /** Create a new grade exam passage. */
    public static final WaveType CREATE_PASSAGE_DE_GRADE = WBuilder.waveType("CREATE_PASSAGE_DE_GRADE")
            .items(PASSAGE_BODY, JURY_PERSON_IDS, CANDIDATE_PERSON_IDS).returnItem(PASSAGE_DTO_SINGLE)
            .returnAction("CREATE_PASSAGE_DE_GRADE_DONE");

    /** List jury members eligible for a given passed grade code. */
    public static final WaveType LIST_JURY_CHOICES = WBuilder.waveType("PASSAGE_LIST_JURY_CHOICES")
            .items(CHOICE_SCOPE_LEVEL, CHOICE_ORG_ID, CHOICE_PASSED_GRADE_CODE, CHOICE_ASSIGNED_PERSON_IDS)
            .returnItem(PERSON_CHOICE_LIST).returnAction("LIST_PASSAGE_JURY_CHOICES_DONE");

    /** List candidate choices. */
    public static final WaveType LIST_CANDIDATE_CHOICES = WBuilder.waveType("PASSAGE_LIST_CANDIDATE_CHOICES")
            .items(CHOICE_SCOPE_LEVEL, CHOICE_ORG_ID, CHOICE_EXCLUDE_PERSON_IDS, CHOICE_ACTIVE_LICENCES_ONLY)
            .returnItem(PERSON_CHOICE_LIST).returnAction("LIST_PASSAGE_CANDIDATE_CHOICES_DONE");

    /** Result of sending diploma e-mails. */
    public static final WaveItem<GradeDiplomaSendResultDto> DIPLOMA_SEND_RESULT = new WaveItemBase<>() {};

    /** Send diploma e-mails of a passage. */
    public static final WaveType SEND_PASSAGE_DIPLOMA_EMAILS = WBuilder.waveType("SEND_PASSAGE_DIPLOMA_EMAILS")
            .items(PASSAGE_ID).returnItem(DIPLOMA_SEND_RESULT).returnAction("SEND_PASSAGE_DIPLOMA_EMAILS_DONE");

    /** The Api Service to process */
    private final PassageDeGradeApiService api = new PassageDeGradeApiService();

    /**
     * Do list all grade exam passages for a scope.
     *
     * @param scopeLevel the scope level
     * @param orgId the organization id
     * @param wave the wave
     *
     * @return the list of passages
     */
    public List<PassageDeGradeFxo> doListAllPassagesDeGrade(final ScopeLevel scopeLevel, final Long orgId, final Wave wave) {
        // With a null scope level or org id the REST call is skipped, and an immutable empty list
        // is returned. Callers must not add to it.
        if (scopeLevel == null || orgId == null) {
            return List.of();
        }

        // The empty list is the fallback handed to withApi, so the stream never starts from a null
        // list. Each DTO becomes an Fxo through the mapper, and Stream.toList yields an
        // unmodifiable list.
        return withApi(wave, () -> this.api.list(scopeLevel, orgId), List.<PassageDeGradeDto>of())
                .stream().map(this::toFxo).toList();
    }

    /**
     * Do get the details of a grade exam passage.
     *
     * @param id the passage id
     * @param wave the wave
     *
     * @return the passage or null
     */
    public PassageDeGradeDto doGetPassageDeGrade(final Long id, final Wave wave) {
        // withApi gets null as its fallback, so PASSAGE_DTO_SINGLE can carry null. Listeners of
        // GET_PASSAGE_DE_GRADE_DONE have to check for it.
        return withApi(wave, () -> this.api.getById(id), null);
    }

    /**
     * Do create a new grade exam passage.
     *
     * @param passageFxo the passage to create
     * @param juryPersonIds the jury person ids
     * @param candidatePersonIds the candidate person ids
     * @param wave the wave
     *
     * @return the created passage or null
     */
    public PassageDeGradeDto doCreatePassageDeGrade(final PassageDeGradeFxo passageFxo, final List<Long> juryPersonIds,
            final List<Long> candidatePersonIds,
            final Wave wave) {
        // The request is built before withApi is called, so an exception from toCreateRequest
        // reaches the caller directly instead of going through withApi. The lambda captures the
        // finished request.
        final PassageDeGradeCreateRequest request = toCreateRequest(passageFxo, juryPersonIds, candidatePersonIds);
        return withApi(wave, () -> this.api.create(request), null);
    }

    /**
     * Do list jury members eligible for a passed grade code.
     *
     * @param scopeLevel the scope level
     * @param orgId the organization id
     * @param gradeCode the passed grade code
     * @param excludeIds the jury members already assigned
     * @param wave the wave
     *
     * @return the list of eligible members or an empty list
     */
    public List<PersonDto> doPassageListJuryChoices(final ScopeLevel scopeLevel, final Long orgId, final String gradeCode,
            final List<Long> assignedPersonIds, final Wave wave) {
        // Unlike the passage list, there is no null guard here. A null scope, org, grade code or
        // id list is forwarded to listJuryChoices as given.
        return withApi(wave, () -> this.api.listJuryChoices(scopeLevel, orgId, gradeCode, assignedPersonIds), java.util.List.of());
    }

    /**
     * Do list candidate choices for a scope.
     *
     * @param scopeLevel the scope level
     * @param orgId the organization id
     * @param excludeIds the persons to leave out
     * @param activeOnly whether only active licences count
     * @param wave the wave
     *
     * @return the list of candidates or an empty list
     */
    public List<PersonDto> doPassageListCandidateChoices(final ScopeLevel scopeLevel, final Long orgId,
            final List<Long> excludeIds, final Boolean activeOnly, final Wave wave) {
        // A null flag counts as true. Null or TRUE sends true, and only an explicit FALSE sends
        // false, so candidates are limited to active licences unless the caller opts out.
        return withApi(wave, () -> this.api.listCandidateChoices(scopeLevel, orgId, excludeIds,
                activeOnly == null || activeOnly.booleanValue()), java.util.List.of());
    }

    /**
     * Send diploma e-mails for the given passage.
     *
     * @param passageId the passage id
     * @param wave the wave
     *
     * @return the send result or null on error
     */
    public GradeDiplomaSendResultDto doSendPassageDiplomaEmails(final Long passageId, final Wave wave) {
        // null is the fallback here, so DIPLOMA_SEND_RESULT may be null and listeners must check
        // before reading counts.
        return withApi(wave, () -> this.api.sendDiplomaEmails(passageId), null);
    }
}
