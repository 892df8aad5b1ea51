package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.AffectationInstanceApiService;
import net.lanvilin.manager.dto.AffectationInstanceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Reference-data service backed by the REST API.
 *
 * <p>Each {@code doXxx} method calls the API client synchronously and returns
 * the result in the {@code _DONE} wave. Any exception is swallowed
 * (logged once at WARN) by {@link AbstractLanvilinRestService#withApi} so the UI
 * keeps working with an empty list when the backend is unreachable.</p>
 */
public final class AffectationInstanceRestService extends AbstractLanvilinRestService {

    /** Returned affectation DTO list waveItem. */
    public static final WaveItem<List<AffectationInstanceDto>> AFFECTATION_LIST = new WaveItemBase<>() {};

    // ---- affectation-instance -------------------------------------------

    /**
     * All affectations, offered as choices in the coach selector.
     */
    public static final WaveType LIST_AFFECTATIONS_FOR_COACH_CHOICES = WBuilder
        .waveType("LIST_AFFECTATIONS_FOR_COACH_CHOICES")
        .returnItem(AFFECTATION_LIST)
        .returnAction("LIST_AFFECTATIONS_FOR_COACH_CHOICES_DONE");

    /**
     * Each service instance creates and keeps its own API client for its whole lifetime.
     */
    private final AffectationInstanceApiService api = new AffectationInstanceApiService();

    /** See {@link #LIST_AFFECTATIONS_FOR_COACH_CHOICES}. */
    public List<AffectationInstanceDto> doListAffectationsForCoachChoices(final Wave wave) {
        // On failure the result is List.of(), which is immutable, so callers must not modify the
        // returned list. A LAST_FETCH_ERROR entry is also added to the wave.
        return withApi(wave, api::listAll, List.of());
    }
}
