/*
 * Routes person credential waves to the credential REST API: listing, creating, updating and
 * deleting credentials, plus resetting a password by person id. Results are converted to
 * PersonCredentialFxo by a shared static mapper. That mapper uses separate conversions for create
 * bodies and update bodies. Each API call runs inside withApi with a fallback: an empty list for
 * listing, null for single results, and FALSE for the Boolean operations.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.PersonCredentialApiService;
import net.lanvilin.manager.client.common.fxmapper.PersonCredentialFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonCredentialFxo;
import net.lanvilin.manager.dto.PersonCredentialDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Client delegation service for person credential management.
 */
public final class PersonCredentialRestService extends AbstractLanvilinRestService {

    /**
     * Static and shared by every instance. Create, update and list each use it, with a different
     * method per direction.
     */
    private static final PersonCredentialFxMapper MAPPER = new PersonCredentialFxMapper();

    public static final WaveItem<Long> CREDENTIAL_ID = new WaveItemBase<>() { };
    public static final WaveItem<PersonCredentialFxo> CREDENTIAL_BODY = new WaveItemBase<>() { };
    public static final WaveItem<List<PersonCredentialFxo>> CREDENTIAL_LIST = new WaveItemBase<>() { };
    public static final WaveItem<PersonCredentialFxo> CREDENTIAL_SINGLE = new WaveItemBase<>() { };
    /**
     * A separate object from FamilyRestService.OP_SUCCESS, even though it has the same name and
     * type.
     */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() { };

    public static final WaveType LIST_ALL_PERSON_CREDENTIALS = WBuilder.waveType("LIST_ALL_PERSON_CREDENTIALS")
            .returnItem(CREDENTIAL_LIST)
            .returnAction("LIST_ALL_PERSON_CREDENTIALS_DONE");

    public static final WaveType CREATE_PERSON_CREDENTIAL = WBuilder.waveType("CREATE_PERSON_CREDENTIAL")
            .items(CREDENTIAL_BODY)
            .returnItem(CREDENTIAL_SINGLE)
            .returnAction("CREATE_PERSON_CREDENTIAL_DONE");

    public static final WaveType UPDATE_PERSON_CREDENTIAL = WBuilder.waveType("UPDATE_PERSON_CREDENTIAL")
            .items(CREDENTIAL_ID, CREDENTIAL_BODY)
            .returnItem(CREDENTIAL_SINGLE)
            .returnAction("UPDATE_PERSON_CREDENTIAL_DONE");

    public static final WaveType DELETE_PERSON_CREDENTIAL = WBuilder.waveType("DELETE_PERSON_CREDENTIAL")
            .items(CREDENTIAL_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_PERSON_CREDENTIAL_DONE");

    /**
     * Static fields initialize in textual order, so these two items must stay above
     * RESET_PASSWORD_BY_PERSON, which reads them.
     */
    public static final WaveItem<Long> PERSON_ID = new WaveItemBase<>() { };
    public static final WaveItem<String> NEW_PASSWORD = new WaveItemBase<>() { };

    public static final WaveType RESET_PASSWORD_BY_PERSON = WBuilder.waveType("RESET_PASSWORD_BY_PERSON")
            .items(PERSON_ID, NEW_PASSWORD)
            .returnItem(OP_SUCCESS)
            .returnAction("RESET_PASSWORD_BY_PERSON_DONE");

    private final PersonCredentialApiService api = new PersonCredentialApiService();

    public List<PersonCredentialFxo> doListAllPersonCredentials(final Wave wave) {
        List<PersonCredentialDto> dtoList = withApi(wave, api::listAll, List.<PersonCredentialDto>of());
        // Every DTO is mapped with an immutable empty list as the mapper's second argument, as
        // create and update also do. The API's order is kept.
        return dtoList.stream().map(dto -> MAPPER.toFxo(dto, List.of())).toList();
    }

    public PersonCredentialFxo doCreatePersonCredential(final PersonCredentialFxo body, final Wave wave) {
        // Create bodies go through toCreateDto, while update bodies use toUpdateDto.
        PersonCredentialDto dto = withApi(wave, () -> api.create(MAPPER.toCreateDto(body)), null);
        // A null result means withApi used its null fallback, so nothing is mapped.
        if (dto == null) {
            return null;
        }
        return MAPPER.toFxo(dto, List.of());
    }

    public PersonCredentialFxo doUpdatePersonCredential(final Long id, final PersonCredentialFxo body, final Wave wave) {
        PersonCredentialDto dto = withApi(wave, () -> api.update(id, MAPPER.toUpdateDto(body)), null);
        if (dto == null) {
            return null;
        }
        return MAPPER.toFxo(dto, List.of());
    }

    /**
     * Returns TRUE only when api.delete returns. Otherwise it returns the FALSE fallback.
     */
    public Boolean doDeletePersonCredential(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

    /**
     * newPassword is passed to the API unchanged, with no checks in this method. TRUE is returned
     * only when the reset call returns.
     */
    public Boolean doResetPasswordByPerson(final Long personId, final String newPassword, final Wave wave) {
        return withApi(wave, () -> {
            api.resetPasswordByPersonId(personId, newPassword);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
