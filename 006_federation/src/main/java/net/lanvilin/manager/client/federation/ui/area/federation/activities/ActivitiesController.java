/*
 * Keeps the hub's tab selection and its CRUD content in step by passing each newly selected tab
 * index to the model's attachCrudForTabIndex. A listener covers later changes, and one direct call
 * covers the tab already selected when the handlers are set up.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activities;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Hub CRUD: tabs {@code activityGroups} then {@code activities}, each with its own CRUD component.
 */
public final class ActivitiesController
        extends AbstractController<ActivitiesModel, ActivitiesView> {

    private ChangeListener<? super Number> tabIndexListener;

    public ActivitiesController(final ActivitiesView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        tabIndexListener = (ObservableValue<? extends Number> obs, Number oldV, Number newV) -> {
            // A null value is ignored, and so is the index -1 that JavaFX reports when no tab is
            // selected, so the model only receives indexes 0 and up.
            if (newV != null && newV.intValue() >= 0) {
                model().attachCrudForTabIndex(newV.intValue());
            }
        };
        view().tabLine().getSelectionModel().selectedIndexProperty().addListener(tabIndexListener);
        // The listener fires only on changes, so this call attaches content at start; Math.max
        // turns an empty selection (-1) into 0, the first tab.
        model().attachCrudForTabIndex(Math.max(0, view().tabLine().getSelectionModel().getSelectedIndex()));
    }
}
