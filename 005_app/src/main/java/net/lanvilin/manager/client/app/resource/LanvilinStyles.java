package net.lanvilin.manager.client.app.resource;

import org.jrebirth.af.api.resource.style.StyleSheetItem;
import org.jrebirth.af.core.resource.Resources;
import org.jrebirth.af.core.resource.style.StyleSheet;

/**
 * Feuilles de style de l'application (dossier de styles de JRebirth).
 */
public interface LanvilinStyles {

    /** Styles de l'application et de l'écran public. */
    StyleSheetItem APPLICATION = Resources.create(new StyleSheet("lanvilin"));

    /** Styles de l'écran de connexion. */
    StyleSheetItem LOGIN = Resources.create(new StyleSheet("login"));

}
