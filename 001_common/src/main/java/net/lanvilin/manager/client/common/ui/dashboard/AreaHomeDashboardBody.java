package net.lanvilin.manager.client.common.ui.dashboard;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;

/**
 * Center-panel top-level layout for the home page.
 *
 * <p>Each activity group becomes a titled section whose action cards are laid
 * out in rows of a fixed number of columns.</p>
 *
 * <pre>
 * root (VBox, optionally wrapped in a ScrollPane)
 * └── body row (HBox)
 *     ├── left column (VBox)
 *     │   ├── dashboard-top-panel (optional)
 *     │   └── sections box (VBox, one section per group)
 *     └── info-panel-column (optional)
 * </pre>
 */
public final class AreaHomeDashboardBody {

    private static final double ACTION_CARD_TILE_GAP   = 16;
    /**
     * Must equal ActionCard.CARD_WIDTH.
     */
    private static final double ACTION_CARD_TILE_WIDTH = 200;
    private static final int    ACTION_CARD_COLUMNS    = 4;
    /**
     * 4 × 200 + 3 × 16 = 848 px for a full row.
     */
    private static final double ACTION_CARD_ROW_WIDTH  = ACTION_CARD_COLUMNS * ACTION_CARD_TILE_WIDTH
            + (ACTION_CARD_COLUMNS - 1) * ACTION_CARD_TILE_GAP;

    private final VBox root;
    private final VBox sectionsBox = new VBox(20);
    private ScrollPane scrollPane;

    private AreaHomeDashboardBody(final java.util.List<ActivityGroup> groups,
                                  final Consumer<Activity> onOpen,
                                  final Node rightColumn,
                                  final Node topPanel) {
        // A null group list throws NullPointerException here.
        rebuildSections(groups, onOpen);

        // Listen for section-focus requests
        DashboardSectionFocus.requestedSectionProperty()
                .addListener((obs, oldKey, newKey) -> {
                    if (newKey != null && !newKey.isBlank()) {
                        javafx.application.Platform.runLater(() -> scrollToSection(newKey));
                    }
                });

        VBox leftContent = new VBox(24);
        if (topPanel != null) {
            topPanel.getStyleClass().add("dashboard-top-panel");
            leftContent.getChildren().add(topPanel);
        }
        leftContent.getChildren().add(sectionsBox);
        leftContent.setFillWidth(true);
        // The left column takes the spare width. The right column keeps its preferred width.
        HBox.setHgrow(leftContent, Priority.ALWAYS);

        HBox bodyRow = new HBox(32, leftContent);
        bodyRow.setAlignment(Pos.TOP_LEFT);
        bodyRow.setFillHeight(true);

        if (rightColumn != null) {
            rightColumn.getStyleClass().add("info-panel-column");
            bodyRow.getChildren().add(rightColumn);
        }

        root = new VBox(bodyRow);
        root.getStyleClass().add("dashboard-body");
        root.setFillWidth(true);
    }

    /** Creates the dashboard body without a top panel. */
    public static AreaHomeDashboardBody create(final java.util.List<ActivityGroup> groups,
                                               final Consumer<Activity> onOpen,
                                               final Node rightColumn) {
        return new AreaHomeDashboardBody(groups, onOpen, rightColumn, null);
    }

    /**
     * Extended factory with an optional top panel slotted inside the left column
     * above the dashboard sections.
     */
    public static AreaHomeDashboardBody create(final java.util.List<ActivityGroup> groups,
                                               final Consumer<Activity> onOpen,
                                               final Node rightColumn,
                                               final Node topPanel) {
        return new AreaHomeDashboardBody(groups, onOpen, rightColumn, topPanel);
    }

    /** Builds and returns a ScrollPane wrapping the dashboard body. */
    public static ScrollPane buildScrollable(final java.util.List<ActivityGroup> groups,
                                              final Consumer<Activity> onOpen,
                                              final Node rightColumn) {

        // Scrolling to a section works only on bodies wrapped this way or via toScrollPane.
        // Without the wrapper, a focus request just flashes the style.
        return create(groups, onOpen, rightColumn).toScrollPane();
    }

    /** Wraps the root VBox in a ScrollPane, created once and reused. */
    public ScrollPane toScrollPane() {
        // Cached because a node has a single parent, and computeScrollPosition reads this same
        // pane.
        if (scrollPane == null) {
            scrollPane = new ScrollPane(root);
            scrollPane.getStyleClass().add("dashboard-body-scroll");
            scrollPane.setFitToWidth(true);
        }
        return scrollPane;
    }

