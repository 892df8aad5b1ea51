/*
 * Connects JRebirth waves to the grade-referential REST API. Each wave type declares its input
 * items, the item that carries its result, and the action name sent back when it completes. The
 * matching do... method reads those inputs and calls the shared api field inside withApi. It then
 * converts the returned ReferentielGradeDto to a ReferentielGradeFxo through the toFxo/toDto
 * methods of the ReferentielGradeFxMapper interface that this class implements.
 */
package net.lanvilin.manager.client.federation.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.ReferentielGradeApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.federation.fxmapper.ReferentielGradeFxMapper;
import net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.dto.EntityImageFetchResult;
import net.lanvilin.manager.dto.ReferentielGradeDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for ReferentielGrade entity.
 */
public final class ReferentielGradeRestService extends AbstractLanvilinRestService implements ReferentielGradeFxMapper {

    // Wave items
    public static final WaveItem<String> DIPLOME_CODE = new WaveItemBase<String>() {};
    /**
     * Request body carried by create and update waves; it is converted with toDto before reaching
     * the API.
     */
    public static final WaveItem<ReferentielGradeFxo> REF_GRADE_BODY = new WaveItemBase<ReferentielGradeFxo>() {};
    public static final WaveItem<List<ReferentielGradeFxo>> REF_GRADE_LIST = new WaveItemBase<List<ReferentielGradeFxo>>() {};
    public static final WaveItem<ReferentielGradeFxo> REF_GRADE_SINGLE = new WaveItemBase<ReferentielGradeFxo>() {};
    /**
     * Result of a delete wave: TRUE once api.delete returns, otherwise the FALSE default handed to
     * withApi.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};
    /** Image result for doGetReferentielGradeImage. */
    public static final WaveItem<EntityImageFetchResult> REF_GRADE_IMAGE = new WaveItemBase<EntityImageFetchResult>() {};
    /** Bandeau result for doGetReferentielGradeBandeau. */
    public static final WaveItem<EntityImageFetchResult> REF_GRADE_BANDEAU = new WaveItemBase<EntityImageFetchResult>() {};

    // Wave types
    public static final WaveType LIST_ALL_REF_GRADES = WBuilder.waveType("LIST_ALL_REFERENTIEL_GRADES")
            .returnItem(REF_GRADE_LIST).returnAction("LIST_ALL_REFERENTIEL_GRADES_DONE");

    /**
     * A single diploma code is the whole key for reading, updating, deleting and fetching images
     * of a grade referential entry.
     */
    public static final WaveType GET_REF_GRADE = WBuilder.waveType("GET_REFERENTIEL_GRADE")
            .items(DIPLOME_CODE).returnItem(REF_GRADE_SINGLE).returnAction("GET_REFERENTIEL_GRADE_DONE");

    public static final WaveType CREATE_REF_GRADE = WBuilder.waveType("CREATE_REFERENTIEL_GRADE")
            .items(REF_GRADE_BODY).returnItem(REF_GRADE_SINGLE).returnAction("CREATE_REFERENTIEL_GRADE_DONE");

    /**
     * Update takes both the code that identifies the entry and the new body, in that item order.
     */
    public static final WaveType UPDATE_REF_GRADE = WBuilder.waveType("UPDATE_REFERENTIEL_GRADE")
            .items(DIPLOME_CODE, REF_GRADE_BODY).returnItem(REF_GRADE_SINGLE).returnAction("UPDATE_REFERENTIEL_GRADE_DONE");

    public static final WaveType DELETE_REF_GRADE = WBuilder.waveType("DELETE_REFERENTIEL_GRADE")
            .items(DIPLOME_CODE).returnItem(OP_SUCCESS).returnAction("DELETE_REFERENTIEL_GRADE_DONE");

    public static final WaveType GET_REF_GRADE_IMAGE = WBuilder.waveType("GET_REFERENTIEL_GRADE_IMAGE")
            .items(DIPLOME_CODE).returnItem(REF_GRADE_IMAGE).returnAction("GET_REFERENTIEL_GRADE_IMAGE_DONE");

    public static final WaveType GET_REF_GRADE_BANDEAU = WBuilder.waveType("GET_REFERENTIEL_GRADE_BANDEAU")
            .items(DIPLOME_CODE).returnItem(REF_GRADE_BANDEAU).returnAction("GET_REFERENTIEL_GRADE_BANDEAU_DONE");

    /**
     * One API client per service instance, shared by every do... method below.
     */
    private final ReferentielGradeApiService api = new ReferentielGradeApiService();

    public List<net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo> doListAllReferentielGrades(final Wave wave) {
        // withApi is given List.of() as its default, so the stream call on the next line never
        // meets null when that default comes back.
        List<ReferentielGradeDto> dtoList = withApi(wave, api::listAll, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    public net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo doGetReferentielGrade(final String diplomeCode, final Wave wave) {
        // The diploma code is captured by the lambda, so the API call runs inside withApi rather
        // than before it.
        ReferentielGradeDto dto = withApi(wave, () -> api.getByDiplomeCode(diplomeCode), null);
        // null is the default given to withApi, so it must be checked before toFxo.
        if (dto == null) return null;
        return toFxo(dto);
    }

    public net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo doCreateReferentielGrade(final net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo body, final Wave wave) {
        // toDto(body) sits inside the lambda, so the FXO-to-DTO conversion also runs under
        // withApi.
        ReferentielGradeDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        if (dto == null) return null;
        return toFxo(dto);
    }

    public net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo doUpdateReferentielGrade(final String diplomeCode, final net.lanvilin.manager.client.federation.fxo.ReferentielGradeFxo body, final Wave wave) {
        ReferentielGradeDto dto = withApi(wave, () -> api.update(diplomeCode, toDto(body)), null);
        if (dto == null) return null;
        return toFxo(dto);
    }

    public Boolean doDeleteReferentielGrade(final String diplomeCode, final Wave wave) {
        return withApi(wave, () -> {
            // api.delete returns nothing, so TRUE is produced only after it completes, and FALSE
            // is the default passed to withApi.
            api.delete(diplomeCode);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    public EntityImageFetchResult doGetReferentielGradeImage(final String diplomeCode, final Wave wave) {
        // A null, empty or whitespace-only code returns null at once without any API call. For
        // example, "  " returns null because isBlank is true.
        if (diplomeCode == null || diplomeCode.isBlank()) {
            return null;
        }
        return withApi(wave, () -> api.fetchImage(diplomeCode), null);
    }

    public EntityImageFetchResult doGetReferentielGradeBandeau(final String diplomeCode, final Wave wave) {
        // Same guard as the image fetch: a blank code never reaches api.fetchBandeau.
        if (diplomeCode == null || diplomeCode.isBlank()) {
            return null;
        }
        return withApi(wave, () -> api.fetchBandeau(diplomeCode), null);
    }
}
