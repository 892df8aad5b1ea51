package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.PersonScopeMandateApiService;
import net.lanvilin.manager.client.common.fxmapper.PersonScopeMandateFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonScopeMandateFxo;
import net.lanvilin.manager.dto.PersonScopeMandateDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for the Mandat concept.
 */
public final class PersonScopeMandateRestService extends AbstractLanvilinRestService {

    /** Mandate mapper. */
    private static final PersonScopeMandateFxMapper MAPPER = new PersonScopeMandateFxMapper();

    /** Returned mandate list. */
    public static final WaveItem<List<PersonScopeMandateDto>> MANDATE_LIST = new WaveItemBase<List<PersonScopeMandateDto>>() {
    };

    /** Wave type: list all mandates. */
    public static final WaveType LIST_ALL_MANDATES = WBuilder.waveType("LIST_ALL_MANDATES").returnItem(MANDATE_LIST).returnAction("LIST_ALL_MANDATES_DONE");

    /** Mandate id wave item. */
    public static final WaveItem<Long> MANDATE_ID = new WaveItemBase<Long>() {
    };

    /** Write payload for a mandate (create or update). */
    public static final WaveItem<PersonScopeMandateFxo> MANDATE_BODY = new WaveItemBase<PersonScopeMandateFxo>() {
    };

    /** Returned write result (created/updated). */
    public static final WaveItem<PersonScopeMandateFxo> MANDATE_SINGLE = new WaveItemBase<PersonScopeMandateFxo>() {
    };

    /** Returned operation success flag (delete). */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {
    };

    /** Wave type: list all person-scope mandates. */
    public static final WaveType LIST_ALL_PERSON_SCOPE_MANDATES = WBuilder.waveType("LIST_ALL_PERSON_SCOPE_MANDATES").returnItem(MANDATE_LIST)
            .returnAction("LIST_ALL_PERSON_SCOPE_MANDATES_DONE");

    /** Wave type: create person-scope mandate. */
    public static final WaveType CREATE_PERSON_SCOPE_MANDATE = WBuilder.waveType("CREATE_PERSON_SCOPE_MANDATE").items(MANDATE_BODY).returnItem(MANDATE_SINGLE)
            .returnAction("CREATE_PERSON_SCOPE_MANDATE_DONE");

    /** Wave type: update person-scope mandate. */
    public static final WaveType UPDATE_PERSON_SCOPE_MANDATE = WBuilder.waveType("UPDATE_PERSON_SCOPE_MANDATE")
            .items(MANDATE_ID, MANDATE_BODY)
            .returnItem(MANDATE_SINGLE)
            .returnAction("UPDATE_PERSON_SCOPE_MANDATE_DONE");

    /** Wave type: delete person-scope mandate. */
    public static final WaveType DELETE_PERSON_SCOPE_MANDATE = WBuilder.waveType("DELETE_PERSON_SCOPE_MANDATE").items(MANDATE_ID).returnItem(OP_SUCCESS)
            .returnAction("DELETE_PERSON_SCOPE_MANDATE_DONE");

    /** Shared API service instance. */
    private final PersonScopeMandateApiService api = new PersonScopeMandateApiService();

    /**
     * List all person-scope mandates.
     *
     * @param wave error back wave
     * @return list of mandates
     */
    public List<PersonScopeMandateDto> doListAllMandates(final Wave wave) {
        // This method and doListAllPersonScopeMandates make the same call and return the same DTO
        // list, so a change to one should be mirrored in the other.
        return withApi(wave, api::listAll, List.of());
    }

    /**
     * List all person-scope mandates.
     *
     * @param wave error back wave
     * @return list of mandates
     */
    public List<PersonScopeMandateDto> doListAllPersonScopeMandates(final Wave wave) {
        // Same call as doListAllMandates. Both results feed MANDATE_LIST, typed on the DTO rather
        // than the FX object.
        return withApi(wave, api::listAll, List.of());
    }

    /**
     * Create a person-scope mandate.
     *
     * @param body payload
     * @param wave error back wave
     * @return saved mandate (display projection not fully resolved)
     */
    public PersonScopeMandateFxo doCreatePersonScopeMandate(final PersonScopeMandateFxo body, final Wave wave) {
        // The mapper here is a shared static instance, not an inherited interface as in the other
        // services. toWriteDto runs inside the supplier, so the body is mapped only when withApi
        // invokes it.
        final PersonScopeMandateDto dto = withApi(wave, () -> api.create(MAPPER.toWriteDto(body)), null);
        if (dto == null) {
            return null;
        }
        // The five empty lists give the mapper no reference data. The returned object holds the
        // saved values but not a fully resolved display projection.
        return MAPPER.toFxo(dto, List.of(), List.of(), List.of(), List.of(), List.of());
    }

    /**
     * Update a person-scope mandate.
     *
     * @param id   mandate id
     * @param body payload
     * @param wave error back wave
     * @return saved mandate (display projection not fully resolved)
     */
    public PersonScopeMandateFxo doUpdatePersonScopeMandate(final Long id, final PersonScopeMandateFxo body, final Wave wave) {
        // The id is sent apart from the body and is not compared with any id inside it. A null
        // result is passed back as null without mapping.
        final PersonScopeMandateDto dto = withApi(wave, () -> api.update(id, MAPPER.toWriteDto(body)), null);
        if (dto == null) {
            return null;
        }
        return MAPPER.toFxo(dto, List.of(), List.of(), List.of(), List.of(), List.of());
    }

    /**
     * Delete a person-scope mandate.
     *
     * @param id   mandate id
     * @param wave error back wave
     * @return true on success
     */
    public Boolean doDeletePersonScopeMandate(final Long id, final Wave wave) {
        // TRUE is returned only when delete completes without throwing. Otherwise the FALSE
        // default is returned.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
