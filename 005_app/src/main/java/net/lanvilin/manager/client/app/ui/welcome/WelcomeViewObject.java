/*
 * Holds the welcome screen state that model and view share: configuration, the two observable
 * dashboard lists, the status text and the range of the latest dashboard request. The model fills
 * the lists and the status; the view reads them and the model's listeners rewire tiles on each
 * change. The range is written on each refresh and read when a reply arrives, to drop replies that
 * no longer match.
 */
package net.lanvilin.manager.client.app.ui.welcome;

import java.time.LocalDate;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.CompetitionDto;

/** State of the welcome screen: configuration, dashboard lists, status and last requested range. */
public final class WelcomeViewObject {

    private final AppConfig config = new AppConfig();

    /**
     * Created once and never replaced, so listeners added in the model's bind stay attached for
     * the model's lifetime.
     */
    private final ObservableList<CompetitionDto> upcomingCompetitions =
            FXCollections.observableArrayList();

    private final ObservableList<CompetitionDto> upcomingStageEvents =
            FXCollections.observableArrayList();

    /**
     * Empty until the first refresh sets a waiting, loading or result message.
     */
    private final StringProperty dashboardStatus = new SimpleStringProperty("");

    /**
     * Volatile so the latest value is visible to any thread that reads it. It is null until the
     * first refresh, so a reply that arrives before then never matches.
     */
    private volatile LocalDate dashboardRequestFrom;

    private volatile LocalDate dashboardRequestTo;

    public AppConfig config() {
        return config;
    }

    /** Compétitions principales (sans {@code qualifiesForCompetition} renseigné). */
    public ObservableList<CompetitionDto> upcomingCompetitions() {
        return upcomingCompetitions;
    }

    /** Événements avec {@code qualifiesForCompetition} renseigné. */
    public ObservableList<CompetitionDto> upcomingStageEvents() {
        return upcomingStageEvents;
    }

    public StringProperty dashboardStatusProperty() {
        return dashboardStatus;
    }

    public LocalDate dashboardRequestFrom() {
        return dashboardRequestFrom;
    }

    public void dashboardRequestFrom(final LocalDate dashboardRequestFrom) {
        this.dashboardRequestFrom = dashboardRequestFrom;
    }

    public LocalDate dashboardRequestTo() {
        return dashboardRequestTo;
    }

    public void dashboardRequestTo(final LocalDate dashboardRequestTo) {
        this.dashboardRequestTo = dashboardRequestTo;
    }
}
