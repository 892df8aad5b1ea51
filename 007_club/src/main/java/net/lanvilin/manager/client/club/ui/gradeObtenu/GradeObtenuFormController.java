/*
 * Drives the grade-obtenu edit panel: it loads a draft into the form model, keeps the combo
 * selections pointing at the current reference-data instances, and fills defaults for new drafts.
 * Opening a draft, whether new, duplicated or seeded from a selection, runs through openDraft,
 * which loads the model and then re-syncs commission scope, grade preview, style combo and diploma
 * buttons in a fixed order. The commission value decides which organization level is active, and
 * the other levels are cleared. Style is inferred from the person's licence only for unsaved
 * drafts, and a shared flag stops the style combo listener and the form writes from feeding back
 * into each other.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.time.LocalDate;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.stage.Window;

import net.lanvilin.manager.client.club.fxmapper.GradeObtenuFxMapper;
import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.ui.FormBinaryDownloadSupport;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.GradeObtenuDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;
import net.lanvilin.manager.util.PersonCurrentLicenceStyleSupport;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/** Controller for the grade obtenu work-area panel. */
public final class GradeObtenuFormController extends AbstractController<GradeObtenuFormModel, GradeObtenuFormView> {

    /**
     * Shared mapper used by openDraft to turn the grid FXO into a DTO and back into a separate
     * editing FXO.
     */
    private static final GradeObtenuFxMapper MAPPER = GradeObtenuFxMapper.INSTANCE;

    /**
     * Re-entrancy guard. While it is true, applyStyleSelection ignores combo value events and
     * applyStyleFromCurrentLicence does nothing, so setting the combo from the form never writes
     * the style back.
     */
    private boolean applyingStyleSelection;
    /**
     * Scope stamped on each opened draft. It defaults to CLUB, and setWorkAreaScope keeps it at
     * CLUB when given null.
     */
    private ScopeLevel workAreaScope = ScopeLevel.CLUB;
    private ObservableList<StyleFxo> styleChoices;
    /**
     * Starts as an empty list so licence-based inference can run before setLicenceChoices is
     * called.
     */
    private Iterable<LicenceDto> licenceChoices = List.of();
    /**
     * The org choice lists stay null until setOrgLists runs. Each match helper returns null while
     * its list is null, and rematchOrgSelections skips any level whose list is null.
     */
    private ObservableList<FederationDto> federationChoices;
    private ObservableList<LeagueDto> leagueChoices;
    private ObservableList<DistrictDto> comiteChoices;
    private ObservableList<ClubDto> clubChoices;

    /**
     * Creates a new grade obtenu form controller.
     *
     * @param view the JRebirth view
     * @throws CoreException if controller creation fails
     */
    public GradeObtenuFormController(final GradeObtenuFormView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // No event adapters
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        // Grade changes refresh the image preview, style changes go through the guarded
        // applyStyleSelection, and person or season edits re-run licence inference, which only
        // acts on unsaved drafts.
        view().gradeRefCombo().valueProperty().addListener((obs, oldVal, newVal) ->
                view().updateGradeImagePreview(newVal));
        view().styleCombo().valueProperty().addListener((obs, oldVal, newVal) -> applyStyleSelection(newVal));
        view().personCombo().valueProperty().addListener((obs, oldVal, newVal) -> applyStyleFromCurrentLicence());
        view().seasonField().textProperty().addListener((obs, oldVal, newVal) -> applyStyleFromCurrentLicence());
        view().commissionCombo().valueProperty().addListener((obs, oldVal, newVal) -> onCommissionChanged(newVal));
        view().downloadDiplomaButton().setOnAction(event -> onDownloadDiploma());
        view().sendDiplomaEmailButton().setOnAction(event -> onSendDiplomaEmail());
    }

