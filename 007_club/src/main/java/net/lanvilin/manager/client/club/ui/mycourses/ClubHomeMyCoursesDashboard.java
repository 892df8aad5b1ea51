/*
 * Builds and maintains a JavaFX panel that lists the signed-in teacher's sessions for the selected
 * club in week rows, and opens the web rollcall pages in the system browser. Everything it shows
 * comes from ClubHomeMyCoursesModel. Listeners on the model's loading, sessions and selected-club
 * properties drive the spinner, a full rebuild through reload, and the enabled state of the
 * all-sessions link. The panel stays hidden and unmanaged until a sessions object with at least
 * one session arrives. Both links need a parseable club id and the person id from the current
 * authorization snapshot.
 */
package net.lanvilin.manager.client.club.ui.mycourses;

import java.awt.Desktop;
import java.net.URI;
import java.time.LocalDate;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.dto.ClubTeacherHomeSessionsDto;
import net.lanvilin.manager.dto.ClubTeacherSessionRowDto;
import net.lanvilin.manager.util.ClubTeacherHomeTimelineSupport;

/**
 * Dashboard panel listing the teacher's sessions on the club workspace.
 */
final class ClubHomeMyCoursesDashboard {

    /**
     * Shared state source; the dashboard reads and listens to it but never starts a fetch itself.
     */
    private final ClubHomeMyCoursesModel model;
    /**
     * Outer container; its visible and managed flags are always switched together, so a hidden
     * panel also takes no space in the parent layout.
     */
    private final VBox root = new VBox(10);
    private final Label titleLabel = new Label("Mes cours");
    private final Hyperlink allSessionsLink = new Hyperlink("Voir toutes mes s\u00e9ances");
    private final ProgressIndicator loadingIndicator = new ProgressIndicator();
    /**
     * Holds at most one timeline section, because reload empties it before adding a new one.
     */
    private final VBox contentBox = new VBox(12);

    /**
     * No initial reload runs here, so sessions already in the model stay unshown until the
     * sessions property changes or the view calls reload.
     */
    ClubHomeMyCoursesDashboard(final ClubHomeMyCoursesModel model) {
        this.model = model;
        buildLayout();
        wireBindings();
    }

    Node root() {
        return root;
    }

    /**
     * Called both by the sessions listener and by the view's reloadSessions. Clearing contentBox
     * first makes repeated calls leave a single section. Null data, or data with no session, hides
     * the whole panel rather than showing an empty list.
     */
    void reload() {
        final ClubTeacherHomeSessionsDto sessions = model.sessionsProperty().get();
        contentBox.getChildren().clear();
        if (sessions != null && sessions.hasAnySession()) {
            root.setVisible(true);
            root.setManaged(true);
            contentBox.getChildren().add(buildTimelineSection(sessions));
            // The person id half of the link check has no listener of its own, so the link state
            // is re-evaluated on every rebuild.
            updateAllSessionsLink();
        } else {
            root.setVisible(false);
            root.setManaged(false);
        }
    }

    private void buildLayout() {
        root.getStyleClass().add("club-my-courses-panel");
        titleLabel.getStyleClass().add("club-my-courses-panel__title");
        allSessionsLink.getStyleClass().add("club-my-courses-panel__all-link");

        loadingIndicator.setMaxSize(20, 20);
        // Shown only while the model's loading flag is true.
        loadingIndicator.setVisible(false);

        final Region spacer = new Region();
        // The growing spacer pushes the link to the right edge of the header.
        HBox.setHgrow(spacer, Priority.ALWAYS);
        final HBox header = new HBox(8, titleLabel, spacer, allSessionsLink);
        header.setAlignment(Pos.CENTER_LEFT);
        allSessionsLink.setOnAction(event -> openAllSessions());

        root.getChildren().addAll(header, loadingIndicator, contentBox);
        root.setPadding(new Insets(12, 14, 14, 14));
        // Hidden and unmanaged from the start, so nothing shows before the first non-empty load.
        root.setVisible(false);
        root.setManaged(false);
    }

    private void wireBindings() {
        // Anything other than Boolean.TRUE counts as not loading.
        model.loadingProperty().addListener((obs, prev, loading) -> loadingIndicator.setVisible(Boolean.TRUE.equals(loading)));
        model.sessionsProperty().addListener((obs, prev, sessions) -> reload());
        // Only the link depends on the club id; the timeline is rebuilt only when new sessions
        // arrive.
        model.selectedClubIdProperty().addListener((obs, prev, clubId) -> updateAllSessionsLink());
    }

