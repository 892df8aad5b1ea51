/*
 * Keeps the styles area's active CRUD model in step with the selected tab. A listener on the tab
 * line's selected index attaches the CRUD model for each new index, and one direct call attaches a
 * model for the current selection at setup.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.styles;

import javafx.beans.value.ChangeListener;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class StylesController extends AbstractController<StylesModel, StylesView> {

    private ChangeListener<? super Number> tabIndexListener;

    public StylesController(final StylesView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {

    }

    @Override
    protected void initEventHandlers() throws CoreException {
        this.tabIndexListener = (obs, oldV, newV) -> {
            // A cleared selection reports -1, and a null or negative index attaches nothing.
            if (newV != null && newV.intValue() >= 0) {
                this.model().attachCrudForTabIndex(newV.intValue());
            }
        };
        this.view().tabLine().getSelectionModel().selectedIndexProperty().addListener(this.tabIndexListener);
        // The listener only fires on later changes, so this call covers the initial tab; Math.max
        // turns -1 (nothing selected) into tab 0.
        this.model().attachCrudForTabIndex(Math.max(0, this.view().tabLine().getSelectionModel().getSelectedIndex()));
    }


}