    /**
     * Sets the work area scope applied to opened drafts.
     *
     * @param scopeLevel the authorized work area scope
     */
    public void setWorkAreaScope(final ScopeLevel scopeLevel) {
        this.workAreaScope = scopeLevel != null ? scopeLevel : ScopeLevel.CLUB;
    }

    private void onCommissionChanged(final String commission) {
        // A commission change recomputes the active scope and drops the org values of every other
        // level. For example, a commission that maps to LEAGUE nulls club, comite and federation
        // and keeps league.
        final ScopeLevel scope = updateCommissionOrgScope(commission);
        clearOtherOrgSelections(scope);
    }

    void syncCommissionOrgVisibility() {
        // Same as onCommissionChanged, but it reads the commission already in the model. openDraft
        // and applySelectionContext call it after loading or changing values.
        final ScopeLevel scope = updateCommissionOrgScope(model().object().commissionProperty().get());
        clearOtherOrgSelections(scope);
    }

    private ScopeLevel updateCommissionOrgScope(final String commission) {
        final ScopeLevel scope = GradeObtenuWorkAreaSupport.scopeLevelForCommission(commission);
        // Overwrites the scope that openDraft stamped from workAreaScope, so the scope stored on
        // the draft always follows its commission.
        model().object().workAreaScopeProperty().set(scope);
        view().applyCommissionOrgVisibility(scope);
        return scope;
    }

    /**
     * Sets the fallback person choices and the selectable grades; organization defaults follow
     * {@link AuthorizationSnapshot} (see {@link #applyNewDraftDefaults()}).
     *
     * @param persons selectable persons for this work area
     * @param grades selectable grade diplomes
     */
    public void setChoices(final ObservableList<PersonDto> persons, final ObservableList<ReferentielGradeDto> grades) {
        model().setFallbackPersonChoices(persons);
        view().gradeRefCombo().setItems(grades);
        // The grade items were just replaced, so the preview is refreshed for whatever value the
        // grade combo now holds.
        view().updateGradeImagePreview(view().gradeRefCombo().getValue());
    }

    /**
     * Receives organization lists matching the work-area scope.
     *
     * @param federations federation choices
     * @param leagues league choices
     * @param comites committee choices
     * @param clubs club choices
     */
    public void setOrgLists(
            final ObservableList<FederationDto> federations,
            final ObservableList<LeagueDto> leagues,
            final ObservableList<DistrictDto> comites,
            final ObservableList<ClubDto> clubs) {
        // The lists are stored as well as set on the combos, because matchFederation and the other
        // match helpers search these fields and not the combo items.
        this.federationChoices = federations;
        this.leagueChoices = leagues;
        this.comiteChoices = comites;
        this.clubChoices = clubs;
        view().federationCombo().setItems(federations);
        view().leagueCombo().setItems(leagues);
        view().comiteCombo().setItems(comites);
        view().clubCombo().setItems(clubs);
    }

    /**
     * Replaces the styles/disciplines selectable for discipline inference.
     *
     * @param styles style choices
     */
    public void setStyleChoices(final ObservableList<StyleFxo> styles) {
        this.styleChoices = styles;
        view().wireStyleChoices(styles);
        // Re-selects the combo entry for the style text already on the form, now that the choices
        // have changed.
        syncStyleComboFromForm();
    }

    /**
     * Receives the licences used to infer style/discipline for new drafts.
     *
     * @param licences licence DTOs loaded for this work area
     */
    void setLicenceChoices(final Iterable<LicenceDto> licences) {
        // A null argument becomes an empty list. Inference is re-run only for drafts without a
        // form id, so saved records keep their stored style.
        this.licenceChoices = licences != null ? licences : List.of();
        if (model().object().formIdProperty().get() == null) {
            applyStyleFromCurrentLicence();
        }
    }

