package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.StyleApiService;
import net.lanvilin.manager.client.common.fxmapper.StyleFxMapper;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.StyleDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * REST client service for the Style concept.
 */
public final class StyleRestService extends AbstractLanvilinRestService implements StyleFxMapper {

    /** Style id wave item. */
    public static final WaveItem<Long> STYLE_ID = new WaveItemBase<Long>() {
    };

    /** Write payload for a style (create or update). */
    public static final WaveItem<StyleFxo> STYLE_BODY = new WaveItemBase<StyleFxo>() {
    };

    /** Returned style list. */
    public static final WaveItem<List<StyleFxo>> STYLE_LIST = new WaveItemBase<List<StyleFxo>>() {
    };

    /** Returned single style. */
    public static final WaveItem<StyleFxo> STYLE_SINGLE = new WaveItemBase<StyleFxo>() {
    };

    /** Returned operation success flag (delete). */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {
    };

    /** Wave type: list all styles. */
    public static final WaveType LIST_ALL_STYLES = WBuilder.waveType("LIST_ALL_STYLES").returnItem(STYLE_LIST).returnAction("LIST_ALL_STYLES_DONE");

    /** Wave type: create style. */
    public static final WaveType CREATE_STYLE = WBuilder.waveType("CREATE_STYLE").items(STYLE_BODY).returnItem(STYLE_SINGLE).returnAction("CREATE_STYLE_DONE");

    /** Wave type: update style. */
    public static final WaveType UPDATE_STYLE = WBuilder.waveType("UPDATE_STYLE")
            .items(STYLE_ID, STYLE_BODY)
            .returnItem(STYLE_SINGLE)
            .returnAction("UPDATE_STYLE_DONE");

    /** Wave type: delete style. */
    public static final WaveType DELETE_STYLE = WBuilder.waveType("DELETE_STYLE").items(STYLE_ID).returnItem(OP_SUCCESS).returnAction("DELETE_STYLE_DONE");

    /** Shared API service instance. */
    private final StyleApiService api = new StyleApiService();

    /**
     * List all styles.
     *
     * @param wave error back wave
     * @return styles
     */
    public List<StyleFxo> doListAllStyles(final Wave wave) {
        // No single-style read is offered, so callers get a style only from this list or from a
        // create or update result. The returned list is unmodifiable.
        final List<StyleDto> dtoList = withApi(wave, api::listAll, List.of());
        return dtoList.stream().map(this::toFxo).toList();
    }

    /**
     * Create style.
     *
     * @param body payload
     * @param wave error back wave
     * @return created style
     */
    public StyleFxo doCreateStyle(final StyleFxo body, final Wave wave) {
        // toDto runs inside the supplier, under the same handling as the request. A null result is
        // returned without mapping.
        final StyleDto dto = withApi(wave, () -> api.create(toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Update style.
     *
     * @param id   style id
     * @param body payload
     * @param wave error back wave
     * @return updated style
     */
    public StyleFxo doUpdateStyle(final Long id, final StyleFxo body, final Wave wave) {
        // The id is sent apart from the body and is not compared with any id it carries.
        final StyleDto dto = withApi(wave, () -> api.update(id, toDto(body)), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /**
     * Delete style.
     *
     * @param id   style id
     * @param wave error back wave
     * @return true on success
     */
    public Boolean doDeleteStyle(final Long id, final Wave wave) {
        // TRUE is returned only when delete returns normally. Otherwise the FALSE default is
        // returned, with no reason attached.
        return withApi(wave, () -> {
            api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
