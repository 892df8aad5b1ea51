/*
 * Drives the member licence list screen, with six list results feeding one view object.
 * refreshList requests all six lists, and the initModel listeners for their return waves route the
 * results into the do…Done handlers. Licences are cached whole in loadedRows and then copied into
 * rows through the text filter, so a filter change never refetches. Styles are rebuilt whenever
 * either styles or disciplines arrive, because matching styles to disciplines needs both lists.
 * The season-year list is merged with a default season, and choosing a season triggers a full
 * refresh.
 */
package net.lanvilin.manager.client.member.ui.licence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.fxmapper.ClubFxMapper;
import net.lanvilin.manager.client.club.fxmapper.LicenceFxMapper;
import net.lanvilin.manager.client.club.fxo.ClubFxo;
import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.service.ClubRestService;
import net.lanvilin.manager.client.club.ui.licence.LicenceFormModel;
import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.fxmapper.DisciplineFxMapper;
import net.lanvilin.manager.client.common.fxmapper.PersonFxMapper;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.client.common.service.DisciplineRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.client.common.service.PersonRestService;
import net.lanvilin.manager.client.common.service.StyleRestService;
import net.lanvilin.manager.client.common.ui.RefreshableCrudPanel;
import net.lanvilin.manager.client.member.service.MemberLicenceRestService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DisciplineDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;

