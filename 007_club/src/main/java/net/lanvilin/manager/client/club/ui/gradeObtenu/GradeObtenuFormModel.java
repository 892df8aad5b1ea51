/*
 * Form model that binds a grade-obtained editor view to a GradeObtenuFxo and fills two choice
 * lists through asynchronous JRebirth service calls. One is the person combo, either loaded by
 * scope from LIST_CANDIDATE_CHOICES or taken from a fallback list. The other is the jury picker,
 * loaded from LIST_JURY_CHOICES. Replies arrive in the do...Done handlers, which refresh the
 * shared observable lists the view already shows. For a saved record, each jury add or remove goes
 * to the server at once, and the reply rebuilds the rows. For an unsaved record, rows are staged
 * locally and read back through stagedJuryPersonIds. bind attaches the property bindings and the
 * reload listeners, and unbind must detach exactly the same ones.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.service.GradeObtenuRestService;
import net.lanvilin.manager.client.club.service.PassageDeGradeRestService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.GradeObtenuDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PersonLatestGradeDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Formulaire de saisie ou lecture d'un grade obtenu.
 */
public final class GradeObtenuFormModel
        extends DefaultObjectModel<GradeObtenuFormModel, GradeObtenuFormView, GradeObtenuFxo> {

    private static final Logger LOG = LoggerFactory.getLogger(GradeObtenuFormModel.class);

    /**
     * Same instance handed to the jury field in bind, so setAll in doListJuryChoicesDone updates
     * the picker in place without rebinding.
     */
    private final ObservableList<FormListAddField.PersonChoice> juryCatalogChoices =
            FXCollections.observableArrayList();

    /** Territorial person picker, filled from LIST_CANDIDATE_CHOICES. */
    private final ObservableList<PersonDto> personCatalogChoices = FXCollections.observableArrayList();

    /**
     * Sent as CHOICE_ACTIVE_LICENCES_ONLY. Starts true and is reset to true by loadObject for new
     * forms, and any change triggers reloadPersonCatalog through the wired listener.
     */
    private final BooleanProperty activeLicencesOnlyProperty = new SimpleBooleanProperty(true);

    /**
     * Success callback from the jury field, held between an add or remove request and its reply.
     * There is a single slot, so a second request sent before the first reply replaces the earlier
     * callback.
     */
    private Runnable pendingJuryReload;

    /**
     * One listener instance shared by three fxo properties so unwire can remove that same
     * instance. Null means the listener is not wired.
     */
    private ChangeListener<Object> juryContextListener;

    private ChangeListener<Object> personCatalogContextListener;

    /**
     * Combo items used outside an org-scoped area. While null, applyPersonComboItems leaves the
     * combo items unchanged in that case.
     */
    private ObservableList<PersonDto> fallbackPersonChoices;

    @Override
    protected void initModel() {
        // Registers for the return wave types of the four service calls this model issues, so
        // their replies reach the matching handlers here.
        listen(GradeObtenuRestService.LIST_JURY_CHOICES.returnWaveType());
        listen(GradeObtenuRestService.ADD_JURY_MEMBER.returnWaveType());
        listen(GradeObtenuRestService.REMOVE_JURY_MEMBER.returnWaveType());
        listen(PassageDeGradeRestService.LIST_CANDIDATE_CHOICES.returnWaveType());
    }

    @Override
    protected void bind() {
        final GradeObtenuFormView view = view();
        final GradeObtenuFxo fxo = object();

        // Each bidirectional binding here has a mirror in unbind. A binding added without its
        // unbind counterpart would keep the view and a previous fxo linked.
        view.personCombo().valueProperty().bindBidirectional(fxo.personProperty());
        view.gradeRefCombo().valueProperty().bindBidirectional(fxo.gradeRefProperty());
        view.obtainedPicker().valueProperty().bindBidirectional(fxo.obtainedOnProperty());
        view.voieCombo().valueProperty().bindBidirectional(fxo.voieProperty());
        view.commissionCombo().valueProperty().bindBidirectional(fxo.commissionProperty());
        view.federationCombo().valueProperty().bindBidirectional(fxo.federationProperty());
        view.leagueCombo().valueProperty().bindBidirectional(fxo.leagueProperty());
        view.comiteCombo().valueProperty().bindBidirectional(fxo.comiteProperty());
        view.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        view.seasonField().textProperty().bindBidirectional(fxo.seasonExportProperty());
        // The catalog is assigned rather than bound, so unbind has nothing to undo for it.
        view.juryField().setCatalog(juryCatalogChoices);
        view.activeLicencesOnlyCheckBox().selectedProperty().bindBidirectional(activeLicencesOnlyProperty);
        // Listeners attach to the current object(), and unbind removes them from object() again.
        wireJuryContextReload();
        wirePersonCatalogReload();
    }

    @Override
    protected void unbind() {
        final GradeObtenuFormView view = view();
        final GradeObtenuFxo fxo = object();

        view.personCombo().valueProperty().unbindBidirectional(fxo.personProperty());
        view.gradeRefCombo().valueProperty().unbindBidirectional(fxo.gradeRefProperty());
        view.obtainedPicker().valueProperty().unbindBidirectional(fxo.obtainedOnProperty());
        view.voieCombo().valueProperty().unbindBidirectional(fxo.voieProperty());
        view.commissionCombo().valueProperty().unbindBidirectional(fxo.commissionProperty());
        view.federationCombo().valueProperty().unbindBidirectional(fxo.federationProperty());
        view.leagueCombo().valueProperty().unbindBidirectional(fxo.leagueProperty());
        view.comiteCombo().valueProperty().unbindBidirectional(fxo.comiteProperty());
        view.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());
        view.seasonField().textProperty().unbindBidirectional(fxo.seasonExportProperty());
        view.activeLicencesOnlyCheckBox().selectedProperty().unbindBidirectional(activeLicencesOnlyProperty);
        unwireJuryContextReload();
        unwirePersonCatalogReload();
    }

    /**
     * Liste de personnes utilisée hors périmètre territorial.
     */
    public void setFallbackPersonChoices(final ObservableList<PersonDto> choices) {
        // Applies the list at once so the combo is not empty, then reloads, which in an org-scoped
        // area replaces it by a server request.
        this.fallbackPersonChoices = choices;
        applyPersonComboItems();
        reloadPersonCatalog();
    }

    /**
     * Reloads personCombo from the workspace scope (LIST_CANDIDATE_CHOICES) when the area is org-scoped,
     * otherwise shows the fallback list.
     */
    public void reloadPersonCatalog() {
        // Outside an org-scoped area no server call is made, and only the fallback list is shown.
        if (!useTerritorialPersonCatalog()) {
            applyPersonComboItems();
            return;
        }
        final ScopeLevel scopeLevel = workspaceScopeLevel();
        final Long orgId = workspaceOrgId(scopeLevel);
        // workspaceScopeLevel never returns null, but the current org id for that level can be
        // null. In that case the territorial list is emptied rather than left stale.
        if (scopeLevel == null || orgId == null) {
            personCatalogChoices.clear();
            applyPersonComboItems();
            return;
        }
        // Asynchronous call whose reply lands in doListPassageCandidateChoicesDone. The empty
        // exclusion list means no person is filtered out.
        returnData(PassageDeGradeRestService.class, PassageDeGradeRestService.LIST_CANDIDATE_CHOICES,
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_SCOPE_LEVEL, scopeLevel),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_ORG_ID, orgId),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_EXCLUDE_PERSON_IDS, List.of()),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_ACTIVE_LICENCES_ONLY,
                        activeLicencesOnlyProperty.get()));
    }

    public void doListPassageCandidateChoicesDone(final List<PersonDto> choices, final Wave wave) {
        // A null reply is treated as an empty list, and setAll keeps the instance the combo
        // already displays.
        personCatalogChoices.setAll(choices != null ? choices : List.of());
        applyPersonComboItems();
        // Fiche ouverte avant l'arrivée du catalogue : sa personne est reprise parmi les choix du combo.
        (view().controller()).rematchCurrentDraft(view().personCombo().getItems(), null, null);
    }

    /**
     * Defaults to an editable jury.
     */
    public void configureJuryForDraft(final GradeObtenuDto dto) {
        configureJuryForDraft(dto, false);
    }

    /**
     * @param readOnly when true, displays jury members without add/remove controls.
     */
    public void configureJuryForDraft(final GradeObtenuDto dto, final boolean readOnly) {
        // Clears rows, picker and catalog first so nothing from the previous draft survives
        // whichever mode is chosen below.
        view().juryField().memberRows().clear();
        view().juryField().clearPicker();
        juryCatalogChoices.clear();

        final Long gradeId = dto != null ? dto.getId() : null;
        // Saved record: rows come from the DTO's jury slots. When editable, immediate mode sends
        // each add or remove to the server through the request methods below.
        if (gradeId != null) {
            loadJuryRowsFromDto(dto);
            if (readOnly) {
                view().juryField().setImmediateMode(false, null, null);
                view().juryField().setReadOnly(true);
            } else {
                view().juryField().setReadOnly(false);
                view().juryField()
                        .setImmediateMode(true, this::requestAddJuryMember, this::requestRemoveJuryMember);
                reloadJuryCatalog();
            }
        } else {
            // Unsaved record: rows are only staged locally, and stagedJuryPersonIds collects them
            // for saving. A read-only form skips the catalog load.
            view().juryField().setReadOnly(readOnly);
            view().juryField().setImmediateMode(false, null, null);
            if (!readOnly) {
                reloadJuryCatalog();
            }
        }
    }

    /**
     * Rows without a person id are dropped. The result is a new mutable list, also sent as
     * JURY_ASSIGNED_PERSON_IDS when the jury catalog is reloaded.
     */
    public List<Long> stagedJuryPersonIds() {
        return view().juryField().memberRows().stream()
                .map(row -> row.personIdProperty().get())
                .filter(id -> id != null)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public void loadObject(final GradeObtenuFxo fxo) {
        // A new form (null fxo or no form id) resets the licence filter to true, while an existing
        // one keeps the current value. A null fxo is replaced by an empty one, so object() is
        // never set to null here.
        if (fxo == null || fxo.formIdProperty().get() == null) {
            activeLicencesOnlyProperty.set(true);
        }
        object(fxo != null ? fxo : new GradeObtenuFxo());
    }

    /**
     * Empties the fxo and the jury rows. Both catalogs keep their contents.
     */
    public void clear() {
        object().clear();
        view().juryField().memberRows().clear();
        view().juryField().clearPicker();
    }

    public void duplicateSuffix() {
        object().duplicateSuffix();
    }

    public boolean isValid() {
        return object().isValid();
    }

    private void wireJuryContextReload() {
        // Guards against a repeated bind adding the listener twice, which would issue duplicate
        // reloads.
        if (juryContextListener != null) {
            return;
        }
        // Club, grade and person are the parameters of the jury request, so a change to any of
        // them reloads the catalog.
        juryContextListener = (obs, oldV, newV) -> reloadJuryCatalog();
        object().clubProperty().addListener(juryContextListener);
        object().gradeRefProperty().addListener(juryContextListener);
        object().personProperty().addListener(juryContextListener);
    }

    private void unwireJuryContextReload() {
        if (juryContextListener == null) {
            return;
        }
        object().clubProperty().removeListener(juryContextListener);
        object().gradeRefProperty().removeListener(juryContextListener);
        object().personProperty().removeListener(juryContextListener);
        juryContextListener = null;
    }

    private void reloadJuryCatalog() {
        // Any parameter may be null when its field is empty. Assigned ids come from the current
        // rows, whether staged or loaded.
        returnData(GradeObtenuRestService.class, GradeObtenuRestService.LIST_JURY_CHOICES,
                WBuilder.waveData(GradeObtenuRestService.JURY_CLUB_ID, resolveClubId()),
                WBuilder.waveData(GradeObtenuRestService.JURY_PASSED_GRADE_CODE, resolvePassedGradeCode()),
                WBuilder.waveData(GradeObtenuRestService.JURY_EXCLUDE_PERSON_ID, resolveExcludePersonId()),
                WBuilder.waveData(GradeObtenuRestService.JURY_ASSIGNED_PERSON_IDS, stagedJuryPersonIds()));
    }

    private void requestAddJuryMember(final Long personId, final Runnable onSuccess) {
        final Long gradeId = object().formIdProperty().get();
        // Returns silently for an unsaved record or a missing person. The onSuccess callback is
        // then never stored and never runs.
        if (gradeId == null || personId == null) {
            return;
        }
        // Stored before the call and run only by doAddJuryMemberDone when the reply is non-null.
        pendingJuryReload = onSuccess;
        returnData(GradeObtenuRestService.class, GradeObtenuRestService.ADD_JURY_MEMBER,
                WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_ID, gradeId),
                WBuilder.waveData(GradeObtenuRestService.JURY_PERSON_ID, personId));
    }

    private void requestRemoveJuryMember(final Long personId, final Runnable onSuccess) {
        final Long gradeId = object().formIdProperty().get();
        if (gradeId == null || personId == null) {
            return;
        }
        pendingJuryReload = onSuccess;
        returnData(GradeObtenuRestService.class, GradeObtenuRestService.REMOVE_JURY_MEMBER,
                WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_ID, gradeId),
                WBuilder.waveData(GradeObtenuRestService.JURY_PERSON_ID, personId));
    }

    public void doListJuryChoicesDone(final List<PersonDto> choices, final Wave wave) {
        // Each person becomes a picker choice labelled by juryPickerLabel. Choices for which
        // fromPerson returns null are dropped.
        juryCatalogChoices.setAll((choices != null ? choices : List.<PersonDto>of()).stream()
                .map(person -> FormListAddField.PersonChoice.fromPerson(person, juryPickerLabel(person)))
                .filter(choice -> choice != null)
                .toList());
    }

    public void doAddJuryMemberDone(final GradeObtenuDto result, final Wave wave) {
        // A null result counts as failure: the pending callback is discarded without running and
        // the rows stay as they were.
        if (result == null) {
            LOG.warn("Add jury member failed");
            pendingJuryReload = null;
            return;
        }
        // On success the field callback runs first. The rows are then rebuilt from the returned
        // DTO, and the catalog is reloaded with the new assigned ids.
        runPendingJuryReload();
        loadJuryRowsFromDto(result);
        reloadJuryCatalog();
    }

    public void doRemoveJuryMemberDone(final GradeObtenuDto result, final Wave wave) {
        // Same failure handling as the add reply: the callback is discarded and the rows are kept.
        if (result == null) {
            LOG.warn("Remove jury member failed");
            pendingJuryReload = null;
            return;
        }
        runPendingJuryReload();
        loadJuryRowsFromDto(result);
        reloadJuryCatalog();
    }

    private void runPendingJuryReload() {
        if (pendingJuryReload != null) {
            // Cleared after running so one request's callback fires at most once.
            pendingJuryReload.run();
            pendingJuryReload = null;
        }
    }

    private void loadJuryRowsFromDto(final GradeObtenuDto dto) {
        // The DTO must be non-null. At most three rows are added, and empty slots are skipped, so
        // a person only in slot 3 becomes the first row.
        view().juryField().memberRows().clear();
        appendJuryRow(dto.getJuryPerson1(), dto.getJuryPerson1LastName(), dto.getJuryPerson1FirstName(),
                dto.getJuryPerson1LatestGrade(), dto.getJuryPerson1DiplomasLabel());
        appendJuryRow(dto.getJuryPerson2(), dto.getJuryPerson2LastName(), dto.getJuryPerson2FirstName(),
                dto.getJuryPerson2LatestGrade(), dto.getJuryPerson2DiplomasLabel());
        appendJuryRow(dto.getJuryPerson3(), dto.getJuryPerson3LastName(), dto.getJuryPerson3FirstName(),
                dto.getJuryPerson3LatestGrade(), dto.getJuryPerson3DiplomasLabel());
        view().juryField().refreshAddControls();
    }

    private void appendJuryRow(final LongRefDto personRef, final String lastName, final String firstName,
            final PersonLatestGradeDto latestGrade, final String diplomasLabel) {
        // A slot without a person id adds no row. Null names and diploma label become empty
        // strings, while latestGrade may stay null.
        if (personRef == null || personRef.getId() == null) {
            return;
        }
        final FamilyMemberFxo row = new FamilyMemberFxo();
        row.personIdProperty().set(personRef.getId());
        row.lastNameProperty().set(lastName != null ? lastName : "");
        row.firstNameProperty().set(firstName != null ? firstName : "");
        row.latestGradeProperty().set(latestGrade);
        row.diplomasLabelProperty().set(diplomasLabel != null ? diplomasLabel : "");
        view().juryField().memberRows().add(row);
    }

    private Long resolveClubId() {
        // Null when no club is selected. The same applies to the grade code and excluded person
        // below.
        final ClubDto club = object().clubProperty().get();
        return club != null ? club.getId() : null;
    }

    private String resolvePassedGradeCode() {
        final ReferentielGradeDto grade = object().gradeRefProperty().get();
        return grade != null ? grade.getDiplomeCode() : null;
    }

    private Long resolveExcludePersonId() {
        final PersonDto person = object().personProperty().get();
        return person != null ? person.getId() : null;
    }

    private void wirePersonCatalogReload() {
        if (personCatalogContextListener != null) {
            return;
        }
        // Only the licence flag triggers a person reload. A change of workspace scope needs an
        // explicit reloadPersonCatalog call.
        personCatalogContextListener = (obs, oldV, newV) -> reloadPersonCatalog();
        activeLicencesOnlyProperty.addListener(personCatalogContextListener);
    }

    private void unwirePersonCatalogReload() {
        if (personCatalogContextListener == null) {
            return;
        }
        activeLicencesOnlyProperty.removeListener(personCatalogContextListener);
        personCatalogContextListener = null;
    }

    /**
     * Org-scoped area: uses the LIST_CANDIDATE_CHOICES list.
     * Otherwise: uses the fallback list when one has been set.
     */
    private void applyPersonComboItems() {
        // When neither branch applies, the combo keeps whatever items it already had.
        if (useTerritorialPersonCatalog()) {
            view().personCombo().setItems(personCatalogChoices);
        } else if (fallbackPersonChoices != null) {
            view().personCombo().setItems(fallbackPersonChoices);
        }
    }

    private boolean useTerritorialPersonCatalog() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        // False when the workspace service is unavailable, which falls back to the fallback list.
        return org != null && org.isOrgScopedArea();
    }

    private ScopeLevel workspaceScopeLevel() {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        // A missing service or area means CLUB, and any area other than the three listed also maps
        // to CLUB.
        if (org == null || org.activeArea() == null) {
            return ScopeLevel.CLUB;
        }
        return switch (org.activeArea()) {
            case DISTRICT -> ScopeLevel.DISTRICT;
            case LEAGUE -> ScopeLevel.LEAGUE;
            case FEDERATION -> ScopeLevel.FEDERATION;
            default -> ScopeLevel.CLUB;
        };
    }

    private Long workspaceOrgId(final ScopeLevel scopeLevel) {
        final WorkspaceOrgContextService org = getService(WorkspaceOrgContextService.class);
        if (org == null || scopeLevel == null) {
            return null;
        }
        // Returns the current org id for the level, which may be null when none is selected.
        return switch (scopeLevel) {
            case CLUB -> org.currentClubId();
            case DISTRICT -> org.currentDistrictId();
            case LEAGUE -> org.currentLeagueId();
            case FEDERATION -> org.currentFederationId();
        };
    }

    private static String juryPickerLabel(final PersonDto person) {
        // Jury labels use the same format as person labels.
        return personPickerLabel(person);
    }

    private static String personPickerLabel(final PersonDto person) {
        if (person == null) {
            return "";
        }
        // Example: last " Smith ", first "Ann", code "A12" gives "A12 — Smith Ann". With a blank
        // code, empty names and id 7 it gives "#7". With no code, no names and no id it gives "".
        final String last = person.getLastName() != null ? person.getLastName().trim() : "";
        final String first = person.getFirstName() != null ? person.getFirstName().trim() : "";
        final String name = (last + " " + first).trim();
        final String code = person.getCodeAdherent();
        if (code != null && !code.isBlank()) {
            // A code with no name gives the trimmed code alone.
            return name.isEmpty() ? code.trim() : code.trim() + " — " + name;
        }
        if (person.getId() != null && name.isEmpty()) {
            return "#" + person.getId();
        }
        return name;
    }
}
