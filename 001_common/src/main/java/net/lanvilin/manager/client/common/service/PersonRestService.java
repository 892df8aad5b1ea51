package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.PersonApiService;
import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for the Personne concept.
 */
public final class PersonRestService extends AbstractLanvilinRestService implements PersonFxMapper {

    /** Person id wave item. */
    public static final WaveItem<Long> PERSON_ID = new WaveItemBase<>() {
    };

    /** Club id wave item. */
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<>() {
    };

    /** Addable family id wave item. */
    public static final WaveItem<Long> ADDABLE_FAMILY_ID = new WaveItemBase<>() {
    };

    /** Write payload for a person (create or update). */
    public static final WaveItem<PersonFxo> PERSON_BODY = new WaveItemBase<>() {
    };

    /** Returned person list. */
    public static final WaveItem<List<PersonFxo>> PERSON_LIST = new WaveItemBase<>() {
    };

    /** Returned single person. */
    public static final WaveItem<PersonFxo> PERSON_SINGLE = new WaveItemBase<>() {
    };

    /** Returned operation success flag (delete). */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<>() {
    };

    /** Wave type: list all persons. */
    public static final WaveType LIST_ALL_PERSONS = WBuilder.waveType("LIST_ALL_PERSONS").returnItem(PERSON_LIST).returnAction("LIST_ALL_PERSONS_DONE");

    /** Wave type: list member persons scope. */
    public static final WaveType LIST_MEMBER_PERSONS = WBuilder.waveType("LIST_MEMBER_PERSONS").returnItem(PERSON_LIST).returnAction("LIST_MEMBER_PERSONS_DONE");

    /** Wave type: list persons by club. */
    public static final WaveType LIST_PERSONS_BY_CLUB = WBuilder.waveType("LIST_PERSONS_BY_CLUB").items(CLUB_ID).returnItem(PERSON_LIST)
            .returnAction("LIST_PERSONS_BY_CLUB_DONE");

    /** Wave type: list persons without family. */
    public static final WaveType LIST_PERSONS_WITHOUT_FAMILY = WBuilder.waveType("LIST_PERSONS_WITHOUT_FAMILY").returnItem(PERSON_LIST)
            .returnAction("LIST_PERSONS_WITHOUT_FAMILY_DONE");

    /** Wave type: list persons addable to a family. */
    public static final WaveType LIST_PERSONS_ADDABLE_TO_FAMILY = WBuilder.waveType("LIST_PERSONS_ADDABLE_TO_FAMILY").items(ADDABLE_FAMILY_ID).returnItem(PERSON_LIST)
            .returnAction("LIST_PERSONS_ADDABLE_TO_FAMILY_DONE");

    /** Wave type: read one person. */
    public static final WaveType GET_PERSON = WBuilder.waveType("GET_PERSON").items(PERSON_ID).returnItem(PERSON_SINGLE).returnAction("GET_PERSON_DONE");

    /** Wave type: create person. */
    public static final WaveType CREATE_PERSON = WBuilder.waveType("CREATE_PERSON").items(PERSON_BODY).returnItem(PERSON_SINGLE).returnAction("CREATE_PERSON_DONE");

    /** Wave type: update person. */
    public static final WaveType UPDATE_PERSON = WBuilder.waveType("UPDATE_PERSON")
            .items(PERSON_ID, PERSON_BODY)
            .returnItem(PERSON_SINGLE)
            .returnAction("UPDATE_PERSON_DONE");

    /** Wave type: delete person. */
    public static final WaveType DELETE_PERSON = WBuilder.waveType("DELETE_PERSON").items(PERSON_ID).returnItem(OP_SUCCESS).returnAction("DELETE_PERSON_DONE");

    /** Shared API service instance. */
    private final PersonApiService api = new PersonApiService();

    /**
     * List all persons.
     *
     * @param wave error back wave
     * @return persons
     */
    public List<PersonFxo> doListAllPersons(final Wave wave) {
        // The empty list given to withApi as its default lets the stream step run even when no
        // list comes back. Stream.toList returns an unmodifiable list, so callers must copy it
        // before adding or removing persons.
        final List<PersonDto> dtoList = withApi(wave, api::listAll, List.of());
        return dtoList.stream().map(dto -> toFxo(dto)).toList();
    }

    /**
     * List persons visible in current member scope.
     *
     * @param wave error back wave
     * @return persons
     */
    public List<PersonFxo> doListMemberPersons(final Wave wave) {
        // No filtering is done here. The member scope comes entirely from listMemberScope, and on
        // no result this returns the same empty default as the full listing.
        final List<PersonDto> dtoList = withApi(wave, api::listMemberScope, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * List persons for a club.
     *
     * @param clubId club id
     * @param wave   error back wave
     * @return persons
     */
    public List<PersonFxo> doListPersonsByClub(final Long clubId, final Wave wave) {
        // A null club id returns before any request is made, so the wave is never involved.
        // Callers get the same immutable empty list they would get from the default.
        if (clubId == null) {
            return List.of();
        }
        final List<PersonDto> dtoList = withApi(wave, () -> api.listByClub(clubId), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * List persons without family.
     *
     * @param wave error back wave
     * @return persons
     */
    public List<PersonFxo> doListPersonsWithoutFamily(final Wave wave) {
        final List<PersonDto> dtoList = withApi(wave, api::listWithoutFamily, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * List persons addable to a family.
     *
     * @param familyId family id
     * @param wave     error back wave
     * @return persons
     */
    public List<PersonFxo> doListPersonsAddableToFamily(final Long familyId, final Wave wave) {
        // A null family id returns early with the empty default, so no request is made without a
        // family to check against.
        if (familyId == null) {
            return List.of();
        }
        final List<PersonDto> dtoList = withApi(wave, () -> api.listAddableToFamily(familyId), List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Get one person.
     *
     * @param id   person id
     * @param wave error back wave
     * @return person or null
     */
    public PersonFxo doGetPerson(final Long id, final Wave wave) {
        // Unlike the club and family listings, a null id is not checked here and goes straight to
        // getById. Null is also the default, so the check below covers both cases.
        final PersonDto dto = withApi(wave, () -> api.getById(id), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Create person.
     *
     * @param fxo  payload
     * @param wave error back wave
     * @return created person
     */
    public PersonFxo doCreatePerson(final PersonFxo fxo, final Wave wave) {
        // toDto runs inside the supplier, so the payload is mapped only when withApi invokes it,
        // under the same handling as the request itself.
        final PersonDto dto = withApi(wave, () -> api.create(toDto(fxo)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Update person.
     *
     * @param id   person id
     * @param fxo  payload
     * @param wave error back wave
     * @return updated person
     */
    public PersonFxo doUpdatePerson(final Long id, final PersonFxo fxo, final Wave wave) {
        // The id is sent apart from the payload. Any id the payload carries is not compared with
        // it here.
        final PersonDto dto = withApi(wave, () -> api.update(id, toDto(fxo)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Delete person.
     *
     * @param id   person id
     * @param wave error back wave
     * @return true on success
     */
    public Boolean doDeletePerson(final Long id, final Wave wave) {
        // TRUE is returned only when delete completes without throwing. FALSE is the default, so
        // the flag carries no detail on why a delete did not succeed.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
