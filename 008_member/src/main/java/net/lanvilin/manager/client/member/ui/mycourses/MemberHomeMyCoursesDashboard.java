/*
 * Builds the JavaFX "Mes cours" panel from the model's sessions and loading properties. The
 * constructor lays out a hidden panel with a header, a loading indicator and a content box, then
 * listens to the model so that each change of sessions calls reload. reload shows the panel only
 * when there is at least one session, grouping the sessions into week rows with
 * MemberHomeTimelineSupport relative to today. Clicking a card opens the system browser: teaching
 * rows go to a rollcall detail page and other rows go to the planning page, both built on the
 * configured base URL.
 */
package net.lanvilin.manager.client.member.ui.mycourses;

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
import net.lanvilin.manager.dto.MemberHomeSessionRowDto;
import net.lanvilin.manager.dto.MemberHomeSessionsDto;
import net.lanvilin.manager.util.MemberHomeTimelineSupport;

/**
 * Dashboard "Mes cours" shared by all LANVILIN members (teacher or student).
 * <p>
 * Student rows are informational and redirect to planning; teaching rows
 * open the rollcall on the portal.
 * </p>
 */
final class MemberHomeMyCoursesDashboard {

	/**
	 * Supplies the sessions and loading properties. The dashboard listens to them for its whole
	 * lifetime.
	 */
	private final MemberHomeMyCoursesModel model;
	/**
	 * The panel is shown or hidden as a whole, and setManaged(false) also frees its space in the
	 * parent layout.
	 */
	private final VBox root = new VBox(10);
	private final Label titleLabel = new Label("Mes cours");
	private final Hyperlink allSessionsLink = new Hyperlink("Voir tout mon planning");
	private final ProgressIndicator loadingIndicator = new ProgressIndicator();
	/**
	 * reload rebuilds only this box, so the header and the indicator persist.
	 */
	private final VBox contentBox = new VBox(12);

	/**
	 * The listeners react only to changes, so a sessions value set before construction is not
	 * rendered until reload is called.
	 */
	MemberHomeMyCoursesDashboard(final MemberHomeMyCoursesModel model) {
		this.model = model;
		buildLayout();
		wireBindings();
	}

	Node root() {
		return root;
	}

	/**
	 * The box is cleared first so that repeated calls, from the listener and from
	 * MemberHomeMyCoursesView.reloadSessions, never stack sections. A null or empty result hides
	 * the panel.
	 */
	void reload() {
		final MemberHomeSessionsDto sessions = model.sessionsProperty().get();
		contentBox.getChildren().clear();
		if (sessions != null && sessions.hasAnySession()) {
			root.setVisible(true);
			root.setManaged(true);
			contentBox.getChildren().add(buildTimelineSection(sessions));
			return;
		}
		root.setVisible(false);
		root.setManaged(false);
	}

	private void buildLayout() {
		root.getStyleClass().add("club-my-courses-panel");
		titleLabel.getStyleClass().add("club-my-courses-panel__title");

		allSessionsLink.getStyleClass().add("club-my-courses-panel__all-link");

		// The indicator is capped at 20x20 and stays hidden until loading becomes true.
		loadingIndicator.setMaxSize(20, 20);
		loadingIndicator.setVisible(false);

		// The spacer grows to push the planning link to the right edge of the header.
		final Region spacer = new Region();
		HBox.setHgrow(spacer, Priority.ALWAYS);
		final HBox header = new HBox(8, titleLabel, spacer, allSessionsLink);
		header.setAlignment(Pos.CENTER_LEFT);

		allSessionsLink.setOnAction(event -> openUrl(buildPlanningUrl()));

		root.getChildren().addAll(header, loadingIndicator, contentBox);
		root.setPadding(new Insets(12, 14, 14, 14));
		// The panel starts hidden and unmanaged, so no blank space shows before data arrives.
		root.setVisible(false);
		root.setManaged(false);
	}

	private void wireBindings() {
		// Boolean.TRUE.equals treats a null value as not loading.
		model.loadingProperty().addListener((obs, prev, loading) -> loadingIndicator.setVisible(Boolean.TRUE.equals(loading)));
		model.sessionsProperty().addListener((obs, prev, sessions) -> reload());
	}

