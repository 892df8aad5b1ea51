package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.ReferentielGradeApiService;
import net.lanvilin.manager.client.common.fxmapper.ReferentielGradeFxMapper;
import net.lanvilin.manager.client.common.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.dto.ReferentielGradeDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for the Grade referentiel concept.
 */
public final class ReferentielGradeRestService extends AbstractLanvilinRestService implements ReferentielGradeFxMapper {

    /** Grade diplome code wave item. */
    public static final WaveItem<String> DIPLOME_CODE = new WaveItemBase<String>() {
    };

    /** Write payload for a grade (create or update). */
    public static final WaveItem<ReferentielGradeFxo> REF_GRADE_BODY = new WaveItemBase<ReferentielGradeFxo>() {
    };

    /** Returned grade list. */
    public static final WaveItem<List<ReferentielGradeFxo>> REF_GRADE_LIST = new WaveItemBase<List<ReferentielGradeFxo>>() {
    };

    /** Returned single grade. */
    public static final WaveItem<ReferentielGradeFxo> REF_GRADE_SINGLE = new WaveItemBase<ReferentielGradeFxo>() {
    };

    /** Returned operation success flag (delete). */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {
    };

    /** Wave type: list all grades. */
    public static final WaveType LIST_ALL_REF_GRADES = WBuilder.waveType("LIST_ALL_REFERENTIEL_GRADES").returnItem(REF_GRADE_LIST).returnAction("LIST_ALL_REFERENTIEL_GRADES_DONE");

    /** Wave type: read one grade. */
    public static final WaveType GET_REF_GRADE = WBuilder.waveType("GET_REFERENTIEL_GRADE").items(DIPLOME_CODE).returnItem(REF_GRADE_SINGLE)
            .returnAction("GET_REFERENTIEL_GRADE_DONE");

    /** Wave type: create grade. */
    public static final WaveType CREATE_REF_GRADE = WBuilder.waveType("CREATE_REFERENTIEL_GRADE").items(REF_GRADE_BODY).returnItem(REF_GRADE_SINGLE)
            .returnAction("CREATE_REFERENTIEL_GRADE_DONE");

    /** Wave type: update grade. */
    public static final WaveType UPDATE_REF_GRADE = WBuilder.waveType("UPDATE_REFERENTIEL_GRADE")
            .items(DIPLOME_CODE, REF_GRADE_BODY)
            .returnItem(REF_GRADE_SINGLE)
            .returnAction("UPDATE_REFERENTIEL_GRADE_DONE");

    /** Wave type: delete grade. */
    public static final WaveType DELETE_REF_GRADE = WBuilder.waveType("DELETE_REFERENTIEL_GRADE").items(DIPLOME_CODE).returnItem(OP_SUCCESS).returnAction("DELETE_REFERENTIEL_GRADE_DONE");

    /** Shared API service instance. */
    private final ReferentielGradeApiService api = new ReferentielGradeApiService();

    /**
     * List all grades.
     *
     * @param wave error back wave
     * @return grades
     */
    public List<ReferentielGradeFxo> doListAllReferentielGrades(final Wave wave) {
        // The empty list default keeps the mapping step valid when no grades come back. The result
        // is unmodifiable.
        final List<ReferentielGradeDto> dtoList = withApi(wave, api::listAll, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Get one grade.
     *
     * @param diplomeCode grade diploma code
     * @param wave        error back wave
     * @return grade or null
     */
    public ReferentielGradeFxo doGetReferentielGrade(final String diplomeCode, final Wave wave) {
        // Grades are keyed by their diploma code string, not a numeric id. A null or blank code is
        // not checked here and is passed to getByDiplomeCode as given.
        final ReferentielGradeDto dto = withApi(wave, () -> api.getByDiplomeCode(diplomeCode), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Create grade.
     *
     * @param body payload
     * @param wave error back wave
     * @return created grade
     */
    public ReferentielGradeFxo doCreateReferentielGrade(final ReferentielGradeFxo body, final Wave wave) {
        // toDto runs inside the supplier, so the body is mapped only when withApi invokes it. A
        // null result means nothing is mapped back.
        final ReferentielGradeDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Update grade.
     *
     * @param diplomeCode diploma code
     * @param body        payload
     * @param wave        error back wave
     * @return updated grade
     */
    public ReferentielGradeFxo doUpdateReferentielGrade(final String diplomeCode, final ReferentielGradeFxo body, final Wave wave) {
        // The code that selects the grade is passed apart from the body. If the body holds a
        // different code, nothing here reconciles the two.
        final ReferentielGradeDto dto = withApi(wave, () -> api.update(diplomeCode, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Delete grade.
     *
     * @param diplomeCode diploma code
     * @param wave        error back wave
     * @return true on success
     */
    public Boolean doDeleteReferentielGrade(final String diplomeCode, final Wave wave) {
        // TRUE is returned only when delete returns normally for this diploma code. Otherwise the
        // FALSE default is returned.
        return withApi(wave, () -> {
            api.delete(diplomeCode);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
