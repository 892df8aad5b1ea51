/*
 * Connects JRebirth waves for membership reductions to the reduction REST client. Four WaveType
 * constants declare the list, create, update and delete requests: their input items, the item
 * holding the answer and the action fired when done. The do-methods take those items in order,
 * followed by the wave. Each method sends one request through the inherited withApi helper on the
 * shared api instance and converts between MembershipReductionFxo and MembershipReductionDto with
 * MembershipReductionFxMapper. No argument is checked for null before the call.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.MembershipReductionFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.client.common.api.MembershipReductionApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.MembershipReductionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for membership reductions.
 * Provides Wave operations for listing and managing membership reductions.
 */
public final class MembershipReductionRestService extends AbstractLanvilinRestService implements MembershipReductionFxMapper {

    // ---- WaveItems ----

    public static final WaveItem<Long> MEMBERSHIP_REDUCTION_ID = new WaveItemBase<>() {};

    /**
     * Handed to api.listAll as is, null included. This instance is distinct from the same-named
     * items in the enrollment and option services.
     */
    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {};

    /**
     * Input body for create and update, turned into a DTO inside the withApi lambda.
     */
    public static final WaveItem<MembershipReductionFxo> MEMBERSHIP_REDUCTION_BODY = new WaveItemBase<>() {};

    public static final WaveItem<List<MembershipReductionFxo>> MEMBERSHIP_REDUCTION_LIST = new WaveItemBase<>() {};

    /**
     * Return slot for create and update, holding the reduction mapped back from the server's DTO,
     * or null.
     */
    public static final WaveItem<MembershipReductionFxo> MEMBERSHIP_REDUCTION_SINGLE = new WaveItemBase<>() {};

    /**
     * TRUE after api.delete returns; FALSE when withApi yields the fallback.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    // ---- WaveTypes ----

    public static final WaveType LIST_ALL_MEMBERSHIP_REDUCTIONS = WBuilder.waveType("LIST_ALL_MEMBERSHIP_REDUCTIONS")
            .items(CLUB_ID_FILTER)
            .returnItem(MEMBERSHIP_REDUCTION_LIST)
            .returnAction("LIST_ALL_MEMBERSHIP_REDUCTIONS_DONE");

    public static final WaveType CREATE_MEMBERSHIP_REDUCTION = WBuilder.waveType("CREATE_MEMBERSHIP_REDUCTION")
            .items(MEMBERSHIP_REDUCTION_BODY)
            .returnItem(MEMBERSHIP_REDUCTION_SINGLE)
            .returnAction("CREATE_MEMBERSHIP_REDUCTION_DONE");

    /**
     * Id precedes body, in the same order as the parameters of doUpdateMembershipReduction.
     */
    public static final WaveType UPDATE_MEMBERSHIP_REDUCTION = WBuilder.waveType("UPDATE_MEMBERSHIP_REDUCTION")
            .items(MEMBERSHIP_REDUCTION_ID, MEMBERSHIP_REDUCTION_BODY)
            .returnItem(MEMBERSHIP_REDUCTION_SINGLE)
            .returnAction("UPDATE_MEMBERSHIP_REDUCTION_DONE");

    public static final WaveType DELETE_MEMBERSHIP_REDUCTION = WBuilder.waveType("DELETE_MEMBERSHIP_REDUCTION")
            .items(MEMBERSHIP_REDUCTION_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_MEMBERSHIP_REDUCTION_DONE");

    // ---- API service ----

    private final MembershipReductionApiService api = new MembershipReductionApiService();

    // ---- doListAll ----

    public List<MembershipReductionFxo> doListAllMembershipReductions(final Long clubId, final Wave wave) {
        // An empty list is given as the fallback, so mapping works on it when withApi yields the
        // fallback. The mapped list from Stream.toList is unmodifiable.
        final var dtoList = withApi(wave, () -> api.listAll(clubId), List.<MembershipReductionDto>of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    // ---- doCreate ----

    public MembershipReductionFxo doCreateMembershipReduction(final MembershipReductionFxo body, final Wave wave) {
        // The toDto conversion sits inside the supplier, so it runs as part of the withApi call.
        final var dto = withApi(wave, () -> api.create(toDto(body)), (MembershipReductionDto) null);
        return dto == null ? null : toFxo(dto);
    }

    // ---- doUpdate ----

    public MembershipReductionFxo doUpdateMembershipReduction(final Long id, final MembershipReductionFxo body, final Wave wave) {
        // Neither id nor body is checked; both go to api.update unchanged.
        final var dto = withApi(wave, () -> api.update(id, toDto(body)), (MembershipReductionDto) null);
        return dto == null ? null : toFxo(dto);
    }

    // ---- doDelete ----

    public Boolean doDeleteMembershipReduction(final Long id, final Wave wave) {
        // api.delete has no result to map, so the lambda returns TRUE itself once the call
        // completes.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
