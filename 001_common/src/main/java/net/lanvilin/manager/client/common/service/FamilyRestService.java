/*
 * Connects UI models to the family REST API through JRebirth waves. Each wave type declares its
 * input items, the item that carries its result and the action fired when it completes. The
 * matching doXxx method takes those inputs in the same order, followed by the wave. Every API call
 * runs inside withApi with a fallback value. Family DTOs pass through a shared mapper on the way
 * out and back, while member operations return the API's FamilyMemberDto unchanged. Delete and
 * remove report their outcome as a Boolean.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.FamilyApiService;
import net.lanvilin.manager.client.common.fxmapper.FamilyFxMapper;
import net.lanvilin.manager.client.common.fxo.FamilyFxo;
import net.lanvilin.manager.dto.FamilyDto;
import net.lanvilin.manager.dto.FamilyMemberDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Client delegation service for Family REST operations.
 */
public final class FamilyRestService extends AbstractLanvilinRestService {

    /**
     * Static and shared by every instance. It converts in both directions: toDto for create and
     * update bodies, and toFxo for results.
     */
    private static final FamilyFxMapper MAPPER = new FamilyFxMapper();

    // Waves items (IO between Models/Commands and Services)
    public static final WaveItem<Integer> SEASON_YEAR = new WaveItemBase<>() { };
    public static final WaveItem<Long> FAMILY_ID = new WaveItemBase<>() { };
    public static final WaveItem<Long> PERSON_ID = new WaveItemBase<>() { };
    /**
     * FAMILY_BODY carries the input of create and update, and FAMILY_SINGLE carries their result.
     * They share a type but are separate items, so one wave can hold both.
     */
    public static final WaveItem<FamilyFxo> FAMILY_BODY = new WaveItemBase<>() { };
    public static final WaveItem<List<FamilyFxo>> FAMILY_LIST = new WaveItemBase<>() { };
    public static final WaveItem<FamilyFxo> FAMILY_SINGLE = new WaveItemBase<>() { };
    public static final WaveItem<FamilyMemberDto> FAMILY_MEMBER = new WaveItemBase<>() { };
    /**
     * Filled by doDeleteFamily and doRemoveFamilyMember: TRUE when the API call returned, FALSE
     * when withApi used the fallback.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() { };

    // Waves types (Models <-> Commands)
    public static final WaveType LIST_ALL_FAMILIES = WBuilder.waveType("LIST_ALL_FAMILIES")
            .items(SEASON_YEAR)
            .returnItem(FAMILY_LIST)
            .returnAction("LIST_ALL_FAMILIES_DONE");

    /**
     * FAMILY_SINGLE may hold null here, because doGetFamily turns withApi's null fallback into a
     * null result.
     */
    public static final WaveType GET_FAMILY = WBuilder.waveType("GET_FAMILY")
            .items(FAMILY_ID)
            .returnItem(FAMILY_SINGLE)
            .returnAction("GET_FAMILY_DONE");

    public static final WaveType CREATE_FAMILY = WBuilder.waveType("CREATE_FAMILY")
            .items(FAMILY_BODY)
            .returnItem(FAMILY_SINGLE)
            .returnAction("CREATE_FAMILY_DONE");

    /**
     * FAMILY_ID is listed before FAMILY_BODY, matching the parameter order of doUpdateFamily.
     */
    public static final WaveType UPDATE_FAMILY = WBuilder.waveType("UPDATE_FAMILY")
            .items(FAMILY_ID, FAMILY_BODY)
            .returnItem(FAMILY_SINGLE)
            .returnAction("UPDATE_FAMILY_DONE");

    public static final WaveType DELETE_FAMILY = WBuilder.waveType("DELETE_FAMILY")
            .items(FAMILY_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_FAMILY_DONE");

    public static final WaveType ADD_FAMILY_MEMBER = WBuilder.waveType("ADD_FAMILY_MEMBER")
            .items(FAMILY_ID, PERSON_ID)
            .returnItem(FAMILY_MEMBER)
            .returnAction("ADD_FAMILY_MEMBER_DONE");

    /**
     * Static fields initialize in textual order, so this item must stay above
     * UPDATE_FAMILY_MEMBER_HOUSEHOLD_MANAGER. Placed below it, the builder would receive null.
     */
    public static final WaveItem<Boolean> HOUSEHOLD_MANAGER = new WaveItemBase<>() { };

    public static final WaveType REMOVE_FAMILY_MEMBER = WBuilder.waveType("REMOVE_FAMILY_MEMBER")
            .items(FAMILY_ID, PERSON_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("REMOVE_FAMILY_MEMBER_DONE");

    public static final WaveType UPDATE_FAMILY_MEMBER_HOUSEHOLD_MANAGER = WBuilder.waveType("UPDATE_FAMILY_MEMBER_HOUSEHOLD_MANAGER")
            .items(FAMILY_ID, PERSON_ID, HOUSEHOLD_MANAGER)
            .returnItem(FAMILY_MEMBER)
            .returnAction("UPDATE_FAMILY_MEMBER_HOUSEHOLD_MANAGER_DONE");

    private final FamilyApiService api = new FamilyApiService();

    public List<FamilyFxo> doListAllFamilies(final Integer seasonYear, final Wave wave) {
        // An immutable empty list is the fallback, so the stream below never runs on null.
        // seasonYear goes to the API as given, including null.
        List<FamilyDto> dtoList = withApi(wave, () -> api.listAll(seasonYear), List.<FamilyDto>of());
        // Yields an unmodifiable list with one FamilyFxo per DTO, in the order the API returned
        // them.
        return dtoList.stream().map(MAPPER::toFxo).toList();
    }

    public FamilyFxo doGetFamily(final Long id, final Wave wave) {
        // With null as the fallback, a missing DTO becomes a null result instead of reaching the
        // mapper.
        FamilyDto dto = withApi(wave, () -> api.getById(id), null);
        return dto == null ? null : MAPPER.toFxo(dto);
    }

    public FamilyFxo doCreateFamily(final FamilyFxo body, final Wave wave) {
        // The body is converted inside the lambda, so the mapping also runs within withApi.
        FamilyDto dto = withApi(wave, () -> api.create(MAPPER.toDto(body)), null);
        return dto == null ? null : MAPPER.toFxo(dto);
    }

    public FamilyFxo doUpdateFamily(final Long id, final FamilyFxo body, final Wave wave) {
        FamilyDto dto = withApi(wave, () -> api.update(id, MAPPER.toDto(body)), null);
        return dto == null ? null : MAPPER.toFxo(dto);
    }

    /**
     * Returns TRUE only when api.delete returns. Otherwise withApi hands back the FALSE fallback.
     */
    public Boolean doDeleteFamily(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    public FamilyMemberDto doAddFamilyMember(final Long familyId, final Long personId, final Wave wave) {
        // No mapping happens here: the member DTO from the API is returned as is, or null as the
        // fallback.
        return withApi(wave, () -> api.addMember(familyId, personId), null);
    }

    public Boolean doRemoveFamilyMember(final Long familyId, final Long personId, final Wave wave) {
        return withApi(wave, () -> {
            api.removeMember(familyId, personId);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    public FamilyMemberDto doUpdateFamilyMemberHouseholdManager(
            final Long familyId,
            final Long personId,
            final Boolean householdManager,
            final Wave wave) {
        // Boolean.TRUE.equals turns a null flag into false, so null becomes false and TRUE becomes
        // true. The API therefore never receives a null flag.
        return withApi(wave,
                () -> api.updateMemberHouseholdManager(familyId, personId, Boolean.TRUE.equals(householdManager)),
                null);
    }
}
