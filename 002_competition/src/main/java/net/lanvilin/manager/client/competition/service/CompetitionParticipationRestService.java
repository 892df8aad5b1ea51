/*
 * Exposes listing, fetching, creating, updating and deleting competition participations as
 * JRebirth wave types, each served by a do method whose parameters follow the wave's item order
 * and end with the Wave. Every method calls CompetitionParticipationApiService through the
 * inherited withApi with a default value (an empty list, null or FALSE) and converts results
 * through the CompetitionParticipationFxMapper it implements. The method names follow the strings
 * given to waveType, not the constant names: LIST_COMPETITION_PARTICIPATIONS pairs with
 * doListCompetitionParticipations although the constant is LIST_PARTICIPATIONS.
 */
package net.lanvilin.manager.client.competition.service;

import java.util.List;

import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.client.competition.api.CompetitionParticipationApiService;
import net.lanvilin.manager.client.competition.api.ParticipationListFilter;
import net.lanvilin.manager.client.competition.fxmapper.CompetitionParticipationFxMapper;
import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.dto.CompetitionParticipationDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * JRebirth domain service for <strong>competition participations</strong> sits on {@link CompetitionParticipationApiService}.
 */
public final class CompetitionParticipationRestService extends AbstractLanvilinRestService implements CompetitionParticipationFxMapper {

    /** Parameter item: list filters. */
    public static final WaveItem<ParticipationListFilter> PARTICIPATION_LIST_FILTER = new WaveItemBase<ParticipationListFilter>() {
    };

    /** Parameter item: participation id for GET/PUT/DELETE. */
    public static final WaveItem<Long> PARTICIPATION_ID = new WaveItemBase<Long>() {
    };

    /** Parameter item: {@link CompetitionParticipationDto} request body fxo. */
    public static final WaveItem<CompetitionParticipationFxo> PARTICIPATION_BODY = new WaveItemBase<CompetitionParticipationFxo>() {
    };

    /** Return item: listing of mapped participation wave items. */
    public static final WaveItem<List<CompetitionParticipationFxo>> PARTICIPATION_LIST = new WaveItemBase<List<CompetitionParticipationFxo>>() {
    };

    /** Return item: single mapped participation fxo. */
    public static final WaveItem<CompetitionParticipationFxo> PARTICIPATION_SINGLE = new WaveItemBase<CompetitionParticipationFxo>() {
    };

    /** Return item: boolean success flag (delete). */
    public static final WaveItem<Boolean> OP_SUCCESS = new WaveItemBase<Boolean>() {
    };

    /** {@code LIST_COMPETITION_PARTICIPATIONS} → list {@code List<CompetitionParticipationFxo>}. */
    public static final WaveType LIST_PARTICIPATIONS = WBuilder.waveType("LIST_COMPETITION_PARTICIPATIONS")
            .items(PARTICIPATION_LIST_FILTER)
            .returnItem(PARTICIPATION_LIST)
            .returnAction("LIST_COMPETITION_PARTICIPATIONS_DONE");

    /** {@code GET_COMPETITION_PARTICIPATION} → get single. */
    public static final WaveType GET_PARTICIPATION = WBuilder.waveType("GET_COMPETITION_PARTICIPATION")
            .items(PARTICIPATION_ID)
            .returnItem(PARTICIPATION_SINGLE)
            .returnAction("GET_COMPETITION_PARTICIPATION_DONE");

    /** {@code CREATE_COMPETITION_PARTICIPATION} → create. */
    public static final WaveType CREATE_PARTICIPATION = WBuilder.waveType("CREATE_COMPETITION_PARTICIPATION")
            .items(PARTICIPATION_BODY)
            .returnItem(PARTICIPATION_SINGLE)
            .returnAction("CREATE_COMPETITION_PARTICIPATION_DONE");

    /** {@code UPDATE_COMPETITION_PARTICIPATION} → update. */
    public static final WaveType UPDATE_PARTICIPATION = WBuilder.waveType("UPDATE_COMPETITION_PARTICIPATION")
            .items(PARTICIPATION_ID, PARTICIPATION_BODY)
            .returnItem(PARTICIPATION_SINGLE)
            .returnAction("UPDATE_COMPETITION_PARTICIPATION_DONE");

    /** {@code DELETE_COMPETITION_PARTICIPATION} → delete, returns {@link #OP_SUCCESS}. */
    public static final WaveType DELETE_PARTICIPATION = WBuilder.waveType("DELETE_COMPETITION_PARTICIPATION")
            .items(PARTICIPATION_ID)
            .returnItem(OP_SUCCESS)
            .returnAction("DELETE_COMPETITION_PARTICIPATION_DONE");

    /**
     * Single API client reused by every operation of this instance.
     */
    private final CompetitionParticipationApiService api = new CompetitionParticipationApiService();

    public List<CompetitionParticipationFxo> doListCompetitionParticipations(final ParticipationListFilter filter, final Wave wave) {
        // A null filter is replaced by a new ParticipationListFilter, so the lambda can call its
        // getters without a null check; whatever competition id and member code that new filter
        // returns are passed to list.
        final ParticipationListFilter f = filter != null ? filter : new ParticipationListFilter();
        final List<CompetitionParticipationDto> dtoList = withApi(wave,
                () -> this.api.list(f.getCompetitionId(), f.getCodeAdherent()),
                List.of());
        // The empty-list default lets the stream run without a null check; each DTO goes through
        // the one-argument toFxo below.
        return dtoList.stream().map(this::toFxo).toList();
    }

    public CompetitionParticipationFxo doGetCompetitionParticipation(final Long id, final Wave wave) {
        // A null result from withApi is returned directly instead of being mapped.
        final CompetitionParticipationDto dto = withApi(wave, () -> this.api.getById(id), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    /** Maps a participation without extra context. */
    private CompetitionParticipationFxo toFxo(final CompetitionParticipationDto dto) {
        // Delegates to the mapper's two-argument toFxo with an empty list, giving a one-argument
        // method usable as this::toFxo in streams and for single results.
        return toFxo(dto, List.of());
    }

    public CompetitionParticipationFxo doCreateCompetitionParticipation(final CompetitionParticipationFxo body, final Wave wave) {
        // The body is mapped to a DTO before withApi is entered, and the lambda only captures the
        // finished draft.
        final CompetitionParticipationDto draft = toDto(body);
        final CompetitionParticipationDto dto = withApi(wave, () -> this.api.create(draft), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public CompetitionParticipationFxo doUpdateCompetitionParticipation(final Long id, final CompetitionParticipationFxo body, final Wave wave) {
        // Same eager mapping as create; the id is passed to update separately from the draft.
        final CompetitionParticipationDto draft = toDto(body);
        final CompetitionParticipationDto dto = withApi(wave, () -> this.api.update(id, draft), null);
        if (dto == null) {
            return null;
        }
        return toFxo(dto);
    }

    public Boolean doDeleteCompetitionParticipation(final Long id, final Wave wave) {
        // delete has no result to return, so TRUE is produced inside the lambda and FALSE is the
        // default handed to withApi.
        return withApi(wave, () -> {
            this.api.delete(id);
            return Boolean.TRUE;
        }, Boolean.FALSE);
    }

}
