/*
 * Exposes federation list, get, create, update and delete as wave types, each paired with a do
 * method. Each method calls FederationApiService through the inherited withApi helper and converts
 * between FederationDto and FederationFxo with the FederationFxMapper methods. Each wave type
 * declares the wave items it carries in, plus the item and return action that carry the result
 * back.
 */
package net.lanvilin.manager.client.federation.service;

import java.util.List;

import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.federation.api.FederationApiService;
import net.lanvilin.manager.client.federation.fxmapper.FederationFxMapper;
import net.lanvilin.manager.client.federation.fxo.FederationFxo;
import net.lanvilin.manager.dto.FederationDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class FederationRestService extends AbstractLanvilinRestService implements FederationFxMapper {

    /**
     * The empty braces make each item an anonymous subclass, which keeps its generic type argument
     * in the class file. FEDERATION_ID and FEDERATION_BODY are shared by several of the wave types
     * below.
     */
    public static final WaveItem<Long> FEDERATION_ID = new WaveItemBase<>() {};
    public static final WaveItem<FederationFxo> FEDERATION_BODY = new WaveItemBase<>() {};
    public static final WaveItem<List<FederationFxo>> FEDERATION_LIST = new WaveItemBase<>() {};
    public static final WaveItem<FederationFxo> FEDERATION_SINGLE = new WaveItemBase<>() {};
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    public static final WaveType LIST_ALL_FEDERATIONS = WBuilder.waveType("LIST_ALL_FEDERATIONS")
            .returnItem(FEDERATION_LIST).returnAction("LIST_ALL_FEDERATIONS_DONE");
    public static final WaveType GET_FEDERATION = WBuilder.waveType("GET_FEDERATION")
            .items(FEDERATION_ID)
            .returnItem(FEDERATION_SINGLE).returnAction("GET_FEDERATION_DONE");
    public static final WaveType CREATE_FEDERATION = WBuilder.waveType("CREATE_FEDERATION")
            .items(FEDERATION_BODY)
            .returnItem(FEDERATION_SINGLE).returnAction("CREATE_FEDERATION_DONE");
    public static final WaveType UPDATE_FEDERATION = WBuilder.waveType("UPDATE_FEDERATION")
            .items(FEDERATION_ID, FEDERATION_BODY)
            .returnItem(FEDERATION_SINGLE).returnAction("UPDATE_FEDERATION_DONE");
    public static final WaveType DELETE_FEDERATION = WBuilder.waveType("DELETE_FEDERATION")
            .items(FEDERATION_ID)
            .returnItem(OP_SUCCESS).returnAction("DELETE_FEDERATION_DONE");

    /**
     * One API client per service instance, used by every do method.
     */
    private final FederationApiService api = new FederationApiService();

    /**
     * An empty list is passed as withApi's third argument. The mapped result comes from
     * Stream.toList, so it is unmodifiable, and an empty input gives an empty result.
     */
    public List<FederationFxo> doListAllFederations(final Wave wave) {
        var list = withApi(wave, api::listAll, List.<FederationDto>of());
        return list.stream().map(this::toFxo).toList();
    }

    public FederationFxo doGetFederation(final Long id, final Wave wave) {
        var dto = withApi(wave, () -> api.getById(id), null);
        return dto == null ? null : toFxo(dto);
    }

    public FederationFxo doCreateFederation(final FederationFxo body, final Wave wave) {
        // toDto runs inside the lambda, so the conversion happens within the withApi call. null is
        // passed as the third argument, and a null dto is returned as null instead of being
        // mapped.
        var dto = withApi(wave, () -> api.create(toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public FederationFxo doUpdateFederation(final Long id, final FederationFxo body,
                                            final Wave wave) {
        // Same null handling as create; the id goes to api.update separately from the converted
        // body.
        var dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    public Boolean doDeleteFederation(final Long id, final Wave wave) {
        // The lambda yields TRUE once api.delete returns normally; FALSE is passed as withApi's
        // third argument.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
