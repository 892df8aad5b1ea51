/*
 * Defines the hub's two tabs; the inherited tab-line view does the rest, and the lifecycle hooks
 * have nothing to do here.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activities;

import atlantafx.base.controls.Tab;
import atlantafx.base.controls.TabLine;

import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineView;

import org.jrebirth.af.api.exception.CoreException;

/**
 * Hub with two tabs (groups, activities) inside the federation area.
 */
public final class ActivitiesView extends AbstractTabLineView<ActivitiesModel, ActivitiesController> {

    public ActivitiesView(final ActivitiesModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initTabs(final TabLine tabLine) {
        // setAll replaces any existing tabs. The first string of each tab is its id, the second
        // its shown title, and the order matches the model's tab model list.
        tabLine.getTabs().setAll(
                new Tab("activityGroups", "Groupes d'activités", null),
                new Tab("activities", "Activités", null)
        );
    }

    @Override
    protected void bootView() {
    }

    @Override
    public void start() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}