    /** Returns the root region (without ScrollPane wrapper). */
    public Region root() {
        return root;
    }

    public void updateGroups(final java.util.List<ActivityGroup> groups, final Consumer<Activity> onOpen) {
        rebuildSections(groups, onOpen);
    }

    private void rebuildSections(final java.util.List<ActivityGroup> groups, final Consumer<Activity> onOpen) {
        // Every call discards all previous cards and sections.
        sectionsBox.getChildren().clear();
        for (ActivityGroup group : groups) {
            var title = new Label(group.displayName());
            title.getStyleClass().add("section-title");

            VBox tiles = createActionCardGrid(group, onOpen);

            VBox section = new VBox(8, title, tiles);
            section.getStyleClass().add("dashboard-section");
            // The key matched by scrollToSection is the group name, not the displayed title.
            section.setUserData(group.name());
            sectionsBox.getChildren().add(section);
        }
    }

    /**
     * Scrolls the dashboard ScrollPane to the section matching the given key
     * and briefly applies a focus style class to it.
     */
    private void scrollToSection(final String sectionKey) {
        if (sectionKey == null || sectionKey.isBlank()) return;

        for (javafx.scene.Node child : sectionsBox.getChildren()) {
            // The first section with a matching key wins.
            if (child instanceof VBox section && sectionKey.equals(section.getUserData())) {
                // Deferred to a later pulse, then scroll
                javafx.application.Platform.runLater(() -> {
                    if (scrollPane != null) {
                        double target = computeScrollPosition(section);
                        scrollPane.setVvalue(target);
                    }
                    // Brief highlight flash
                    section.getStyleClass().add("dashboard-section-focused");
                    // The focus class is removed on the next runLater turn, so the highlight is
                    // very short.
                    javafx.application.Platform.runLater(() ->
                            section.getStyleClass().remove("dashboard-section-focused"));
                });
                return;
            }
        }
    }

    private double computeScrollPosition(final javafx.scene.Node target) {
        if (scrollPane == null || scrollPane.getContent() == null) return 0;

        double contentHeight = scrollPane.getContent().getBoundsInLocal().getHeight();
        if (contentHeight <= 0) return 0;

        double viewport = scrollPane.getViewportBounds().getHeight();
        // Vertical offset of the target from the top of the scroll content, in scene coordinates
        var contentPos = target.localToScene(0, 0);
        var contentOrigin = scrollPane.getContent().localToScene(0, 0);
        // Both points are in scene coordinates, so their difference is the target's offset inside
        // the content.
        double offsetInContent = contentPos.getY() - contentOrigin.getY();

        // With the default 0–1 range: content 1000, viewport 400 gives maxScroll 600. A section at
        // offset 300 gives 0.5.
        double maxScroll = Math.max(0, contentHeight - viewport);
        return Math.min(1.0, Math.max(0.0, offsetInContent / maxScroll));
    }

    private static VBox createActionCardGrid(final ActivityGroup group, final Consumer<Activity> onOpen) {
        VBox rows = new VBox(ACTION_CARD_TILE_GAP);
        rows.getStyleClass().add("action-card-tiles");
        rows.setPadding(new Insets(4, 0, 8, 0));
        // Width is locked to a full row, so short rows stay left-aligned instead of spreading.
        rows.setMinWidth(ACTION_CARD_ROW_WIDTH);
        rows.setPrefWidth(ACTION_CARD_ROW_WIDTH);
        rows.setMaxWidth(ACTION_CARD_ROW_WIDTH);
        rows.setFillWidth(true);

        HBox row = null;
        int column = 0;
        for (Activity activity : group.activities()) {
            // A new row starts every 4 cards; 9 activities give rows of 4, 4 and 1.
            if (row == null || column >= ACTION_CARD_COLUMNS) {
                row = new HBox(ACTION_CARD_TILE_GAP);
                row.setAlignment(Pos.TOP_LEFT);
                // Cards keep their own heights instead of stretching to the tallest card in the
                // row.
                row.setFillHeight(false);
                rows.getChildren().add(row);
                column = 0;
            }

            ActionCard card = new ActionCard(activity.label(), activity.description(), activity.icon());
            // Each card captures its own activity. A null onOpen only fails when a card is
            // clicked.
            card.setOnAction(event -> onOpen.accept(activity));
            row.getChildren().add(card);
            column++;
        }
        return rows;
    }
}
