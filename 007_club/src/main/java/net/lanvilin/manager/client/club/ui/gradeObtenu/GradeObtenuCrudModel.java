/*
 * Runs the list screen for obtained grades. It asks REST services for the grade records, persons,
 * grade references, styles, licences and four organisation catalogs, and each reply callback
 * stores its data in the shared view object. Most callbacks then swap catalog instances into the
 * existing rows and re-run the filter pass, which builds the visible rows from the full list. A
 * person id left by another screen through the static setter is handed to a PendingPersonPass on
 * the next refresh and can narrow the list to that person. Saves, deletes, diploma downloads and
 * diploma e-mails go out as waves, and their replies update the status text; a successful save or
 * delete starts a full refresh. The inner form receives the same choice lists through its
 * controller, so its draft points at current catalog objects.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.LicenceFxMapper;
import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.service.GradeObtenuRestService;
import net.lanvilin.manager.client.club.service.LicenceRestService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxmapper.ReferentielGradeFxMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.client.common.service.ReferentielGradeRestService;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.PendingPersonPass;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.GradeDiplomaSendResultDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CRUD model for {@code GradeObtenu}.
 */
public final class GradeObtenuCrudModel extends DefaultObjectModel<GradeObtenuCrudModel, GradeObtenuCrudView, GradeObtenuCrudViewObject> implements RefreshableCrudPanel {

    /**
     * Passed to the LanvilinRestWaves error helpers so that failed replies are logged under this
     * class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GradeObtenuCrudModel.class);

    /**
     * Converts fetched reference-grade Fxo objects to DTOs, because gradeRefChoices holds DTOs. It
     * is created through an empty anonymous subclass.
     */
    private static final ReferentielGradeFxMapper REF_GRADE_MAPPER = new ReferentielGradeFxMapper() {};

    /**
     * Converts fetched PersonFxo objects into the PersonDto entries that personChoices holds.
     */
    private static final PersonFxMapper PERSON_MAPPER = new PersonFxMapper() {};

    /**
     * Converts licences with toDtoOrNullOnInvalidSeason. Entries it maps to null are dropped in
     * doListAllLicencesDone.
     */
    private static final LicenceFxMapper LICENCE_MAPPER = new LicenceFxMapper() {};

    /**
     * Linked form component. The reply callbacks reach its model, view and controller through
     * gradeObtenuFormModel().
     */
    @Link
    protected InnerComponent<GradeObtenuFormModel> gradeObtenuForm;

    /**
     * Set by requestSaveFromForm and run once by handleSaveResult after a successful create or
     * update, then cleared. While it is set, handleSaveResult skips copying the new id into the
     * form.
     */
    private Runnable pendingAfterSave;

    /**
     * Built by requestDiplomaDownload and offered as the default name in the save prompt, then
     * cleared. Only one name is kept, so a second download request before the first reply replaces
     * it.
     */
    private String pendingDiplomaFileName;

    /** Person filter applied once by the next filter pass, then cleared. */
    private static Long pendingPersonId;

    /**
     * Static, so another screen can set the id before this model shows. refreshList moves it into
     * the pass and resets it to null, so it applies to one refresh only.
     */
    public static void setPendingPersonId(final Long personId) {
        pendingPersonId = personId;
    }

    /** Personne demandée par un autre écran, appliquée par le passage de liste qui l'a prise. */
    private final PendingPersonPass pass = new PendingPersonPass();

    /**
     * Refreshes on show only when a person id is waiting. Without this, a hand-off made after the
     * first load would never be applied.
     */
    @Override
    protected void showView() {
        if (pendingPersonId != null) {
            refreshList();
        }
    }

    /**
     * Every reply callback reaches the form through this accessor, for example
     * gradeObtenuFormModel().view().controller().
     */
    public GradeObtenuFormModel gradeObtenuFormModel() {
        return gradeObtenuForm.get();
    }

