package net.lanvilin.manager.client.club.ui.passageDeGrade;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.club.service.PassageDeGradeRestService;
import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.GradeObtenuDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PassageDeGradeDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PersonLatestGradeDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Model for the passage-de-grade form. Binds the FXO to the view and keeps the jury
 * and candidate picker catalogs in sync with the selected scope, grade and licence filter,
 * using {@link FormListAddField} roster composites for the jury and the candidates.
 */
public final class PassageDeGradeFormModel extends DefaultObjectModel<PassageDeGradeFormModel, PassageDeGradeFormView, PassageDeGradeFxo> {
/** Choix d'ajout mis en cache pour le jury (wave mode). */
    private final ObservableList<FormListAddField.PersonChoice> juryCatalogChoices = FXCollections.observableArrayList();

    /** Choix d'ajout mis en cache pour les candidats (wave mode). */
    private final ObservableList<FormListAddField.PersonChoice> candidateCatalogChoices = FXCollections.observableArrayList();

    /** Bascule partagée : n'afficher dans les pickers que les adhérents à licence active. */
    private final BooleanProperty activeLicencesOnlyProperty = new SimpleBooleanProperty(true);

    /** Listener unique reliant le contexte de scope / grade / bascule aux rechargements wave. */
    private ChangeListener<Object> choiceContextListener;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initModel() {
        // Without these registrations the doList...Done handlers never receive the REST results.
        listen(PassageDeGradeRestService.LIST_JURY_CHOICES.returnWaveType());
        listen(PassageDeGradeRestService.LIST_CANDIDATE_CHOICES.returnWaveType());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bind() {
        PassageDeGradeFormView view = view();
        PassageDeGradeFxo fxo = object();
        // bindBidirectional first copies the FXO value into the view control, so the form opens
        // showing the FXO state.
        view.gradeRefCombo().valueProperty().bindBidirectional(fxo.gradeRefProperty());
        view.obtainedPicker().valueProperty().bindBidirectional(fxo.obtainedOnProperty());
        view.voieCombo().valueProperty().bindBidirectional(fxo.voieObtentionProperty());
        view.commissionCombo().valueProperty().bindBidirectional(fxo.commissionProperty());
        view.federationCombo().valueProperty().bindBidirectional(fxo.federationProperty());
        view.leagueCombo().valueProperty().bindBidirectional(fxo.leagueProperty());
        view.districtCombo().valueProperty().bindBidirectional(fxo.districtProperty());
        view.clubCombo().valueProperty().bindBidirectional(fxo.clubProperty());
        view.juryField().setCatalog(juryCatalogChoices);
        view.candidatesField().setCatalog(candidateCatalogChoices);
        // The checkbox takes its initial state from activeLicencesOnlyProperty, which is true by
        // default.
        view.activeLicencesOnlyCheckBox().selectedProperty().bindBidirectional(activeLicencesOnlyProperty);
        // Wired last, after the catalogs are attached to the fields that display them.
        wireChoiceContextReload();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void unbind() {
        PassageDeGradeFormView view = view();
        PassageDeGradeFxo fxo = object();
        view.gradeRefCombo().valueProperty().unbindBidirectional(fxo.gradeRefProperty());
        view.obtainedPicker().valueProperty().unbindBidirectional(fxo.obtainedOnProperty());
        view.voieCombo().valueProperty().unbindBidirectional(fxo.voieObtentionProperty());
        view.commissionCombo().valueProperty().unbindBidirectional(fxo.commissionProperty());
        view.federationCombo().valueProperty().unbindBidirectional(fxo.federationProperty());
        view.leagueCombo().valueProperty().unbindBidirectional(fxo.leagueProperty());
        view.districtCombo().valueProperty().unbindBidirectional(fxo.districtProperty());
        view.clubCombo().valueProperty().unbindBidirectional(fxo.clubProperty());

        view.activeLicencesOnlyCheckBox().selectedProperty().unbindBidirectional(activeLicencesOnlyProperty);
        unwireChoiceContextReload();
    }

    /**
     * Prépare le formulaire pour la création d'un nouveau passage : jury
     * et candidats vides, champs éditables, pickers vidés.
     */
    public void configureForCreate() {
        // Reset the active-licences catalog switch to its default for a fresh create.
        activeLicencesOnlyProperty.set(true);
        // Roster lists start empty in create mode.
        view().juryField().memberRows().clear();
        // Each clear fires the roster list listeners once they are wired, so reloads may run
        // before the catalogs are emptied below.
        view().candidatesField().memberRows().clear();
        view().juryField().clearPicker();
        view().candidatesField().clearPicker();
        // Emptied before the final reload, so old choices do not linger while the new requests are
        // pending.
        juryCatalogChoices.clear();
        candidateCatalogChoices.clear();
        view().juryField().setReadOnly(false);
        view().candidatesField().setReadOnly(false);
        view().juryField().setImmediateMode(false, null, null);
        view().candidatesField().setImmediateMode(false, null, null);
        view().setReadOnly(false);
        // Populate the picker catalogs for the current context.
        reloadChoiceCatalogs();
    }

    /**
     * Prépare le formulaire pour afficher le détail d'un passage existant :
     * présélectionne la liste jury + candidats depuis la DTO.
     * Les champs sont en lecture seule après chargement.
     */
    public void configureForDetail(final PassageDeGradeDto dto) {
        // No reload follows the catalog clear in detail mode. Rows added below trigger the list
        // listeners, but reloadChoiceCatalogs returns early when formId is set.
        view().juryField().memberRows().clear();
        view().candidatesField().memberRows().clear();
        juryCatalogChoices.clear();
        candidateCatalogChoices.clear();

        loadJuryRowsFromDto(dto);
        loadCandidateRowsFromDto(dto);
        view().juryField().setImmediateMode(false, null, null);
        view().candidatesField().setImmediateMode(false, null, null);
        // Read-only is applied after the rows are loaded, so loading itself is not blocked.
        view().juryField().setReadOnly(true);
        view().candidatesField().setReadOnly(true);
        view().setReadOnly(true);
    }

    /**
     * @return les identifiants des membres du jury actuellement présents dans le champ,
     *         dans l'ordre des lignes.
     */
    public List<Long> stagedJuryPersonIds() {
        // Rows without a person id are dropped. The result is a new mutable list each call, in
        // roster order.
        return view().juryField()
                .memberRows()
                .stream()
                .map(m -> m.personIdProperty().get())
                .filter(id -> id != null)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * @return les identifiants des candidats actuellement présents dans le champ.
     */
    public List<Long> stagedCandidatePersonIds() {
        return view().candidatesField()
                .memberRows()
                .stream()
                .map(m -> m.personIdProperty().get())
                .filter(id -> id != null)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Installe le FXO piloté par le formulaire, ou un FXO vide si aucun n'est fourni.
     *
     * @param fxo FXO à afficher
     */
    public void loadObject(final PassageDeGradeFxo fxo) {
        // A null argument yields a fresh FXO, so later object() calls never see null.
        this.object(fxo != null ? fxo : new PassageDeGradeFxo());
    }

    /** Réinitialise le FXO et les roster jury / candidats. */
    public void clear() {
        object().clear();
        view().juryField().memberRows().clear();
        view().candidatesField().memberRows().clear();
        view().juryField().clearPicker();
        view().candidatesField().clearPicker();
    }

    /**
     * @return {@code true} si le FXO saisi, une date d'obtention et au moins un candidat
     *         composent un enregistrement minimal en mode création.
     */
    public boolean isValid() {
        // A null date or an empty candidate roster fails even when the FXO itself passes its
        // create check.
        return object().isValidForCreate()
                && object().obtainedOnProperty().get() != null
                && !stagedCandidatePersonIds().isEmpty();
    }

    /**
     * Traite le retour de {@code LIST_JURY_CHOICES}.
     *
     * @param choices picker-eligible jury members
     * @param wave the returning wave
     */
    public void doListPassageJuryChoicesDone(final List<PersonDto> choices, final Wave wave) {
        // A null result is treated as empty. Choices that fromPerson maps to null are dropped, and
        // setAll replaces the catalog in one change.
        juryCatalogChoices.setAll((choices != null ? choices : List.<PersonDto>of()).stream()
                .map(p -> FormListAddField.PersonChoice.fromPerson(p, pickerLabel(p)))
                .filter(c -> c != null)
                .toList());
    }

    /**
     * Traite le retour de {@code LIST_CANDIDATE_CHOICES}.
     *
     * @param choices picker-eligible candidates
     * @param wave the returning wave
     */
    public void doListPassageCandidateChoicesDone(final List<PersonDto> choices, final Wave wave) {
        candidateCatalogChoices.setAll((choices != null ? choices : List.<PersonDto>of()).stream()
                .map(p -> FormListAddField.PersonChoice.fromPerson(p, pickerLabel(p)))
                .filter(c -> c != null)
                .toList());
    }

    // ========================================================================
    // Internal helpers
    // ========================================================================

    /** Relie les modifications du contexte de scope / grade / bascule au rechargement des catalogues de choix. */
    private void wireChoiceContextReload() {
        // Guards against registering the shared listener twice when bind runs again without an
        // unbind.
        if (choiceContextListener != null) {
            return;
        }
        choiceContextListener = (obs, oldV, newV) -> reloadChoiceCatalogs();
        object().clubProperty().addListener(choiceContextListener);
        object().districtProperty().addListener(choiceContextListener);
        object().leagueProperty().addListener(choiceContextListener);
        object().federationProperty().addListener(choiceContextListener);
        object().commissionProperty().addListener(choiceContextListener);
        object().gradeRefProperty().addListener(choiceContextListener);
        activeLicencesOnlyProperty.addListener(choiceContextListener);
        // Reload when the staged members change so the candidate picker's exclude-set stays current
        // (both rosters feed CHOICE_EXCLUDE_PERSON_IDS, the jury roster also feeds CHOICE_ASSIGNED_PERSON_IDS).
        view().juryField().memberRows().addListener((ListChangeListener<Object>) c -> reloadChoiceCatalogs());
        view().candidatesField().memberRows().addListener((ListChangeListener<Object>) c -> reloadChoiceCatalogs());
    }

    private void unwireChoiceContextReload() {
        if (choiceContextListener == null) {
            return;
        }
        // Must remove from the same FXO the listener was added to, so this has to run before
        // object() is switched to another FXO.
        object().clubProperty().removeListener(choiceContextListener);
        object().districtProperty().removeListener(choiceContextListener);
        object().leagueProperty().removeListener(choiceContextListener);
        object().federationProperty().removeListener(choiceContextListener);
        object().commissionProperty().removeListener(choiceContextListener);
        object().gradeRefProperty().removeListener(choiceContextListener);
        activeLicencesOnlyProperty.removeListener(choiceContextListener);
        choiceContextListener = null;
    }

    /**
     * Re-derives the scope / grade / exclude context and returns both
     * {@code LIST choices} waves; clears both catalogs when no scope or organisation is selected.
     */
    private void reloadChoiceCatalogs() {
        // An existing passage (formId != null) is shown read-only: skip the reload.
        if (object().formIdProperty().get() != null) {
            return;
        }
        ScopeLevel scopeLevel = this.resolveScopeLevel();
        Long orgId = this.resolveOrgId(scopeLevel);
        // A commission that maps to no scope, or a scope whose organisation combo is empty, leaves
        // both pickers with nothing to offer rather than stale choices.
        if (scopeLevel == null || orgId == null) {
            juryCatalogChoices.clear();
            candidateCatalogChoices.clear();
            return;
        }
        // The jury request sends the passed grade code, which is null when no grade is chosen, and
        // the current jury roster as assigned IDs. It does not send the licence switch.
        returnData(PassageDeGradeRestService.class, PassageDeGradeRestService.LIST_JURY_CHOICES,
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_SCOPE_LEVEL, scopeLevel),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_ORG_ID, orgId),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_PASSED_GRADE_CODE, resolvePassedGradeCode()),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_ASSIGNED_PERSON_IDS, stagedJuryPersonIds()));
        // The candidate exclude set merges both rosters. A person staged in both appears twice,
        // with no de-duplication here.
        List<Long> excludeNow = new ArrayList<>(stagedJuryPersonIds());
        excludeNow.addAll(stagedCandidatePersonIds());
        // The licence switch is sent only with the candidate request, although toggling it also
        // reloads the jury catalog.
        returnData(PassageDeGradeRestService.class, PassageDeGradeRestService.LIST_CANDIDATE_CHOICES,
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_SCOPE_LEVEL, scopeLevel),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_ORG_ID, orgId),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_EXCLUDE_PERSON_IDS, excludeNow),
                WBuilder.waveData(PassageDeGradeRestService.CHOICE_ACTIVE_LICENCES_ONLY, activeLicencesOnlyProperty.get()));
    }

    private ScopeLevel resolveScopeLevel() {
        return GradeObtenuWorkAreaSupport.scopeLevelForCommission(object().commissionProperty().get());
    }

    private Long resolveOrgId(final ScopeLevel scopeLevel) {
        if (scopeLevel == null) {
            return null;
        }
        // The switch expression covers every ScopeLevel constant, so adding a constant needs a
        // case here.
        return switch (scopeLevel) {
        case CLUB -> {
            ClubDto c = object().clubProperty().get();
            yield c != null ? c.getId() : null;
        }
        case DISTRICT -> {
            DistrictDto d = object().districtProperty().get();
            yield d != null ? d.getId() : null;
        }
        case LEAGUE -> {
            LeagueDto l = object().leagueProperty().get();
            yield l != null ? l.getId() : null;
        }
        case FEDERATION -> {
            FederationDto f = object().federationProperty().get();
            yield f != null ? f.getId() : null;
        }
        };
    }

    private String resolvePassedGradeCode() {
        ReferentielGradeDto g = object().gradeRefProperty().get();
        return g != null ? g.getDiplomeCode() : null;
    }

    /** Préremplit les lignes du roster jury depuis la DTO {@link PassageDeGradeDto}. */
    private void loadJuryRowsFromDto(final PassageDeGradeDto dto) {
        if (dto == null) {
            return;
        }
        // The DTO holds at most three jury slots. Slots without a person id are skipped, so the
        // roster can hold fewer than three rows.
        appendJuryRow(dto.getJuryPerson1(), dto.getJuryPerson1LastName(), dto.getJuryPerson1FirstName(),
                dto.getJuryPerson1LatestGrade(), dto.getJuryPerson1DiplomasLabel());
        appendJuryRow(dto.getJuryPerson2(), dto.getJuryPerson2LastName(), dto.getJuryPerson2FirstName(),
                dto.getJuryPerson2LatestGrade(), dto.getJuryPerson2DiplomasLabel());
        appendJuryRow(dto.getJuryPerson3(), dto.getJuryPerson3LastName(), dto.getJuryPerson3FirstName(),
                dto.getJuryPerson3LatestGrade(), dto.getJuryPerson3DiplomasLabel());
        // Called after all rows are added, so the add controls reflect the final roster size.
        view().juryField().refreshAddControls();
    }

    /** Préremplit les lignes du roster candidats depuis la DTO {@link PassageDeGradeDto}. */
    private void loadCandidateRowsFromDto(final PassageDeGradeDto dto) {
        if (dto == null || dto.getCandidates() == null) {
            return;
        }
        for (GradeObtenuDto candidate : dto.getCandidates()) {
            // A candidate without a person id has nothing to stage, so it is skipped. Candidate
            // rows carry no latest grade or diplomas label.
            if (candidate == null || candidate.getPerson() == null || candidate.getPerson().getId() == null) {
                continue;
            }
            FamilyMemberFxo row = new FamilyMemberFxo();
            row.personIdProperty().set(candidate.getPerson().getId());
            // Null names become "" so labels never show "null".
            row.lastNameProperty().set(candidate.getPersonLastName() != null ? candidate.getPersonLastName() : "");
            row.firstNameProperty().set(candidate.getPersonFirstName() != null ? candidate.getPersonFirstName() : "");
            view().candidatesField().memberRows().add(row);
        }
        view().candidatesField().refreshAddControls();
    }

    private void appendJuryRow(final LongRefDto personRef, final String lastName, final String firstName,
                               final PersonLatestGradeDto latestGrade, final String diplomasLabel) {
        // A jury slot with no reference or no id adds no row.
        if (personRef == null || personRef.getId() == null) {
            return;
        }
        FamilyMemberFxo row = new FamilyMemberFxo();
        row.personIdProperty().set(personRef.getId());
        row.lastNameProperty().set(lastName != null ? lastName : "");
        row.firstNameProperty().set(firstName != null ? firstName : "");
        row.latestGradeProperty().set(latestGrade);
        row.diplomasLabelProperty().set(diplomasLabel != null ? diplomasLabel : "");
        view().juryField().memberRows().add(row);
    }

    /**
     * Etiquette du picker au format {@code CODE_ADHERENT — NOM PRENOM} ; sans nom, le code seul ;
     * sans code, {@code #id} ou à défaut le nom.
     */
    private static String pickerLabel(final PersonDto person) {
        if (person == null) {
            return "";
        }
        // Parts are trimmed before joining, and the join is trimmed again, so a missing part
        // leaves no stray space. Last name "Nom" with no first name gives "Nom".
        String last = person.getLastName() != null ? person.getLastName().trim() : "";
        String first = person.getFirstName() != null ? person.getFirstName().trim() : "";
        String name = (last + " " + first).trim();
        String code = person.getCodeAdherent();
        // With no usable code, the id wins over the name. Id 42 gives "#42"; with no id either,
        // the label is the bare name, possibly "".
        if (code == null || code.isBlank()) {
            return person.getId() != null ? "#" + person.getId() : name;
        }
        // Code " A12 " with name "Nom Prénom" gives "A12 — Nom Prénom"; with an empty name it
        // gives "A12".
        return name.isEmpty() ? code.trim() : code.trim() + " — " + name;
    }
}
