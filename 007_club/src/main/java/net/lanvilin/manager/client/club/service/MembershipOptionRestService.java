/*
 * Connects JRebirth waves for membership options to the option REST client. The four WaveType
 * constants name each request's input items, the item its answer is placed in and the completion
 * action, and the matching do-methods take those items in order, followed by the wave. Each method
 * makes one call on the shared api through the inherited withApi helper and maps between
 * MembershipOptionFxo and MembershipOptionDto with the toFxo and toDto methods of
 * MembershipOptionFxMapper. Unlike the enrollment service, no input is checked for null here: ids,
 * filters and bodies go straight into the API call.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.MembershipOptionFxMapper;
import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.common.api.MembershipOptionApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.MembershipOptionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST service for membership options.
 * Provides Wave operations for listing and managing membership options.
 */
public final class MembershipOptionRestService extends AbstractLanvilinRestService implements MembershipOptionFxMapper {

    // ---- WaveItems ----

    public static final WaveItem<Long> MEMBERSHIP_OPTION_ID = new WaveItemBase<>() {};

    /**
     * Passed unchanged to api.listAll, null included. This is a separate instance from the
     * same-named items in the sibling services.
     */
    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {};

    /**
     * Body for both create and update; it is converted to a DTO inside the withApi lambda.
     */
    public static final WaveItem<MembershipOptionFxo> MEMBERSHIP_OPTION_BODY = new WaveItemBase<>() {};

    public static final WaveItem<List<MembershipOptionFxo>> MEMBERSHIP_OPTION_LIST = new WaveItemBase<>() {};

    public static final WaveItem<MembershipOptionFxo> MEMBERSHIP_OPTION_SINGLE = new WaveItemBase<>() {};

    /**
     * Delete result: TRUE after api.delete returns, FALSE as the withApi fallback.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    // ---- WaveTypes ----

    public static final WaveType LIST_ALL_MEMBERSHIP_OPTIONS = WBuilder.waveType("LIST_ALL_MEMBERSHIP_OPTIONS")
            .items(CLUB_ID_FILTER)
            .returnItem(MEMBERSHIP_OPTION_LIST)
            .returnAction("LIST_ALL_MEMBERSHIP_OPTIONS_DONE");

    public static final WaveType CREATE_MEMBERSHIP_OPTION = WBuilder.waveType("CREATE_MEMBERSHIP_OPTION")
            .items(MEMBERSHIP_OPTION_BODY)
            .returnItem(MEMBERSHIP_OPTION_SINGLE)
            .returnAction("CREATE_MEMBERSHIP_OPTION_DONE");

    /**
     * Id comes before body, matching the parameter order of doUpdateMembershipOption.
     */
    public static final WaveType UPDATE_MEMBERSHIP_OPTION = WBuilder.waveType("UPDATE_MEMBERSHIP_OPTION")
            .items(MEMBERSHIP_OPTION_ID, MEMBERSHIP_OPTION_BODY)
            .returnItem(MEMBERSHIP_OPTION_SINGLE)
            .returnAction("UPDATE_MEMBERSHIP_OPTION_DONE");

    public static final WaveType DELETE_MEMBERSHIP_OPTION = WBuilder.waveType("DELETE_MEMBERSHIP_OPTION")
            .items(MEMBERSHIP_OPTION_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_MEMBERSHIP_OPTION_DONE");

    // ---- API service ----

    private final MembershipOptionApiService api = new MembershipOptionApiService();

    // ---- doListAll ----

    public List<MembershipOptionFxo> doListAllMembershipOptions(final Long clubId, final Wave wave) {
        // An empty list is the fallback, so the mapping below runs on it when withApi yields the
        // fallback. Stream.toList makes the result unmodifiable.
        final var dtoList = withApi(wave, () -> api.listAll(clubId), List.<MembershipOptionDto>of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    // ---- doCreate ----

    public MembershipOptionFxo doCreateMembershipOption(final MembershipOptionFxo body, final Wave wave) {
        // toDto runs inside the lambda, so the conversion is part of the withApi call rather than
        // happening before it.
        final var dto = withApi(wave, () -> api.create(toDto(body)), (MembershipOptionDto) null);
        return dto == null ? null : toFxo(dto);
    }

    // ---- doUpdate ----

    public MembershipOptionFxo doUpdateMembershipOption(final Long id, final MembershipOptionFxo body, final Wave wave) {
        // Id and body are not checked here; both are handed to api.update as given.
        final var dto = withApi(wave, () -> api.update(id, toDto(body)), (MembershipOptionDto) null);
        return dto == null ? null : toFxo(dto);
    }

    // ---- doDelete ----

    public Boolean doDeleteMembershipOption(final Long id, final Wave wave) {
        // The delete call returns nothing, so the lambda itself reports TRUE when the call
        // completes.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
