package net.lanvilin.manager.client.federation.ui.area.federation.configure;

import java.util.List;

import net.lanvilin.manager.client.club.ui.club.ClubCrudModel;
import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineModel;
import net.lanvilin.manager.client.district.ui.area.district.DistrictCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.federation.FederationCrudModel;
import net.lanvilin.manager.client.league.ui.area.league.LeagueCrudModel;

import org.jrebirth.af.api.ui.Model;

/** Hosts the Federation, League, District and Club CRUD modules as children, mounted into the tab line by the controller. */
public final class ConfigureFederationModel
        extends AbstractTabLineModel<ConfigureFederationModel, ConfigureFederationView, ConfigureFederationViewObject> {

    /**
     * Listed in the same order as the tabs in ConfigureFederationView (federation, league,
     * district, club). The controller passes the selected tab index to attachCrudForTabIndex.
     */
    private static final List<Class<? extends Model>> TAB_MODELS =
            List.of(FederationCrudModel.class, LeagueCrudModel.class, DistrictCrudModel.class, ClubCrudModel.class);

    @Override
    protected List<Class<? extends Model>> tabModelClasses() {
        return TAB_MODELS;
    }

    @Override
    protected void bind() {
        // CRUD modules are attached by the controller after the view is initialized.
    }
}
