/*
 * Holds the observable state shared by ClubHomeStatsModel and the dashboard: loaded stats, a
 * loading flag, a status message, the histogram mode, the selected club id and the club choices.
 */
package net.lanvilin.manager.client.club.ui.stats;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.ClubDashboardStatsDto;
import net.lanvilin.manager.dto.ClubDto;

public final class ClubHomeStatsViewObject {

    public enum HistogramMode {
        COURSE,
        TIME_SLOT
    }

    /**
     * Null until a load succeeds, and set back to null on a failed load or when no token or club
     * is available.
     */
    private final ObjectProperty<ClubDashboardStatsDto> stats = new SimpleObjectProperty<>();
    private final BooleanProperty loading = new SimpleBooleanProperty(false);
    private final StringProperty statusMessage = new SimpleStringProperty("");
    /**
     * Stored as a HistogramMode constant name, COURSE by default.
     */
    private final StringProperty histogramMode = new SimpleStringProperty(HistogramMode.COURSE.name());
    /**
     * Club id kept as text; it starts empty, which the model treats as no selection, and the model
     * parses it to a Long.
     */
    private final StringProperty selectedClubId = new SimpleStringProperty("");

    private final ObservableList<ClubDto> clubChoices = FXCollections.observableArrayList();

    public ObjectProperty<ClubDashboardStatsDto> statsProperty() {
        return stats;
    }

    public BooleanProperty loadingProperty() {
        return loading;
    }

    public StringProperty statusMessageProperty() {
        return statusMessage;
    }

    public StringProperty histogramModeProperty() {
        return histogramMode;
    }

    public StringProperty selectedClubIdProperty() {
        return selectedClubId;
    }

    public ObservableList<ClubDto> clubChoices() {
        return clubChoices;
    }
}
