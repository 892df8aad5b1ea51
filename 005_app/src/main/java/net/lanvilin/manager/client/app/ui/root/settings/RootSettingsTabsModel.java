/*
 * Lists the settings models behind the four tabs of the Paramètres page and supplies them to the
 * base tab line model through tabModelClasses.
 */
package net.lanvilin.manager.client.app.ui.root.settings;

import java.util.List;

import net.lanvilin.manager.client.app.ui.settings.appsettings.AppSettingsModel;
import net.lanvilin.manager.client.app.ui.settings.displayassignment.DisplayAssignmentModel;
import net.lanvilin.manager.client.app.ui.settings.publicdisplaysettings.PublicDisplaySettingsModel;
import net.lanvilin.manager.client.app.ui.settings.videosettings.VideoSettingsModel;
import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineModel;

import org.jrebirth.af.api.ui.Model;

/**
 * Page « Paramètres » de la pile racine : un onglet par page de réglages (application, vidéo, écran
 * public, disposition des écrans).
 */
public final class RootSettingsTabsModel
        extends AbstractTabLineModel<RootSettingsTabsModel, RootSettingsTabsView, RootSettingsTabsViewObject> {

    /**
     * Positions here must match the tab order in RootSettingsTabsView.initTabs; for example the
     * third tab, Écran public, pairs with PublicDisplaySettingsModel. List.of makes the list
     * immutable, so the same instance can be returned on every call.
     */
    private static final List<Class<? extends Model>> TAB_MODELS = List.of(
            AppSettingsModel.class,
            VideoSettingsModel.class,
            PublicDisplaySettingsModel.class,
            DisplayAssignmentModel.class
    );

    @Override
    protected List<Class<? extends Model>> tabModelClasses() {
        return TAB_MODELS;
    }
}
