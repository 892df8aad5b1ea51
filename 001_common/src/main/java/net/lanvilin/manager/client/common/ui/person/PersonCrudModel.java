/*
 * Backs the person list screen: it requests persons over the REST wave services, keeps the full
 * result in allRows and rebuilds the visible rows locally from the season, age, sex and style
 * filters. Which list is requested depends on the member-licence flag and the app area, and in the
 * club area the authorised club catalogue must arrive before any person request. A season's
 * licence styles map feeds both the season and style filters. Save, delete and password reset send
 * waves whose replies update the status and reload the list. A person id left by another screen is
 * handed to a PendingPersonPass and opened in edit once the filtered rows contain it.
 */
package net.lanvilin.manager.client.common.ui.person;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;

import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientMandateSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.context.AppContextService;
import net.lanvilin.manager.client.common.context.ClientAppArea;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextService;
import net.lanvilin.manager.client.common.context.WorkspaceOrgContextWaves;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.LicenceQueryRestService;
import net.lanvilin.manager.client.common.service.PersonCredentialRestService;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.service.PersonScopeMandateReferentialRestService;
import net.lanvilin.manager.client.common.ui.PendingPersonPass;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.common.ui.personcredential.PersonCredentialCrudModel;
import net.lanvilin.manager.client.common.ui.season.SeasonYearFilterCombo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.util.PersonSexSupport;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PersonCrudModel
        extends DefaultObjectModel<PersonCrudModel, PersonCrudView, PersonCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(PersonCrudModel.class);

    @Link
    protected InnerComponent<PersonFormModel> personForm;

    /**
     * Callback given by requestSaveFromForm, run once after a successful create or update and then
     * cleared; a failed save leaves it in place until the next save replaces it.
     */
    private Runnable pendingAfterSave;
    /**
     * Unfiltered result of the last successful person load; applyFilters rebuilds rows from it,
     * and it is emptied on load errors and when no club or district is selected.
     */
    private List<PersonFxo> allRows = List.of();
    /**
     * Key set of licenceStylesByPersonId; with a season selected, only persons whose id is in it
     * pass the season filter.
     */
    private Set<Long> licensedPersonIdsForSeason = Set.of();
    /**
     * Licence styles per person id for the selected season, used by the style filter and to fill
     * the style choices.
     */
    private Map<Long, Set<String>> licenceStylesByPersonId = Map.of();
    /**
     * Selects the member person list in refreshList and is sent as MEMBER_SCOPE with both licence
     * queries.
     */
    private boolean memberLicenceScope;
    /**
     * Stays false until the club catalogue reply arrives; until then refreshList in the club area
     * only asks for clubs, and the club filter listener ignores changes.
     */
    private boolean clubsLoaded;
    /**
     * Raised while the code itself sets the club filter, so the listener does not start its own
     * refresh on top of the one the caller makes.
     */
    private boolean syncingClubFilter;
    /**
     * Marks the first season list reply, which is the only one allowed to replace a null season
     * with the default.
     */
    private boolean seasonYearsLoaded;

    /**
     * Static, so a value set from another screen is seen by this model; refreshList takes it into
     * the pass and resets it to null, so it is used once.
     */
    private static Long pendingPersonId;

    /** Personne demandée par un autre écran, appliquée par le passage de liste qui l'a prise. */
    private final PendingPersonPass pass = new PendingPersonPass();

    public PersonFormModel personFormModel() {
        return personForm.get();
    }

    /**
     * Only stores the id; it is acted on by the next refreshList, which showView triggers when the
     * id is set.
     */
    public static void setPendingPersonId(final Long personId) {
        pendingPersonId = personId;
    }

    /**
     * A pending person forces a reload each time the view is shown, so the person can be found in
     * fresh rows and opened.
     */
    @Override
    protected void showView() {
        if (pendingPersonId != null) {
            refreshList();
        }
    }

    public void setMemberLicenceScope(final boolean memberLicenceScope) {
        this.memberLicenceScope = memberLicenceScope;
    }

    public boolean isMemberLicenceScope() {
        return memberLicenceScope;
    }

    /**
     * The default season is set before the listeners are added, so this first value does not start
     * a styles request; the waves listened to here are the replies handled by the matching
     * do...Done methods.
     */
    @Override
    protected void initModel() {
        setMemberLicenceScope(object().memberLicenceScopeProperty().get());
        final int defaultSeason = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());
        seasonYearFilterProperty().set(defaultSeason);

        listen(PersonRestService.LIST_ALL_PERSONS.returnWaveType());
        listen(PersonRestService.LIST_MEMBER_PERSONS.returnWaveType());
        listen(PersonRestService.LIST_PERSONS_BY_CLUB.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
        listen(LicenceQueryRestService.LIST_LICENCE_SEASON_YEARS.returnWaveType());
        listen(LicenceQueryRestService.LIST_LICENCE_STYLES_BY_PERSON.returnWaveType());
        listen(PersonRestService.CREATE_PERSON.returnWaveType());
        listen(PersonRestService.UPDATE_PERSON.returnWaveType());
        listen(PersonRestService.DELETE_PERSON.returnWaveType());
        listen(PersonCredentialRestService.RESET_PASSWORD_BY_PERSON.returnWaveType());
        listen(WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED);

        // A season change reloads the styles map, whose reply reapplies the filters; age, sex and
        // style changes only refilter the rows already loaded.
        seasonYearFilterProperty().addListener((obs, oldValue, newValue) -> refreshLicenceStylesForSeason());
        ageMinFilterProperty().addListener((obs, o, n) -> applyFilters());
        ageMaxFilterProperty().addListener((obs, o, n) -> applyFilters());
        sexFilterProperty().addListener((obs, o, n) -> applyFilters());
        styleFilterProperty().addListener((obs, o, n) -> applyFilters());
        // Club changes reload only in the club area once clubs are known, and are ignored while
        // syncingClubFilter is set.
        clubFilterIdProperty().addListener((obs, oldValue, newValue) -> {
            if (syncingClubFilter) {
                return;
            }
            if (isClubArea() && clubsLoaded) {
                refreshList();
            }
        });
    }

    private WorkspaceOrgContextService workspaceOrg() {
        return getService(WorkspaceOrgContextService.class);
    }

    /** Portée adhérents territoriaux : district, ligue ou fédération. */
    private boolean isTerritorialAdherentArea() {
        // Without an AppContextService the area is treated as non-territorial.
        final AppContextService appContextService = getService(AppContextService.class);
        if (appContextService == null) {
            return false;
        }
        final ClientAppArea area = appContextService.getContext().getArea();
        return area == ClientAppArea.DISTRICT || area == ClientAppArea.LEAGUE || area == ClientAppArea.FEDERATION;
    }

    /**
     * Calls get on the linked form so it is obtained during initialisation rather than on first
     * use.
     */
    @Override
    protected void initInnerComponents() {
        personForm.get();
    }

    @Override
    protected void bind() {
        // Season, sex and style are linked both ways, while the age fields only push parsed text
        // into the properties, so a value set in code does not appear in those fields.
        view().statusLabel().textProperty().bind(statusMessageProperty());
        view().seasonYearFilterBox().selectedYearProperty().bindBidirectional(seasonYearFilterProperty());
        view().sexFilterBox().valueProperty().bindBidirectional(sexFilterProperty());
        view().styleFilterBox().valueProperty().bindBidirectional(styleFilterProperty());
        view().ageMinFilterField().textProperty()
                .addListener((obs, o, n) -> ageMinFilterProperty().set(parseOptionalInt(n)));
        view().ageMaxFilterField().textProperty()
                .addListener((obs, o, n) -> ageMaxFilterProperty().set(parseOptionalInt(n)));
    }

    /**
     * Blank or non-numeric input gives null, which disables that age bound: " 12 " gives 12, while
     * "" and "12a" both give null.
     */
    private static Integer parseOptionalInt(final String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Integer.valueOf(raw.trim());
        } catch (final NumberFormatException ignored) {
            return null;
        }
    }

    public ObservableList<String> styleFilterChoices() {
        return object().styleFilterChoices();
    }

    public ObjectProperty<Integer> ageMinFilterProperty() {
        return object().ageMinFilterProperty();
    }

    public ObjectProperty<Integer> ageMaxFilterProperty() {
        return object().ageMaxFilterProperty();
    }

    public StringProperty sexFilterProperty() {
        return object().sexFilterProperty();
    }

    public StringProperty styleFilterProperty() {
        return object().styleFilterProperty();
    }

    @Override
    protected void processWave(final org.jrebirth.af.api.wave.Wave wave) {
        // Only the workspace organisation change is handled in this method.
        if (WorkspaceOrgContextWaves.WORKSPACE_ORG_CHANGED.equals(wave.waveType())) {
            onWorkspaceOrgChanged();
        }
    }

    /**
     * In the club area the club filter is first aligned with the workspace club under the sync
     * guard, so exactly one refresh follows; territorial areas just reload, and other areas ignore
     * the change.
     */
    private void onWorkspaceOrgChanged() {
        if (isClubArea()) {
            final Long clubId = workspaceOrg().currentClubId();
            if (clubId != null && !clubId.equals(clubFilterIdProperty().get())) {
                syncingClubFilter = true;
                try {
                    clubFilterIdProperty().set(clubId);
                } finally {
                    syncingClubFilter = false;
                }
            }
            refreshList();
        } else if (isTerritorialAdherentArea()) {
            refreshList();
        }
    }

    public ObservableList<PersonFxo> rows() {
        return object().rows();
    }

    public ObservableList<Integer> seasonFilterItems() {
        return object().seasonFilterItems();
    }

    public ObservableList<ClubDto> filterClubChoices() {
        return object().filterClubChoices();
    }

    public javafx.beans.property.StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return object().seasonYearFilterProperty();
    }

    public ObjectProperty<Long> clubFilterIdProperty() {
        return object().clubFilterIdProperty();
    }

    public boolean isClubArea() {
        final AppContextService appContextService = getService(AppContextService.class);
        return appContextService != null
                && appContextService.getContext().getArea() == ClientAppArea.CLUB;
    }

    @Override
    public void refreshList() {
        statusMessageProperty().set("Chargement…");
        // The pending id is moved into the pass and cleared, so later refreshes do not reopen the
        // same person.
        pass.start(pendingPersonId);
        pendingPersonId = null;
        // Scope order matters: the member-licence flag wins over the area, then club, then
        // territorial, then the plain full list.
        if (memberLicenceScope) {
            pass.track(returnData(PersonRestService.class, PersonRestService.LIST_MEMBER_PERSONS));
        } else if (isClubArea()) {
            // First pass in the club area: only the club catalogue is requested, and its reply
            // calls refreshList again, which then reaches the person request.
            if (!clubsLoaded) {
                pass.track(returnData(PersonScopeMandateReferentialRestService.class,
                        PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS));
                return;
            }
            // The workspace club wins over the filter value when both are set and differ.
            final Long workspaceClubId = workspaceOrg().currentClubId();
            if (workspaceClubId != null && !workspaceClubId.equals(clubFilterIdProperty().get())) {
                syncingClubFilter = true;
                try {
                    clubFilterIdProperty().set(workspaceClubId);
                } finally {
                    syncingClubFilter = false;
                }
            }
            final Long clubId = clubFilterIdProperty().get();
            // With no club selected the list is emptied, and the status tells "no authorised club"
            // apart from "none selected"; season years are still requested so the combo fills, but
            // no person or styles request is sent.
            if (clubId == null) {
                allRows = List.of();
                rows().clear();
                statusMessageProperty().set(filterClubChoices().isEmpty()
                        ? "Aucun club autorisé"
                        : "Sélectionnez un club dans le bandeau");
                view().updateSinglePersonLayout();
                returnData(LicenceQueryRestService.class, LicenceQueryRestService.LIST_LICENCE_SEASON_YEARS,
                        WBuilder.waveData(LicenceQueryRestService.MEMBER_SCOPE, memberLicenceScope));
                return;
            }
            pass.track(returnData(PersonRestService.class, PersonRestService.LIST_PERSONS_BY_CLUB,
                    WBuilder.waveData(PersonRestService.CLUB_ID, clubId)));
        } else if (isTerritorialAdherentArea()) {
            final Long districtId = workspaceOrg().currentDistrictId();
            // Only the district level requires a selected district; league and federation go
            // straight to the full list.
            if (getService(AppContextService.class).getContext().getArea() == ClientAppArea.DISTRICT
                    && districtId == null) {
                allRows = List.of();
                rows().clear();
                statusMessageProperty().set("Sélectionnez un district dans le bandeau");
                view().updateSinglePersonLayout();
                return;
            }
            pass.track(returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS));
        } else {
            pass.track(returnData(PersonRestService.class, PersonRestService.LIST_ALL_PERSONS));
        }
        // Season years and the styles map are requested along with persons; both the person reply
        // and the styles reply run applyFilters, so the rows can be rebuilt twice per refresh.
        returnData(LicenceQueryRestService.class, LicenceQueryRestService.LIST_LICENCE_SEASON_YEARS,
                WBuilder.waveData(LicenceQueryRestService.MEMBER_SCOPE, memberLicenceScope));
        refreshLicenceStylesForSeason();
    }

    private void refreshLicenceStylesForSeason() {
        // The season may be null ("all seasons") and is sent as is with the scope flag; the
        // request is tracked by the current pass.
        pass.track(returnData(LicenceQueryRestService.class, LicenceQueryRestService.LIST_LICENCE_STYLES_BY_PERSON,
                WBuilder.waveData(LicenceQueryRestService.SEASON_YEAR, seasonYearFilterProperty().get()),
                WBuilder.waveData(LicenceQueryRestService.MEMBER_SCOPE, memberLicenceScope)));
    }

    /**
     * Receives the reply of LIST_ALL_PERSONS; the three person list handlers share
     * handlePersonListLoaded.
     */
    public void doListAllPersonsDone(final List<PersonFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        handlePersonListLoaded(list, wave);
    }

    public void doListMemberPersonsDone(final List<PersonFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        handlePersonListLoaded(list, wave);
    }

    public void doListPersonsByClubDone(final List<PersonFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        handlePersonListLoaded(list, wave);
    }

    private void handlePersonListLoaded(final List<PersonFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        // A reply that the pass does not accept is dropped before error handling, so it changes
        // neither rows nor status.
        if (!pass.arrived(wave)) {
            return;
        }
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Personnes",
                err -> {
                    allRows = List.of();
                    rows().clear();
                    statusMessageProperty().set(LanvilinRestWaves.errorStatus(err));
                })) {
            return;
        }
        allRows = list;
        applyFilters();
    }

    public void doListCatalogClubsDone(final List<ClubDto> list, final org.jrebirth.af.api.wave.Wave wave) {
        // The pass is told of the reply but its answer is ignored; a null list counts as empty.
        pass.arrived(wave);
        final List<ClubDto> authorized = filterAuthorizedClubs(list == null ? List.of() : list);
        filterClubChoices().setAll(authorized);
        clubsLoaded = true;
        syncingClubFilter = true;
        try {
            // Club choice: keep the current club if authorised, else the workspace club if
            // authorised, else the first club; e.g. authorised ids 5 and 7, current 9, workspace 7
            // gives 7. An empty list or a first club without an id clears the filter.
            if (authorized.isEmpty() || authorized.getFirst().getId() == null) {
                clubFilterIdProperty().set(null);
            } else {
                final Long current = clubFilterIdProperty().get();
                final boolean currentAllowed = current != null
                        && authorized.stream().anyMatch(c -> current.equals(c.getId()));
                if (!currentAllowed) {
                    final Long workspaceClubId = workspaceOrg().currentClubId();
                    if (workspaceClubId != null
                            && authorized.stream().anyMatch(c -> workspaceClubId.equals(c.getId()))) {
                        clubFilterIdProperty().set(workspaceClubId);
                    } else {
                        clubFilterIdProperty().set(authorized.getFirst().getId());
                    }
                }
            }
        } finally {
            syncingClubFilter = false;
        }
        // The sync guard stops the listener from refreshing, so this call is the single reload,
        // and with clubsLoaded now true it requests persons.
        refreshList();
    }

    public void doListLicenceSeasonYearsDone(final List<Integer> years, final org.jrebirth.af.api.wave.Wave wave) {
        // Years are deduplicated, nulls dropped, the default season added and the list sorted
        // newest first: a reply of 2023, null, 2024, 2023 with a later default D gives D, 2024,
        // 2023.
        final int defaultSeason = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());
        final List<Integer> merged = new ArrayList<>();
        if (years != null) {
            for (final Integer year : years) {
                if (year != null && !merged.contains(year)) {
                    merged.add(year);
                }
            }
        }
        if (!merged.contains(defaultSeason)) {
            merged.add(Integer.valueOf(defaultSeason));
        }
        merged.sort(Comparator.<Integer>reverseOrder());
        final Integer preserved = seasonYearFilterProperty().get();

        // The two-way link is removed while the items and the selection are replaced and restored
        // after setYearChoices, so the combo's reaction to the new items is not pushed into
        // seasonYearFilterProperty.
        final SeasonYearFilterCombo combo = view() != null ? view().seasonYearFilterBox() : null;
        if (combo != null) {
            combo.selectedYearProperty().unbindBidirectional(seasonYearFilterProperty());
        }

        seasonFilterItems().setAll(merged);

        // A previous season missing from the new list falls back to the default; a null season
        // ("all seasons") survives every reply but the first, which turns it into the default.
        Integer next = preserved;
        if (next != null && !merged.contains(next)) {
            next = defaultSeason;
        }
        if (!seasonYearsLoaded) {
            if (next == null) {
                next = defaultSeason;
            }
            seasonYearsLoaded = true;
        }
        // A changed value fires the season listener, which requests the styles map for the new
        // season.
        seasonYearFilterProperty().set(next);

        if (combo != null) {
            combo.setYearChoices(merged);
            combo.selectedYearProperty().bindBidirectional(seasonYearFilterProperty());
        }
    }

    public void doListLicenceStylesByPersonDone(final Map<Long, Set<String>> stylesByPerson,
            final org.jrebirth.af.api.wave.Wave wave) {
        // The pass is told of the reply but its answer is ignored here.
        pass.arrived(wave);
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Licences saison",
                err -> {
                    licensedPersonIdsForSeason = Set.of();
                    licenceStylesByPersonId = Map.of();
                    styleFilterChoices().clear();
                    applyFilters();
                    statusMessageProperty().set(rows().size() + " Person(s) - filtre saison indisponible");
                })) {
            return;
        }
        licenceStylesByPersonId = stylesByPerson == null ? Map.of() : stylesByPerson;
        licensedPersonIdsForSeason = licenceStylesByPersonId.keySet();

        // The case-insensitive TreeSet merges "Judo" and "judo" into the first one added and makes
        // the contains check below case-insensitive.
        final TreeSet<String> styles = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        licenceStylesByPersonId.values().forEach(styles::addAll);
        final String preservedStyle = styleFilterProperty().get();
        styleFilterChoices().setAll(styles);
        // A chosen style no longer offered is reset to blank, which turns the style filter off.
        if (preservedStyle != null && !preservedStyle.isBlank() && !styles.contains(preservedStyle)) {
            styleFilterProperty().set("");
        }
        applyFilters();
    }

    /**
     * A form without an id is created, otherwise it is updated under that id; the callback waits
     * for a successful reply.
     */
    public void requestSaveFromForm(final Runnable afterSuccessOnJat) {
        pendingAfterSave = afterSuccessOnJat;
        statusMessageProperty().set("Enregistrement…");
        final PersonFxo fxo = personFormModel().object();
        if (fxo.formIdProperty().get() == null) {
            returnData(PersonRestService.class, PersonRestService.CREATE_PERSON,
                    WBuilder.waveData(PersonRestService.PERSON_BODY, fxo));
        } else {
            returnData(PersonRestService.class, PersonRestService.UPDATE_PERSON,
                    WBuilder.waveData(PersonRestService.PERSON_ID, fxo.formIdProperty().get()),
                    WBuilder.waveData(PersonRestService.PERSON_BODY, fxo));
        }
    }

    public void doCreatePersonDone(final PersonFxo fxo, final org.jrebirth.af.api.wave.Wave wave) {
        handleSaveResult(fxo, wave);
    }

    public void doUpdatePersonDone(final PersonFxo fxo, final org.jrebirth.af.api.wave.Wave wave) {
        handleSaveResult(fxo, wave);
    }

    private void handleSaveResult(final PersonFxo fxo, final org.jrebirth.af.api.wave.Wave wave) {
        // On error the helper sets the status and the callback is kept without running.
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Person save", statusMessageProperty())) {
            return;
        }
        // The status shows the id of the returned person; the list reload is requested before the
        // callback runs and the callback is cleared.
        statusMessageProperty().set("Enregistré (id=" + fxo.formIdProperty().get() + ")");
        refreshList();
        if (pendingAfterSave != null) {
            pendingAfterSave.run();
            pendingAfterSave = null;
        }
    }

    public void delete(final long id) {
        statusMessageProperty().set("Suppression…");
        returnData(PersonRestService.class, PersonRestService.DELETE_PERSON,
                WBuilder.waveData(PersonRestService.PERSON_ID, id));
    }

    /**
     * Only a fetch error stops this handler; otherwise the status says deleted and the list
     * reloads.
     */
    public void doDeletePersonDone(final Boolean success, final org.jrebirth.af.api.wave.Wave wave) {
        if (LanvilinRestWaves.ifStatusFetchError(wave, LOG, "Person delete", statusMessageProperty())) {
            return;
        }
        statusMessageProperty().set("Supprimé");
        refreshList();
    }

    public void resetPasswordForCurrentPerson(final String newPassword) {
        // Does nothing for a person not yet saved or a blank or null password.
        final Long personId = personFormModel().object().formIdProperty().get();
        if (personId == null || newPassword == null || newPassword.isBlank()) {
            return;
        }
        statusMessageProperty().set("Réinitialisation du mot de passe…");
        returnData(PersonCredentialRestService.class, PersonCredentialRestService.RESET_PASSWORD_BY_PERSON,
                WBuilder.waveData(PersonCredentialRestService.PERSON_ID, personId),
                WBuilder.waveData(PersonCredentialRestService.NEW_PASSWORD, newPassword));
    }

    public void doResetPasswordByPersonDone(final Boolean ok, final org.jrebirth.af.api.wave.Wave wave) {
        // An error sets the status and shows a modal alert; a false or null result sets a failure
        // status without an alert, and only true shows the confirmation alert, which blocks until
        // closed.
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Mot de passe",
                err -> {
                    statusMessageProperty().set(LanvilinRestWaves.errorStatus(err));
                    new Alert(Alert.AlertType.ERROR, LanvilinRestWaves.errorStatus(err)).showAndWait();
                })) {
            return;
        }
        if (!Boolean.TRUE.equals(ok)) {
            statusMessageProperty().set("Échec de la réinitialisation du mot de passe.");
            return;
        }
        statusMessageProperty().set("Mot de passe réinitialisé.");
        new Alert(Alert.AlertType.INFORMATION, "Mot de passe réinitialisé.").showAndWait();
    }

    public boolean canResetPersonPassword() {
        // True only with an authorisation snapshot holding an update key for the person credential
        // model.
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        return auth != null
                && PermissionCatalogKeys.hasAnyKeyForModel(auth.allPermissionKeys(),
                        PersonCredentialCrudModel.class, "update");
    }

    private void applyFilters() {
        // With nothing loaded, the status and badge report zero even when filters are set, and the
        // pending person is not taken from the pass.
        if (allRows.isEmpty()) {
            rows().clear();
            statusMessageProperty().set(buildStatusMessage(0));
            updateFilterActiveCount(0);
            view().updateSinglePersonLayout();
            return;
        }
        final Integer seasonYear = seasonYearFilterProperty().get();
        final Integer ageMin = ageMinFilterProperty().get();
        final Integer ageMax = ageMaxFilterProperty().get();
        final String sexWant = sexFilterProperty().get() == null ? "" : sexFilterProperty().get().trim();
        final String styleWant = styleFilterProperty().get() == null ? "" : styleFilterProperty().get().trim();
        final LocalDate today = LocalDate.now();

        // A row must pass all four filters; each filter passes everything when its own value is
        // unset.
        final List<PersonFxo> filtered = allRows.stream()
                .filter(p -> matchesSeason(p, seasonYear))
                .filter(p -> matchesAge(p, ageMin, ageMax, today))
                .filter(p -> matchesSex(p, sexWant))
                .filter(p -> matchesStyle(p, styleWant))
                .toList();
        rows().setAll(filtered);

        statusMessageProperty().set(buildStatusMessage(filtered.size()));
        updateFilterActiveCount(countActiveFilters(seasonYear, ageMin, ageMax, sexWant, styleWant));
        view().updateSinglePersonLayout();

        // The pending person is opened in edit only if it is still in the filtered rows and a view
        // exists; otherwise it is not opened.
        final Long personFilter = pass.take();
        if (personFilter != null) {
            final PersonFxo match = filtered.stream()
                    .filter(p -> personFilter.equals(p.getId()))
                    .findFirst()
                    .orElse(null);
            if (match != null && view() != null) {
                view().openEdit(match);
            }
        }
    }

    private boolean matchesSeason(final PersonFxo person, final Integer seasonYear) {
        if (seasonYear == null) {
            return true;
        }
        // With a season set, a person needs an id that has at least one entry in the season's
        // styles map.
        return person.getId() != null && licensedPersonIdsForSeason.contains(person.getId());
    }

    private boolean matchesAge(final PersonFxo person, final Integer ageMin, final Integer ageMax,
            final LocalDate today) {
        if (ageMin == null && ageMax == null) {
            return true;
        }
        final LocalDate birth = person.birthDateProperty().get();
        // With any age bound set, persons without a birth date are excluded.
        if (birth == null) {
            return false;
        }
        // Whole years completed: a person who turns 15 tomorrow counts as 14, so with a minimum of
        // 15 they are left out until then.
        final int age = Period.between(birth, today).getYears();
        if (ageMin != null && age < ageMin.intValue()) {
            return false;
        }
        if (ageMax != null && age > ageMax.intValue()) {
            return false;
        }
        return true;
    }

    private boolean matchesSex(final PersonFxo person, final String sexWant) {
        if (sexWant == null || sexWant.isBlank()) {
            return true;
        }
        // The wanted value is compared with the tone derived from sex and civility; "unknown"
        // matches the "neutral" tone, other values must equal the tone exactly.
        final String tone = PersonSexSupport.genderTone(
                person.sexProperty().get(), person.civiliteProperty().get());
        if ("unknown".equals(sexWant)) {
            return "neutral".equals(tone);
        }
        return sexWant.equals(tone);
    }

    private boolean matchesStyle(final PersonFxo person, final String styleWant) {
        if (styleWant == null || styleWant.isBlank()) {
            return true;
        }
        if (person.getId() == null) {
            return false;
        }
        // An exact, case-sensitive check in the person's own style set; persons absent from the
        // map have an empty set.
        final Set<String> styles = licenceStylesByPersonId.getOrDefault(person.getId(), Set.of());
        return styles.contains(styleWant);
    }

    /**
     * Both age bounds count as one filter: a season, a minimum age of 10, a blank sex and a style
     * give 3.
     */
    private int countActiveFilters(final Integer seasonYear, final Integer ageMin, final Integer ageMax,
            final String sexWant, final String styleWant) {
        int count = 0;
        if (seasonYear != null) {
            count++;
        }
        if (ageMin != null || ageMax != null) {
            count++;
        }
        if (sexWant != null && !sexWant.isBlank()) {
            count++;
        }
        if (styleWant != null && !styleWant.isBlank()) {
            count++;
        }
        return count;
    }

    private void updateFilterActiveCount(final int count) {
        // Skipped when no view or filter panel exists yet.
        if (view() != null && view().filterPanel() != null) {
            view().filterPanel().setActiveCount(count);
        }
    }

    /**
     * Builds "<count> Person(s) - <season> <extras>", adding a club part in the club area; e.g. 12
     * rows with a minimum age of 10 give "12 Person(s) - saison ... - âge ≥10".
     */
    private String buildStatusMessage(final int count) {
        final Integer seasonYear = seasonYearFilterProperty().get();
        final String seasonLabel = seasonYear == null
                ? "toutes saisons"
                : "saison " + SportSeasonYears.formatSeasonRange(seasonYear.intValue());
        final StringBuilder extras = new StringBuilder();
        if (ageMinFilterProperty().get() != null || ageMaxFilterProperty().get() != null) {
            extras.append(" - âge");
            if (ageMinFilterProperty().get() != null) {
                extras.append(" ≥").append(ageMinFilterProperty().get());
            }
            if (ageMaxFilterProperty().get() != null) {
                extras.append(" ≤").append(ageMaxFilterProperty().get());
            }
        }
        final String sexWant = sexFilterProperty().get();
        if (sexWant != null && !sexWant.isBlank()) {
            extras.append(" - ").append(sexWant);
        }
        final String styleWant = styleFilterProperty().get();
        if (styleWant != null && !styleWant.isBlank()) {
            extras.append(" - ").append(styleWant);
        }
        if (isClubArea()) {
            final Long clubId = clubFilterIdProperty().get();
            final String clubLabel = clubId == null ? "club non sélectionné" : "club";
            return count + " Person(s) - " + clubLabel + " - " + seasonLabel + extras;
        }
        return count + " Person(s) - " + seasonLabel + extras;
    }

    private List<ClubDto> filterAuthorizedClubs(final List<ClubDto> all) {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        // With no authorisation or no mandate list, every club is returned unfiltered.
        if (auth == null || auth.mandates() == null) {
            return all;
        }
        final Set<Long> allowedClubIds = new HashSet<>();
        final List<String> personReadKeys = PermissionCatalogKeys.index()
                .resolveReadKeysForModel(PersonCrudModel.class.getName());
        // Only CLUB-level mandates that hold at least one person read key add their club id;
        // mandates without permission keys are skipped.
        for (final ClientMandateSnapshot mandate : auth.mandates()) {
            if (mandate.permissionKeys() == null) {
                continue;
            }
            boolean hasPersonRead = false;
            for (final String readKey : personReadKeys) {
                if (mandate.permissionKeys().contains(readKey)) {
                    hasPersonRead = true;
                    break;
                }
            }
            if (!hasPersonRead) {
                continue;
            }
            if ("CLUB".equalsIgnoreCase(mandate.scopeLevel()) && mandate.clubId() != null) {
                allowedClubIds.add(mandate.clubId());
            }
        }
        // If no mandate qualifies, the clubs named by any mandate are used instead, and none at
        // all gives an empty list; clubs without an id are always left out.
        if (allowedClubIds.isEmpty()) {
            return auth.clubIdsFromMandates().isEmpty()
                    ? List.of()
                    : all.stream()
                            .filter(club -> club.getId() != null && auth.clubIdsFromMandates().contains(club.getId()))
                            .toList();
        }
        return all.stream().filter(club -> club.getId() != null && allowedClubIds.contains(club.getId())).toList();
    }
}