    /**
     * Subscribes to the reply wave of each service call this model makes, plus the workspace
     * organisation change wave handled in processWave.
     */
    @Override
    protected void initModel() {
        listen(GradeObtenuRestService.LIST_ALL_GRADES_OBTENUS.returnWaveType());
        listen(GradeObtenuRestService.CREATE_GRADE_OBTENU.returnWaveType());
        listen(GradeObtenuRestService.UPDATE_GRADE_OBTENU.returnWaveType());
        listen(GradeObtenuRestService.DELETE_GRADE_OBTENU.returnWaveType());
        listen(GradeObtenuRestService.LIST_JURY_CHOICES.returnWaveType());
        listen(GradeObtenuRestService.ADD_JURY_MEMBER.returnWaveType());
        listen(GradeObtenuRestService.REMOVE_JURY_MEMBER.returnWaveType());
        listen(GradeObtenuRestService.DOWNLOAD_GRADE_DIPLOMA.returnWaveType());
        listen(GradeObtenuRestService.SEND_GRADE_DIPLOMA_EMAIL.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
        listen(ReferentielGradeRestService.LIST_ALL_REF_GRADES.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        listen(LicenceRestService.LIST_ALL_LICENCES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    /**
     * Only the organisation change is handled here: it makes the form reload its person catalog.
     * The other listened replies are handled by the doXxxDone methods.
     */
    @Override
    protected void processWave(final Wave wave) {
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            gradeObtenuFormModel().reloadPersonCatalog();
        }
    }

    /**
     * Calls get() on the linked form once during initialisation. The callbacks later use the same
     * accessor to reach the form's view and controller.
     */
    @Override
    protected void initInnerComponents() {
        gradeObtenuForm.get();
    }

    @Override
    protected void bind() {
        // Binds the status label to the shared message property, so every status set in this model
        // appears on the view.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /**
     * Holds every fetched record, sorted by date in doListAllGradesObtenusDone. rows() holds only
     * the subset that applyFilters leaves visible.
     */
    public ObservableList<GradeObtenuFxo> allRows() {
        return object().allRows();
    }

    public ObservableList<GradeObtenuFxo> rows() {
        return object().rows();
    }

    /**
     * The choice lists below hold catalog objects. The rematch methods swap these same instances
     * into rows and into the form draft.
     */
    public ObservableList<PersonDto> personChoices() {
        return object().personChoices();
    }

    public ObservableList<ReferentielGradeDto> gradeRefChoices() {
        return object().gradeRefChoices();
    }

    public ObservableList<StyleFxo> styleChoices() {
        return object().styleChoices();
    }

    public ObservableList<LicenceDto> licenceChoices() {
        return object().licenceChoices();
    }

    public ObservableList<FederationDto> federationChoices() {
        return object().federationChoices();
    }

    public ObservableList<LeagueDto> leagueChoices() {
        return object().leagueChoices();
    }

    public ObservableList<DistrictDto> comiteChoices() {
        return object().comiteChoices();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    /**
     * Filled by refreshSeasonYearChoices from the fetched licences, not from the grade records.
     */
    public ObservableList<Integer> seasonYearChoices() {
        return object().seasonYearChoices();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public BooleanProperty filterDernierProperty() {
        return object().filterDernierProperty();
    }

    public ObjectProperty<Integer> filterSeasonYearProperty() {
        return object().filterSeasonYearProperty();
    }

    public ObjectProperty<ReferentielGradeDto> filterGradeProperty() {
        return object().filterGradeProperty();
    }

    public BooleanProperty filterAuMoinsCeGradeProperty() {
        return object().filterAuMoinsCeGradeProperty();
    }

    /**
     * Collects the four filter options and passes them to GradeObtenuFxoListFilterSupport, then
     * applies any person id from the pass. It runs after nearly every reply, so it always filters
     * allRows again from scratch.
     */
    public void applyFilters() {
        final Integer seasonYear = filterSeasonYearProperty().get();
        // No chosen season gives null instead of an empty set. An empty set is what
        // licensedPersonIdsForSeason returns when no licence matches the chosen season.
        final Set<Long> licensedPersonIds = seasonYear == null ? null : licensedPersonIdsForSeason(seasonYear);
        final ReferentielGradeDto grade = filterGradeProperty().get();
        // The grade filter is reduced to its diploma code, the same key rematchRowGradeRefs uses
        // to match grades.
        final String gradeCode = grade != null ? grade.getDiplomeCode() : null;
        final List<GradeObtenuFxo> filtered = GradeObtenuFxoListFilterSupport.apply(allRows(),
                filterDernierProperty().get(), licensedPersonIds, gradeCode, filterAuMoinsCeGradeProperty().get());
        // Whatever id the pass yields here keeps only the rows whose person has that id. A row
        // with no person never matches.
        final Long personFilter = pass.take();
        final List<GradeObtenuFxo> visible;
        if (personFilter != null) {
            visible = filtered.stream()
                    .filter(row -> row.personProperty().get() != null
                            && personFilter.equals(row.personProperty().get().getId()))
                    .toList();
        } else {
            visible = filtered;
        }
        // setAll replaces the visible list in place, so the view keeps the same ObservableList.
        rows().setAll(visible);
        statusMessageProperty().set(visible.size() + " grade(s) obtenu(s)");
        // When a handed-over person leaves exactly one row, that row opens in the editor. For
        // example, person 42 with a single grade goes straight to editing. The view() null check
        // covers replies that arrive before the view exists.
        if (view() != null && personFilter != null && visible.size() == 1) {
            view().openEdit(visible.getFirst());
        }
    }

    /**
     * Returns the ids of persons holding a licence for the given season. Null licences, persons
     * and ids are skipped, and the result is an immutable copy.
     */
    private Set<Long> licensedPersonIdsForSeason(final Integer seasonYear) {
        final Set<Long> ids = new HashSet<>();
        for (final LicenceDto licence : licenceChoices()) {
            if (licence != null
                    && Objects.equals(seasonYear, licence.getSeasonYear())
                    && licence.getPerson() != null
                    && licence.getPerson().getId() != null) {
                ids.add(licence.getPerson().getId());
            }
        }
        return Set.copyOf(ids);
    }

    /**
     * Builds the season combo from the distinct non-null licence seasons in descending order. It
     * also adds the default season for today and the current selection, so neither is missing from
     * the choices.
     */
    private void refreshSeasonYearChoices() {
        final List<Integer> years = licenceChoices().stream()
                .map(LicenceDto::getSeasonYear)
                .filter(java.util.Objects::nonNull)
                .distinct()
                .sorted(java.util.Comparator.reverseOrder())
                .collect(java.util.stream.Collectors.toCollection(ArrayList::new));
        // Example: if the licences carry 2023, 2024 and 2024 and this returns 2025, the choices
        // become [2025, 2024, 2023].
        final int current = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());
        if (!years.contains(current)) {
            years.add(current);
            years.sort(java.util.Comparator.reverseOrder());
        }
        final Integer selected = filterSeasonYearProperty().get();
        // Keeps a selected year that no longer appears in the licences. Setting the list without
        // it would leave the selection outside the choices.
        if (selected != null && !years.contains(selected)) {
            years.add(selected);
            years.sort(java.util.Comparator.reverseOrder());
        }
        seasonYearChoices().setAll(years);
    }

    /**
     * Starts one list pass. It fires every catalog fetch at once, and each reply is handled on its
     * own in whatever order it arrives.
     */
    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // The static id is handed to the pass before being reset, so a later refresh started by a
        // save or delete does not apply it again.
        pass.start(pendingPersonId);
        pendingPersonId = null;
        // track records each returned wave, and the matching callback reports it back through
        // pass.arrived(wave).
        pass.track(returnData(GradeObtenuRestService.class, GradeObtenuRestService.LIST_ALL_GRADES_OBTENUS));
        pass.track(returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS));
        pass.track(returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.LIST_ALL_REF_GRADES));
        // The style fetch is not tracked: doListAllStylesDone never calls pass.arrived.
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
        // Null club and season filters ask for licences of all clubs and seasons. Season filtering
        // happens locally in licensedPersonIdsForSeason.
        pass.track(returnData(LicenceRestService.class, LicenceRestService.LIST_ALL_LICENCES,
                WBuilder.waveData(LicenceRestService.CLUB_ID_FILTER, null),
                WBuilder.waveData(LicenceRestService.SEASON_YEAR_FILTER, null)));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES));
        pass.track(returnData(PersonScopeMandateReferentialRestService.class,
                PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS));
    }

