/*
 * Turns the flow's current selections into a registration sync request and exposes them to the
 * validation screen. Every accessor reads from the shared RegisterCompetitionFlowModel retrieved
 * from the local facade, so this model keeps no selection state of its own. buildSyncRequest
 * compares the current selections with the flow's initial coach and participation maps to produce
 * additions and removals. submitSync passes the request to the REST service, and finish sends the
 * FINISH wave.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.CompetitionRegistrationRestService;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.RegistrationSyncParticipationDto;
import net.lanvilin.manager.dto.RegistrationSyncRequestDto;

import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Builds the final {@link RegistrationSyncRequestDto} and invokes the sync service.
 */
public final class RegistrationValidationModel
        extends DefaultObjectModel<RegistrationValidationModel, RegistrationValidationView,
        RegistrationValidationViewObject> {

    ObservableList<Long> selectedCoachPersonIds() {
        return flow().selectedCoachPersonIds();
    }

    ObservableList<Long> selectedCompetitorSelectionIds() {
        return flow().selectedCompetitorSelectionIds();
    }

    Map<Long, CompetitorRegistrationLeaf> competitorLeaves() {
        return flow().object().competitorLeafBySelectionId();
    }

    /**
     * Labels come from the ids alone, so id 12 gives "Coach #12".
     */
    List<ClubCoachCandidate> coachLabels() {
        return selectedCoachPersonIds().stream()
                .map(id -> new ClubCoachCandidate(id, "Coach #" + id))
                .toList();
    }

    /**
     * With a competition set, the result is the name, a dash separator and the location; a null
     * location leaves the separator followed by nothing.
     */
    String competitionSummary() {
        CompetitionDto competition = flow().selectedCompetitionProperty().get();
        if (competition == null) {
            return "Aucune compétition sélectionnée";
        }
        return competition.getName()
                + (" — " + nullToBlank(competition.getLocationLabel()));
    }

    @Override
    protected void showView() {
        // The summary is rebuilt each time the view is shown, so it reflects the selections made
        // in earlier steps.
        view().reload();
    }

    /** Sends the registration sync request for the selected competition. */
    void submitSync() {
        CompetitionDto competition = flow().selectedCompetitionProperty().get();
        Long clubId = flow().clubIdFromAuth();
        // The competition, its id and the club id from authentication are all required; if any is
        // missing, only the status message is set and no request goes out.
        if (competition == null || competition.getId() == null || clubId == null) {
            flow().statusMessageProperty().set("Contexte incomplet pour la validation.");
            return;
        }

        RegistrationSyncRequestDto body = buildSyncRequest(clubId);
        // The competition id and the request body travel as wave data to the sync operation of the
        // REST service.
        returnData(CompetitionRegistrationRestService.class,
                CompetitionRegistrationRestService.SYNC_REGISTRATION,
                WBuilder.waveData(CompetitionRegistrationRestService.COMPETITION_ID, competition.getId()),
                WBuilder.waveData(CompetitionRegistrationRestService.SYNC_BODY, body));
    }

    /** Closes the flow at the validation step. */
    void finish() {
        sendWave(RegisterCompetitionFlowWaves.FINISH,
                WBuilder.waveData(RegisterCompetitionFlowWaves.STEP, RegisterCompetitionFlowStep.VALIDATION));
    }

    private RegistrationSyncRequestDto buildSyncRequest(final long clubId) {
        RegistrationSyncRequestDto body = new RegistrationSyncRequestDto();
        body.setClubId(clubId);

        // Coaches
        Set<Long> selectedCoaches = new HashSet<>(selectedCoachPersonIds());
        // Maps coach person id to existing assignment id. With initial {5→50, 7→70} and selection
        // {7, 9}, the adds are [9] and the removed assignments are [50].
        Map<Long, Long> initialCoach = flow().object().initialCoachAssignmentIdByPersonId();
        List<Long> coachAdds = selectedCoaches.stream()
                .filter(id -> !initialCoach.containsKey(id))
                .toList();
        body.setCoachPersonIds(coachAdds);
        List<Long> removedCoachAssignments = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : initialCoach.entrySet()) {
            if (!selectedCoaches.contains(entry.getKey())) {
                removedCoachAssignments.add(entry.getValue());
            }
        }
        body.setRemovedCoachAssignmentIds(removedCoachAssignments);

        // Competitors
        Set<Long> selectedCompetitors = new HashSet<>(selectedCompetitorSelectionIds());
        // Existing participations are keyed by member code. Leaf codes are stripped before each
        // lookup, so " A1" matches an existing "A1" and is not added again.
        Map<String, Long> initialByCode = flow().object().participationIdByCodeAdherent();
        Set<String> selectedCodes = new HashSet<>();
        List<RegistrationSyncParticipationDto> participations = new ArrayList<>();

        for (Long selectionId : selectedCompetitors) {
            CompetitorRegistrationLeaf leaf = competitorLeaves().get(selectionId);
            // A selection with no leaf or no member code is skipped, so it is neither added nor
            // counted as kept.
            if (leaf == null || leaf.codeAdherent() == null) {
                continue;
            }
            selectedCodes.add(leaf.codeAdherent().strip());
            if (!initialByCode.containsKey(leaf.codeAdherent().strip())) {
                RegistrationSyncParticipationDto p = new RegistrationSyncParticipationDto();
                p.setPersonId(leaf.personId());
                p.setWeightCategoryId(leaf.weightCategoryId());
                p.setCodeAdherent(leaf.codeAdherent());
                p.setRegisteredCategory(leaf.weightLabel());
                participations.add(p);
            }
        }
        body.setParticipations(participations);

        List<Long> removedParticipations = new ArrayList<>();
        // With initial {"A1"→100, "B2"→200} and selected codes {A1, C3}, only C3 becomes a new
        // participation and 200 is removed.
        for (Map.Entry<String, Long> entry : initialByCode.entrySet()) {
            if (!selectedCodes.contains(entry.getKey())) {
                removedParticipations.add(entry.getValue());
            }
        }
        body.setRemovedParticipationIds(removedParticipations);

        return body;
    }

    private static String nullToBlank(final String value) {
        return value == null ? "" : value;
    }

    /**
     * The flow model is looked up on every call, and not cached in a field.
     */
    private RegisterCompetitionFlowModel flow() {
        return localFacade().retrieve(RegisterCompetitionFlowModel.class);
    }
}
