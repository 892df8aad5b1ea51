/*
 * Fills the base view's tab line with two tabs, disciplines of activities and activities; the
 * other lifecycle hooks do nothing.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.styles;

import atlantafx.base.controls.Tab;
import atlantafx.base.controls.TabLine;

import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineView;

import org.jrebirth.af.api.exception.CoreException;

public final class StylesView extends AbstractTabLineView<StylesModel, StylesController> {

    public StylesView(final StylesModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initTabs(final TabLine tabLine) {
        // setAll replaces any existing tabs rather than appending. The order must match
        // StylesModel's tab model list, since tab indexes select the CRUD model.
        tabLine.getTabs().setAll(new Tab("disciplines", "Disciplines d'activités", null), new Tab("styles", "Activités", null));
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
