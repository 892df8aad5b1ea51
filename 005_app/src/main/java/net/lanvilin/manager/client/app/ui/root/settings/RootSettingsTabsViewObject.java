package net.lanvilin.manager.client.app.ui.root.settings;

/**
 * Objet de vue de {@link RootSettingsTabsModel} (aucun état propre).
 */
public final class RootSettingsTabsViewObject {
}
