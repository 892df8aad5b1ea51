package net.lanvilin.manager.client.federation.ui.area.federation.authorizations;

import javafx.beans.value.ChangeListener;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/** Controller for the {@code Authorizations} folder: wires tab selection to the embedded CRUD module model. */
public final class AuthorizationsController extends AbstractController<AuthorizationsModel, AuthorizationsView> {

    private ChangeListener<? super Number> tabIndexListener;

    /**
     * Controller constructor.
     *
     * @param view the associated view
     */
    public AuthorizationsController(final AuthorizationsView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
        // Nothing to do for now
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        final var tabPane = this.view().tabLine();
        // The selection model reports -1 when no tab is selected. Null and negative values are
        // skipped so no CRUD is attached for them.
        this.tabIndexListener = (obs, oldV, newV) -> {
            if (newV != null && newV.intValue() >= 0) {
                this.model().attachCrudForTabIndex(newV.intValue());
            }
        };
        tabPane.getSelectionModel().selectedIndexProperty().addListener(this.tabIndexListener);
        // The listener fires only on changes, so the current tab is attached once here. Math.max
        // falls back to the first tab when nothing is selected yet.
        this.model().attachCrudForTabIndex(Math.max(0, tabPane.getSelectionModel().getSelectedIndex()));
    }
}