    private VBox buildTimelineSection(final ClubTeacherHomeSessionsDto sessions) {
        final VBox list = new VBox(8);
        list.getStyleClass().add("club-my-courses-panel__list");
        list.setMaxWidth(Double.MAX_VALUE);
        // The width tracks the root minus its 14 px left and right padding, with a floor of 120.
        // For example, a 400 px root gives 372, and a 100 px root still gives 120.
        list.prefWidthProperty().bind(Bindings.max(120, root.widthProperty().subtract(28)));

        // Week groups are computed once, relative to today's date at build time, and reused by
        // every expand or collapse toggle.
        final List<ClubTeacherHomeTimelineSupport.WeekGroup> weekGroups = ClubTeacherHomeTimelineSupport.weekGroups(
                sessions, LocalDate.now());

        final Button seeMore = new Button("Voir plus");
        seeMore.getStyleClass().add("club-my-courses-panel__see-more");
        seeMore.setMnemonicParsing(false);
        // One-element array so the lambdas can flip the flag. Each rebuilt section starts
        // collapsed again.
        final boolean[] expanded = { false };

        final Runnable applyCollapse = () -> rebuildWeekRows(list, weekGroups, seeMore, expanded[0]);
        seeMore.setOnAction(event -> {
            // Keeps the click from travelling further up the scene graph once the toggle has
            // handled it.
            event.consume();
            expanded[0] = !expanded[0];
            applyCollapse.run();
        });
        // First render in the collapsed state.
        applyCollapse.run();

        final VBox section = new VBox(6, list, seeMore);
        section.getStyleClass().add("club-my-courses-panel__section");
        return section;
    }

    private void rebuildWeekRows(final VBox list, final List<ClubTeacherHomeTimelineSupport.WeekGroup> weekGroups,
            final Button seeMore, final boolean expanded) {
        list.getChildren().clear();
        // With no week groups, the list stays empty and the toggle button is removed from the
        // layout.
        if (weekGroups.isEmpty()) {
            seeMore.setVisible(false);
            seeMore.setManaged(false);
            return;
        }
        // The number of visible rows comes from the helper and depends only on the expanded flag.
        final int maxVisible = ClubTeacherHomeTimelineSupport.maxVisibleRows(expanded);
        // Rows are built for at most the first three week groups, whatever the expanded state.
        for (int weekIndex = 0; weekIndex < weekGroups.size() && weekIndex < 3; weekIndex++) {
            final ClubTeacherHomeTimelineSupport.WeekGroup week = weekGroups.get(weekIndex);
            final HBox row = new HBox(8);
            row.getStyleClass().add("club-my-courses-panel__row");
            // An optional break label leads the row when the group carries non-blank text.
            if (week.breakLabel() != null && !week.breakLabel().isBlank()) {
                row.getChildren().add(buildBreak(week));
            }
            for (final ClubTeacherSessionRowDto session : week.sessions()) {
                final HBox card = buildCard(session);
                HBox.setHgrow(card, Priority.ALWAYS);
                card.setMinWidth(0);
                card.setMaxWidth(Double.MAX_VALUE);
                row.getChildren().add(card);
            }
            // Rows past the visible count are still built but are hidden and unmanaged, so they
            // leave no gap.
            final boolean show = weekIndex < maxVisible;
            row.setVisible(show);
            row.setManaged(show);
            list.getChildren().add(row);
        }
        // The toggle appears only when there is more than one week group.
        seeMore.setVisible(weekGroups.size() > 1);
        seeMore.setManaged(weekGroups.size() > 1);
        seeMore.setDisable(false);
        // The button text names the action the next click will perform.
        seeMore.setText(expanded ? "Voir moins" : "Voir plus");
    }

    private static Label buildBreak(final ClubTeacherHomeTimelineSupport.WeekGroup week) {
        final Label label = new Label(week.breakLabel());
        label.setWrapText(true);
        // Wraps break text within 72 px so long labels don't widen the row.
        label.setMaxWidth(72);
        label.getStyleClass().add("club-my-courses-panel__break");
        if (week.isMonthBreak()) {
            label.getStyleClass().add("club-my-courses-panel__break--month");
        } else {
            label.getStyleClass().add("club-my-courses-panel__break--week");
        }
        return label;
    }