    /**
     * The arrival is reported before the error check, so a failed fetch still counts toward the
     * pass.
     */
    public void doListAllGradesObtenusDone(final List<GradeObtenuFxo> list, final Wave wave) {
        pass.arrived(wave);
        // On a fetch error the visible rows are cleared and the rest of the callback is skipped.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Grades obtenus", allRows(), statusMessageProperty())) {
            rows().clear();
            return;
        }
        // Sorts the rows newest obtained date first, with undated rows last. For example, dates
        // 2021, null and 2023 become 2023, 2021, null.
        allRows().setAll(list.stream()
                .sorted(java.util.Comparator.comparing(
                        (final GradeObtenuFxo row) -> row.obtainedOnProperty().get(),
                        java.util.Comparator.nullsLast(java.util.Comparator.reverseOrder())))
                .toList());
        rematchRowSelections();
    }

    /**
     * A null list keeps the previous persons. The rematch still runs so rows and the form point at
     * the current instances.
     */
    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            personChoices()
                    .setAll(list.stream().map(PERSON_MAPPER::toDto).toList());
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListAllReferentielGradesDone(final List<ReferentielGradeFxo> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            gradeRefChoices()
                    .setAll(list.stream().map(REF_GRADE_MAPPER::toDto).toList());
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    /**
     * A null list becomes empty. Only the form's style list is updated: this reply neither reports
     * to the pass nor re-filters.
     */
    public void doListAllStylesDone(final List<StyleFxo> list, final Wave wave) {
        styleChoices().setAll(list != null ? list : List.of());
        final GradeObtenuFormController formController = gradeObtenuFormModel().view().controller();
        formController.setStyleChoices(styleChoices());
    }

    /**
     * A null list clears the licences instead of keeping them, so the season filter sees no
     * licensed persons.
     */
    public void doListAllLicencesDone(final List<LicenceFxo> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            licenceChoices().setAll(list.stream()
                    .map(LICENCE_MAPPER::toDtoOrNullOnInvalidSeason)
                    .filter(dto -> dto != null)
                    .toList());
        } else {
            licenceChoices().clear();
        }
        // The season choices and the form are refreshed before filtering, because licences decide
        // which persons pass a chosen season.
        refreshSeasonYearChoices();
        rematchFormDependentSelections();
        applyFilters();
    }

    /**
     * The four catalog callbacks share one pattern: report the arrival, keep the old list on null,
     * then rematch the rows and the form.
     */
    public void doListCatalogFederationsDone(final List<FederationDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            federationChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListCatalogLeaguesDone(final List<LeagueDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            leagueChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListCatalogComitesDone(final List<DistrictDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            comiteChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    public void doListCatalogClubsDone(final List<ClubDto> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            clubChoices().setAll(list);
        }
        rematchRowSelections();
        rematchFormDependentSelections();
    }

    /**
     * Rows are rematched before filtering, so the visible rows carry the catalog instances too.
     */
    private void rematchRowSelections() {
        rematchRowPersons();
        rematchRowGradeRefs();
        rematchRowOrgRefs();
        applyFilters();
    }

    /**
     * Replaces each row's person with the catalog instance of the same id, taking the first match.
     * A row whose person is not in the catalog keeps its old object. Nothing happens until both
     * lists have data.
     */
    private void rematchRowPersons() {
        if (personChoices().isEmpty() || allRows().isEmpty()) {
            return;
        }
        for (final GradeObtenuFxo row : allRows()) {
            final PersonDto current = row.personProperty().get();
            if (current == null || current.getId() == null) {
                continue;
            }
            for (final PersonDto choice : personChoices()) {
                if (current.getId().equals(choice.getId())) {
                    row.personProperty().set(choice);
                    break;
                }
            }
        }
    }

    /**
     * Grades are matched by diploma code rather than by id. The filter combo's selection is then
     * realigned the same way.
     */
    private void rematchRowGradeRefs() {
        if (gradeRefChoices().isEmpty() || allRows().isEmpty()) {
            return;
        }
        for (final GradeObtenuFxo row : allRows()) {
            final ReferentielGradeDto current = row.gradeRefProperty().get();
            if (current == null || current.getDiplomeCode() == null) {
                continue;
            }
            for (final ReferentielGradeDto choice : gradeRefChoices()) {
                if (current.getDiplomeCode().equals(choice.getDiplomeCode())) {
                    row.gradeRefProperty().set(choice);
                    break;
                }
            }
        }
        rematchFilterGradeSelection();
    }

    /**
     * Realigns the filter selection to the catalog instance with the same diploma code. If no code
     * matches, the old object stays selected.
     */
    private void rematchFilterGradeSelection() {
        final ReferentielGradeDto current = filterGradeProperty().get();
        if (current == null || current.getDiplomeCode() == null || gradeRefChoices().isEmpty()) {
            return;
        }
        for (final ReferentielGradeDto choice : gradeRefChoices()) {
            if (current.getDiplomeCode().equals(choice.getDiplomeCode())) {
                filterGradeProperty().set(choice);
                return;
            }
        }
    }

    /**
     * The four organisation levels are matched by id independently. An empty catalog simply leaves
     * that level's values untouched.
     */
    private void rematchRowOrgRefs() {
        if (allRows().isEmpty()) {
            return;
        }
        for (final GradeObtenuFxo row : allRows()) {
            final FederationDto federation = row.federationProperty().get();
            if (federation != null && federation.getId() != null) {
                for (final FederationDto choice : federationChoices()) {
                    if (federation.getId().equals(choice.getId())) {
                        row.federationProperty().set(choice);
                        break;
                    }
                }
            }
            final LeagueDto league = row.leagueProperty().get();
            if (league != null && league.getId() != null) {
                for (final LeagueDto choice : leagueChoices()) {
                    if (league.getId().equals(choice.getId())) {
                        row.leagueProperty().set(choice);
                        break;
                    }
                }
            }
            final DistrictDto district = row.comiteProperty().get();
            if (district != null && district.getId() != null) {
                for (final DistrictDto choice : comiteChoices()) {
                    if (district.getId().equals(choice.getId())) {
                        row.comiteProperty().set(choice);
                        break;
                    }
                }
            }
            final ClubDto club = row.clubProperty().get();
            if (club != null && club.getId() != null) {
                for (final ClubDto choice : clubChoices()) {
                    if (club.getId().equals(choice.getId())) {
                        row.clubProperty().set(choice);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pushes every current choice list to the form controller and rematches the draft being
     * edited, so its selections refer to the new catalog objects.
     */
    private void rematchFormDependentSelections() {
        final GradeObtenuFormController formController = gradeObtenuFormModel().view().controller();
        formController.setChoices(personChoices(), gradeRefChoices());
        formController.rematchCurrentDraft(personChoices(), gradeRefChoices(), styleChoices());
        formController.setLicenceChoices(licenceChoices());
        formController.setOrgLists(federationChoices(), leagueChoices(), comiteChoices(), clubChoices());
    }

    /**
     * A draft with no id is created; otherwise it is updated under its id. The callback waits in
     * pendingAfterSave for the reply.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final GradeObtenuFxo fxo = gradeObtenuFormModel().object();
        if (fxo.formIdProperty().get() == null) {
            returnData(GradeObtenuRestService.class, GradeObtenuRestService.CREATE_GRADE_OBTENU,
                    WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_BODY, fxo));
        } else {
            returnData(GradeObtenuRestService.class, GradeObtenuRestService.UPDATE_GRADE_OBTENU,
                    WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_BODY, fxo));
        }
    }

    /**
     * For example, id 17 gives the default file name diplome-17.pdf.
     */
    public void requestDiplomaDownload(final long gradeObtenuId) {
        pendingDiplomaFileName = "diplome-" + gradeObtenuId + ".pdf";
        statusMessageProperty().set("Téléchargement du diplôme…");
        returnData(GradeObtenuRestService.class, GradeObtenuRestService.DOWNLOAD_GRADE_DIPLOMA,
                WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_ID, gradeObtenuId));
    }

    public void requestSendDiplomaEmail(final long gradeObtenuId) {
        statusMessageProperty().set("Envoi du diplôme…");
        returnData(GradeObtenuRestService.class, GradeObtenuRestService.SEND_GRADE_DIPLOMA_EMAIL,
                WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_ID, gradeObtenuId));
    }

    /**
     * On an error or empty data the file name stays set until the next download request replaces
     * it. On success the status goes back to the row count before the save prompt opens.
     */
    public void doDownloadGradeDiplomaDone(final byte[] data, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Téléchargement diplôme", statusMessageProperty())) {
            return;
        }
        if (data == null || data.length == 0) {
            statusMessageProperty().set("Diplôme vide ou introuvable");
            return;
        }
        statusMessageProperty().set(rows().size() + " grade(s)");
        final GradeObtenuFormController formController = gradeObtenuFormModel().view().controller();
        formController.promptSaveDownloadedFile(data, pendingDiplomaFileName, "application/pdf");
        pendingDiplomaFileName = null;
    }

    /**
     * A positive sent count wins over the skipped count. When neither count is positive, the
     * result's own summary text is shown.
     */
    public void doSendGradeDiplomaEmailDone(final GradeDiplomaSendResultDto result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Envoi diplôme", statusMessageProperty())) {
            return;
        }
        if (result == null) {
            statusMessageProperty().set("Échec de l'envoi du diplôme");
            return;
        }
        if (result.getSentCount() > 0) {
            statusMessageProperty().set("Diplôme envoyé par e-mail");
        } else if (result.getSkippedNoEmailCount() > 0) {
            statusMessageProperty().set("Aucune adresse e-mail valide");
        } else {
            statusMessageProperty().set(result.flashSummary());
        }
    }

    /**
     * Staged jury members are sent only after a create that returned an id, because they need that
     * id. Updates skip this step.
     */
    public void doCreateGradeObtenuDone(final GradeObtenuFxo result, final Wave wave) {
        handleSaveResult(result, wave);
        if (result != null && result.formIdProperty().get() != null) {
            applyStagedJuryAfterCreate(result.formIdProperty().get());
        }
    }

    public void doUpdateGradeObtenuDone(final GradeObtenuFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    /**
     * Shared by create and update. Errors and null results stop here, leaving pendingAfterSave in
     * place.
     */
    private void handleSaveResult(final GradeObtenuFxo result, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Grade obtenu save", statusMessageProperty())) {
            return;
        }
        if (result == null) {
            statusMessageProperty().set("Enregistrement impossible.");
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The refresh is started before the form is touched, so the list reloads whichever path
        // follows.
        refreshList();
        // Without a callback the form stays open. Copying the new id makes its next save an
        // update: after a create returns id 88, requestSaveFromForm then sends UPDATE for 88.
        if (pendingAfterSave == null) {
            final GradeObtenuFxo current = gradeObtenuFormModel().object();
            if (current != null && result.formIdProperty().get() != null) {
                current.formIdProperty().set(result.formIdProperty().get());
            }
            (gradeObtenuFormModel().view().controller()).syncCommissionOrgVisibility();
        }
        // The callback runs once and is then cleared, so a later reply cannot run it again.
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Sends the delete wave. The result arrives in doDeleteGradeObtenuDone.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(GradeObtenuRestService.class, GradeObtenuRestService.DELETE_GRADE_OBTENU,
                WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_ID, id));
    }

    /**
     * After the error check, the status reports the deletion and the list reloads.
     */
    public void doDeleteGradeObtenuDone(final Boolean success, final Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Grade obtenu delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

    /**
     * Sends one ADD_JURY_MEMBER wave per staged person id, each paired with the new grade id. It
     * does nothing when the id is null or no jury member is staged.
     */
    private void applyStagedJuryAfterCreate(final Long gradeObtenuId) {
        if (gradeObtenuId == null) {
            return;
        }
        final List<Long> juryPersonIds = gradeObtenuFormModel().stagedJuryPersonIds();
        if (juryPersonIds.isEmpty()) {
            return;
        }
        for (final Long personId : juryPersonIds) {
            returnData(GradeObtenuRestService.class, GradeObtenuRestService.ADD_JURY_MEMBER,
                    WBuilder.waveData(GradeObtenuRestService.GRADE_OBTENU_ID, gradeObtenuId),
                    WBuilder.waveData(GradeObtenuRestService.JURY_PERSON_ID, personId));
        }
    }

}