	private VBox buildTimelineSection(final MemberHomeSessionsDto sessions) {
		final VBox list = new VBox(8);
		list.getStyleClass().add("club-my-courses-panel__list");
		list.setMaxWidth(Double.MAX_VALUE);
		// The width tracks the root width minus 28, which is the 14 left and 14 right padding, and
		// never goes below 120. A root of 400 gives 372, and a root of 100 gives 120.
		list.prefWidthProperty().bind(Bindings.max(120, root.widthProperty().subtract(28)));

		// The groups are computed once for each section. Toggling reuses them, and today's date is
		// read again only on the next reload.
		final List<MemberHomeTimelineSupport.WeekGroup> weekGroups = MemberHomeTimelineSupport.weekGroups(sessions, LocalDate.now());
		final Button seeMore = new Button("Voir plus");
		seeMore.getStyleClass().add("club-my-courses-panel__see-more");
		seeMore.setMnemonicParsing(false);
		// A one-element array lets the lambdas change the flag. It resets to collapsed on each
		// reload because the section is rebuilt.
		final boolean[] expanded = {false};
		final Runnable applyCollapse = () -> rebuildWeekRows(list, weekGroups, seeMore, expanded[0]);
		seeMore.setOnAction(event -> {
			event.consume();
			expanded[0] = !expanded[0];
			applyCollapse.run();
		});
		applyCollapse.run();
		return new VBox(6, list, seeMore);
	}

	/**
	 * Rebuilds every row from scratch on each toggle. With no groups, it hides the button and adds
	 * no rows.
	 */
	private void rebuildWeekRows(
			final VBox list,
			final List<MemberHomeTimelineSupport.WeekGroup> weekGroups,
			final Button seeMore,
			final boolean expanded) {
		list.getChildren().clear();
		if (weekGroups.isEmpty()) {
			seeMore.setVisible(false);
			seeMore.setManaged(false);
			return;
		}
		// Rows at or beyond maxVisible are built but hidden and unmanaged, so they take no space.
		final int maxVisible = MemberHomeTimelineSupport.maxVisibleRows(expanded);
		// Only the first three groups get rows whatever the expansion. With five groups, only
		// indexes 0 to 2 are rendered.
		for (int weekIndex = 0; weekIndex < weekGroups.size() && weekIndex < 3; weekIndex++) {
			final MemberHomeTimelineSupport.WeekGroup week = weekGroups.get(weekIndex);
			final HBox row = new HBox(8);
			row.getStyleClass().add("club-my-courses-panel__row");
			// A break label is added only when it is non-blank.
			if (week.breakLabel() != null && !week.breakLabel().isBlank()) {
				row.getChildren().add(buildBreak(week));
			}
			for (final MemberHomeSessionRowDto session : week.sessions()) {
				final HBox card = buildCard(session);
				HBox.setHgrow(card, Priority.ALWAYS);
				// A minimum width of 0 lets cards shrink to share the row instead of overflowing
				// it.
				card.setMinWidth(0);
				card.setMaxWidth(Double.MAX_VALUE);
				row.getChildren().add(card);
			}
			final boolean show = weekIndex < maxVisible;
			row.setVisible(show);
			row.setManaged(show);
			list.getChildren().add(row);
		}
		// The button appears only with more than one group. Its text names the state the next
		// click will switch to.
		seeMore.setVisible(weekGroups.size() > 1);
		seeMore.setManaged(weekGroups.size() > 1);
		seeMore.setDisable(false);
		seeMore.setText(expanded ? "Voir moins" : "Voir plus");
	}

	/**
	 * The label is capped at 72 pixels and wraps. The month or week modifier class selects its
	 * style.
	 */
	private static Label buildBreak(final MemberHomeTimelineSupport.WeekGroup week) {
		final Label label = new Label(week.breakLabel());
		label.setWrapText(true);
		label.setMaxWidth(72);
		label.getStyleClass().add("club-my-courses-panel__break");
		if (week.isMonthBreak()) {
			label.getStyleClass().add("club-my-courses-panel__break--month");
		} else {
			label.getStyleClass().add("club-my-courses-panel__break--week");
		}
		return label;
	}