import org.jrebirth.af.api.annotation.Link;
import org.jrebirth.af.api.component.basic.InnerComponent;
import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MemberLicenceCrudModel
        extends DefaultObjectModel<MemberLicenceCrudModel, MemberLicenceCrudView, MemberLicenceCrudViewObject>
        implements RefreshableCrudPanel {

    private static final Logger LOG = LoggerFactory.getLogger(MemberLicenceCrudModel.class);

    /**
     * These are anonymous subclasses with no overrides, created once and shared by every instance
     * of this model.
     */
    private static final PersonFxMapper PERSON_MAPPER = new PersonFxMapper() {};
    private static final ClubFxMapper CLUB_MAPPER = new ClubFxMapper() {};
    private static final DisciplineFxMapper DISCIPLINE_MAPPER = new DisciplineFxMapper() {};
    private static final LicenceFxMapper LICENCE_MAPPER = LicenceFxMapper.INSTANCE;

    @Link
    protected InnerComponent<LicenceFormModel> licenceForm;

    /**
     * This is the unfiltered result of the last licence fetch, kept immutable, and it is the only
     * source applyListTextFilter copies from.
     */
    private List<LicenceDto> loadedRows = List.of();
    private Map<Long, PersonDto> personsById = Map.of();
    /**
     * The raw style catalog is kept so styles can be rebuilt again when the disciplines arrive
     * after it.
     */
    private List<StyleFxo> pendingStyleCatalog = List.of();
    /**
     * Set false until the first season-year result arrives, which is the only time a null
     * selection is replaced by the default.
     */
    private boolean seasonYearsLoaded;

    public LicenceFormModel licenceFormModel() {
        return licenceForm.get();
    }

    @Override
    protected void initModel() {
        // Registers for the return waves of exactly the six calls that refreshList sends.
        listen(MemberLicenceRestService.LIST_MEMBER_LICENCES.returnWaveType());
        listen(MemberLicenceRestService.LIST_LICENCE_SEASON_YEARS.returnWaveType());
        listen(PersonRestService.LIST_MEMBER_PERSONS.returnWaveType());
        listen(ClubRestService.LIST_ALL_CLUBS.returnWaveType());
        listen(StyleRestService.LIST_ALL_STYLES.returnWaveType());
        listen(DisciplineRestService.LIST_ALL_DISCIPLINES.returnWaveType());

        // The default is set before the listener is added, so this first set does not trigger a
        // refresh.
        object().seasonYearFilterProperty().set(MemberLicenceLabels.defaultSeasonYear());
        // A change of season refetches all six lists, not just the licences.
        object().seasonYearFilterProperty().addListener((o, ov, nv) -> refreshList());
        // A change of text only re-filters the cached loadedRows and does not call the server.
        object().listTextFilterProperty().addListener((o, ov, nv) -> applyListTextFilter());
    }

    @Override
    protected void initInnerComponents() {
        // Resolves the linked form component during initialisation rather than on first use.
        licenceForm.get();
    }

    @Override
    protected void bind() {
        // Binds the label once, so every later set() on the status message shows up in the view.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    public ObservableList<LicenceDto> rows() {
        return object().rows();
    }

    public ObservableList<Integer> seasonYearChoices() {
        return object().seasonYearChoices();
    }

    public ObservableList<PersonDto> personChoices() {
        return object().personChoices();
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public ObservableList<StyleFxo> styleChoices() {
        return object().styleChoices();
    }

    public Map<Long, PersonDto> personsById() {
        return personsById;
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

    @Override
    public void refreshList() {
        // This placeholder is replaced either by the count in applyListTextFilter or by the error
        // handling in doListMemberLicencesDone.
        statusMessageProperty().set("Chargement…");
        returnData(MemberLicenceRestService.class, MemberLicenceRestService.LIST_MEMBER_LICENCES,
                WBuilder.waveData(MemberLicenceRestService.SEASON_YEAR_FILTER,
                        seasonYearFilterProperty().get()));
        returnData(MemberLicenceRestService.class, MemberLicenceRestService.LIST_LICENCE_SEASON_YEARS);
        returnData(PersonRestService.class, PersonRestService.LIST_MEMBER_PERSONS);
        returnData(ClubRestService.class, ClubRestService.LIST_ALL_CLUBS);
        returnData(StyleRestService.class, StyleRestService.LIST_ALL_STYLES);
        returnData(DisciplineRestService.class, DisciplineRestService.LIST_ALL_DISCIPLINES);
    }

    public void doListMemberLicencesDone(final List<LicenceDto> list, final Wave wave) {
        // On a fetch error the cache is also emptied, so a later change to the text filter cannot
        // bring back rows from an earlier season.
        if (LanvilinRestWaves.ifListFetchError(wave, LOG, "Licences", rows(), statusMessageProperty())) {
            loadedRows = List.of();
            return;
        }
        // A null list is treated as empty, and List.copyOf keeps the cache from changing if the
        // caller's list changes.
        loadedRows = list != null ? List.copyOf(list) : List.of();
        applyListTextFilter();
    }

    public void doListMemberPersonsDone(final List<PersonFxo> list, final Wave wave) {
        if (list != null) {
            personChoices().setAll(list.stream().map(PERSON_MAPPER::toDto).toList());
        } else {
            personChoices().clear();
        }
        // The index is rebuilt after every person reload. Both toFormFxo and the text filter use
        // it to resolve person names.
        personsById = MemberLicenceLabels.indexById(personChoices());
        syncFormChoices();
        // Filtering runs again because a row may match on person name, and names only become
        // resolvable once persons have loaded.
        applyListTextFilter();
        // Results can arrive before the view exists, so the table refresh is skipped while the
        // view is null.
        if (view() != null) {
            view().refreshTable();
        }
    }

    public void doListAllClubsDone(final List<ClubFxo> list, final Wave wave) {
        if (list != null) {
            clubChoices().setAll(list.stream().map(CLUB_MAPPER::toDto).toList());
        } else {
            clubChoices().clear();
        }
        syncFormChoices();
    }

    public void doListAllStylesDone(final List<StyleFxo> list, final Wave wave) {
        pendingStyleCatalog = list != null ? List.copyOf(list) : List.of();
        rebuildStyleChoices();
    }

    public void doListAllDisciplinesDone(final List<DisciplineFxo> list, final Wave wave) {
        final ObservableList<DisciplineDto> disciplines = FXCollections.observableArrayList();
        if (list != null) {
            disciplines.setAll(list.stream().map(DISCIPLINE_MAPPER::toDto).toList());
        }
        // A null result clears the discipline choices, and the styles are then rebuilt against
        // that empty list.
        object().disciplineChoices().setAll(disciplines);
        rebuildStyleChoices();
    }

    /**
     * Example: years [2023, null, 2024, 2023] with default 2025 become [2025, 2024, 2023] after
     * nulls and duplicates are dropped, the default is added and the list is sorted newest first.
     * If the current filter is 2022, it is not in that list, so it resets to 2025.
     */
    public void doListMemberLicenceSeasonYearsDone(final List<Integer> years, final Wave wave) {
        final int defaultSeason = MemberLicenceLabels.defaultSeasonYear();
        final List<Integer> merged = new ArrayList<>();
        if (years != null) {
            for (Integer year : years) {
                if (year != null && !merged.contains(year)) {
                    merged.add(year);
                }
            }
        }
        if (!merged.contains(defaultSeason)) {
            merged.add(defaultSeason);
        }
        merged.sort(Comparator.reverseOrder());

        // The current filter is read before the choices are replaced, so the earlier selection can
        // be kept if it still appears in the new list.
        final Integer preserved = seasonYearFilterProperty().get();
        seasonYearChoices().setAll(merged);

        Integer next = preserved;
        if (next != null && !merged.contains(next)) {
            next = defaultSeason;
        }
        // A null filter becomes the default only on the first load. On later loads a null filter
        // stays null.
        if (!seasonYearsLoaded) {
            if (next == null) {
                next = defaultSeason;
            }
            seasonYearsLoaded = true;
        }
        // If this changes the value, the season listener calls refreshList, which requests the
        // season years again. On that second pass the value is unchanged, so the loop stops.
        seasonYearFilterProperty().set(next);
    }

    /**
     * Returns null for a null dto. Otherwise it fills a new form object from the current person
     * and club choices. If no person was set but the dto carries a person id, it falls back to a
     * lookup in personsById.
     */
    public LicenceFxo toFormFxo(final LicenceDto dto) {
        if (dto == null) {
            return null;
        }
        final LicenceFxo fxo = new LicenceFxo();
        LICENCE_MAPPER.fillFxo(fxo, dto, personChoices(), clubChoices());
        if (fxo.personProperty().get() == null && dto.getPerson() != null && dto.getPerson().getId() != null) {
            final PersonDto fromHousehold = personsById.get(dto.getPerson().getId());
            if (fromHousehold != null) {
                fxo.personProperty().set(fromHousehold);
            }
        }
        return fxo;
    }

    /**
     * Does nothing until a view exists. The handlers call it after each change to a choice list.
     */
    private void syncFormChoices() {
        if (view() == null) {
            return;
        }
        view().syncFormChoices();
    }

    /**
     * The discipline list is snapshotted once, and null styles are skipped. Each style object from
     * the cached catalog is passed to rematchDiscipline and reused as is, not copied.
     */
    private void rebuildStyleChoices() {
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
        syncFormChoices();
    }

    /**
     * An empty or whitespace-only filter shows every cached row. The status then reports the
     * visible count, for example "1 licence" or "3 licences".
     */
    private void applyListTextFilter() {
        final String needle = norm(listTextFilterProperty().get());
        if (needle.isEmpty()) {
            rows().setAll(loadedRows);
        } else {
            rows().setAll(loadedRows.stream()
                    .filter(row -> matchesTextFilter(row, needle))
                    .toList());
        }
        final int count = rows().size();
        statusMessageProperty().set(count + (count == 1 ? " licence" : " licences"));
        if (view() != null) {
            view().refreshTable();
        }
    }

    /**
     * A row matches when its licence number or its resolved person name contains the needle, after
     * both are trimmed and lowercased. For example, the number " AB12 " becomes "ab12", which
     * matches the needle "b1".
     */
    private boolean matchesTextFilter(final LicenceDto row, final String needle) {
        if (row == null) {
            return false;
        }
        if (row.getNoLicence() != null && norm(row.getNoLicence()).contains(needle)) {
            return true;
        }
        final String person = MemberLicenceLabels.personName(row, personsById);
        return !person.isEmpty() && norm(person).contains(needle);
    }

    /**
     * Null becomes an empty string, so the callers never have to check for null. Lowercasing uses
     * the default locale.
     */
    private static String norm(final String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }
}
