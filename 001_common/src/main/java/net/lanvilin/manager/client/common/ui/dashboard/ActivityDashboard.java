/*
 * Static pass-through to AreaHomeDashboardBody that creates a body without a top panel or
 * refreshes the groups of an existing one.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;

import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;

/**
 * Facade class for the activity dashboard.
 *
 * <p>Delegates to {@link AreaHomeDashboardBody} for the center-panel creation.</p>
 */
public final class ActivityDashboard {

    private ActivityDashboard() {
    }

    public static AreaHomeDashboardBody create(
            final List<ActivityGroup> groups,
            final Consumer<Activity> onOpen,
            final Node rightColumn) {
        return AreaHomeDashboardBody.create(groups, onOpen, rightColumn);
    }

    public static void updateGroups(final AreaHomeDashboardBody body, final List<ActivityGroup> groups,
                                    final Consumer<Activity> onOpen) {
        // Clears and rebuilds every section in place; the root and any scroll pane stay the same,
        // so references the caller already holds remain valid.
        body.updateGroups(groups, onOpen);
    }
}
