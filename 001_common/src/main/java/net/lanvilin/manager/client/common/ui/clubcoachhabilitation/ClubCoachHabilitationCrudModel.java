/*
 * Drives the club coach habilitation screen by issuing REST requests through JRebirth waves and
 * applying each answer in the matching do…Done handler. refreshList resolves the club from the
 * user's CLUB mandate, then requests the current season's habilitations, three coach-choice
 * lookups (licences, affectations, persons) and the styles list. The three lookup answers may
 * arrive in any order, so each is parked in a pending field; once all three are present they are
 * joined into the club's persons, and the coach combo is that list minus persons already coaching
 * on a row. Create, update, validate and delete each re-run refreshList when they succeed, and a
 * save can also run a caller's callback.
 */
package net.lanvilin.manager.client.common.ui.clubcoachhabilitation;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.fxmapper.ClubCoachHabilitationFxMapper;
import net.lanvilin.manager.client.common.fxo.ClubCoachHabilitationFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.AffectationInstanceRestService;
import net.lanvilin.manager.client.common.service.ClubCoachHabilitationRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.LicenceRestService;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.ClubLicensedPersons;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.AffectationInstanceDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MVC model: wave/rest glue for club coach habilitation grid.
 */
public final class ClubCoachHabilitationCrudModel extends
        DefaultObjectModel<ClubCoachHabilitationCrudModel, ClubCoachHabilitationCrudView, ClubCoachHabilitationCrudViewObject>
        implements RefreshableCrudPanel {

    /** LOG class logger. */
    private static final Logger LOG = LoggerFactory.getLogger(ClubCoachHabilitationCrudModel.class);

    /** FX mapper for habilitation DTO / FXO transitions. */
    private static final ClubCoachHabilitationFxMapper MAPPER = new ClubCoachHabilitationFxMapper();

    /**
     * Child inner component for the create/edit form.
     */
    @Link
    protected InnerComponent<ClubCoachHabilitationFormModel> clubCoachHabilitationForm;

    /** Callback run after the next successful save. */
    private Runnable pendingAfterSave;

    /** Licences + affectations + persons for the three-way club person inner join. */
    private List<LicenceDto> pendingLicences;
    /**
     * Each pending list stays null until its answer arrives in the current round; an empty list
     * means an answer with no data, not a missing one.
     */
    private List<AffectationInstanceDto> pendingAffectations;
    private List<PersonFxo> pendingPersons;
    /** When true, a coach choices fetch failed; combos stay empty until the next refresh. */
    private boolean coachChoicesLoadFailed;
    /** Club in scope when {@link #loadClubCoachChoices(long)} ran. */
    private Long clubIdForCoachChoices;

    /**
     * @return the form child model
     */
    public ClubCoachHabilitationFormModel clubCoachHabilitationFormModel() {
        // The link is realized in initInnerComponents, so the form model is available from then
        // on.
        return clubCoachHabilitationForm.get();
    }

    /** {@inheritDoc} */
    @Override
    protected void initModel() {
        // These return wave types are how the answers to the returnData calls below reach this
        // model; each request kind the model issues has its own entry.
        listen(ClubCoachHabilitationRestService.LIST_CLUB_COACH_HABILITATIONS.returnWaveType());
        listen(ClubCoachHabilitationRestService.CREATE_CLUB_COACH_HABILITATION.returnWaveType());
        listen(ClubCoachHabilitationRestService.UPDATE_CLUB_COACH_HABILITATION.returnWaveType());
        listen(ClubCoachHabilitationRestService.VALIDATE_CLUB_COACH_HABILITATION.returnWaveType());
        listen(ClubCoachHabilitationRestService.DELETE_CLUB_COACH_HABILITATION.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
        listen(LicenceRestService.LIST_LICENCES_FOR_COACH_CHOICES.returnWaveType());
        listen(AffectationInstanceRestService.LIST_AFFECTATIONS_FOR_COACH_CHOICES.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
    }

    /** {@inheritDoc} */
    @Override
    protected void initInnerComponents() {
        // Realize the form child so its link is ready.
        clubCoachHabilitationForm.get();
    }

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        // One-way binding, so every message set on the model's status property shows on the label.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /**
     * @return exposed rows list
     */
    public ObservableList<ClubCoachHabilitationDto> rows() {
        return object().rows();
    }

    /** Persons licensed at the current club. */
    public ObservableList<PersonFxo> clubPersonChoices() {
        return object().clubPersonChoices();
    }

    /**
     * Subset of {@link #clubPersonChoices()} shown in the coach combo: excludes persons that are already
     * coach on a habilitation row.
     */
    public ObservableList<PersonFxo> coachChoices() {
        return object().coachChoices();
    }

    /**
     * Resolves a club‑person row by id.
     *
     * @param personId person id, or null
     * @return matching row, or null if not in scope
     */
    public PersonFxo findClubPerson(final Long personId) {
        // A null id returns null without scanning.
        if (personId == null) {
            return null;
        }
        // Linear scan comparing ids with Long.equals, so boxed ids outside the small-value cache
        // still match.
        return clubPersonChoices().stream()
                .filter(p -> personId.equals(p.getId()))
                .findFirst()
                .orElse(null);
    }

    /** Distinct activity disciplines for the discipline combo; filled from the styles list. */
    public ObservableList<String> disciplineChoices() {
        return object().disciplineChoices();
    }

    /**
     * @return status text property bound to status label
     */
    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Derives the club id from the first CLUB-level mandate in scope.
     *
     * @return resolved club id, or null
     */
    Long clubIdFromAuth() {
        // Only mandates whose scope level is CLUB (any case) and that have a non-null club id
        // count, and the first in stream order wins. Example: a FEDERATION mandate, then a CLUB
        // mandate with no club, then a CLUB mandate for club 12 gives 12.
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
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

    /** {@inheritDoc} */
    @Override
    public void refreshList() {
        // Without a club, the rows and both person lists are cleared so data from an earlier club
        // is not left showing; disciplines are kept.
        final Long clubId = clubIdFromAuth();
        if (clubId == null) {
            rows().clear();
            clubPersonChoices().clear();
            coachChoices().clear();
            statusMessageProperty().set("Aucun mandat club : impossible de lister les coaches.");
            return;
        }
        statusMessageProperty().set("Chargement…");
        // The habilitation list is scoped to both the club and the current sport season year.
        returnData(ClubCoachHabilitationRestService.class,
                ClubCoachHabilitationRestService.LIST_CLUB_COACH_HABILITATIONS,
                WBuilder.waveData(ClubCoachHabilitationRestService.CLUB_ID, clubId),
                WBuilder.waveData(ClubCoachHabilitationRestService.SEASON_YEAR, SportSeasonYears.currentSeasonYear()));
        // The lookups are fired after the list request, and their answers arrive asynchronously,
        // independent of the list answer.
        loadClubCoachChoices(clubId.longValue());
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
    }

    /**
     * Starts a new coach-choice round: it clears the failure flag and all pending lists so that
     * only answers to this round can complete a merge.
     */
    private void loadClubCoachChoices(final long clubId) {
        coachChoicesLoadFailed = false;
        pendingLicences = null;
        pendingAffectations = null;
        pendingPersons = null;
        // The club is recorded here because the merge runs later, in a callback, and uses this
        // value rather than reading the auth context again.
        clubIdForCoachChoices = Long.valueOf(clubId);
        returnData(LicenceRestService.class, LicenceRestService.LIST_LICENCES_FOR_COACH_CHOICES);
        returnData(AffectationInstanceRestService.class,
                AffectationInstanceRestService.LIST_AFFECTATIONS_FOR_COACH_CHOICES);
        returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS);
    }

    /**
     * Maps the list response onto the exposed rows list.
     *
     * @param list returned habilitations
     * @param wave event wave
     */
    public void doListClubCoachHabilitationsDone(final List<ClubCoachHabilitationDto> list, final Wave wave) {
        // On error the helper handles the rows and the status message, and nothing else changes.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Habilitations coach", rows(), statusMessageProperty())) {
            return;
        }
        // A null answer is treated as an empty list.
        rows().setAll(list == null ? List.of() : list);
        statusMessageProperty().set(rows().size() + " habilitation(s) coach");
        // The exclusion set depends on the rows, so the combo is rebuilt here too, from whatever
        // club persons the last merge left.
        rebuildCoachChoicesForCombo();
    }

    public void doListLicencesForCoachChoicesDone(final List<LicenceDto> list, final Wave wave) {
        // On error the whole round is abandoned through onCoachChoicesLoadFailed, which empties
        // both person lists.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Licences (coach choices)", err -> onCoachChoicesLoadFailed())) {
            return;
        }
        this.pendingLicences = list == null ? List.of() : list;
        tryMergeClubCoachChoices();
    }

    public void doListAffectationsForCoachChoicesDone(final List<AffectationInstanceDto> list, final Wave wave) {
        // Once another lookup in this round has failed, a late answer is dropped, so no merge
        // happens until loadClubCoachChoices resets the flag.
        if (coachChoicesLoadFailed) {
            return;
        }
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Affectations (coach choices)", err -> onCoachChoicesLoadFailed())) {
            return;
        }
        this.pendingAffectations = list == null ? List.of() : list;
        tryMergeClubCoachChoices();
    }

    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        if (coachChoicesLoadFailed) {
            return;
        }
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Personnes (coach choices)", err -> onCoachChoicesLoadFailed())) {
            return;
        }
        this.pendingPersons = list == null ? List.of() : list;
        tryMergeClubCoachChoices();
    }

    public void doListAllStylesDone(final List<StyleFxo> list, final Wave wave) {
        // Style errors are ignored by the empty callback, and the discipline list keeps its
        // previous values.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Activités (discipline)", err -> { })) {
            return;
        }
        // Only distinct discipline labels from the styles fill the combo.
        disciplineChoices().setAll(StyleDisciplineLabels.distinctLabels(list));
        notifyFormComboItems();
    }

    /**
     * The form rewires its combos, so changes to choice lists reach it only through this call.
     */
    private void notifyFormComboItems() {
        clubCoachHabilitationForm.get().wireComboItems();
    }

    /**
     * Clears the pending data and both lists and notifies the form, so the combos show empty
     * instead of stale persons.
     */
    private void onCoachChoicesLoadFailed() {
        coachChoicesLoadFailed = true;
        pendingLicences = null;
        pendingAffectations = null;
        pendingPersons = null;
        clubPersonChoices().clear();
        coachChoices().clear();
        notifyFormComboItems();
    }

    /**
     * When the three sources are in hand, merge on the current club (inner join) and notify the form.
     */
    private void tryMergeClubCoachChoices() {
        // The merge waits until all three sources of the round are in hand, whatever order they
        // arrived in.
        if (pendingLicences == null || pendingAffectations == null || pendingPersons == null) {
            return;
        }
        // The club captured when the round started is used, not the current mandate.
        final Long clubId = clubIdForCoachChoices;
        if (clubId == null) {
            clubPersonChoices().clear();
            coachChoices().clear();
        } else {
            // Keeps only persons linked to this club through the licences and affectations, as
            // computed by personsAtClub.
            clubPersonChoices().setAll(ClubLicensedPersons.personsAtClub(
                    pendingLicences, pendingAffectations, pendingPersons, clubId.longValue()));
            rebuildCoachChoicesForCombo();
        }
        // The pending lists are reset after merging, so a repeated single answer cannot trigger
        // another merge, and the next merge needs a full new round.
        pendingLicences = null;
        pendingAffectations = null;
        pendingPersons = null;
        notifyFormComboItems();
    }

    /** Rebuild {@link #coachChoices()} from current {@code rows()} and {@link #clubPersonChoices()}. */
    private void rebuildCoachChoicesForCombo() {
        // Example: with club persons 1, 2 and 3, and one row whose coach id is 2, the combo offers
        // 1 and 3.
        coachChoices().setAll(ClubLicensedPersons.excludingPersonIds(clubPersonChoices(), coachIdsAlreadyRegistered()));
    }

    /**
     * Collects the coach ids found on the loaded rows, skipping null rows and coaches without an
     * id.
     */
    private Set<Long> coachIdsAlreadyRegistered() {
        final Set<Long> ids = new HashSet<>();
        for (final ClubCoachHabilitationDto row : rows()) {
            if (row == null) {
                continue;
            }
            final LongRefDto coach = row.getCoach();
            if (coach != null && coach.getId() != null) {
                ids.add(coach.getId());
            }
        }
        return ids;
    }

    /** @return club id the coach choices were last loaded for */
    Long clubIdForCoachChoices() {
        return clubIdForCoachChoices;
    }

    /**
     * Creates or updates from the current form fxo; on success runs {@code afterSuccessOnJat}.
     *
     * @param afterSuccessOnJat nullable callback run after a successful save
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // Saving needs a club mandate, and the create DTO is built with that club id.
        final Long clubId = clubIdFromAuth();
        if (clubId == null) {
            statusMessageProperty().set("Aucun mandat club actif.");
            return;
        }
        // The callback is stored until an answer arrives, and a second save before then replaces
        // it.
        this.pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final ClubCoachHabilitationFxo fxo = clubCoachHabilitationFormModel().object();
        // A null form id marks a new habilitation, so it is created; otherwise the form id selects
        // the record to update.
        if (fxo.formIdProperty().get() == null) {
            returnData(ClubCoachHabilitationRestService.class,
                    ClubCoachHabilitationRestService.CREATE_CLUB_COACH_HABILITATION,
                    WBuilder.waveData(ClubCoachHabilitationRestService.HAB_CREATE, MAPPER.toCreateDto(fxo, clubId)));
        } else {
            returnData(ClubCoachHabilitationRestService.class,
                    ClubCoachHabilitationRestService.UPDATE_CLUB_COACH_HABILITATION,
                    WBuilder.waveData(ClubCoachHabilitationRestService.HAB_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(ClubCoachHabilitationRestService.HAB_UPDATE, MAPPER.toUpdateDto(fxo)));
        }
    }

    /**
     * Requests validation of a habilitation.
     *
     * @param id habilitation id
     */
    public void validate(final long id) {
        // The answer comes back in doValidateClubCoachHabilitationDone.
        statusMessageProperty().set("Validation…");
        returnData(ClubCoachHabilitationRestService.class,
                ClubCoachHabilitationRestService.VALIDATE_CLUB_COACH_HABILITATION,
                WBuilder.waveData(ClubCoachHabilitationRestService.HAB_ID, id));
    }

    public void doCreateClubCoachHabilitationDone(final ClubCoachHabilitationDto result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateClubCoachHabilitationDone(final ClubCoachHabilitationDto result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doValidateClubCoachHabilitationDone(final ClubCoachHabilitationDto result, final Wave wave) {
        if (onMutationFailed(wave, "Validation habilitation")) {
            return;
        }
        // The result is read only after the error check has passed.
        statusMessageProperty().set("Habilitation validée (id=" + result.getId() + ")");
        refreshList();
    }

    /**
     * Returns true when the helper found an error in the wave, after it has updated the status
     * message.
     */
    private boolean onMutationFailed(final Wave wave, final String logContext) {
        return LanvilinRestWaves.ifStatusFetchError(wave, LOG, logContext, statusMessageProperty());
    }

    private void handleSaveResult(final ClubCoachHabilitationDto result, final Wave wave) {
        if (onMutationFailed(wave, "Habilitation save")) {
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.getId() + ")");
        // The list is refreshed before the callback runs.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            // Cleared after running so it fires once; on a failed save it is not run and stays
            // stored until the next save request.
            pendingAfterSave = null;
        }
    }

    /**
     * Requests deletion of a habilitation.
     *
     * @param id habilitation id
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(ClubCoachHabilitationRestService.class,
                ClubCoachHabilitationRestService.DELETE_CLUB_COACH_HABILITATION,
                WBuilder.waveData(ClubCoachHabilitationRestService.HAB_ID, id));
    }

    /**
     * The Boolean answer is not read; only the wave's error state decides between failure and
     * success.
     */
    public void doDeleteClubCoachHabilitationDone(final Boolean success, final Wave wave) {
        if (onMutationFailed(wave, "Habilitation delete")) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }
}