    /**
     * Opens a draft from a FXO, or resets for a new record when null.
     *
     * @param fxo grade obtenu FXO or null for new draft
     */
    public void openDraft(final GradeObtenuFxo fxo) {
        if (fxo == null) {
            // The new-draft path runs in order: scope, then defaults (which may set the
            // commission), then commission visibility (which clears other org levels), then style.
            // Jury and diploma buttons are reset last, and both buttons are disabled because
            // nothing is saved yet.
            model().loadObject(null);
            model().object().workAreaScopeProperty().set(workAreaScope);
            applyNewDraftDefaults();
            syncCommissionOrgVisibility();
            view().updateGradeImagePreview(null);
            syncStyleComboFromForm();
            applyStyleFromCurrentLicence();
            model().configureJuryForDraft(null);
            view().updateDiplomaActionsState(false, false);
            return;
        }
        // A new FXO is filled from the DTO so the form edits its own instance, not the one passed
        // in. The current combo and org lists are handed to the mapper for its references.
        final GradeObtenuDto dto = MAPPER.toDto(fxo);
        final GradeObtenuFxo edit = new GradeObtenuFxo();
        MAPPER.fillFxo(edit, dto,
                view().personCombo().getItems(),
                view().gradeRefCombo().getItems(),
                federationChoices,
                leagueChoices,
                comiteChoices,
                clubChoices);
        edit.workAreaScopeProperty().set(workAreaScope);
        model().loadObject(edit);
        model().configureJuryForDraft(dto);
        syncCommissionOrgVisibility();
        view().updateGradeImagePreview(edit.gradeRefProperty().get());
        syncStyleComboFromForm();
        // Diploma actions are enabled only when the loaded record already has a form id.
        view().updateDiplomaActionsState(edit.formIdProperty().get() != null, false);
    }

    /**
     * Opens a duplicate draft with a duplicate suffix.
     *
     * @param fxo source grade obtenu
     */
    void openDraftDuplicate(final GradeObtenuFxo fxo) {
        openDraft(fxo);
        // The suffix is applied after openDraft has fully loaded the source values into the model.
        model().duplicateSuffix();
    }

    /**
     * Opens a new draft seeded from the current grid selection context.
     *
     * @param source selected grade obtenu (may be null)
     */
    void openDraftNewFromSelection(final GradeObtenuFxo source) {
        // Starts from a fresh draft with defaults. A null source leaves that draft unchanged.
        openDraft(null);
        if (source == null) {
            return;
        }
        applySelectionContext(source);
    }

    private void applySelectionContext(final GradeObtenuFxo source) {
        final GradeObtenuFxo fxo = model().object();
        final PersonDto person = source.personProperty().get();
        if (person != null && person.getId() != null) {
            PersonDto matched = null;
            // Prefers the person instance from the combo items with the same id, so the combo
            // shows it as selected. If there is no match, the source person is used as is. Setting
            // it fires the person listener, which may infer a style.
            for (final PersonDto choice : view().personCombo().getItems()) {
                if (person.getId().equals(choice.getId())) {
                    matched = choice;
                    break;
                }
            }
            fxo.personProperty().set(matched != null ? matched : person);
        }
        // Org levels are copied only when set on the source, so defaults from
        // applyNewDraftDefaults survive for levels the source lacks.
        if (source.federationProperty().get() != null) {
            fxo.federationProperty().set(source.federationProperty().get());
        }
        if (source.leagueProperty().get() != null) {
            fxo.leagueProperty().set(source.leagueProperty().get());
        }
        if (source.comiteProperty().get() != null) {
            fxo.comiteProperty().set(source.comiteProperty().get());
        }
        if (source.clubProperty().get() != null) {
            fxo.clubProperty().set(source.clubProperty().get());
        }
        // Swaps the copied org values for the instances in the current choice lists. A level whose
        // id is not in its non-null list becomes null.
        rematchOrgSelections(fxo);
        final String style = source.styleGradeProperty().get();
        // A non-blank style on the source wins over any style inferred from the licence. Otherwise
        // inference is tried again with the copied person and season.
        if (style != null && !style.isBlank()) {
            fxo.styleGradeProperty().set(style);
            syncStyleComboFromForm();
        } else {
            applyStyleFromCurrentLicence();
        }
        // Run last so the copied commission decides which org levels are kept.
        syncCommissionOrgVisibility();
    }

