/*
 * Holds a domain dashboard's display state: two observable competition lists, a status text, and
 * the from/to dates of the most recent request. The response handler compares a reply's range
 * against these dates to discard older replies. The dates are volatile, so a write on one thread
 * is visible to reads on others.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.time.LocalDate;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import net.lanvilin.manager.dto.CompetitionDto;

/**
 * Données d’affichage du tableau de bord domaine. Plusieurs {@code GET competitions?startDate&endDate} au chargement
 * peuvent être en cours ; l’UI ne garde que la réponse correspondant aux derniers dates envoyés.
 */
public class AreaWelcomeViewObject {

    /**
     * Non-qualifying competitions still open, in date order.
     */
    private final ObservableList<CompetitionDto> upcomingCompetitions = FXCollections.observableArrayList();
    /**
     * Qualifying events, those linked to a target competition.
     */
    private final ObservableList<CompetitionDto> upcomingStageEvents = FXCollections.observableArrayList();
    private final StringProperty dashboardStatus = new SimpleStringProperty("");

    /**
     * Null until a first request is recorded; the resolved response ranges are never null, so no
     * response is applied before then.
     */
    private volatile LocalDate dashboardRequestFrom;
    private volatile LocalDate dashboardRequestTo;

    public ObservableList<CompetitionDto> upcomingCompetitions() {
        return upcomingCompetitions;
    }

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