    private HBox buildCard(final ClubTeacherSessionRowDto row) {
        final Label courseLabel = new Label(row.getCourseName());
        courseLabel.getStyleClass().add("club-my-courses-panel__course-name");
        // The meta line joins the date, time and place with " · ". For example, a date "Mon", a
        // time "18:00" and a blank place give "Mon · 18:00".
        final StringBuilder meta = new StringBuilder(row.getDateLabel());
        // The time is also skipped when it is the "—" placeholder.
        if (row.getTimeLabel() != null && !row.getTimeLabel().isBlank() && !"—".equals(row.getTimeLabel())) {
            meta.append(" · ").append(row.getTimeLabel());
        }
        if (row.getPlaceLabel() != null && !row.getPlaceLabel().isBlank()) {
            meta.append(" · ").append(row.getPlaceLabel());
        }
        final Label metaLabel = new Label(meta.toString());
        metaLabel.getStyleClass().add("club-my-courses-panel__meta");

        final Label badge = new Label(row.getStatusLabel());
        // The tone string becomes a style modifier on the badge.
        badge.getStyleClass().addAll("club-my-courses-panel__badge", toneClass(row.getStatusTone()));

        final VBox body = new VBox(2, courseLabel, metaLabel, badge);
        body.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(body, Priority.ALWAYS);

        final HBox card = new HBox(10, body);
        card.setMinWidth(0);
        card.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(card, Priority.ALWAYS);
        card.getStyleClass().add("club-my-courses-panel__card");
        // Locked cards only get a different style; the click handler below is attached either way.
        if (!row.isRollcallEditable()) {
            card.getStyleClass().add("club-my-courses-panel__card--locked");
        }
        // A click opens the session's rollcall page in the browser.
        card.setOnMouseClicked(event -> openRollcall(row.getSessionId()));
        return card;
    }

    /**
     * A null or blank tone falls back to the not-done style. For example, a tone of "done" yields
     * "club-my-courses-panel__badge--done".
     */
    private static String toneClass(final String tone) {
        if (tone == null || tone.isBlank()) {
            return "club-my-courses-panel__badge--not-done";
        }
        return "club-my-courses-panel__badge--" + tone;
    }

    /**
     * Does nothing silently when either id is missing; the link is disabled in that case anyway.
     */
    private void openAllSessions() {
        final Long clubId = parseClubId();
        final Long teacherPersonId = teacherPersonId();
        if (clubId == null || teacherPersonId == null) {
            return;
        }
        openUrl(buildRollcallListUrl(clubId, teacherPersonId));
    }

    private void openRollcall(final Long sessionId) {
        if (sessionId == null) {
            return;
        }
        final Long clubId = parseClubId();
        final Long teacherPersonId = teacherPersonId();
        if (clubId == null || teacherPersonId == null) {
            return;
        }
        openUrl(buildRollcallDetailUrl(sessionId, clubId, teacherPersonId));
    }

    private void updateAllSessionsLink() {
        // Applies the same two conditions that openAllSessions and openRollcall check, so the link
        // is enabled exactly when a click can open a page.
        allSessionsLink.setDisable(parseClubId() == null || teacherPersonId() == null);
    }

    private static String buildRollcallListUrl(final Long clubId, final Long teacherPersonId) {
        // Builds the list page address from the configured base URL, with the club and teacher ids
        // as query parameters.
        return AbstractLanvilinApiClient.resolveConfiguredBaseUrl() + "/app/my-sessions?from=club"
                + "&clubId=" + clubId + "&teacherPersonId=" + teacherPersonId;
    }

    private static String buildRollcallDetailUrl(final Long sessionId, final Long clubId, final Long teacherPersonId) {
        // Builds the detail page address: the session id goes in the path and the same query
        // parameters follow.
        return AbstractLanvilinApiClient.resolveConfiguredBaseUrl() + "/app/my-sessions/" + sessionId
                + "?from=club&clubId=" + clubId + "&teacherPersonId=" + teacherPersonId;
    }

    /**
     * Opens the page only where the desktop supports browsing. Any exception, including one from
     * URI.create on a malformed address, is swallowed, so a click can quietly do nothing.
     */
    private static void openUrl(final String url) {
        if (url == null || url.isBlank()) {
            return;
        }
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url));
            }
        } catch (Exception ignored) {
            // Ignore browser integration failures.
        }
    }

    /**
     * Trims the raw text before parsing. For example, " 42 " becomes 42, while blank or
     * non-numeric text gives null.
     */
    private Long parseClubId() {
        final String raw = model.selectedClubIdProperty().get();
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns null when no authorization snapshot is present.
     */
    private Long teacherPersonId() {
        final AuthorizationSnapshot auth = LanvilinAuthContext.getAuthorization();
        return auth == null ? null : auth.personId();
    }
}
