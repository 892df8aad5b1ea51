/*
 * Exposes list, create, update and delete of organizational functions as wave types. Their do
 * methods call OrganizationalFunctionApiService through the inherited withApi helper and convert
 * with the OrganizationalFunctionFxMapper methods. Unlike the federation service, there is no wave
 * type for fetching a single record.
 */
package net.lanvilin.manager.client.federation.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.OrganizationalFunctionApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.federation.fxmapper.OrganizationalFunctionFxMapper;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class OrganizationalFunctionRestService extends AbstractLanvilinRestService
        implements OrganizationalFunctionFxMapper {

    /**
     * Each item is an anonymous subclass, so its generic type argument stays in the class file.
     * OP_SUCCESS here is a separate object from the one in FederationRestService, even though the
     * names match.
     */
    public static final WaveItem<Long> ORGANIZATIONAL_FUNCTION_ID = new WaveItemBase<>() {
    };
    public static final WaveItem<OrganizationalFunctionFxo> ORGANIZATIONAL_FUNCTION_BODY = new WaveItemBase<>() {
    };
    public static final WaveItem<List<OrganizationalFunctionFxo>> ORGANIZATIONAL_FUNCTION_LIST = new WaveItemBase<>() {
    };
    public static final WaveItem<OrganizationalFunctionFxo> ORGANIZATIONAL_FUNCTION_SINGLE = new WaveItemBase<>() {
    };
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {
    };

    /**
     * The wave type string and its return action carry a _CRUD suffix that the constant name
     * lacks; the handler name doListAllOrganizationalFunctionsCrud carries the same suffix.
     */
    public static final WaveType LIST_ALL_ORGANIZATIONAL_FUNCTIONS = WBuilder.waveType("LIST_ALL_ORGANIZATIONAL_FUNCTIONS_CRUD")
            .returnItem(ORGANIZATIONAL_FUNCTION_LIST).returnAction("LIST_ALL_ORGANIZATIONAL_FUNCTIONS_CRUD_DONE");
    public static final WaveType CREATE_ORGANIZATIONAL_FUNCTION = WBuilder.waveType("CREATE_ORGANIZATIONAL_FUNCTION")
            .items(ORGANIZATIONAL_FUNCTION_BODY)
            .returnItem(ORGANIZATIONAL_FUNCTION_SINGLE).returnAction("CREATE_ORGANIZATIONAL_FUNCTION_DONE");
    /**
     * Carries both the id and the body; the id reaches api.update separately from the payload.
     */
    public static final WaveType UPDATE_ORGANIZATIONAL_FUNCTION = WBuilder.waveType("UPDATE_ORGANIZATIONAL_FUNCTION")
            .items(ORGANIZATIONAL_FUNCTION_ID, ORGANIZATIONAL_FUNCTION_BODY)
            .returnItem(ORGANIZATIONAL_FUNCTION_SINGLE).returnAction("UPDATE_ORGANIZATIONAL_FUNCTION_DONE");
    public static final WaveType DELETE_ORGANIZATIONAL_FUNCTION = WBuilder.waveType("DELETE_ORGANIZATIONAL_FUNCTION")
            .items(ORGANIZATIONAL_FUNCTION_ID)
            .returnItem(OP_SUCCESS).returnAction("DELETE_ORGANIZATIONAL_FUNCTION_DONE");

    /**
     * A single API client, reused by all four do methods.
     */
    private final OrganizationalFunctionApiService api = new OrganizationalFunctionApiService();

    /**
     * Loads every organizational function for CRUD listing.
     *
     * @param wave current wave
     * @return function list
     */
    public List<OrganizationalFunctionFxo> doListAllOrganizationalFunctionsCrud(final Wave wave) {
        // An empty list is withApi's third argument here. Each row is mapped with toFxo and
        // collected into an unmodifiable list by Stream.toList, so an empty input gives an empty
        // result.
        var list = withApi(wave, api::listAll, List.<OrganizationalFunctionDto>of());
        return list.stream().map(this::toFxo).toList();
    }

    /**
     * Creates one organizational function.
     *
     * @param body function payload
     * @param wave current wave
     * @return created function, or {@code null}
     */
    public OrganizationalFunctionFxo doCreateOrganizationalFunction(final OrganizationalFunctionFxo body,
                                                                    final Wave wave) {
        // The body is converted with toDto inside the lambda. null is passed as withApi's third
        // argument, and a null dto comes back as null without being mapped.
        var dto = withApi(wave, () -> api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Updates one organizational function.
     *
     * @param id function id
     * @param body function payload
     * @param wave current wave
     * @return updated function, or {@code null}
     */
    public OrganizationalFunctionFxo doUpdateOrganizationalFunction(final Long id,
                                                                    final OrganizationalFunctionFxo body,
                                                                    final Wave wave) {
        // Same null handling as create; the id is passed alongside the converted body rather than
        // read from it.
        var dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * Deletes one organizational function by id.
     *
     * @param id function id
     * @param wave current wave
     * @return {@link Boolean#TRUE} when deleted
     */
    public Boolean doDeleteOrganizationalFunction(final Long id, final Wave wave) {
        // The lambda yields TRUE after api.delete returns normally, and FALSE is passed as
        // withApi's third argument; OP_SUCCESS carries this Boolean back.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
