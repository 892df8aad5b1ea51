/*
 * Links JRebirth waves to the person-organization assignment REST API. Each WaveType lists the
 * wave items it reads, plus the item and return action it answers with. Each matching do-method
 * calls the shared api client through withApi, giving it the wave and a fallback value (an empty
 * list, null or FALSE). Results come back as DTOs and are turned into FX objects by the toFxo and
 * toDto methods of the implemented mapper interface.
 */
package net.lanvilin.manager.client.club.service;

import java.util.List;

import net.lanvilin.manager.client.club.fxmapper.PersonOrganizationAssignmentFxMapper;
import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.common.api.PersonOrganizationAssignmentApiService;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.dto.PersonOrganizationAssignmentDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Rebirth Service for person organization assignment REST API calls.
 */
public final class PersonOrganizationAssignmentRestService extends AbstractLanvilinRestService
        implements PersonOrganizationAssignmentFxMapper {

    // in
    public static final WaveItem<Long> ASSIGNMENT_ID = new WaveItemBase<>() {};
    /**
     * Only the list wave reads this item, and it is passed unchanged to api.listAll.
     */
    public static final WaveItem<Long> CLUB_ID_FILTER = new WaveItemBase<>() {};
    public static final WaveItem<PersonOrganizationAssignmentFxo> ASSIGNMENT_BODY = new WaveItemBase<>() {};

    // out
    public static final WaveItem<List<PersonOrganizationAssignmentFxo>> ASSIGNMENT_LIST = new WaveItemBase<>() {};
    public static final WaveItem<PersonOrganizationAssignmentFxo> ASSIGNMENT_SINGLE = new WaveItemBase<>() {};
    /**
     * Only the delete wave returns this flag.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {};

    /**
     * The list wave takes the club filter as its only input and returns ASSIGNMENT_LIST.
     */
    public static final WaveType LIST_ALL_PERSON_ORGANIZATION_ASSIGNMENTS = WBuilder.waveType("LIST_ALL_PERSON_ORGANIZATION_ASSIGNMENTS")
            .items(CLUB_ID_FILTER)
            .returnItem(ASSIGNMENT_LIST)
            .returnAction("LIST_ALL_PERSON_ORGANIZATION_ASSIGNMENTS_DONE");

    public static final WaveType CREATE_PERSON_ORGANIZATION_ASSIGNMENT = WBuilder.waveType("CREATE_PERSON_ORGANIZATION_ASSIGNMENT")
            .items(ASSIGNMENT_BODY)
            .returnItem(ASSIGNMENT_SINGLE)
            .returnAction("CREATE_PERSON_ORGANIZATION_ASSIGNMENT_DONE");

    /**
     * The update wave needs both items: the id names the record, and the body carries its new
     * values.
     */
    public static final WaveType UPDATE_PERSON_ORGANIZATION_ASSIGNMENT = WBuilder.waveType("UPDATE_PERSON_ORGANIZATION_ASSIGNMENT")
            .items(ASSIGNMENT_ID, ASSIGNMENT_BODY)
            .returnItem(ASSIGNMENT_SINGLE)
            .returnAction("UPDATE_PERSON_ORGANIZATION_ASSIGNMENT_DONE");

    public static final WaveType DELETE_PERSON_ORGANIZATION_ASSIGNMENT = WBuilder.waveType("DELETE_PERSON_ORGANIZATION_ASSIGNMENT")
            .items(ASSIGNMENT_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_PERSON_ORGANIZATION_ASSIGNMENT_DONE");

    /**
     * One client is created per service instance, and every do-method uses it.
     */
    private final PersonOrganizationAssignmentApiService api = new PersonOrganizationAssignmentApiService();

    public List<PersonOrganizationAssignmentFxo> doListAllPersonOrganizationAssignments(final Long clubId, final Wave wave) {
        // The fallback is List.of(), matching the list return type.
        final List<PersonOrganizationAssignmentDto> dtoList = withApi(wave, () -> api.listAll(clubId), List.of());
        // Each DTO is mapped in order, and Stream.toList gives an unmodifiable list.
        return dtoList.stream().map(this::toFxo).toList();
    }

    public PersonOrganizationAssignmentFxo doCreatePersonOrganizationAssignment(final PersonOrganizationAssignmentFxo body, final Wave wave) {
        // toDto runs inside the lambda, so the conversion happens as part of the call made through
        // withApi.
        final PersonOrganizationAssignmentDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        // toFxo only runs on a non-null DTO, so a null result stays null.
        return dto == null ? null : toFxo(dto);
    }

    public PersonOrganizationAssignmentFxo doUpdatePersonOrganizationAssignment(final Long id,
                                                                                 final PersonOrganizationAssignmentFxo body,
                                                                                 final Wave wave) {
        // The id travels apart from the body, as its own argument to api.update.
        final PersonOrganizationAssignmentDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        return dto == null ? null : toFxo(dto);
    }

    /**
     * TRUE is returned only once api.delete has finished inside the lambda, and FALSE is the
     * fallback.
     */
    public Boolean doDeletePersonOrganizationAssignment(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            // api.delete is used as a plain statement with no result, so the lambda returns TRUE
            // itself.
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
