/*
 * Lists the coach assignments for one competition and one club over waves. A
 * LIST_COMPETITION_COACH_ASSIGNMENTS wave carries the two ids. JRebirth calls the matching
 * do-method with those items in declared order, followed by the wave. The list it returns travels
 * back in ASSIGNMENT_LIST on a LIST_COMPETITION_COACH_ASSIGNMENTS_DONE wave.
 */
package net.lanvilin.manager.client.common.service;

import java.util.List;

import net.lanvilin.manager.client.common.api.CompetitionCoachAssignmentApiService;
import net.lanvilin.manager.dto.CompetitionCoachAssignmentDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveItem;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.wave.WBuilder;
import org.jrebirth.af.core.wave.WaveItemBase;

/**
 * Waves : liste des assignations de coachs pour une compétition et un club.
 */
public final class CompetitionCoachAssignmentRestService extends AbstractLanvilinRestService {

    public static final WaveItem<Long> COMPETITION_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<Long> CLUB_ID = new WaveItemBase<Long>() {};
    public static final WaveItem<Long> ASSIGNMENT_ID = new WaveItemBase<Long>() {};

    public static final WaveItem<List<CompetitionCoachAssignmentDto>> ASSIGNMENT_LIST = new WaveItemBase<List<CompetitionCoachAssignmentDto>>() {};

    public static final WaveType LIST_COACH_ASSIGNMENTS = WBuilder.waveType("LIST_COMPETITION_COACH_ASSIGNMENTS")
            .items(COMPETITION_ID, CLUB_ID)
            .returnItem(ASSIGNMENT_LIST)
            .returnAction("LIST_COMPETITION_COACH_ASSIGNMENTS_DONE");

    private final CompetitionCoachAssignmentApiService api = new CompetitionCoachAssignmentApiService();

    public List<CompetitionCoachAssignmentDto> doListCompetitionCoachAssignments(final Long competitionId,
                                                                      final Long clubId,
                                                                      final Wave wave) {
        // Unlike the registration service, there is no null check here, so both ids reach the API
        // as given. List.of() is the fallback value handed to withApi.
        return withApi(wave, () -> api.list(competitionId, clubId), List.of());
    }
}
