package net.lanvilin.manager.client.competition.ui.area.competition.todaycompetitions;

import java.time.LocalDate;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.CompetitionDto;

/**
 * Data holder for {@link TodayCompetitionsModel}.
 */
public final class TodayCompetitionsViewObject {

    /** Default range start before user changes date pickers. */
    public static final LocalDate DEFAULT_RANGE_FROM = LocalDate.of(2026, 1, 1);

    /** See {@link #DEFAULT_RANGE_FROM}. */
    public static final LocalDate DEFAULT_RANGE_TO = LocalDate.of(2026, 12, 31);

    /** Rows shown in the table (items for the selected range). */
    private final ObservableList<CompetitionDto> competitions = FXCollections.observableArrayList();

    /** Toolbar status (empty state, errors, etc.). */
    private final StringProperty statusMessage = new SimpleStringProperty("");

    /** Inclusive range start for {@link net.lanvilin.manager.client.common.service.CompetitionRestService#LIST_COMPETITIONS_FOR_RANGE}. */
    private final ObjectProperty<LocalDate> rangeFrom = new SimpleObjectProperty<>(DEFAULT_RANGE_FROM);

    /** Inclusive range end for {@link net.lanvilin.manager.client.common.service.CompetitionRestService#LIST_COMPETITIONS_FOR_RANGE}. */
    private final ObjectProperty<LocalDate> rangeTo = new SimpleObjectProperty<>(DEFAULT_RANGE_TO);

    /**
     * The table is built on this same instance for its whole life, so rows change only by mutating
     * this list.
     */
    public ObservableList<CompetitionDto> competitions() {
        return competitions;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    /**
     * Starts at DEFAULT_RANGE_FROM. It can become null through the bound picker, and the model
     * resets it before sending a request.
     */
    public ObjectProperty<LocalDate> rangeFromProperty() {
        return rangeFrom;
    }

    /**
     * Same as the start date: it starts at DEFAULT_RANGE_TO, can become null through the picker,
     * and is reset before sending.
     */
    public ObjectProperty<LocalDate> rangeToProperty() {
        return rangeTo;
    }
}
