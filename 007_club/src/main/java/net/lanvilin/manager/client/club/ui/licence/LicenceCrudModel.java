/*
 * Backs a JRebirth licence screen with a list and an edit form. It sends REST requests as waves
 * and receives the replies through its do…Done handlers. Licences come filtered by club and
 * season, along with persons, clubs, styles and disciplines, and the handlers keep the view
 * object's observable lists in sync. The list reloads when a filter changes, on a workspace
 * organisation change, on showView, and after a save or delete succeeds. Fetched licences are kept
 * in loadedRows, re-pointed at the shared person and club instances, and text-filtered into rows.
 * A person id set through setPendingPersonId is taken only by the reload that showView starts.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.service.LicenceRestService;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxmapper.DisciplineFxMapper;
import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.DisciplineRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.PendingPersonPass;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DisciplineDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** CRUD licences : liste + formulaire. */
public final class LicenceCrudModel
    extends DefaultObjectModel<LicenceCrudModel, LicenceCrudView, LicenceCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(LicenceCrudModel.class);

    /**
     * Each mapper is an empty anonymous subclass held statically, so only its inherited conversion
     * methods are used, to turn fetched Fxo objects into DTOs for the choice lists.
     */
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {};

    private static final PersonFxMapper PERSON_MAPPER = new PersonFxMapper() {};

    private static final DisciplineFxMapper DISCIPLINE_MAPPER = new DisciplineFxMapper() {};

    @Link
    protected InnerComponent<LicenceFormModel> licenceForm;

    /** Callback exécuté après un enregistrement réussi. */
    private Runnable pendingAfterSave;

    /** Styles bruts du serveur, puis re-matchés sur les disciplines chargées. */
    private List<StyleFxo> pendingStyleCatalog = List.of();

    /** Licences chargées depuis le serveur (avant filtres UI). */
    private List<LicenceFxo> loadedRows = List.of();

    /** Les années serveur ont-elles alimenté le filtre au moins une fois ? */
    private boolean seasonYearsLoaded;

    public LicenceFormModel licenceFormModel() {
        return licenceForm.get();
    }

    /**
     * Prochaine ouverture de la liste : sélectionner la licence du sociétaire.
     *
     * @param personId id du sociétaire (ou {@code null} pour effacer)
     */
    public static void setPendingPersonId(final Long personId) {
        // Static, so one pending id is shared by every instance; refreshList reads it only while
        // showing is true and clears it there.
        pendingPersonId = personId;
    }

    private static Long pendingPersonId;

    /** Personne demandée par un autre écran, appliquée par le passage de liste qui l'a prise. */
    private final PendingPersonPass pass = new PendingPersonPass();

    /** Arrivée sur l'écran en cours ({@link #showView()}). */
    private boolean showing;

    @Override
    protected void initModel() {
        // Listen business waves.
        listen(LicenceRestService.LIST_ALL_LICENCES.returnWaveType());
        listen(LicenceRestService.LIST_LICENCE_SEASON_YEARS.returnWaveType());
        listen(LicenceRestService.CREATE_LICENCE.returnWaveType());
        listen(LicenceRestService.UPDATE_LICENCE.returnWaveType());
        listen(LicenceRestService.DELETE_LICENCE.returnWaveType());
        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        listen(DisciplineRestService.LIST_ALL_DISCIPLINES.returnWaveType());

        // Both filters are set before their listeners are attached below, so these initial values
        // do not trigger refreshList.
        object().clubFilterIdProperty().set(resolveInitialClubFilterId());
        object().seasonYearFilterProperty().set(LicenceCrudViewObject.defaultSeasonYear());
        object().seasonYearFilterProperty().addListener((obs, o, n) -> refreshList());
        object().clubFilterIdProperty().addListener((obs, o, n) -> refreshList());
        object().listTextFilterProperty().addListener((obs, o, n) -> applyListTextFilter());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);
    }

    @Override
    protected void initInnerComponents() {
        licenceForm.get(); // Instancie le composant formulaire.
    }

    @Override
    protected void bind() {
        // After this binding the label follows the status message, so every status text in this
        // class is written through statusMessageProperty.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {

        // This is the only wave type handled in this method. A null current club leaves the club
        // filter unchanged. If the set changes the value, it fires the club filter listener, so
        // refreshList can run before the explicit call below.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            final Long clubId = getService(WorkspaceOrgContextService.class).currentClubId();
            if (clubId != null) {
                clubFilterIdProperty().set(clubId);
            }
            view().hideLocalClubFilter(isClubArea());
            refreshList();
        }

    }

    @Override
    protected void showView() {
        // showing is true only during this synchronous call. Any refreshList run inside it,
        // including one fired by the club filter listener, takes pendingPersonId. The first such
        // run clears it.
        showing = true;
        final Long clubId = getService(WorkspaceOrgContextService.class).currentClubId();
        if (clubId != null) {
            clubFilterIdProperty().set(clubId);
        }
        view().hideLocalClubFilter(isClubArea());
        refreshList();
        showing = false;
    }

    private boolean isClubArea() {
        final AppContextService ctx = getService(AppContextService.class);
        // A missing AppContextService counts as not being in the club area.
        return ctx != null && ctx.getContext().getArea() == ClientAppArea.CLUB;
    }

    public ObservableList<LicenceFxo> rows() {
        return object().rows();
    }

    public ObservableList<PersonDto> personChoices() {
        return object().personChoices();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public ObservableList<Integer> seasonYearChoices() {
        return object().seasonYearChoices();
    }

    public ObservableList<ClubDto> filterClubChoices() {
        return object().filterClubChoices();
    }

    public ObservableList<StyleFxo> styleChoices() {
        return object().styleChoices();
    }

    public ObjectProperty<Long> clubFilterIdProperty() {
        return object().clubFilterIdProperty();
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return object().seasonYearFilterProperty();
    }

    public StringProperty listTextFilterProperty() {
        return object().listTextFilterProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /**
     * Fixe le club du filtre de la liste.
     */
    public void setListClubFilterId(final Long clubId) {
        object().clubFilterIdProperty().set(clubId);
    }

    /**
     * Write access is granted by either a create or an update key for this model; a null
     * authorization grants nothing.
     */
    public boolean canWriteLicences() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        return auth != null
            && (PermissionCatalogKeys.hasAnyKeyForModel(auth.allPermissionKeys(), LicenceCrudModel.class, "create")
                || PermissionCatalogKeys.hasAnyKeyForModel(auth.allPermissionKeys(), LicenceCrudModel.class, "update"));
    }

    public boolean canCreateLicences() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        return auth != null
            && PermissionCatalogKeys.hasAnyKeyForModel(auth.allPermissionKeys(), LicenceCrudModel.class, "create");
    }

    public boolean canDeleteLicences() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        return auth != null
            && PermissionCatalogKeys.hasAnyKeyForModel(auth.allPermissionKeys(), LicenceCrudModel.class, "delete");
    }

    @Override
    public void refreshList() {
        // With several club choices and no club chosen, no licences are fetched. The list is
        // emptied and the user is prompted, but reference data is still loaded so the club filter
        // can be filled. On the first call the club choices are still empty, so the full load runs
        // with a null club filter.
        if (filterClubChoices().size() > 1 && clubFilterIdProperty().get() == null) {
            rows().clear();
            loadedRows = List.of();
            statusMessageProperty().set("Sélectionnez un club");
            returnData(LicenceRestService.class, LicenceRestService.LIST_LICENCE_SEASON_YEARS);
            returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS);
            returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
            returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
            returnData(DisciplineRestService.class, DisciplineRestService.LIST_ALL_DISCIPLINES);
            return;
        }
        statusMessageProperty().set("Chargement…");
        // La personne demandée est prise par le passage de l'arrivée sur l'écran (showView), non par ceux qui le précèdent.
        pass.start(showing ? pendingPersonId : null);
        // Clearing here keeps later reloads from applying the same person again.
        if (showing) {
            pendingPersonId = null;
        }
        // Only the licence, person and club requests are tracked by the pass. Season years, styles
        // and disciplines are fetched without tracking.
        pass.track(returnData(LicenceRestService.class, LicenceRestService.LIST_ALL_LICENCES,
            WBuilder.waveData(LicenceRestService.CLUB_ID_FILTER, clubFilterIdProperty().get()),
            WBuilder.waveData(LicenceRestService.SEASON_YEAR_FILTER, seasonYearFilterProperty().get())));
        returnData(LicenceRestService.class, LicenceRestService.LIST_LICENCE_SEASON_YEARS);
        pass.track(returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS));
        pass.track(returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS));
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
        returnData(DisciplineRestService.class, DisciplineRestService.LIST_ALL_DISCIPLINES);
    }

    public void doListAllLicencesDone(final List<LicenceFxo> list, final Wave wave) {
        // A reply that pass.arrived does not accept is ignored, and loadedRows keeps its previous
        // content.
        if (!pass.arrived(wave)) {
            return;
        }
        // The helper receives rows and the status property for its error handling; loadedRows is
        // emptied so later filtering shows nothing stale.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Licences", rows(), statusMessageProperty())) {
            loadedRows = List.of();
            return;
        }
        // List.copyOf takes a fixed snapshot and throws on null elements. Rows are re-pointed at
        // the current choices before the text filter runs.
        loadedRows = list != null ? List.copyOf(list) : List.of();
        rematchPersonsAndClubsOnLoadedRows();
        applyListTextFilter();
    }

    public void doListLicenceSeasonYearsDone(final List<Integer> years, final Wave wave) {
        // Years are merged with nulls and duplicates removed, the default season is added, and the
        // result is sorted in descending order. Example: server [2023, 2025, 2023, null] with
        // default 2026 gives [2026, 2025, 2023].
        final int defaultSeason = LicenceCrudViewObject.defaultSeasonYear();
        final List<Integer> merged = new ArrayList<>();
        if (years != null) {
            for (final Integer y : years) {
                if (y != null && !merged.contains(y)) {
                    merged.add(y);
                }
            }
        }
        if (!merged.contains(defaultSeason)) {
            merged.add(defaultSeason);
        }
        merged.sort(Comparator.reverseOrder());

        // The selected year is read before the choices are replaced.
        final Integer preserved = seasonYearFilterProperty().get();
        seasonYearChoices().setAll(merged);

        Integer next = preserved;
        // A selected year that is no longer offered falls back to the default season.
        if (next != null && !merged.contains(next)) {
            next = defaultSeason;
        }
        // Only on the first load does a null selection become the default; afterwards a null
        // selection is kept.
        if (!seasonYearsLoaded) {
            if (next == null) {
                next = defaultSeason;
            }
            seasonYearsLoaded = true;
        }
        // A value different from the current one fires the season listener and reloads the list;
        // an equal value does not.
        seasonYearFilterProperty().set(next);
    }

    public void doListAllPersonsDone(final List<PersonFxo> list, final Wave wave) {
        // The result of arrived is not used, so persons are applied whatever pass the reply
        // belongs to.
        pass.arrived(wave);
        if (list != null) {
            personChoices().setAll(list.stream().map(PERSON_MAPPER::toDto).toList());
        } else {
            personChoices().clear();
        }
        // Rows and the form draft are re-pointed at the new person instances so that they show
        // current names.
        rematchPersonsAndClubsOnLoadedRows();
        rematchFormDependentSelections();
    }

    public void doListAllClubsDone(final List<ClubFxo> list, final Wave wave) {
        pass.arrived(wave);
        if (list != null) {
            // The same authorized list feeds both the form choices and the filter choices. A null
            // reply leaves both lists as they were.
            final List<ClubDto> authorized = filterAuthorizedClubs(list.stream().map(CLUB_MAPPER::toDto).toList());
            clubChoices().setAll(authorized);
            filterClubChoices().setAll(authorized);
            // With exactly one authorized club, it is selected automatically. A changed value
            // fires the club listener and reloads the licences.
            if (authorized.size() == 1 && authorized.getFirst().getId() != null) {
                clubFilterIdProperty().set(authorized.getFirst().getId());
            }
        }
        rematchPersonsAndClubsOnLoadedRows();
        rematchFormDependentSelections();
    }

    public void doListAllStylesDone(final List<StyleFxo> list, final Wave wave) {
        // Raw styles are kept until disciplines are available. Both handlers rebuild the choices,
        // so the order in which the replies arrive does not matter.
        pendingStyleCatalog = list != null ? List.copyOf(list) : List.of();
        rebuildStyleChoices();
    }

    public void doListAllDisciplinesDone(final List<DisciplineFxo> list, final Wave wave) {
        if (list != null) {
            object().disciplineChoices().setAll(list.stream().map(DISCIPLINE_MAPPER::toDto).toList());
        } else {
            object().disciplineChoices().clear();
        }
        rebuildStyleChoices();
    }

    /** Création / mise à jour de la licence en cours d'édition. */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        // A second call before the reply arrives replaces the callback. It runs only after a
        // successful save.
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final LicenceFxo fxo = licenceFormModel().object();
        // A draft without an id is created; otherwise it is updated under that id, with the draft
        // itself as the request body.
        if (fxo.formIdProperty().get() == null) {
            returnData(LicenceRestService.class, LicenceRestService.CREATE_LICENCE,
                WBuilder.waveData(LicenceRestService.LICENCE_BODY, fxo));
        } else {
            returnData(LicenceRestService.class, LicenceRestService.UPDATE_LICENCE,
                WBuilder.waveData(LicenceRestService.LICENCE_ID, fxo.formIdProperty().get()),
                WBuilder.waveData(LicenceRestService.LICENCE_BODY, fxo));
        }
    }

    public void doCreateLicenceDone(final LicenceFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    public void doUpdateLicenceDone(final LicenceFxo result, final Wave wave) {
        handleSaveResult(result, wave);
    }

    private void handleSaveResult(final LicenceFxo result, final Wave wave) {
        // On an error reply the status is set by the helper, and pendingAfterSave is left set.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Licence save", statusMessageProperty())) {
            return;
        }
        // A null result without a wave error is reported as an invalid season value.
        if (result == null) {
            statusMessageProperty().set("Saison : entier attendu.");
            return;
        }
        statusMessageProperty().set("Enregistré (id=" + result.formIdProperty().get() + ")");
        // The list reloads before the callback runs, and the callback is cleared so that it runs
        // only once.
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    /**
     * Sends the delete request directly, with no confirmation at this level; the reply arrives in
     * doDeleteLicenceDone.
     */
    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(LicenceRestService.class, LicenceRestService.DELETE_LICENCE,
            WBuilder.waveData(LicenceRestService.LICENCE_ID, id));
    }

    public void doDeleteLicenceDone(final Boolean success, final Wave wave) {
        // Only the wave's error state decides the outcome; the success value is not read.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Licence delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

    private static Long resolveInitialClubFilterId() {
        // The club filter always starts empty; showView, the org change wave or a single
        // authorized club fill it later.
        return null;
    }

    /**
     * Collects club ids from mandates that have a read key for this model and a CLUB scope with a
     * club id. Example: CLUB/7 with read and CLUB/9 without read keeps only club 7. If no mandate
     * qualifies, or there is no authorization, every club is returned.
     */
    private List<ClubDto> filterAuthorizedClubs(final List<ClubDto> all) {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        if (auth == null || auth.mandates() == null) {
            return all;
        }
        final Set<Long> allowedClubIds = new HashSet<>();
        for (final ClientMandateSnapshot mandate : auth.mandates()) {
            if (!PermissionCatalogKeys.hasAnyKeyForModel(mandate.permissionKeys(), LicenceCrudModel.class, "read")) {
                continue;
            }
            if ("CLUB".equalsIgnoreCase(mandate.scopeLevel()) && mandate.clubId() != null) {
                allowedClubIds.add(mandate.clubId());
            }
        }
        if (allowedClubIds.isEmpty()) {
            return all;
        }
        return all.stream().filter(club -> club.getId() != null && allowedClubIds.contains(club.getId())).toList();
    }

    /**
     * Après édition d'une personne liée : remplacer la personne dans les choix et le formulaire,
     * puis re-matcher les licences chargées pour rafraîchir les noms.
     */
    public void onLinkedPersonSaved(final PersonDto updated) {
        // A person without an id cannot be matched, so it is ignored.
        if (updated == null || updated.getId() == null) {
            return;
        }
        final ObservableList<PersonDto> choices = personChoices();
        // Only the first choice with the same id is replaced. An unknown person is not added.
        for (int i = 0; i < choices.size(); i++) {
            if (updated.getId().equals(choices.get(i).getId())) {
                choices.set(i, updated);
                break;
            }
        }
        // The form's person is swapped only when it is the same person, so an unrelated draft is
        // untouched.
        final PersonDto current = licenceFormModel().object().personProperty().get();
        if (current != null && updated.getId().equals(current.getId())) {
            licenceFormModel().object().personProperty().set(updated);
        }
        rematchPersonsAndClubsOnLoadedRows();
    }

    private void rematchPersonsAndClubsOnLoadedRows() {
        for (final LicenceFxo row : loadedRows) {
            rematchPersonClubOnFxo(row);
        }
        // The condition is the negation of refreshList's "select a club" branch, so the prompt is
        // not overwritten by a licence count.
        if (filterClubChoices().size() <= 1 || clubFilterIdProperty().get() != null) {
            applyListTextFilter();
        }
    }

    /**
     * The search text is trimmed and lowercased before use. pass.take gives the person whose
     * single licence should open, and pass.applied gives the person the list is restricted to. The
     * text filter then narrows that base. Example: "  DuP " becomes "dup" and keeps rows whose
     * licence number or person name contains it.
     */
    private void applyListTextFilter() {
        final String needle = norm(listTextFilterProperty().get());
        List<LicenceFxo> base = loadedRows;
        final Long personFilter = pass.take();
        final Long shownPerson = pass.applied();
        if (shownPerson != null) {
            base = loadedRows.stream()
                .filter(row -> row != null
                    && row.personProperty().get() != null
                    && shownPerson.equals(row.personProperty().get().getId()))
                .toList();
        }
        if (needle.isEmpty()) {
            rows().setAll(base);
        } else {
            rows().setAll(base.stream().filter(row -> matchesTextFilter(row, needle)).toList());
        }
        final int count = rows().size();
        // Example: one row shows "1 licence", three rows show "3 licences".
        statusMessageProperty().set(count + (count == 1 ? " licence" : " licences"));
        // Si le filtre sociétaire ne laisse qu'une licence, l'ouvrir directement en édition.
        if (view() != null) {
            view().refreshTable();
            if (personFilter != null && count == 1) {
                view().openEdit(rows().getFirst());
            }
        }
    }

    /**
     * Matches a case-insensitive substring of the licence number or of the person label; a null
     * row never matches.
     */
    private static boolean matchesTextFilter(final LicenceFxo row, final String needle) {
        if (row == null) {
            return false;
        }
        final String no = row.noLicenceProperty().get();
        if (no != null && norm(no).contains(needle)) {
            return true;
        }
        final String person = LicencePersonLabels.personName(row.personProperty().get());
        return !person.isEmpty() && norm(person).contains(needle);
    }

    private static String norm(final String value) {
        // Null becomes the empty string, which makes the filter keep every row. toLowerCase uses
        // the default locale.
        return value == null ? "" : value.trim().toLowerCase();
    }

    /**
     * Replaces the row's person and club with the instances from the choice lists that have the
     * same id, so the table and the form share objects. Values with no match, or without an id,
     * stay as they are.
     */
    private void rematchPersonClubOnFxo(final LicenceFxo fxo) {
        if (fxo == null) {
            return;
        }
        final PersonDto person = fxo.personProperty().get();
        if (person != null && person.getId() != null) {
            for (final PersonDto choice : personChoices()) {
                if (person.getId().equals(choice.getId())) {
                    fxo.personProperty().set(choice);
                    break;
                }
            }
        }
        final ClubDto club = fxo.clubProperty().get();
        if (club != null && club.getId() != null) {
            for (final ClubDto choice : clubChoices()) {
                if (club.getId().equals(choice.getId())) {
                    fxo.clubProperty().set(choice);
                    break;
                }
            }
        }
    }

    private void rematchFormDependentSelections() {
        final LicenceFormController formController = licenceFormController();
        // Without a reachable form controller, the draft is left as it is.
        if (formController == null) {
            return;
        }
        formController.rematchCurrentDraft(personChoices(), clubChoices(), styleChoices());
    }

    private void rebuildStyleChoices() {
        // Disciplines are snapshotted for the loop. Each style is re-linked in place to a loaded
        // discipline, and null styles are dropped.
        final List<DisciplineDto> disciplines = List.copyOf(object().disciplineChoices());
        final List<StyleFxo> rebuilt = new ArrayList<>(pendingStyleCatalog.size());
        for (final StyleFxo style : pendingStyleCatalog) {
            if (style == null) {
                continue;
            }
            LicenceStyleChoiceSupport.rematchDiscipline(style, disciplines);
            rebuilt.add(style);
        }
        styleChoices().setAll(rebuilt);
        final LicenceFormController formController = licenceFormController();
        if (formController != null) {
            // The form receives the rebuilt styles before its draft is re-matched against them.
            formController.setStyleChoices(styleChoices());
            rematchFormDependentSelections();
        }
    }

    private LicenceFormController licenceFormController() {
        // Any runtime failure while reaching the controller gives null, and callers then skip
        // their form updates.
        try {
            return licenceFormModel().view().controller();
        } catch (final RuntimeException ex) {
            return null;
        }
    }
}
