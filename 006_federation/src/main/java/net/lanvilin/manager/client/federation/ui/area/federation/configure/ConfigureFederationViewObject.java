package net.lanvilin.manager.client.federation.ui.area.federation.configure;

/** Mutable ViewObject for {@link ConfigureFederationModel}. */
public final class ConfigureFederationViewObject {
    // Aucun sous-modèle CRUD enregistré sur le modèle de la vue : ce ViewObject reste sans Property.
}
