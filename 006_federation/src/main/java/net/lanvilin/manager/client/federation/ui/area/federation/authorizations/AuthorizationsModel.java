package net.lanvilin.manager.client.federation.ui.area.federation.authorizations;

import java.util.List;

import net.lanvilin.manager.client.common.ui.personcredential.PersonCredentialCrudModel;
import net.lanvilin.manager.client.common.ui.personscopemandate.PersonScopeMandateCrudModel;
import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineModel;

import org.jrebirth.af.api.ui.Model;

/** Hosts the Mandates and Credentials CRUD modules as children, mounted into the tab line by the controller. */
public final class AuthorizationsModel
        extends AbstractTabLineModel<AuthorizationsModel, AuthorizationsView, AuthorizationsViewObject> {

    /**
     * Listed in the same order as the tabs in AuthorizationsView (mandates, then credentials). The
     * controller passes the selected tab index to attachCrudForTabIndex.
     */
    private static final List<Class<? extends Model>> TAB_MODELS =
            List.of(PersonScopeMandateCrudModel.class, PersonCredentialCrudModel.class);

    @Override
    protected List<Class<? extends Model>> tabModelClasses() {
        return TAB_MODELS;
    }

    @Override
    protected void bind() {
        // CRUD modules are attached by the controller after the view is initialized.
    }
}
