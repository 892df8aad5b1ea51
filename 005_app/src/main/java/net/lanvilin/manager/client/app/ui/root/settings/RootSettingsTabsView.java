/*
 * Builds the settings tab line with four tabs, each paired with the model at the same position in
 * RootSettingsTabsModel; the lifecycle hooks have nothing to do.
 */
package net.lanvilin.manager.client.app.ui.root.settings;

import atlantafx.base.controls.Tab;
import atlantafx.base.controls.TabLine;

import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineView;

import org.jrebirth.af.api.exception.CoreException;

/**
 * Vue de {@link RootSettingsTabsModel} : les onglets des réglages, dans l'ordre des modèles.
 */
public final class RootSettingsTabsView extends AbstractTabLineView<RootSettingsTabsModel, RootSettingsTabsController> {

    public RootSettingsTabsView(final RootSettingsTabsModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initTabs(final TabLine tabLine) {
        // setAll replaces any existing tabs, so the line holds exactly these four, each with a
        // stable id and a visible label.
        tabLine.getTabs().setAll(
                new Tab("application", "Application", null),
                new Tab("video", "Vidéo", null),
                new Tab("public-display", "Écran public", null),
                new Tab("display-assignment", "Disposition", null));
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
