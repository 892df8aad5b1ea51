package net.lanvilin.manager.client.federation.ui.area.federation.configure;

import atlantafx.base.controls.Tab;
import atlantafx.base.controls.TabLine;

import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineView;

import org.jrebirth.af.api.exception.CoreException;

/** Hosts Federation, League, District and Club tabs for the {@code Configure Federation} folder of the {@code Federation} module. */
public final class ConfigureFederationView
        extends AbstractTabLineView<ConfigureFederationModel, ConfigureFederationController> {

    /**
     * View constructor required by JRebirth.
     *
     * @param model the associated model
     * @throws CoreException if JRebirth can't initialize the MVC triad
     */
    public ConfigureFederationView(final ConfigureFederationModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initTabs(final TabLine tabLine) {
        // Tab order pairs with TAB_MODELS in ConfigureFederationModel, indexes 0 to 3. Reorder
        // both together so each tab index keeps its CRUD model.
        tabLine.getTabs().setAll(
                new Tab("federation", "Fédération", null),
                new Tab("league", "Ligues", null),
                new Tab("district", "Comités / districts", null),
                new Tab("club", "Clubs", null));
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
