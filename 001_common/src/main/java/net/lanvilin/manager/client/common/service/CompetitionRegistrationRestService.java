/*
 * Handles competition registration over waves: it lists the candidates a club can register, and it
 * sends a sync request for a competition. JRebirth passes each wave type's items, in declared
 * order and followed by the wave, to the do-method named after the type. That method's result
 * comes back under the type's return item. Both handlers turn away missing inputs before reaching
 * the API client.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.CompetitionRegistrationApiService;
import net.lanvilin.manager.dto.RegistrationCandidateDto;
import net.lanvilin.manager.dto.RegistrationSyncRequestDto;
import net.lanvilin.manager.dto.RegistrationSyncResultDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

public final class CompetitionRegistrationRestService extends AbstractLanvilinRestService {

    public static final WaveItem<Long> COMPETITION_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<RegistrationSyncRequestDto> SYNC_BODY = new WaveItemBase<RegistrationSyncRequestDto>() {};

    public static final WaveItem<List<RegistrationCandidateDto>> CANDIDATE_LIST = new WaveItemBase<List<RegistrationCandidateDto>>() {};
    public static final WaveItem<RegistrationSyncResultDto> SYNC_RESULT = new WaveItemBase<RegistrationSyncResultDto>() {};

    public static final WaveType LIST_REGISTRATION_CANDIDATES = WBuilder.waveType("LIST_REGISTRATION_CANDIDATES")
            .items(COMPETITION_ID, CLUB_ID)
            .returnItem(CANDIDATE_LIST)
            .returnAction("LIST_REGISTRATION_CANDIDATES_DONE");

    /**
     * The sync wave carries no club id; only the competition id and the request body reach the
     * API.
     */
    public static final WaveType SYNC_REGISTRATION = WBuilder.waveType("SYNC_COMPETITION_REGISTRATION")
            .items(COMPETITION_ID, SYNC_BODY)
            .returnItem(SYNC_RESULT)
            .returnAction("SYNC_COMPETITION_REGISTRATION_DONE");

    private final CompetitionRegistrationApiService api = new CompetitionRegistrationApiService();

    public List<RegistrationCandidateDto> doListRegistrationCandidates(final Long competitionId,
                                                                       final Long clubId,
                                                                       final Wave wave) {
        // If either id is missing, the method returns an empty list without calling the API, which
        // is the same value withApi is given as its fallback.
        if (competitionId == null || clubId == null) {
            return List.of();
        }
        return withApi(wave, () -> api.listCandidates(competitionId, clubId), List.of());
    }

    public RegistrationSyncResultDto doSyncCompetitionRegistration(final Long competitionId,
                                                        final RegistrationSyncRequestDto body,
                                                        final Wave wave) {
        // A missing id or body yields null without calling the API. The caller therefore sees the
        // same null it would get from the withApi fallback below.
        if (competitionId == null || body == null) {
            return null;
        }
        return withApi(wave, () -> api.sync(competitionId, body), null);
    }
}
