/*
 * Keeps the settings model attached to the selected tab: every selection change asks the model to
 * attach the settings page for the new index. initEventHandlers also makes one call up front, so
 * the tab already selected when the handlers are set is attached too.
 */
package net.lanvilin.manager.client.app.ui.root.settings;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Contrôleur de {@link RootSettingsTabsView} : le choix d'un onglet affiche le modèle de réglages
 * correspondant.
 */
public final class RootSettingsTabsController extends AbstractController<RootSettingsTabsModel, RootSettingsTabsView> {

    public RootSettingsTabsController(final RootSettingsTabsView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().tabLine().getSelectionModel().selectedIndexProperty().addListener((obs, oldIndex, newIndex) -> {
            // Skips null and -1, the index reported when no tab is selected.
            if (newIndex != null && newIndex.intValue() >= 0) {
                model().attachCrudForTabIndex(newIndex.intValue());
            }
        });
        // Math.max turns -1 into 0, so the first tab is attached.
        model().attachCrudForTabIndex(Math.max(0, view().tabLine().getSelectionModel().getSelectedIndex()));
    }
}
