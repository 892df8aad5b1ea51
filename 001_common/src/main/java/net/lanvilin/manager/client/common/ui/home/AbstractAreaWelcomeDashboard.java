/*
 * Builds the right-hand column of a home screen: a competitions panel, a stages panel and a
 * statistics panel with a refresh button, stacked in one VBox. Event cards are rebuilt from the
 * view object's two observable lists every time either list changes. The two statistics lines take
 * their text from the dashboard status string, split at " — période ". Subclasses provide the
 * section titles and may override the data sources, and callers take the column from
 * buildRightColumn and attach actions through dashboardRefreshButton and wireCompetitionEvents.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javafx.beans.property.StringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.dashboard.DashboardIcons;
import net.lanvilin.manager.client.common.ui.dashboard.EmptyState;
import net.lanvilin.manager.client.common.ui.dashboard.EventCard;
import net.lanvilin.manager.client.common.ui.dashboard.InfoPanel;
import net.lanvilin.manager.dto.CompetitionDto;

/**
 * Colonne droite de l'accueil : deux {@link InfoPanel} (compétitions) et (stages),
 * un panneau « Statistiques » avec bouton « Actualiser ».
 */
public abstract class AbstractAreaWelcomeDashboard {

    /**
     * Day, abbreviated French month and four-digit year, used by formatDateRange.
     */
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.FRENCH);

    private final AreaWelcomeViewObject viewObject;
    private final List<ActivityGroup> homeGroups;
    private final Consumer<Activity> openHomeAction;
    /**
     * Holds the cards currently shown; each rebuild clears and refills it, so references taken
     * earlier go stale.
     */
    private final List<EventCard> competitionEventCards = new ArrayList<>();
    private final List<EventCard> stageEventCards = new ArrayList<>();
    private Button dashboardRefreshButton;

    private final InfoPanel competitionsPanel;
    private final InfoPanel stagesPanel;
    private final InfoPanel statsPanel;
    private final VBox rightColumn;

    protected AbstractAreaWelcomeDashboard(final AreaWelcomeViewObject viewObject) {
        this(viewObject, List.of(), activity -> {});
    }

    protected AbstractAreaWelcomeDashboard(
            final AreaWelcomeViewObject viewObject,
            final List<ActivityGroup> homeGroups,
            final Consumer<Activity> openHomeAction) {
        this.viewObject = viewObject;
        // Copied so that later changes to the caller's list do not reach this object; null becomes
        // an empty list.
        this.homeGroups = homeGroups != null ? List.copyOf(homeGroups) : List.of();
        this.openHomeAction = openHomeAction != null ? openHomeAction : activity -> {};

        // The overridable title and subtitle methods run here, before any subclass constructor
        // body, so their implementations must not rely on the subclass's own fields.
        this.competitionsPanel = new InfoPanel(
                competitionsSectionTitle(),
                competitionsSectionSubtitle(),
                DashboardIcon.CALENDAR);

        this.stagesPanel = new InfoPanel(
                stagesSectionTitle(),
                stagesSectionSubtitle(),
                DashboardIcon.TARGET);

        // Panneau Statistiques (icône refresh + bouton Actualiser intégré)
        dashboardRefreshButton = new Button(refreshButtonLabel());
        dashboardRefreshButton.setMnemonicParsing(false);
        dashboardRefreshButton.getStyleClass().add("refresh-button");
        dashboardRefreshButton.setGraphic(DashboardIcons.icon(DashboardIcon.REFRESH, 16));

        // Description des stats issue du statut de dashboard (juste compteurs, pas la période)
        javafx.scene.control.Label statsLine1 = new javafx.scene.control.Label();
        statsLine1.getStyleClass().add("stats-panel-text");
        // Keeps the text before " — période ". For the status "5 compétition(s) · 2 qualif. —
        // période P", it gives "5 compétition(s) · 2 qualif.". Without the marker, or with the
        // marker at index 0, the whole status is shown, and a blank status shows "0 compétition(s)
        // · 0 qualif.".
        statsLine1.textProperty().bind(dashboardStatusProperty().map(s ->
                s != null && !s.isBlank() ? s.substring(0, Math.max(0, s.indexOf(" — période "))).isEmpty()
                        ? s : s.substring(0, s.indexOf(" — période ")) :
                        "0 compétition(s) · 0 qualif."));

        javafx.scene.control.Label statsLine2 = new javafx.scene.control.Label();
        statsLine2.getStyleClass().add("stats-panel-text");
        // Shows the text after the marker, so the same status gives "Période : P"; a status with
        // no marker, or a blank status, gives an empty line.
        statsLine2.textProperty().bind(dashboardStatusProperty().map(s -> {
            if (s == null || s.isBlank()) return "";
            int i = s.indexOf(" — période ");
            return i >= 0 ? "Période : " + s.substring(i + " — période ".length()) : "";
        }));

        HBox refreshRow = new HBox(dashboardRefreshButton);
        refreshRow.setAlignment(Pos.CENTER_RIGHT);

        VBox statsContent = new VBox(8, statsLine1, statsLine2, refreshRow);
        statsContent.getStyleClass().add("stats-panel");

        this.statsPanel = new InfoPanel("Statistiques", null, DashboardIcon.REFRESH);
        statsPanel.setContent(statsContent);

        this.rightColumn = new VBox(16, competitionsPanel, stagesPanel, statsPanel);
        rightColumn.getStyleClass().add("info-panel-column");

        // Any change to either list rebuilds all the cards of that panel, replacing the previous
        // cards.
        upcomingCompetitions().addListener((ListChangeListener<CompetitionDto>) c -> rebuildCompetitionTiles());
        upcomingStageEvents().addListener((ListChangeListener<CompetitionDto>) c -> rebuildStageTiles());

        // Initial build, since the listeners fire only on later changes.
        rebuildCompetitionTiles();
        rebuildStageTiles();

        // Met en avant le panneau des stages lorsque la section « stages » est demandée.
        net.lanvilin.manager.client.common.ui.dashboard.DashboardSectionFocus.requestedSectionProperty()
                .addListener((obs, oldKey, newKey) -> {
                    // Only the "stages" key reacts, and runLater defers the highlight until the
                    // current event has been processed.
                    if ("stages".equals(newKey)) {
                        javafx.application.Platform.runLater(this::highlightStagesPanel);
                    }
                });
    }

    private void highlightStagesPanel() {
        // The focus class is added now and removed in a later runLater pass, so it is present only
        // briefly.
        stagesPanel.getStyleClass().add("info-panel-focused");
        javafx.application.Platform.runLater(() ->
                stagesPanel.getStyleClass().remove("info-panel-focused"));
    }

    protected String refreshButtonLabel() {
        return "Actualiser";
    }

    protected abstract String competitionsSectionTitle();

    protected abstract String competitionsSectionSubtitle();

    protected abstract String stagesSectionTitle();

    protected abstract String stagesSectionSubtitle();

    @Deprecated
    protected String moreSectionTitle() {
        return "";
    }

    @Deprecated
    protected String moreSectionSubtitle() {
        return "";
    }

    /**
     * The constructor listens to the list returned at that time, while each rebuild reads whatever
     * list is returned at that moment.
     */
    protected ObservableList<CompetitionDto> upcomingCompetitions() {
        return viewObject.upcomingCompetitions();
    }

    protected ObservableList<CompetitionDto> upcomingStageEvents() {
        return viewObject.upcomingStageEvents();
    }

    protected StringProperty dashboardStatusProperty() {
        return viewObject.dashboardStatusProperty();
    }

    public Region buildRightColumn() {
        return rightColumn;
    }

    /** @deprecated utiliser {@link #buildRightColumn()} */
    @Deprecated
    public Region root() {
        return rightColumn;
    }

    /**
     * Rebuilds both panels from the current lists, as the listeners do, discarding the existing
     * cards together with their actions.
     */
    public void reloadFromModel() {
        rebuildCompetitionTiles();
        rebuildStageTiles();
    }

    public Button dashboardRefreshButton() {
        return dashboardRefreshButton;
    }

    public List<EventCard> competitionEventCards() {
        // Returns a snapshot copy that does not follow later rebuilds.
        return List.copyOf(competitionEventCards);
    }

    public List<EventCard> stageEventCards() {
        return List.copyOf(stageEventCards);
    }

    @Deprecated
    public List<Button> competitionDashboardTiles() {
        return List.of();
    }

    @Deprecated
    public List<Button> stageDashboardTiles() {
        return List.of();
    }

    /**
     * Gives every current competition card and stage card the same action, with null meaning do
     * nothing; cards made by a later rebuild get no action until this is called again.
     */
    protected void wireCompetitionEvents(final Runnable openCompetitions) {
        Runnable action = openCompetitions != null ? openCompetitions : () -> {};
        for (EventCard card : competitionEventCards) {
            card.setOnAction(action);
        }
        for (EventCard card : stageEventCards) {
            card.setOnAction(action);
        }
    }

    /**
     * Builds a fresh VBox and sets it as the panel content, showing an empty state when the list
     * has no events.
     */
    private void rebuildCompetitionTiles() {
        competitionEventCards.clear();
        VBox content = new VBox(8);
        if (upcomingCompetitions().isEmpty()) {
            content.getChildren().add(new EmptyState("Aucune compétition à afficher pour la période chargée."));
        } else {
            for (CompetitionDto event : upcomingCompetitions()) {
                EventCard card = eventCard(event);
                competitionEventCards.add(card);
                content.getChildren().add(card);
            }
        }
        competitionsPanel.setContent(content);
    }

    private void rebuildStageTiles() {
        stageEventCards.clear();
        VBox content = new VBox(8);
        if (upcomingStageEvents().isEmpty()) {
            content.getChildren().add(new EmptyState("Aucune épreuve qualificative à venir sur cette période."));
        } else {
            for (CompetitionDto event : upcomingStageEvents()) {
                EventCard card = eventCard(event);
                stageEventCards.add(card);
                content.getChildren().add(card);
            }
        }
        stagesPanel.setContent(content);
    }

    /**
     * Falls back to "Compétition" for a null or blank name and to "Lieu à préciser" for a missing
     * location; stage events use this too.
     */
    private static EventCard eventCard(final CompetitionDto event) {
        String title = event.getName() != null && !event.getName().isBlank()
                ? event.getName()
                : "Compétition";
        String location = event.getLocationLabel();
        return new EventCard(title, formatDateRange(event), location != null && !location.isBlank()
                ? location : "Lieu à préciser");
    }

    /**
     * Equal dates give one formatted date, and two different dates give "start → end". A start
     * alone gives "Dès le" plus the date, an end alone gives "Jusqu’au" plus the date, and no
     * dates give "Dates à préciser". Only equality is checked, so a start after the end still
     * prints as a range.
     */
    protected static String formatDateRange(final CompetitionDto event) {
        var start = event.getStartDate();
        var end = event.getEndDate();
        if (start != null && end != null) {
            if (start.equals(end)) {
                return DATE_FMT.format(start);
            }
            return DATE_FMT.format(start) + " → " + DATE_FMT.format(end);
        }
        if (start != null) {
            return "Dès le " + DATE_FMT.format(start);
        }
        if (end != null) {
            return "Jusqu’au " + DATE_FMT.format(end);
        }
        return "Dates à préciser";
    }
}
