/*
 * Builds the list of coaches habilitated for the authenticated club and exposes it, deduplicated
 * and sorted by label, as the catalog for the view's picker. showView starts the REST request
 * through refreshValidClubCoaches, which needs the club id held by the shared
 * RegisterCompetitionFlowModel. The reply reaches doListValidForClubDone because initModel listens
 * for its return wave; that method rebuilds the catalog, redraws the picker and writes a status
 * message on the flow. The coach selection and the set of already saved assignments live in the
 * flow model, and this model only reads them from there.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.ClubCoachHabilitationRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Coach registration step: club-valid coaches can be assigned to the competition flow.
 */
public final class CoachRegistrationModel
        extends DefaultObjectModel<CoachRegistrationModel, CoachRegistrationView, CoachRegistrationViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(CoachRegistrationModel.class);

    /**
     * Replaced as a whole and never modified in place, so coachCatalog can hand out the same
     * reference.
     */
    private List<ClubCoachCandidate> allCandidates = List.of();

    @Override
    protected void initModel() {
        // Without this registration the reply to the request sent in refreshValidClubCoaches would
        // not reach this model.
        listen(ClubCoachHabilitationRestService.LIST_VALID_FOR_CLUB.returnWaveType());
    }

    @Override
    protected void showView() {
        refreshValidClubCoaches();
        // Redraws with the catalog already held, which may be empty or left over from an earlier
        // load; the fetched list replaces it when the reply arrives.
        view().refreshPicker();
    }

    ObservableList<Long> selectedCoachPersonIds() {
        return flow().selectedCoachPersonIds();
    }

    List<ClubCoachCandidate> coachCatalog() {
        return allCandidates;
    }

    /**
     * True only for person ids that are keys of the flow's initial coach assignment map, meaning
     * coaches already assigned when the flow was loaded.
     */
    boolean isPersistedCoach(final long personId) {
        return flow().object().initialCoachAssignmentIdByPersonId().containsKey(personId);
    }

    void refreshValidClubCoaches() {
        final Long clubId = flow().clubIdFromAuth();
        // Without a club mandate nothing is requested: the catalog is emptied, the picker redrawn
        // and the status explains why.
        if (clubId == null) {
            allCandidates = List.of();
            flow().statusMessageProperty().set("Aucun mandat club : impossible de lister les coaches.");
            view().refreshPicker();
            return;
        }
        flow().statusMessageProperty().set("Chargement des coaches habilités…");
        returnData(
                ClubCoachHabilitationRestService.class,
                ClubCoachHabilitationRestService.LIST_VALID_FOR_CLUB,
                WBuilder.waveData(ClubCoachHabilitationRestService.CLUB_ID, clubId));
    }

    public void doListValidForClubDone(final List<ClubCoachHabilitationDto> list, final Wave wave) {
        // On a fetch error the callback empties the catalog and shows the error; a true result
        // means the list must not be processed.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Coaches habilités", err -> {
            allCandidates = List.of();
            view().refreshPicker();
            flow().statusMessageProperty().set(LanvilinRestWaves.errorStatus(err));
        })) {
            return;
        }
        final Set<Long> seen = new HashSet<>();
        final List<ClubCoachCandidate> out = new ArrayList<>();
        // A null list is handled like an empty one, giving zero candidates.
        for (ClubCoachHabilitationDto dto : list == null ? List.<ClubCoachHabilitationDto>of() : list) {
            // Entries with no coach or no coach id cannot be keyed by person id, so they are
            // skipped.
            if (dto.getCoach() == null || dto.getCoach().getId() == null) {
                continue;
            }
            final long pid = dto.getCoach().getId();
            // The first entry for a person id wins; if ids 7, 9, 7 arrive, the second 7 is dropped
            // and two candidates remain.
            if (!seen.add(pid)) {
                continue;
            }
            out.add(new ClubCoachCandidate(pid, coachLabel(dto)));
        }
        // Case-insensitive, so "alpha" sorts before "Beta".
        out.sort(Comparator.comparing(ClubCoachCandidate::label, String.CASE_INSENSITIVE_ORDER));
        allCandidates = List.copyOf(out);
        view().refreshPicker();
        flow().statusMessageProperty().set(allCandidates.size() + " coach(es) habilité(s) au club.");
    }

    /**
     * Prefers "name (code)", then the code alone, then the name alone, falling back to the person
     * id. With name "N" and code "C12" the label is "N (C12)"; with a blank name it is "C12"; with
     * both blank and id 42 it is "Personne #42".
     */
    private static String coachLabel(final ClubCoachHabilitationDto dto) {
        final String name = dto.getCoachLabel() != null ? dto.getCoachLabel().strip() : "";
        final String code = dto.getCoachCode() != null ? dto.getCoachCode().strip() : "";
        if (!code.isEmpty()) {
            return name.isEmpty() ? code : name + " (" + code + ")";
        }
        if (!name.isEmpty()) {
            return name;
        }
        // The coach and its id are non-null here because doListValidForClubDone skips entries
        // lacking them.
        return "Personne #" + dto.getCoach().getId();
    }

    /**
     * Looked up on each call, so every read and write goes to the one flow model shared by the
     * registration steps.
     */
    private RegisterCompetitionFlowModel flow() {
        return localFacade().retrieve(RegisterCompetitionFlowModel.class);
    }
}
