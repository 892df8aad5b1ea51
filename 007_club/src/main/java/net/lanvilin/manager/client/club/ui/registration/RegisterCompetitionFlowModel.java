/*
 * Drives the four-step competition registration wizard. It listens for navigation, finish and
 * cancel waves and for the replies of three REST services, and it keeps the shared state object in
 * step with them. Each step's model is attached into the centre of the host view. Choosing a
 * competition marks the first step complete and starts two REST loads, one for the club's coach
 * assignments and one for the competition's participations. Their replies refill the state maps
 * and then push the reloaded selections back into the competitor step and the validation recap. In
 * this class the current step is set only in goToStep, which checks availability first.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.service.CompetitionCoachAssignmentRestService;
import net.lanvilin.manager.client.common.service.CompetitionRegistrationRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.competition.api.ParticipationListFilter;
import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.client.competition.service.CompetitionParticipationRestService;
import net.lanvilin.manager.dto.CompetitionCoachAssignmentDto;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.RegistrationSyncResultDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.api.wave.contract.WaveData;
import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.command.basic.showmodel.FadeInOutWaveBean;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orchestrates inscription sub-steps, REST loads, and validation submission.
 */
public final class RegisterCompetitionFlowModel
		extends DefaultObjectModel<RegisterCompetitionFlowModel, RegisterCompetitionFlowView, RegisterCompetitionFlowViewObject> {

	private static final Logger LOG = LoggerFactory.getLogger(RegisterCompetitionFlowModel.class);

	@Override
	protected void initModel() {
		// Each listened wave is routed to the matching do… method below, so the three REST reply
		// types reach the …Done handlers.
		listen(
				RegisterCompetitionFlowWaves.NEXT,
				RegisterCompetitionFlowWaves.FINISH,
				RegisterCompetitionFlowWaves.CANCEL,
				RegisterCompetitionFlowWaves.COMPETITOR_SELECTED,
				CompetitionCoachAssignmentRestService.LIST_COACH_ASSIGNMENTS.returnWaveType(),
				CompetitionParticipationRestService.LIST_PARTICIPATIONS.returnWaveType(),
				CompetitionRegistrationRestService.SYNC_REGISTRATION.returnWaveType());
	}

	@Override
	protected void bind() {
		// The binding is one-way, so status text is always set through statusMessageProperty;
		// setting the label's text directly would fail while it is bound.
		view().statusLabel().textProperty().bind(statusMessageProperty());
		// These four listeners redraw the step bar, the context line and the buttons whenever
		// anything that isStepAvailable or currentContextLabel reads changes.
		currentStepProperty().addListener((obs, old, step) -> view().refreshChrome());
		selectedCompetitionProperty().addListener((obs, old, competition) -> view().refreshChrome());
		selectedCoachPersonIds().addListener((ListChangeListener<Long>) c -> view().refreshChrome());
		selectedCompetitorSelectionIds().addListener((ListChangeListener<Long>) c -> view().refreshChrome());
	}

	@Override
	protected void showView() {
		// On first show this attaches COMPETITION, the property's initial value; after that it
		// attaches whichever step was last set.
		attachStep(currentStepProperty().get());
		view().refreshChrome();
	}

	public ObjectProperty<RegisterCompetitionFlowStep> currentStepProperty() {
		return object().currentStepProperty();
	}

	public ObjectProperty<CompetitionDto> selectedCompetitionProperty() {
		return object().selectedCompetitionProperty();
	}

	public ObservableList<Long> selectedCoachPersonIds() {
		return object().selectedCoachPersonIds();
	}

	public ObservableList<Long> selectedCompetitorSelectionIds() {
		return object().selectedCompetitorSelectionIds();
	}

	public StringProperty statusMessageProperty() {
		return object().statusMessageProperty();
	}

	/**
	 * Returns the club id of the first mandate whose scope level is "CLUB" in any case and that
	 * has a non-null club id; for example, ("club", null) then ("CLUB", 12) gives 12. It returns
	 * null when there is no authorization, no mandate list or no such mandate.
	 */
	Long clubIdFromAuth() {
		AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
		if (auth == null || auth.mandates() == null) {
			return null;
		}
		return auth.mandates().stream()
				.filter(m -> m.scopeLevel() != null && "CLUB".equalsIgnoreCase(m.scopeLevel()))
				.map(ClientMandateSnapshot::clubId)
				.filter(Objects::nonNull)
				.findFirst()
				.orElse(null);
	}

	/**
	 * VALIDATION needs a competition plus at least one chosen coach or competitor: a competition
	 * with 0 coaches and 2 competitors is enough, while a competition with neither is not.
	 */
	boolean isStepAvailable(final RegisterCompetitionFlowStep step) {
		return switch (step) {
			case COMPETITION -> true;
			case COACHES, COMPETITORS -> selectedCompetitionProperty().get() != null;
			case VALIDATION -> selectedCompetitionProperty().get() != null
					&& (!selectedCoachPersonIds().isEmpty()
							|| !selectedCompetitorSelectionIds().isEmpty());
		};
	}

	boolean isStepCompleted(final RegisterCompetitionFlowStep step) {
		return object().completedSteps().contains(step);
	}

	/**
	 * An unavailable step only sets a status message and keeps the current step. Otherwise the new
	 * step is stored, which redraws the chrome through the listener in bind, and its model is
	 * attached.
	 */
	void goToStep(final RegisterCompetitionFlowStep step) {
		if (!isStepAvailable(step)) {
			statusMessageProperty().set("Cette étape n'est pas encore accessible.");
			return;
		}
		currentStepProperty().set(step);
		attachStep(step);
	}

	/**
	 * next() returns the same step at the end, so from VALIDATION this re-attaches VALIDATION
	 * rather than moving.
	 */
	void goNext() {
		goToStep(currentStepProperty().get().next());
	}

	void goPrevious() {
		goToStep(currentStepProperty().get().previous());
	}

	/**
	 * For a competition with 2 chosen coaches and 3 chosen competitors, the result is the
	 * competition name followed by " · coaches: 2 · compétiteurs: 3".
	 */
	String currentContextLabel() {
		CompetitionDto competition = selectedCompetitionProperty().get();
		String competitionName = competition == null ? "Aucune compétition sélectionnée" : competition.getName();
		return competitionName
				+ " · coaches: " + selectedCoachPersonIds().size()
				+ " · compétiteurs: " + selectedCompetitorSelectionIds().size();
	}

	boolean selectedCompetitionIsQualificative() {
		CompetitionDto competition = selectedCompetitionProperty().get();
		return competition != null
				&& competition.getQualifiesForCompetition() != null
				&& competition.getQualifiesForCompetition().getId() != null;
	}

	/**
	 * Returns silently unless a competition with an id and a club id are both known. It clears all
	 * selections first so the two asynchronous replies rebuild them from server data; each reply
	 * refreshes the steps on its own.
	 */
	void reloadPersistedRegistrations() {
		CompetitionDto competition = selectedCompetitionProperty().get();
		Long clubId = clubIdFromAuth();
		if (competition == null || competition.getId() == null || clubId == null) {
			return;
		}
		object().clearRegistrationSelections();
		returnData(CompetitionCoachAssignmentRestService.class,
				CompetitionCoachAssignmentRestService.LIST_COACH_ASSIGNMENTS,
				WBuilder.waveData(CompetitionCoachAssignmentRestService.COMPETITION_ID, competition.getId()),
				WBuilder.waveData(CompetitionCoachAssignmentRestService.CLUB_ID, clubId));
		returnData(CompetitionParticipationRestService.class,
				CompetitionParticipationRestService.LIST_PARTICIPATIONS,
				WBuilder.waveData(
						CompetitionParticipationRestService.PARTICIPATION_LIST_FILTER,
						participationFilter(competition.getId())));
	}

	/**
	 * On a fetch error the helper logs and this returns with state untouched. Otherwise both id
	 * maps and the coach selection are rebuilt, and a null list counts as empty. Entries missing a
	 * coach id or assignment id are skipped. A coach listed twice keeps the later assignment id
	 * but appears once in the selection.
	 */
	public void doListCompetitionCoachAssignmentsDone(final List<CompetitionCoachAssignmentDto> list, final Wave wave) {
		if (LanvilinRestWaves.ifFetchError(wave, LOG, "Coach assignments", err -> { })) {
			return;
		}
		object().coachAssignmentIdByPersonId().clear();
		object().initialCoachAssignmentIdByPersonId().clear();
		selectedCoachPersonIds().clear();
		for (CompetitionCoachAssignmentDto dto : list == null ? List.<CompetitionCoachAssignmentDto>of() : list) {
			if (dto.getCoach() == null || dto.getCoach().getId() == null || dto.getId() == null) {
				continue;
			}
			long personId = dto.getCoach().getId();
			object().coachAssignmentIdByPersonId().put(personId, dto.getId());
			object().initialCoachAssignmentIdByPersonId().put(personId, dto.getId());
			if (!selectedCoachPersonIds().contains(personId)) {
				selectedCoachPersonIds().add(personId);
			}
		}
		refreshRegistrationSteps();
	}

	/**
	 * Keys are stripped, so " A12 " and "A12" share one entry, and entries with a blank code or a
	 * null form id are skipped. The competitor selection list is not touched here; the competitor
	 * step re-picks it through refreshRegistrationSteps.
	 */
	public void doListCompetitionParticipationsDone(final List<CompetitionParticipationFxo> list, final Wave wave) {
		if (LanvilinRestWaves.ifFetchError(wave, LOG, "Participations", err -> { })) {
			return;
		}
		object().initialParticipationIdBySelectionId().clear();
		object().participationIdByCodeAdherent().clear();
		for (CompetitionParticipationFxo fxo : list == null ? List.<CompetitionParticipationFxo>of() : list) {
			if (fxo.codeAdherentProperty().get() == null || fxo.codeAdherentProperty().get().isBlank()) {
				continue;
			}
			Long id = fxo.formIdProperty().get();
			if (id != null) {
				object().participationIdByCodeAdherent().put(fxo.codeAdherentProperty().get().strip(), id);
			}
		}
		refreshRegistrationSteps();
	}

	/**
	 * A non-null competition comes from the competition step: it is stored, COMPETITION is marked
	 * complete and saved registrations are reloaded. Otherwise the source step alone is marked
	 * complete. The target is the step after the source, e.g. COACHES leads to COMPETITORS, or the
	 * step after the current one when no source is given.
	 */
	public void doRegisterCompetitionFlowNext(
			final RegisterCompetitionFlowStep sourceStep,
			final CompetitionDto competition,
			final Wave wave) {
		if (competition != null) {
			selectedCompetitionProperty().set(competition);
			object().completedSteps().add(RegisterCompetitionFlowStep.COMPETITION);
			reloadPersistedRegistrations();
		} else if (sourceStep != null) {
			object().completedSteps().add(sourceStep);
		}
		RegisterCompetitionFlowStep next = sourceStep == null
				? currentStepProperty().get().next()
				: sourceStep.next();
		goToStep(next);
	}

	/**
	 * VALIDATION is marked complete before submitting. The sync result arrives later through the
	 * SYNC_REGISTRATION reply handled below.
	 */
	public void doRegisterCompetitionFlowFinish(final RegisterCompetitionFlowStep sourceStep, final Wave wave) {
		object().completedSteps().add(RegisterCompetitionFlowStep.VALIDATION);
		RegistrationValidationModel validationModel = localFacade().retrieve(RegistrationValidationModel.class);
		if (validationModel != null) {
			validationModel.submitSync();
		}
	}

	/**
	 * With 2 coaches created, 1 removed, 5 participations created and 0 removed, the status ends
	 * "coaches +2/-1, compétiteurs +5/-0". The reload then rebuilds the maps from what the server
	 * now holds.
	 */
	public void doSyncCompetitionRegistrationDone(final RegistrationSyncResultDto result, final Wave wave) {
		if (LanvilinRestWaves.ifFetchError(wave, LOG, "Synchronisation inscriptions",
				err -> statusMessageProperty().set(LanvilinRestWaves.errorStatus(err)))) {
			return;
		}
		if (result == null) {
			statusMessageProperty().set("Synchronisation terminée.");
			return;
		}
		statusMessageProperty().set("Inscriptions enregistrées — coaches +"
				+ result.getCoachesCreated() + "/-" + result.getCoachesRemoved()
				+ ", compétiteurs +" + result.getParticipationsCreated() + "/-"
				+ result.getParticipationsRemoved());
		reloadPersistedRegistrations();
		view().refreshChrome();
	}

	/**
	 * Clears the competition, all selections and all completed marks, then returns to COMPETITION,
	 * the only step that is always available.
	 */
	public void doRegisterCompetitionFlowCancel(final RegisterCompetitionFlowStep sourceStep, final Wave wave) {
		statusMessageProperty().set("Inscription annulée.");
		selectedCompetitionProperty().set(null);
		object().clearRegistrationSelections();
		object().completedSteps().clear();
		goToStep(RegisterCompetitionFlowStep.COMPETITION);
	}

	public void doRegisterCompetitionCompetitorSelected(final CompetitorDraft draft, final Wave wave) {
	}

	/**
	 * Rend les inscriptions rechargées aux étapes : compétiteurs enregistrés choisis de nouveau (le catalogue déjà chargé
	 * suffit, la vue de l'étape n'est pas touchée : elle peut être encore en construction), récapitulatif affiché à jour.
	 */
	private void refreshRegistrationSteps() {
		// Checked with exists first, so a reply that arrives before the competitor step model
		// exists does not go through retrieve for it.
		if (localFacade().exists(CompetitorPreRegistrationModel.class)) {
			localFacade().retrieve(CompetitorPreRegistrationModel.class).applyPersistedSelections();
		}
		// The recap is reloaded only while the validation step is the one on screen.
		if (currentStepProperty().get() == RegisterCompetitionFlowStep.VALIDATION
				&& localFacade().exists(RegistrationValidationModel.class)) {
			localFacade().retrieve(RegistrationValidationModel.class).view().reload();
		}
		view().refreshChrome();
	}

	/**
	 * Places the step model's view into the centre of the host BorderPane with a fade transition,
	 * then redraws the chrome.
	 */
	private void attachStep(final RegisterCompetitionFlowStep step) {
		attachUi(step.modelClass(), WBuilder.buildUiData(
				view().node().centerProperty(),
				FadeInOutWaveBean.create()).toArray(new WaveData[0]));
		view().refreshChrome();
	}

	/**
	 * Builds a filter that carries only the competition id.
	 */
	private static ParticipationListFilter participationFilter(final long competitionId) {
		ParticipationListFilter filter = new ParticipationListFilter();
		filter.setCompetitionId(competitionId);
		return filter;
	}
}
