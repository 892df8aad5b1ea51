/*
 * Keeps the member grades-obtained table in step with several asynchronous list responses.
 * refreshList sends nine list requests, and each result lands in a do...Done handler that stores
 * it in the observable lists held by the view object. Most handlers then relink each row's person,
 * grade and organisation references to the fresh choice instances, which also reapplies the
 * filters. applyFilters derives the visible rows from the master list using the season (via
 * licences), flag and grade filters, and writes a count into the status message that bind ties to
 * the view's label. Choice changes are pushed to the form through the view only when a view is
 * attached.
 */
package net.lanvilin.manager.client.member.ui.grade;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuFormModel;
import net.lanvilin.manager.client.club.ui.gradeObtenu.GradeObtenuFxoListFilterSupport;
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
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.member.service.MemberGradeObtenuRestService;
import net.lanvilin.manager.client.member.service.MemberLicenceRestService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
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
 * MODEL part of the Member Grade Obtenu CRUD view.
 * Holds observable state, processes wave-driven events, and performs asynchronous side effects.
 */
public final class MemberGradeObtenuCrudModel extends DefaultObjectModel<MemberGradeObtenuCrudModel, MemberGradeObtenuCrudView, MemberGradeObtenuCrudViewObject>
        implements RefreshableCrudPanel {

    /** The class logger. */
    private static final Logger LOG = LoggerFactory.getLogger(MemberGradeObtenuCrudModel.class);

    /**
     * Empty anonymous subclasses give usable mapper instances, so their conversion methods can be
     * passed as method references in the person and grade handlers.
     */
    private static final PersonFxMapper PERSON_MAPPER = new PersonFxMapper() {
    };
    private static final ReferentielGradeFxMapper REF_GRADE_MAPPER = new ReferentielGradeFxMapper() {
    };

    /** Inner child model — Grade Obtenu form. */
    @Link
    protected InnerComponent<GradeObtenuFormModel> gradeObtenuForm;

    /**
     * Returns the grade/rank detail-form model.
     *
     * @return grade obtenu form model
     */
    public GradeObtenuFormModel gradeObtenuFormModel() {
        // Returns the linked inner form component; the same component is requested during
        // initInnerComponents.
        return gradeObtenuForm.get();
    }

    /** {@inheritDoc} */
    @Override
    protected void initModel() {
        // Registers for the return wave type of every list requested in refreshList; each of these
        // types is answered by the matching do...Done handler below.
        listen(MemberGradeObtenuRestService.LIST_MEMBER_GRADES_OBTENUS.returnWaveType());
        listen(MemberLicenceRestService.LIST_MEMBER_LICENCES.returnWaveType());
        listen(PersonRestService.LIST_MEMBER_PERSONS.returnWaveType());
        listen(ReferentielGradeRestService.LIST_ALL_REF_GRADES.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES.returnWaveType());
        listen(PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS.returnWaveType());
    }

    /** {@inheritDoc} */
    @Override
    protected void initInnerComponents() {
        // Calls get() once so the form component is obtained during initialization rather than on
        // first use.
        gradeObtenuForm.get();
    }

    /** {@inheritDoc} */
    @Override
    protected void bind() {
        // The label text is bound, so status changes must go through statusMessageProperty rather
        // than the label itself.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    /** {@inheritDoc} */
    @Override
    protected void processWave(final Wave wave) {
    }

    /**
     * Unfiltered master list, sorted by the grade handler; rows() is rebuilt from it on every
     * applyFilters call.
     */
    public ObservableList<GradeObtenuFxo> allRows() {
        return object().allRows();
    }

    /**
     * Filtered list shown in the table; its contents are replaced wholesale by applyFilters.
     */
    public ObservableList<GradeObtenuFxo> rows() {
        return object().rows();
    }

    /**
     * Licences are kept only to know which persons hold a licence in a given season and which
     * season years exist.
     */
    public ObservableList<LicenceDto> licenceChoices() {
        return object().licenceChoices();
    }

    /**
     * Descending list of season years offered by the season filter, rebuilt by
     * refreshSeasonYearChoices.
     */
    public ObservableList<Integer> seasonYearChoices() {
        return object().seasonYearChoices();
    }

    public BooleanProperty filterDernierProperty() {
        return object().filterDernierProperty();
    }

    public ObjectProperty<Integer> filterSeasonYearProperty() {
        return object().filterSeasonYearProperty();
    }

    public ObjectProperty<net.lanvilin.manager.dto.ReferentielGradeDto> filterGradeProperty() {
        return object().filterGradeProperty();
    }

    public BooleanProperty filterAuMoinsCeGradeProperty() {
        return object().filterAuMoinsCeGradeProperty();
    }

    /**
     * Reads the current filter values and hands them to GradeObtenuFxoListFilterSupport. The grade
     * filter is reduced to its diploma code, so a stale grade instance with the same code still
     * filters the same way. The status text is pluralised: 1 row gives "1 grade obtenu", 0 or 3
     * rows give "0 grades obtenus" or "3 grades obtenus". Handlers may call this before a view
     * exists, hence the null check before refreshTable.
     */
    public void applyFilters() {
        final Integer selectedSeason = filterSeasonYearProperty().get();
        // With no season selected the set stays null instead of being built from licences.
        // Example: season 2023 with licences for persons 4 and 7 in 2023 gives {4, 7}.
        final Set<Long> licensedPersonIds = selectedSeason == null ? null : licensedPersonIdsForSeason(selectedSeason);
        final net.lanvilin.manager.dto.ReferentielGradeDto selectedGrade = filterGradeProperty().get();
        final String gradeDiplomeCode = selectedGrade != null ? selectedGrade.getDiplomeCode() : null;
        final List<GradeObtenuFxo> filteredRows = GradeObtenuFxoListFilterSupport.apply(allRows(), filterDernierProperty().get(),
                licensedPersonIds, gradeDiplomeCode, filterAuMoinsCeGradeProperty().get());
        rows().setAll(filteredRows);
        statusMessageProperty().set(filteredRows.size() + (filteredRows.size() == 1 ? " grade obtenu" : " grades obtenus"));
        if (view() != null) {
            view().refreshTable();
        }
    }

    /**
     * Licences that are null, belong to another season, or have no person or person id are
     * skipped. Set.copyOf returns an unmodifiable copy, empty when no licence matches.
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
     * Builds distinct licence season years, newest first, then ensures the default year from
     * today's date and the currently selected year are present so the selection stays valid.
     * Example: licence years 2024, 2022, 2024 give [2024, 2022]; a default of 2023 makes it [2024,
     * 2023, 2022].
     */
    private void refreshSeasonYearChoices() {
        final List<Integer> years = licenceChoices().stream()
                .map(LicenceDto::getSeasonYear)
                .filter(Objects::nonNull)
                .distinct()
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toCollection(ArrayList::new));
        final int current = SportSeasonYears.defaultLicenceListSeasonYear(LocalDate.now());
        if (!years.contains(current)) {
            years.add(current);
            years.sort(Comparator.reverseOrder());
        }
        final Integer selected = filterSeasonYearProperty().get();
        if (selected != null && !years.contains(selected)) {
            years.add(selected);
            years.sort(Comparator.reverseOrder());
        }
        seasonYearChoices().setAll(years);
    }

    /**
     * The choice lists below feed the form's selectors and are also the source of the instances
     * that rematchRowSelections puts into rows.
     */
    public ObservableList<net.lanvilin.manager.dto.PersonDto> personChoices() {
        return object().personChoices();
    }

    public ObservableList<net.lanvilin.manager.dto.ReferentielGradeDto> gradeRefChoices() {
        return object().gradeRefChoices();
    }

    public ObservableList<net.lanvilin.manager.client.common.fxo.StyleFxo> styleChoices() {
        return object().styleChoices();
    }

    public ObservableList<net.lanvilin.manager.dto.FederationDto> federationChoices() {
        return object().federationChoices();
    }

    public ObservableList<net.lanvilin.manager.dto.LeagueDto> leagueChoices() {
        return object().leagueChoices();
    }

    public ObservableList<net.lanvilin.manager.dto.DistrictDto> comiteChoices() {
        return object().comiteChoices();
    }

    public ObservableList<net.lanvilin.manager.dto.ClubDto> clubChoices() {
        return object().clubChoices();
    }

    /**
     * Shared status text, bound to the view's label in bind.
     */
    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    /** {@inheritDoc} */
    public void refreshList() {
        // Set before the requests go out; the requests are asynchronous and their results arrive
        // in the do...Done handlers in no set order.
        statusMessageProperty().set("Chargement\u2026");
        returnData(MemberGradeObtenuRestService.class, MemberGradeObtenuRestService.LIST_MEMBER_GRADES_OBTENUS);
        // Licences are requested with the season filter entry set to null in the wave data; the
        // season choices are built from whatever years the returned licences carry.
        returnData(MemberLicenceRestService.class, MemberLicenceRestService.LIST_MEMBER_LICENCES,
                WBuilder.waveData(MemberLicenceRestService.SEASON_YEAR_FILTER, null));
        returnData(PersonRestService.class, PersonRestService.LIST_MEMBER_PERSONS);
        returnData(ReferentielGradeRestService.class, ReferentielGradeRestService.LIST_ALL_REF_GRADES);
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_FEDERATIONS);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_LEAGUES);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_COMITES);
        returnData(PersonScopeMandateReferentialRestService.class, PersonScopeMandateReferentialRestService.LIST_CATALOG_CLUBS);
    }

    /**
     * Handles the grade list response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListMemberGradesObtenusDone(final java.util.List<GradeObtenuFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        // When the helper reports a fetch error, the filtered rows are cleared as well so the
        // table does not keep showing earlier results. The list is only read after this check.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Grades obtenus", allRows(), statusMessageProperty())) {
            rows().clear();
            return;
        }
        // Sorts newest obtained date first with missing dates last: dates 2020, none, 2022 become
        // 2022, 2020, none. Rematching then relinks references and reapplies the filters.
        allRows().setAll(list.stream()
                .sorted(Comparator.comparing(row -> row.obtainedOnProperty().get(), Comparator.nullsLast(Comparator.reverseOrder()))).toList());
        rematchRowSelections();
    }

    /**
     * Handles the licence list response used for season filtering.
     *
     * @param list retrieved person licences
     * @param wave the input wave
     */
    public void doListMemberLicencesDone(final java.util.List<LicenceDto> list, final org.jrebirth.af.api.wave.Wave wave) {
        // A null list empties the licences, which leaves only the default and selected years as
        // season choices.
        if (list != null) {
            licenceChoices().setAll(list);
        } else {
            licenceChoices().clear();
        }
        // Season choices are rebuilt before applyFilters so the season filter works from the
        // licences just received.
        refreshSeasonYearChoices();
        applyFilters();
    }

    /**
     * Handles the person list response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListMemberPersonsDone(final java.util.List<PersonFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        if (list != null) {
            // Persons arrive as Fxo objects but rows hold PersonDto, so they are converted before
            // rematching by id.
            personChoices().setAll(list.stream().map(PERSON_MAPPER::toDto).toList());
        } else {
            personChoices().clear();
        }
        rematchRowSelections();
        syncFormChoices();
    }

    /**
     * Handles the grade reference list response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListAllReferentielGradesDone(final java.util.List<ReferentielGradeFxo> list, final org.jrebirth.af.api.wave.Wave wave) {
        if (list != null) {
            // Converted to DTOs because rows and the grade filter hold ReferentielGradeDto; they
            // are rematched by diploma code.
            gradeRefChoices().setAll(list.stream().map(REF_GRADE_MAPPER::toDto).toList());
        } else {
            gradeRefChoices().clear();
        }
        rematchRowSelections();
        syncFormChoices();
    }

    /**
     * Handles the style list response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListAllStylesDone(final java.util.List<net.lanvilin.manager.client.common.fxo.StyleFxo> list,
            final org.jrebirth.af.api.wave.Wave wave) {
        // Styles are not referenced by rows, so only the form choices are refreshed here.
        styleChoices().setAll(list != null ? list : List.of());
        syncFormChoices();
    }

    /**
     * Handles the federation catalog response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListCatalogFederationsDone(final java.util.List<net.lanvilin.manager.dto.FederationDto> list,
            final org.jrebirth.af.api.wave.Wave wave) {
        // Unlike the person and grade handlers, a null list keeps the previous federation choices
        // instead of clearing them.
        if (list != null) {
            federationChoices().setAll(list);
        }
        rematchRowSelections();
        syncFormChoices();
    }

    /**
     * Handles the league catalog response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListCatalogLeaguesDone(final java.util.List<net.lanvilin.manager.dto.LeagueDto> list,
            final org.jrebirth.af.api.wave.Wave wave) {
        // A null list leaves the previous league choices in place.
        if (list != null) {
            leagueChoices().setAll(list);
        }
        rematchRowSelections();
        syncFormChoices();
    }

    /**
     * Handles the district catalog response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListCatalogComitesDone(final java.util.List<net.lanvilin.manager.dto.DistrictDto> list,
            final org.jrebirth.af.api.wave.Wave wave) {
        // A null list leaves the previous district choices in place.
        if (list != null) {
            comiteChoices().setAll(list);
        }
        rematchRowSelections();
        syncFormChoices();
    }

    /**
     * Handles the club catalog response.
     *
     * @param list the retrieved data, may be {@code null} if unavailable
     * @param wave the input wave
     */
    public void doListCatalogClubsDone(final java.util.List<net.lanvilin.manager.dto.ClubDto> list, final org.jrebirth.af.api.wave.Wave wave) {
        // A null list leaves the previous club choices in place.
        if (list != null) {
            clubChoices().setAll(list);
        }
        rematchRowSelections();
        syncFormChoices();
    }

    /**
     * Replaces stale DTO references in grade rows with the instances from the current choice lists.
     */
    private void rematchRowSelections() {
        // Row relinking runs only once both persons and rows are loaded, since it is keyed on the
        // person list. For each row the person is relinked by id; the grade is relinked by diploma
        // code only for rows whose person has an id, while organisation references are relinked
        // for every row. In every case the first matching candidate wins, and an unmatched
        // reference stays as it was.
        if (!personChoices().isEmpty() && !allRows().isEmpty()) {
            for (final GradeObtenuFxo row : allRows()) {
                final PersonDto currentPerson = row.personProperty().get();
                if (currentPerson != null && currentPerson.getId() != null) {
                    for (final PersonDto candidate : personChoices()) {
                        if (currentPerson.getId().equals(candidate.getId())) {
                            row.personProperty().set(candidate);
                            break;
                        }
                    }
                    final ReferentielGradeDto currentGrade = row.gradeRefProperty().get();
                    if (currentGrade != null && currentGrade.getDiplomeCode() != null) {
                        for (final ReferentielGradeDto candidate : gradeRefChoices()) {
                            if (currentGrade.getDiplomeCode().equals(candidate.getDiplomeCode())) {
                                row.gradeRefProperty().set(candidate);
                                break;
                            }
                        }
                    }
                }
                rematchRowOrgRefs(row);
            }
        }
        // These run even when the guard above skips the rows, so every handler that calls this
        // method refreshes the table and the status text.
        rematchFilterGradeSelection();
        applyFilters();
    }

    /**
     * Points the grade filter at the current choice instance with the same diploma code; it leaves
     * the filter unchanged when nothing matches or the choice list is empty.
     */
    private void rematchFilterGradeSelection() {
        final ReferentielGradeDto currentFilter = filterGradeProperty().get();
        if (currentFilter != null && currentFilter.getDiplomeCode() != null && !gradeRefChoices().isEmpty()) {
            for (final ReferentielGradeDto candidate : gradeRefChoices()) {
                if (currentFilter.getDiplomeCode().equals(candidate.getDiplomeCode())) {
                    filterGradeProperty().set(candidate);
                    return;
                }
            }
        }
    }

    /**
     * Federation, league, district and club are each relinked by id to the first choice with that
     * id; references with no id or no match are kept.
     */
    private void rematchRowOrgRefs(final GradeObtenuFxo row) {
        final FederationDto currentFederation = row.federationProperty().get();
        if (currentFederation != null && currentFederation.getId() != null) {
            for (final FederationDto candidate : federationChoices()) {
                if (currentFederation.getId().equals(candidate.getId())) {
                    row.federationProperty().set(candidate);
                    break;
                }
            }
        }
        final LeagueDto currentLeague = row.leagueProperty().get();
        if (currentLeague != null && currentLeague.getId() != null) {
            for (final LeagueDto candidate : leagueChoices()) {
                if (currentLeague.getId().equals(candidate.getId())) {
                    row.leagueProperty().set(candidate);
                    break;
                }
            }
        }
        final DistrictDto currentCom = row.comiteProperty().get();
        if (currentCom != null && currentCom.getId() != null) {
            for (final DistrictDto candidate : comiteChoices()) {
                if (currentCom.getId().equals(candidate.getId())) {
                    row.comiteProperty().set(candidate);
                    break;
                }
            }
        }
        final ClubDto currentClub = row.clubProperty().get();
        if (currentClub != null && currentClub.getId() != null) {
            for (final ClubDto candidate : clubChoices()) {
                if (currentClub.getId().equals(candidate.getId())) {
                    row.clubProperty().set(candidate);
                    break;
                }
            }
        }
    }

    /**
     * Choices can arrive before the view is attached; in that case the form sync is skipped.
     */
    private void syncFormChoices() {
        if (view() == null) {
            return;
        }
        view().syncFormChoices();
    }
}