    /**
     * Re-matches combo selections after reference data reload.
     *
     * @param persons current person choices
     * @param grades current grade choices
     * @param styles current style choices
     */
    public void rematchCurrentDraft(
            final ObservableList<PersonDto> persons,
            final ObservableList<ReferentielGradeDto> grades,
            final ObservableList<StyleFxo> styles) {
        final GradeObtenuFxo fxo = model().object();
        if (fxo == null) {
            return;
        }
        final PersonDto person = fxo.personProperty().get();
        // The person and grade keep their current value when no match is found. Persons are
        // matched by id and grades by diploma code.
        if (person != null && person.getId() != null && persons != null) {
            for (final PersonDto choice : persons) {
                if (person.getId().equals(choice.getId())) {
                    fxo.personProperty().set(choice);
                    break;
                }
            }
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
        // Unlike person and grade, an org value whose id is missing from a non-null list is
        // cleared by the match helpers.
        rematchOrgSelections(fxo);
        if (styles != null) {
            // A null styles argument keeps the previous list. The new list is the one
            // syncStyleComboFromForm searches next.
            this.styleChoices = styles;
        }
        view().updateGradeImagePreview(fxo.gradeRefProperty().get());
        syncStyleComboFromForm();
    }

    /**
     * @return true when the form model is valid
     */
    boolean isValid() {
        return model().isValid();
    }

    private void applyNewDraftDefaults() {
        final GradeObtenuFxo fxo = model().object();
        // Each default is applied only when the field is null or blank, so values already on the
        // draft are kept.
        if (fxo.obtainedOnProperty().get() == null) {
            fxo.obtainedOnProperty().set(LocalDate.now());
        }
        if (fxo.seasonExportProperty().get() == null || fxo.seasonExportProperty().get().isBlank()) {
            // The season is stored as text, the sport-season year for today.
            fxo.seasonExportProperty().set(String.valueOf(SportSeasonYears.sportSeasonYearForDate(LocalDate.now())));
        }
        if (fxo.voieProperty().get() == null || fxo.voieProperty().get().isBlank()) {
            fxo.voieProperty().set(GradeObtenuWorkAreaSupport.defaultVoie());
        }
        if (fxo.commissionProperty().get() == null || fxo.commissionProperty().get().isBlank()) {
            // The default commission depends on the work-area scope, and that commission in turn
            // picks the org level filled below.
            fxo.commissionProperty().set(GradeObtenuWorkAreaSupport.defaultCommission(workAreaScope));
        }
        applyDefaultOrgSelection(fxo);
    }

    private void applyDefaultOrgSelection(final GradeObtenuFxo fxo) {
        // Does nothing when any level already holds an organization with an id.
        if (hasOrgSelection(fxo)) {
            return;
        }
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        if (auth == null || auth.mandates() == null) {
            return;
        }
        // Takes the first mandate whose level matches the commission-derived scope. If none
        // matches, or the scope is null, orgId is null and the method returns before the switch.
        final Long orgId = firstMandateOrgId(auth.mandates(), activeScopeForDefaults(fxo));
        if (orgId == null) {
            return;
        }
        // The match helpers return null when the id is not in the loaded list, so a mandate for an
        // organization that is not listed leaves that level empty.
        switch (activeScopeForDefaults(fxo)) {
            case FEDERATION -> fxo.federationProperty().set(matchFederation(orgId));
            case LEAGUE -> fxo.leagueProperty().set(matchLeague(orgId));
            case DISTRICT -> fxo.comiteProperty().set(matchComite(orgId));
            case CLUB -> fxo.clubProperty().set(matchClub(orgId));
        }
    }

    private void rematchOrgSelections(final GradeObtenuFxo fxo) {
        final FederationDto federation = fxo.federationProperty().get();
        if (federation != null && federation.getId() != null && federationChoices != null) {
            // Each value is replaced by the list instance with the same id, or by null when that
            // id is absent.
            fxo.federationProperty().set(matchFederation(federation.getId()));
        }
        final LeagueDto league = fxo.leagueProperty().get();
        if (league != null && league.getId() != null && leagueChoices != null) {
            fxo.leagueProperty().set(matchLeague(league.getId()));
        }
        final DistrictDto comite = fxo.comiteProperty().get();
        if (comite != null && comite.getId() != null && comiteChoices != null) {
            fxo.comiteProperty().set(matchComite(comite.getId()));
        }
        final ClubDto club = fxo.clubProperty().get();
        if (club != null && club.getId() != null && clubChoices != null) {
            fxo.clubProperty().set(matchClub(club.getId()));
        }
    }

    private static Long firstMandateOrgId(final Iterable<ClientMandateSnapshot> mandates,
            final ScopeLevel scopeLevel) {
        if (mandates == null || scopeLevel == null) {
            return null;
        }
        for (final ClientMandateSnapshot mandate : mandates) {
            // The mandate level is a string compared case-insensitively with the enum name. For
            // example, a mandate with "club" matches CLUB. Mandates with no level are skipped.
            if (mandate.scopeLevel() == null || !scopeLevel.name().equalsIgnoreCase(mandate.scopeLevel())) {
                continue;
            }
            // This switch expression covers all four constants with no default, so ScopeLevel has
            // exactly FEDERATION, LEAGUE, DISTRICT and CLUB.
            final Long id = switch (scopeLevel) {
                case FEDERATION -> mandate.federationId();
                case LEAGUE -> mandate.leagueId();
                case DISTRICT -> mandate.districtId();
                case CLUB -> mandate.clubId();
            };
            // A matching mandate with no id for that level does not stop the search, and a later
            // matching mandate can still supply one.
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    private ScopeLevel activeScopeForDefaults(final GradeObtenuFxo fxo) {
        // Uses the draft's commission when it is not blank, else the default commission for
        // workAreaScope. This way defaults resolve a level even before a commission is set.
        return GradeObtenuWorkAreaSupport.scopeLevelForCommission(
                fxo.commissionProperty().get() != null && !fxo.commissionProperty().get().isBlank()
                        ? fxo.commissionProperty().get()
                        : GradeObtenuWorkAreaSupport.defaultCommission(workAreaScope));
    }

    private void clearOtherOrgSelections(final ScopeLevel activeScope) {
        final GradeObtenuFxo fxo = model().object();
        // Keeps only the field of the active level. A scope outside the four levels, such as null,
        // clears all four.
        if (activeScope != ScopeLevel.CLUB) {
            fxo.clubProperty().set(null);
        }
        if (activeScope != ScopeLevel.DISTRICT) {
            fxo.comiteProperty().set(null);
        }
        if (activeScope != ScopeLevel.LEAGUE) {
            fxo.leagueProperty().set(null);
        }
        if (activeScope != ScopeLevel.FEDERATION) {
            fxo.federationProperty().set(null);
        }
    }

    private static boolean hasOrgSelection(final GradeObtenuFxo fxo) {
        // An organization object without an id does not count as a selection.
        return (fxo.clubProperty().get() != null && fxo.clubProperty().get().getId() != null)
                || (fxo.comiteProperty().get() != null && fxo.comiteProperty().get().getId() != null)
                || (fxo.leagueProperty().get() != null && fxo.leagueProperty().get().getId() != null)
                || (fxo.federationProperty().get() != null && fxo.federationProperty().get().getId() != null);
    }

    private FederationDto matchFederation(final Long id) {
        if (id == null || federationChoices == null) {
            return null;
        }
        // Linear search by id. The first item with an equal id is returned, and null is returned
        // when none matches. The next three helpers follow the same rule for their own list.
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

    private DistrictDto matchComite(final Long id) {
        if (id == null || comiteChoices == null) {
            return null;
        }
        for (final DistrictDto item : comiteChoices) {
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
     * Infers style/discipline from the current licence when creating a new draft.
     * Existing diplomas keep their stored style.
     */
    private void applyStyleFromCurrentLicence() {
        // Saved records, with a non-null form id, keep their stored style. Calls made while a
        // style write is in progress are ignored.
        if (applyingStyleSelection || model().object().formIdProperty().get() != null) {
            return;
        }
        final PersonDto person = model().object().personProperty().get();
        if (person == null || person.getId() == null) {
            return;
        }
        // An unparseable season falls back to the current sport-season year, so inference still
        // gets a year.
        final Integer seasonYear = parseSeasonYear(model().object().seasonExportProperty().get());
        PersonCurrentLicenceStyleSupport.resolveFromLicences(
                        licenceChoices, person.getId(), seasonYear, LocalDate.now())
                .ifPresent(resolved -> {
                    // The flag is set before writing the style so the combo selection made in
                    // syncStyleComboFromForm is not treated as a user choice. A resolved licence
                    // with no style still re-syncs the combo.
                    applyingStyleSelection = true;
                    try {
                        if (resolved.style() != null) {
                            model().object().styleGradeProperty().set(resolved.style());
                        }
                        syncStyleComboFromForm();
                    } finally {
                        applyingStyleSelection = false;
                    }
                });
    }

    private void applyStyleSelection(final StyleFxo style) {
        if (applyingStyleSelection) {
            return;
        }
        applyingStyleSelection = true;
        try {
            if (style == null) {
                // Clearing the combo stores an empty string, not null, and blanks the discipline
                // display.
                model().object().styleGradeProperty().set("");
                updateDisciplineDisplay(null);
                return;
            }
            final String styleValue = LicenceStyleChoiceSupport.persistStyleValue(style);
            // When persistStyleValue gives null, the previous style text is kept, but the
            // discipline display still follows the chosen item.
            if (styleValue != null) {
                model().object().styleGradeProperty().set(styleValue);
            }
            updateDisciplineDisplay(style);
        } finally {
            applyingStyleSelection = false;
        }
    }

    private void syncStyleComboFromForm() {
        // Selecting in the combo fires its value listener. The flag makes applyStyleSelection
        // return at once, so the form text is not rewritten from the matched item.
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

    private static Integer parseSeasonYear(final String raw) {
        final Integer parsed = SportSeasonYears.parseSeasonYearInput(raw);
        // For example, blank or non-numeric input gives the sport-season year for today's date.
        return parsed != null ? parsed : SportSeasonYears.sportSeasonYearForDate(LocalDate.now());
    }

    private void onDownloadDiploma() {
        final Long id = model().object().formIdProperty().get();
        // Only saved records can be downloaded. The request is handed to the CRUD model found
        // through the local facade.
        if (id == null) {
            return;
        }
        model().localFacade().retrieve(GradeObtenuCrudModel.class).requestDiplomaDownload(id);
    }

    private void onSendDiplomaEmail() {
        final Long id = model().object().formIdProperty().get();
        // Same rule as the download: it needs a form id and delegates to the CRUD model.
        if (id == null) {
            return;
        }
        model().localFacade().retrieve(GradeObtenuCrudModel.class).requestSendDiplomaEmail(id);
    }

    void promptSaveDownloadedFile(final byte[] data, final String fileName, final String mimeType) {
        // The dialog has no owner window when the view is not attached to a scene.
        final Window owner = view().node().getScene() != null
                ? view().node().getScene().getWindow() : null;
        FormBinaryDownloadSupport.promptSave(owner, data, mimeType, fileName);
    }
}
