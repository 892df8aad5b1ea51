/*
 * Fetches every competition from the REST service, filters the list client-side with the view
 * object's filter properties and groups the remaining competitions by start month for the view's
 * tiles. showView starts the fetch; the reply lands in doListAllCompetitionsDone, which replaces
 * the list and asks the view to rebuild its tiles. visibleMonths and competitionsForMonth
 * recompute through filteredCompetitions on every call, so they reflect whatever the filters hold
 * at that moment. Choosing a competition writes it both here and into the shared
 * RegisterCompetitionFlowModel, and registerSelectedCompetition then sends the flow's NEXT wave.
 */
package net.lanvilin.manager.client.club.ui.registration;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.common.service.CompetitionRestService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;
import net.lanvilin.manager.dto.CompetitionDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads, filters and selects the competition for the registration flow.
 */
public final class CompetitionSelectionModel
        extends DefaultObjectModel<CompetitionSelectionModel, CompetitionSelectionView, CompetitionSelectionViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(CompetitionSelectionModel.class);
    /**
     * Produces lower-case French month names, which formatMonth capitalises.
     */
    private static final DateTimeFormatter MONTH_FORMAT = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.FRENCH);

    @Override
    protected void initModel() {
        listen(CompetitionRestService.LIST_ALL_COMPETITIONS.returnWaveType());
    }

    @Override
    protected void bind() {
        // Any status set by this model appears in the view's label without further calls.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void showView() {
        refreshCompetitions();
    }

    public ObservableList<CompetitionDto> competitions() {
        return object().competitions();
    }

    public ObjectProperty<CompetitionDto> selectedCompetitionProperty() {
        return object().selectedCompetitionProperty();
    }

    public StringProperty nameFilterProperty() {
        return object().nameFilterProperty();
    }

    public StringProperty organizerFilterProperty() {
        return object().organizerFilterProperty();
    }

    public StringProperty disciplineFilterProperty() {
        return object().disciplineFilterProperty();
    }

    public StringProperty locationFilterProperty() {
        return object().locationFilterProperty();
    }

    public ObjectProperty<LocalDate> dateFromFilterProperty() {
        return object().dateFromFilterProperty();
    }

    public ObjectProperty<LocalDate> dateToFilterProperty() {
        return object().dateToFilterProperty();
    }

    public StringProperty qualificativeFilterProperty() {
        return object().qualificativeFilterProperty();
    }

    public BooleanProperty activeOnlyProperty() {
        return object().activeOnlyProperty();
    }

    public BooleanProperty advancedFiltersVisibleProperty() {
        return object().advancedFiltersVisibleProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    void refreshCompetitions() {
        statusMessageProperty().set("Chargement des compétitions…");
        returnData(CompetitionRestService.class, CompetitionRestService.LIST_ALL_COMPETITIONS);
    }

    /**
     * On a fetch error the list is emptied and the error shown; the tiles are not rebuilt on that
     * path.
     */
    public void doListAllCompetitionsDone(final List<CompetitionDto> list, final Wave wave) {
        if (LanvilinRestWaves.ifFetchError(wave, LOG, "Compétitions", err -> {
            competitions().clear();
            statusMessageProperty().set(LanvilinRestWaves.errorStatus(err));
        })) {
            return;
        }
        // setAll replaces the content in place, so observers of the list see one change, and a
        // null list clears it.
        competitions().setAll(list == null ? List.of() : list);
        statusMessageProperty().set(competitions().size() + " compétition(s) chargée(s)");
        view().rebuildCompetitionTiles();
    }

    /**
     * Competitions without a start date have no month and are dropped here, so they never appear
     * in any month group even when they pass the filters.
     */
    List<YearMonth> visibleMonths() {
        return filteredCompetitions().stream()
                .map(this::monthOf)
                .filter(Objects::nonNull)
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Only competitions whose start date falls in the given month match, ordered by ascending
     * start date.
     */
    List<CompetitionDto> competitionsForMonth(final YearMonth month) {
        return filteredCompetitions().stream()
                .filter(c -> month.equals(monthOf(c)))
                .sorted(Comparator.comparing(CompetitionDto::getStartDate, Comparator.nullsLast(Comparator.naturalOrder())))
                .toList();
    }

    List<CompetitionDto> filteredCompetitions() {
        return competitions().stream()
                .filter(this::matchesFilters)
                .toList();
    }

    /**
     * All checks must pass; each text filter is a case-insensitive substring match, and a blank
     * filter accepts everything.
     */
    boolean matchesFilters(final CompetitionDto competition) {
        if (competition == null) {
            return false;
        }
        // With activeOnly off, active and inactive competitions both pass.
        if (activeOnlyProperty().get() && !competition.isActive()) {
            return false;
        }
        if (!contains(competition.getName(), nameFilterProperty().get())) {
            return false;
        }
        if (!contains(competition.getOrganizer(), organizerFilterProperty().get())) {
            return false;
        }
        if (!contains(competition.getDiscipline(), disciplineFilterProperty().get())) {
            return false;
        }
        if (!contains(competition.getLocationLabel(), locationFilterProperty().get())) {
            return false;
        }
        // Both bounds are inclusive: a competition starting on the from date is kept because
        // isBefore is false. A competition without a start date passes both date checks.
        final LocalDate from = dateFromFilterProperty().get();
        final LocalDate to = dateToFilterProperty().get();
        final LocalDate start = competition.getStartDate();
        if (from != null && start != null && start.isBefore(from)) {
            return false;
        }
        if (to != null && start != null && start.isAfter(to)) {
            return false;
        }
        // A competition counts as qualifying when it points to another competition that has an id.
        final boolean qualificative = competition.getQualifiesForCompetition() != null
                && competition.getQualifiesForCompetition().getId() != null;
        // A null filter becomes "ALL"; any value other than "QUAL" or "NON_QUAL" also falls to the
        // default and accepts every competition.
        return switch (nullToAll(qualificativeFilterProperty().get())) {
            case "QUAL" -> qualificative;
            case "NON_QUAL" -> !qualificative;
            default -> true;
        };
    }

    /**
     * Writing the flow's property as well lets the later steps see the choice before Continue is
     * pressed; the rebuild redraws the tiles with the new selection.
     */
    void selectCompetition(final CompetitionDto competition) {
        selectedCompetitionProperty().set(competition);
        flow().selectedCompetitionProperty().set(competition);
        view().rebuildCompetitionTiles();
    }

    void resetFilters() {
        object().resetFilters();
        view().rebuildCompetitionTiles();
    }

    /**
     * Without a selection only the status changes and no wave is sent.
     */
    void registerSelectedCompetition() {
        final CompetitionDto selected = selectedCompetitionProperty().get();
        if (selected == null) {
            statusMessageProperty().set("Sélectionnez une compétition.");
            return;
        }
        // Hands control to whatever handles the flow's NEXT wave, telling it which step finished
        // and which competition was chosen.
        sendWave(RegisterCompetitionFlowWaves.NEXT,
                WBuilder.waveData(RegisterCompetitionFlowWaves.STEP, RegisterCompetitionFlowStep.COMPETITION),
                WBuilder.waveData(RegisterCompetitionFlowWaves.COMPETITION, selected));
    }

    private YearMonth monthOf(final CompetitionDto competition) {
        final LocalDate start = competition.getStartDate();
        return start == null ? null : YearMonth.from(start);
    }

    private static String nullToAll(final String value) {
        return value == null ? "ALL" : value;
    }

    /**
     * The filter is stripped but the value is not, so filter " open " matches the name "Spring
     * OPEN": "spring open" contains "open".
     */
    private static boolean contains(final String value, final String filter) {
        if (filter == null || filter.isBlank()) {
            return true;
        }
        if (value == null) {
            return false;
        }
        return value.toLowerCase(Locale.ROOT).contains(filter.strip().toLowerCase(Locale.ROOT));
    }

    /**
     * Returns an empty string for a null month.
     */
    static String formatMonth(final YearMonth month) {
        if (month == null) {
            return "";
        }
        final String raw = MONTH_FORMAT.format(month.atDay(1));
        if (raw.isEmpty()) {
            return raw;
        }
        // Upper-cases only the first letter, turning "janvier …" into "Janvier …".
        return raw.substring(0, 1).toUpperCase(Locale.FRENCH) + raw.substring(1);
    }

    /**
     * Looked up on each call, so the selection is written to the one flow model shared by the
     * registration steps.
     */
    private RegisterCompetitionFlowModel flow() {
        return localFacade().retrieve(RegisterCompetitionFlowModel.class);
    }
}