	private HBox buildCard(final MemberHomeSessionRowDto row) {
		final Label courseLabel = new Label(row.getCourseName());
		courseLabel.getStyleClass().add("club-my-courses-panel__course-name");

		// The meta line is the date, an optional time and an optional place, joined by " · ". A
		// time of "—" counts as absent, so date D, time T and a blank place give "D · T".
		final StringBuilder meta = new StringBuilder(row.getDateLabel());
		if (row.getTimeLabel() != null && !row.getTimeLabel().isBlank() && !"—".equals(row.getTimeLabel())) {
			meta.append(" · ").append(row.getTimeLabel());
		}
		if (row.getPlaceLabel() != null && !row.getPlaceLabel().isBlank()) {
			meta.append(" · ").append(row.getPlaceLabel());
		}
		final Label metaLabel = new Label(meta.toString());
		metaLabel.getStyleClass().add("club-my-courses-panel__meta");

		// Teaching rows show the kind badge, if any, then the status badge. Other rows show only
		// the status badge when cancelled, otherwise only the kind badge if present, and no badge
		// otherwise.
		final VBox badges = new VBox(2);
		if (row.isTeaching()) {
			if (row.getSessionKindLabel() != null && !row.getSessionKindLabel().isBlank()) {
				final Label kindBadge = new Label(row.getSessionKindLabel());
				kindBadge.getStyleClass().addAll("club-my-courses-panel__badge", "club-my-courses-panel__badge--planned");
				badges.getChildren().add(kindBadge);
			}
			final Label badge = new Label(row.getStatusLabel());
			badge.getStyleClass().addAll("club-my-courses-panel__badge", toneClass(row.getStatusTone()));
			badges.getChildren().add(badge);
		} else if ("cancelled".equals(row.getStatusTone())) {
			final Label badge = new Label(row.getStatusLabel());
			badge.getStyleClass().addAll("club-my-courses-panel__badge", toneClass(row.getStatusTone()));
			badges.getChildren().add(badge);
		} else if (row.getSessionKindLabel() != null && !row.getSessionKindLabel().isBlank()) {
			final Label kindBadge = new Label(row.getSessionKindLabel());
			kindBadge.getStyleClass().addAll("club-my-courses-panel__badge", "club-my-courses-panel__badge--planned");
			badges.getChildren().add(kindBadge);
		}

		final VBox body = new VBox(2);
		body.getChildren().add(courseLabel);
		body.getChildren().add(metaLabel);
		if (row.getParticipantsLabel() != null && !row.getParticipantsLabel().isBlank()) {
			final Label participants = new Label(row.getParticipantsLabel());
			participants.getStyleClass().add("club-my-courses-panel__meta");
			participants.setWrapText(true);
			body.getChildren().add(participants);
		}
		body.getChildren().add(badges);
		body.setAlignment(Pos.CENTER_LEFT);
		HBox.setHgrow(body, Priority.ALWAYS);

		final HBox card = new HBox(10, body);
		card.setMinWidth(0);
		card.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(card, Priority.ALWAYS);
		card.getStyleClass().add("club-my-courses-panel__card");
		// A teaching card whose rollcall is not editable gets the locked style, but a click still
		// opens the rollcall. A cancelled non-teaching card is locked and still opens the planning
		// page.
		if (row.isTeaching()) {
			if (!row.isRollcallEditable()) {
				card.getStyleClass().add("club-my-courses-panel__card--locked");
			}
			card.setOnMouseClicked(event -> openRollcall(row));
		} else {
			if ("cancelled".equals(row.getStatusTone())) {
				card.getStyleClass().add("club-my-courses-panel__card--locked");
			}
			card.setOnMouseClicked(event -> openUrl(buildPlanningUrl()));
		}
		return card;
	}

	/**
	 * A null or blank tone maps to the not-done modifier. Any other tone is appended, so
	 * "cancelled" gives "club-my-courses-panel__badge--cancelled".
	 */
	private static String toneClass(final String tone) {
		if (tone == null || tone.isBlank()) {
			return "club-my-courses-panel__badge--not-done";
		}
		return "club-my-courses-panel__badge--" + tone;
	}

	/**
	 * Does nothing unless the session id, club id and teacher id are all present.
	 */
	private void openRollcall(final MemberHomeSessionRowDto row) {
		if (row.getSessionId() == null || row.getClubId() == null || row.getTeacherPersonId() == null) {
			return;
		}
		openUrl(buildRollcallDetailUrl(row.getSessionId(), row.getClubId(), row.getTeacherPersonId()));
	}

	private static String buildPlanningUrl() {
		return AbstractLanvilinApiClient.resolveConfiguredBaseUrl() + "/app/member/courses?from=member";
	}

	/**
	 * Session 5, club 2 and teacher 9 give base +
	 * "/app/my-sessions/5?from=member&clubId=2&teacherPersonId=9".
	 */
	private static String buildRollcallDetailUrl(final Long sessionId, final Long clubId, final Long teacherPersonId) {
		return AbstractLanvilinApiClient.resolveConfiguredBaseUrl()
				+ "/app/my-sessions/"
				+ sessionId
				+ "?from=member&clubId="
				+ clubId
				+ "&teacherPersonId="
				+ teacherPersonId;
	}

	/**
	 * Blank URLs are skipped, and browsing happens only when Desktop and its BROWSE action are
	 * supported. Any exception, such as a malformed URI, is swallowed, so the click simply does
	 * nothing.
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
			// keep member dashboard resilient
		}
	}
}
