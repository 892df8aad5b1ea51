/*
 * Drives the grade-passage form: the caller supplies grade, organisation and style choice lists,
 * then opens either a fresh draft or an existing record, and this controller keeps the form's
 * fields consistent with one another. The commission value decides a scope level, and only the
 * organisation field for that level is kept; the other three are cleared. New drafts get defaults
 * for date, voie, commission and organisation, the last taken from the first matching mandate in
 * the current authorization. Organisation lists must be set through setOrgLists first, because
 * every match against an unset list yields null. A reentrancy flag stops the style combo listener
 * from writing back while the combo is resynced from the form.
 */
package net.lanvilin.manager.client.club.ui.passageDeGrade;

import java.time.LocalDate;

import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.PassageDeGradeFxMapper;
import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PassageDeGradeDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class PassageDeGradeFormController extends
        AbstractController<PassageDeGradeFormModel, PassageDeGradeFormView> {

    private static final PassageDeGradeFxMapper MAPPER = PassageDeGradeFxMapper.INSTANCE;

    /**
     * True while a style is being applied or the combo is being resynced. The combo listener
     * returns early while it is set, so the select() call in syncStyleComboFromForm cannot
     * overwrite styleGrade.
     */
    private boolean applyingStyleSelection;
    /**
     * Used when the commission is blank to choose a default commission. It is written into each
     * new draft before the defaults are computed.
     */
    private ScopeLevel workAreaScope = ScopeLevel.CLUB;
    /**
     * Kept so the combo can be resynced later; when it is null, the combo's own items are searched
     * instead.
     */
    private ObservableList<StyleFxo> styleChoices;
    /**
     * Kept so that stored DTOs can be swapped for the exact instances shown in the combos, matched
     * by id.
     */
    private ObservableList<FederationDto> federationChoices;
    private ObservableList<LeagueDto> leagueChoices;
    private ObservableList<DistrictDto> districtChoices;
    private ObservableList<ClubDto> clubChoices;

    public PassageDeGradeFormController(final PassageDeGradeFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().gradeRefCombo().valueProperty().addListener((obs, oldV, newV) ->
                view().updateGradeImagePreview(newV));
        view().styleCombo().valueProperty().addListener((obs, oldV, newV) -> applyStyleSelection(newV));
        // Any commission change, by the user or by code, clears the organisation selections at
        // every level other than the new scope.
        view().commissionCombo().valueProperty().addListener((obs, oldV, newV) -> onCommissionChanged(newV));
        view().sendDiplomaEmailsButton().setOnAction(e -> onSendDiplomaEmails());
    }

    /**
     * A null scope is stored as CLUB. The value only affects drafts opened and defaults computed
     * after this call.
     */
    public void setWorkAreaScope(final ScopeLevel scopeLevel) {
        this.workAreaScope = scopeLevel != null ? scopeLevel : ScopeLevel.CLUB;
    }

    public void setChoices(final ObservableList<ReferentielGradeDto> grades) {
        view().gradeRefCombo().setItems(grades);
        // The items were replaced, so the preview is refreshed for whatever value the combo now
        // holds.
        view().updateGradeImagePreview(view().gradeRefCombo().getValue());
    }

    public void setOrgLists(final ObservableList<FederationDto> federations,
            final ObservableList<LeagueDto> leagues,
            final ObservableList<DistrictDto> districts,
            final ObservableList<ClubDto> clubs) {
        this.federationChoices = federations;
        this.leagueChoices = leagues;
        this.districtChoices = districts;
        this.clubChoices = clubs;
        view().federationCombo().setItems(federations);
        view().leagueCombo().setItems(leagues);
        view().districtCombo().setItems(districts);
        view().clubCombo().setItems(clubs);
    }

    public void setStyleChoices(final ObservableList<StyleFxo> styles) {
        this.styleChoices = styles;
        view().wireStyleChoices(styles);
        syncStyleComboFromForm();
    }

    /**
     * Order matters: the scope is written before defaults are applied, and defaults come before
     * syncCommissionOrgVisibility. Both steps derive the scope from the same commission, so the
     * defaulted organisation survives the clearing, which also rewrites workAreaScopeProperty.
     * Diploma actions start disabled with a count of 0 because an unsaved draft has no form id.
     */
    public void openCreateDraft() {
        model().loadObject(null);
        model().object().workAreaScopeProperty().set(workAreaScope);
        applyNewDraftDefaults();
        syncCommissionOrgVisibility();
        view().updateGradeImagePreview(null);
        syncStyleComboFromForm();
        model().configureForCreate();
        view().updateDiplomaActionsState(false, 0, false);
    }

    public void openDetail(final PassageDeGradeDto dto) {
        final PassageDeGradeFxo edit = new PassageDeGradeFxo();
        // The current combo items and organisation lists are passed so that the resolved
        // selections are the same instances the combos display.
        MAPPER.fillFxo(edit, dto, view().gradeRefCombo().getItems(), federationChoices, leagueChoices,
                districtChoices, clubChoices);
        model().loadObject(edit);
        model().configureForDetail(dto);
        syncCommissionOrgVisibility();
        view().updateGradeImagePreview(edit.gradeRefProperty().get());
        syncStyleComboFromForm();
        // A null dto gives a count of 0, and diploma actions are enabled only when the mapped form
        // has an id.
        final int candidateCount = dto != null ? dto.getCandidateCount() : 0;
        view().updateDiplomaActionsState(edit.formIdProperty().get() != null, candidateCount, false);
    }

    /**
     * After the lists are reloaded, points the draft at the new list instances: the grade is
     * matched by diploma code and each organisation by id. If the grade's code is not found in the
     * new list, the old grade object is kept. Null styles leave the stored style list unchanged,
     * and the combo is then resynced from the stored style text.
     */
    public void rematchCurrentDraft(final ObservableList<ReferentielGradeDto> grades,
            final ObservableList<StyleFxo> styles) {
        final PassageDeGradeFxo fxo = model().object();
        if (fxo == null) {
            return;
        }
        final ReferentielGradeDto grade = fxo.gradeRefProperty().get();
        if (grade != null && grade.getDiplomeCode() != null && grades != null) {
            for (final ReferentielGradeDto choice : grades) {
                if (grade.getDiplomeCode().equals(choice.getDiplomeCode())) {
                    fxo.gradeRefProperty().set(choice);
                    break;
                }
            }
        }
        rematchOrgSelections(fxo);
        if (styles != null) {
            this.styleChoices = styles;
        }
        view().updateGradeImagePreview(fxo.gradeRefProperty().get());
        syncStyleComboFromForm();
    }

    void syncCommissionOrgVisibility() {
        final ScopeLevel scope = updateCommissionOrgScope(model().object().commissionProperty().get());
        clearOtherOrgSelections(scope);
    }

    private void onCommissionChanged(final String commission) {
        final ScopeLevel scope = updateCommissionOrgScope(commission);
        clearOtherOrgSelections(scope);
    }

    /**
     * Writes the derived scope into the model, which replaces any workAreaScope copied into the
     * draft, and then shows the matching organisation field.
     */
    private ScopeLevel updateCommissionOrgScope(final String commission) {
        final ScopeLevel scope = GradeObtenuWorkAreaSupport.scopeLevelForCommission(commission);
        model().object().workAreaScopeProperty().set(scope);
        view().applyCommissionOrgVisibility(scope);
        return scope;
    }

    /**
     * Only fills fields that are missing; null and blank strings both count as missing. The date
     * defaults to today.
     */
    private void applyNewDraftDefaults() {
        final PassageDeGradeFxo fxo = model().object();
        if (fxo.obtainedOnProperty().get() == null) {
            fxo.obtainedOnProperty().set(LocalDate.now());
        }
        if (fxo.voieObtentionProperty().get() == null || fxo.voieObtentionProperty().get().isBlank()) {
            fxo.voieObtentionProperty().set(GradeObtenuWorkAreaSupport.defaultVoie());
        }
        if (fxo.commissionProperty().get() == null || fxo.commissionProperty().get().isBlank()) {
            fxo.commissionProperty().set(GradeObtenuWorkAreaSupport.defaultCommission(workAreaScope));
        }
        applyDefaultOrgSelection(fxo);
    }

    /**
     * Does nothing when any organisation already has an id, when there is no authorization or
     * mandate list, or when no mandate matches. Example: the commission maps to DISTRICT and the
     * mandates are CLUB id 5 and DISTRICT id 12, so orgId is 12 and the district becomes the list
     * entry with id 12, or null if the list has no such entry.
     */
    private void applyDefaultOrgSelection(final PassageDeGradeFxo fxo) {
        if (hasOrgSelection(fxo)) {
            return;
        }
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        if (auth == null || auth.mandates() == null) {
            return;
        }
        final Long orgId = firstMandateOrgId(auth.mandates(), activeScopeForDefaults(fxo));
        if (orgId == null) {
            return;
        }
        // The scope is recomputed here; a null scope never reaches this point, because
        // firstMandateOrgId returned null for it.
        switch (activeScopeForDefaults(fxo)) {
            case CLUB -> fxo.clubProperty().set(matchClub(orgId));
            case DISTRICT -> fxo.districtProperty().set(matchDistrict(orgId));
            case LEAGUE -> fxo.leagueProperty().set(matchLeague(orgId));
            case FEDERATION -> fxo.federationProperty().set(matchFederation(orgId));
        }
    }

    private void rematchOrgSelections(final PassageDeGradeFxo fxo) {
        final FederationDto federation = fxo.federationProperty().get();
        if (federation != null && federation.getId() != null && federationChoices != null) {
            fxo.federationProperty().set(matchFederation(federation.getId()));
        }
        final LeagueDto league = fxo.leagueProperty().get();
        if (league != null && league.getId() != null && leagueChoices != null) {
            fxo.leagueProperty().set(matchLeague(league.getId()));
        }
        final DistrictDto district = fxo.districtProperty().get();
        if (district != null && district.getId() != null && districtChoices != null) {
            fxo.districtProperty().set(matchDistrict(district.getId()));
        }
        final ClubDto club = fxo.clubProperty().get();
        if (club != null && club.getId() != null && clubChoices != null) {
            fxo.clubProperty().set(matchClub(club.getId()));
        }
    }

    /**
     * Compares each mandate's scope text with the enum name, ignoring case, and returns the first
     * non-null id at that level. Returns null for null inputs or when nothing matches.
     */
    private static Long firstMandateOrgId(final Iterable<ClientMandateSnapshot> mandates,
            final ScopeLevel scopeLevel) {
        if (mandates == null || scopeLevel == null) {
            return null;
        }
        for (final ClientMandateSnapshot mandate : mandates) {
            if (mandate.scopeLevel() == null || !scopeLevel.name().equalsIgnoreCase(mandate.scopeLevel())) {
                continue;
            }
            final Long id = switch (scopeLevel) {
                case CLUB -> mandate.clubId();
                case DISTRICT -> mandate.districtId();
                case LEAGUE -> mandate.leagueId();
                case FEDERATION -> mandate.federationId();
            };
            // A matching mandate without an org id falls through to the next one
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    /**
     * Uses the form's commission when it is not blank; otherwise it uses the default commission
     * for workAreaScope. This matches the value applyNewDraftDefaults writes.
     */
    private ScopeLevel activeScopeForDefaults(final PassageDeGradeFxo fxo) {
        return GradeObtenuWorkAreaSupport.scopeLevelForCommission(
                fxo.commissionProperty().get() != null && !fxo.commissionProperty().get().isBlank()
                        ? fxo.commissionProperty().get()
                        : GradeObtenuWorkAreaSupport.defaultCommission(workAreaScope));
    }

    /**
     * Keeps only the field for the active level. A null scope clears all four.
     */
    private void clearOtherOrgSelections(final ScopeLevel activeScope) {
        final PassageDeGradeFxo fxo = model().object();
        if (activeScope != ScopeLevel.CLUB) {
            fxo.clubProperty().set(null);
        }
        if (activeScope != ScopeLevel.DISTRICT) {
            fxo.districtProperty().set(null);
        }
        if (activeScope != ScopeLevel.LEAGUE) {
            fxo.leagueProperty().set(null);
        }
        if (activeScope != ScopeLevel.FEDERATION) {
            fxo.federationProperty().set(null);
        }
    }

    /**
     * An organisation object without an id counts as no selection, so defaults may still replace
     * it.
     */
    private static boolean hasOrgSelection(final PassageDeGradeFxo fxo) {
        return (fxo.clubProperty().get() != null && fxo.clubProperty().get().getId() != null)
                || (fxo.districtProperty().get() != null && fxo.districtProperty().get().getId() != null)
                || (fxo.leagueProperty().get() != null && fxo.leagueProperty().get().getId() != null)
                || (fxo.federationProperty().get() != null && fxo.federationProperty().get().getId() != null);
    }

    /**
     * Linear search by id. Returns null when the id is null, the list is unset, or no entry has
     * that id. The three matchers below follow the same rule.
     */
    private FederationDto matchFederation(final Long id) {
        if (id == null || federationChoices == null) {
            return null;
        }
        for (final FederationDto item : federationChoices) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private LeagueDto matchLeague(final Long id) {
        if (id == null || leagueChoices == null) {
            return null;
        }
        for (final LeagueDto item : leagueChoices) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private DistrictDto matchDistrict(final Long id) {
        if (id == null || districtChoices == null) {
            return null;
        }
        for (final DistrictDto item : districtChoices) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private ClubDto matchClub(final Long id) {
        if (id == null || clubChoices == null) {
            return null;
        }
        for (final ClubDto item : clubChoices) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * A null style stores an empty string and clears the discipline. A style whose persisted value
     * is null leaves the previous styleGrade in place but still updates the discipline.
     */
    private void applyStyleSelection(final StyleFxo style) {
        if (applyingStyleSelection) {
            return;
        }
        applyingStyleSelection = true;
        try {
            if (style == null) {
                model().object().styleGradeProperty().set("");
                updateDisciplineDisplay(null);
                return;
            }
            final String styleValue = LicenceStyleChoiceSupport.persistStyleValue(style);
            if (styleValue != null) {
                model().object().styleGradeProperty().set(styleValue);
            }
            updateDisciplineDisplay(style);
        } finally {
            applyingStyleSelection = false;
        }
    }

    /**
     * The flag is set unconditionally so that the listener triggered by select() does nothing;
     * finally resets it even if matching throws.
     */
    private void syncStyleComboFromForm() {
        applyingStyleSelection = true;
        try {
            final String styleText = model().object().styleGradeProperty().get();
            final StyleFxo matched = LicenceStyleChoiceSupport.findMatching(
                    styleChoices != null ? styleChoices : view().styleCombo().getItems(), styleText);
            view().styleCombo().getSelectionModel().select(matched);
            updateDisciplineDisplay(matched);
        } finally {
            applyingStyleSelection = false;
        }
    }

    private void updateDisciplineDisplay(final StyleFxo style) {
        view().disciplineField().setText(LicenceStyleChoiceSupport.disciplineLabel(style));
    }

    /**
     * Does nothing for a form without an id, i.e. an unsaved draft; otherwise the request goes to
     * the CRUD model fetched from the local facade.
     */
    private void onSendDiplomaEmails() {
        final Long id = model().object().formIdProperty().get();
        if (id == null) {
            return;
        }
        model().localFacade().retrieve(PassageDeGradeCrudModel.class)
                .requestSendDiplomaEmails(id);
    }
}
