package net.lanvilin.manager.client.app.ui.secondaryscreen;

import org.jrebirth.af.core.ui.DefaultModel;

/**
 * Écran public « marque » affiché entre deux passages : le logo LanviLin sur fond noir.
 */
public final class PublicBrandLogoModel extends DefaultModel<PublicBrandLogoModel, PublicBrandLogoView> {

    /** Clé de l'instance montrée dans l'aperçu du pupitre. */
    public static final String DESK_PREVIEW_KEY = "desk-preview";

}
