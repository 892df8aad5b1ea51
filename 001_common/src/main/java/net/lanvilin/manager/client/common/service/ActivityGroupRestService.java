/*
 * Exposes activity-group CRUD to the JRebirth wave system. Each WaveType names the items it
 * carries in, the item that carries the result back and the action fired when done. The matching
 * do method receives those items in the same order, followed by the wave. It converts form objects
 * to DTOs with the inherited mapper, calls ActivityGroupApiService through withApi, and converts
 * the answer back into form objects. A single API client instance serves every call on this
 * service.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.ActivityGroupApiService;
import net.lanvilin.manager.client.common.fxmapper.ActivityGroupFxMapper;
import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;
import net.lanvilin.manager.dto.ActivityGroupDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Service REST — opérations CRUD d'une entité à refs longues (JSON brut).
 */
public final class ActivityGroupRestService extends AbstractLanvilinRestService implements ActivityGroupFxMapper {

    /** Clé : id long contrôlé par l'URI. */
    public static final WaveItem<Long> ACTIVITY_GROUP_ID = new WaveItemBase<Long>() {};

    /** Corps entrant. */
    public static final WaveItem<ActivityGroupFxo> ACTIVITY_GROUP_BODY = new WaveItemBase<ActivityGroupFxo>() {};

    /** Liste sortante. */
    public static final WaveItem<List<ActivityGroupFxo>> ACTIVITY_GROUP_LIST = new WaveItemBase<List<ActivityGroupFxo>>() {};

    /** Entité sortante. */
    public static final WaveItem<ActivityGroupFxo> ACTIVITY_GROUP_SINGLE = new WaveItemBase<ActivityGroupFxo>() {};

    /** Succès. */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    /** Liste la totalité des entités. */
    public static final WaveType LIST_ALL_ACTIVITY_GROUPS =
            WBuilder.waveType("LIST_ALL_ACTIVITY_GROUPS")
                    .returnItem(ACTIVITY_GROUP_LIST)
                    .returnAction("LIST_ALL_ACTIVITY_GROUPS_DONE");

    /** Création. */
    public static final WaveType CREATE_ACTIVITY_GROUP =
            WBuilder.waveType("CREATE_ACTIVITY_GROUP")
                    .items(ACTIVITY_GROUP_BODY)
                    .returnItem(ACTIVITY_GROUP_SINGLE)
                    .returnAction("CREATE_ACTIVITY_GROUP_DONE");

    /** Mise à jour. */
    public static final WaveType UPDATE_ACTIVITY_GROUP =
            WBuilder.waveType("UPDATE_ACTIVITY_GROUP")
                    .items(ACTIVITY_GROUP_ID, ACTIVITY_GROUP_BODY)
                    .returnItem(ACTIVITY_GROUP_SINGLE)
                    .returnAction("UPDATE_ACTIVITY_GROUP_DONE");

    /** Suppression. */
    public static final WaveType DELETE_ACTIVITY_GROUP =
            WBuilder.waveType("DELETE_ACTIVITY_GROUP")
                    .items(ACTIVITY_GROUP_ID)
                    .returnItem(OP_SUCCESS)
                    .returnAction("DELETE_ACTIVITY_GROUP_DONE");

    /** Client REST. */
    private final ActivityGroupApiService api = new ActivityGroupApiService();

    /**
     * withApi gets api::listAll and an empty immutable list as its last argument. Each DTO becomes
     * a new ActivityGroupFxo, and the list produced by toList is unmodifiable.
     */
    public List<ActivityGroupFxo> doListAllActivityGroups(final Wave wave) {
        final java.util.List<ActivityGroupDto> dtoList = withApi(wave, api::listAll, java.util.List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * The form is turned into a DTO inside the lambda, so trimming happens right before the
     * request. The returned form object is built from the server's answer, including any id it
     * carries.
     */
    public ActivityGroupFxo doCreateActivityGroup(final ActivityGroupFxo body, final Wave wave) {
        final ActivityGroupDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        // withApi was given null as its last argument, and a null result ends here with null
        // rather than an empty form object, so callers can tell that no entity came back.
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public ActivityGroupFxo doUpdateActivityGroup(final Long id, final ActivityGroupFxo body, final Wave wave) {
        // The id from the wave item chooses the URL, while the body's own id is sent in the JSON
        // as it stands.
        final ActivityGroupDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Yields TRUE only when api.delete returns normally; FALSE is the value handed to withApi as
     * its last argument.
     */
    public Boolean doDeleteActivityGroup(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
