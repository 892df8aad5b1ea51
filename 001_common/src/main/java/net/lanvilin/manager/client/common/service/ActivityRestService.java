/*
 * Exposes activity CRUD to the JRebirth wave system, with the same flow as the group service. Each
 * WaveType lists its incoming items, its result item and its completion action. The matching do
 * method takes those items in order, followed by the wave, maps through the inherited
 * ActivityFxMapper, and calls ActivityApiService through withApi. Results are mapped with the
 * two-argument fillFxo, so each returned form holds a group object with only its id and no code or
 * label.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.ActivityApiService;
import net.lanvilin.manager.client.common.fxmapper.ActivityFxMapper;
import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.dto.ActivityDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Service REST — opérations CRUD d'une entité à refs longues (JSON brut).
 */
public final class ActivityRestService extends AbstractLanvilinRestService implements ActivityFxMapper {

    /** Clé : id long contrôlé par l'URI. */
    public static final WaveItem<Long> ACTIVITY_ID = new WaveItemBase<Long>() {};

    /** Corps entrant. */
    public static final WaveItem<ActivityFxo> ACTIVITY_BODY = new WaveItemBase<ActivityFxo>() {};

    /** Liste sortante. */
    public static final WaveItem<List<ActivityFxo>> ACTIVITY_LIST = new WaveItemBase<List<ActivityFxo>>() {};

    /** Entité sortante. */
    public static final WaveItem<ActivityFxo> ACTIVITY_SINGLE = new WaveItemBase<ActivityFxo>() {};

    /** Succès. */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {};

    /** Liste la totalité des entités. */
    public static final WaveType LIST_ALL_ACTIVITIES =
            WBuilder.waveType("LIST_ALL_ACTIVITIES")
                    .returnItem(ACTIVITY_LIST)
                    .returnAction("LIST_ALL_ACTIVITIES_DONE");

    /** Création. */
    public static final WaveType CREATE_ACTIVITY =
            WBuilder.waveType("CREATE_ACTIVITY")
                    .items(ACTIVITY_BODY)
                    .returnItem(ACTIVITY_SINGLE)
                    .returnAction("CREATE_ACTIVITY_DONE");

    /** Mise à jour. */
    public static final WaveType UPDATE_ACTIVITY =
            WBuilder.waveType("UPDATE_ACTIVITY")
                    .items(ACTIVITY_ID, ACTIVITY_BODY)
                    .returnItem(ACTIVITY_SINGLE)
                    .returnAction("UPDATE_ACTIVITY_DONE");

    /** Suppression. */
    public static final WaveType DELETE_ACTIVITY =
            WBuilder.waveType("DELETE_ACTIVITY")
                    .items(ACTIVITY_ID)
                    .returnItem(OP_SUCCESS)
                    .returnAction("DELETE_ACTIVITY_DONE");

    /** Client REST. */
    private final ActivityApiService api = new ActivityApiService();

    /**
     * withApi gets an empty immutable list as its last argument. Each activity's group comes back
     * id-only, so a view that needs group labels must resolve it, for example with the fillFxo
     * overload that takes choices.
     */
    public List<ActivityFxo> doListAllActivities(final Wave wave) {
        final java.util.List<ActivityDto> dtoList = withApi(wave, api::listAll, java.util.List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * toDto reduces the selected group to an id reference inside the lambda, and a form whose
     * group has no id is sent without a reference.
     */
    public ActivityFxo doCreateActivity(final ActivityFxo body, final Wave wave) {
        final ActivityDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        // withApi was given null as its last argument, and a null result is passed on as null
        // rather than as an empty form object.
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public ActivityFxo doUpdateActivity(final Long id, final ActivityFxo body, final Wave wave) {
        // The wave's id item chooses the URL, while the body, including its own id, is serialized
        // unchanged apart from the trimmed text.
        final ActivityDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Yields TRUE only after api.delete returns normally; FALSE is the value handed to withApi as
     * its last argument.
     */
    public Boolean doDeleteActivity(final Long id, final Wave wave) {
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }
}
