/*
 * Connects the category tab line and the add button to the model. Changing the tab index selects
 * an age category, and a click adds a competitor.
 */
package net.lanvilin.manager.client.club.ui.registration;

import javafx.beans.value.ChangeListener;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class CompetitorCategorySelectionController extends AbstractController<CompetitorCategorySelectionModel, CompetitorCategorySelectionView> {
    public CompetitorCategorySelectionController(final CompetitorCategorySelectionView view) throws CoreException {
        super(view);
    }
    @Override protected void initEventAdapters() throws CoreException { }
    /**
     * Kept in a field so the controller keeps a reference to the registered listener instance.
     */
    private ChangeListener<? super Number> tabIndexListener;

    @Override
    protected void initEventHandlers() throws CoreException {
        this.tabIndexListener = (obs, oldValue, newValue) -> {
            // A negative index means no tab is selected. Ignoring it keeps the current category.
            if (newValue != null && newValue.intValue() >= 0) {
                model().selectCategoryIndex(newValue.intValue());
            }
        };
        view().tabLine().getSelectionModel().selectedIndexProperty().addListener(this.tabIndexListener);
        // Syncs the model once at startup, because the listener fires only on later changes.
        // Math.max maps an index of -1 to the first category.
        model().selectCategoryIndex(Math.max(0, view().tabLine().getSelectionModel().getSelectedIndex()));
        view().addButton().setOnAction(e -> model().addCompetitor());
    }
}
