package net.lanvilin.manager.client.federation.ui.area.federation.authorizations;

/** Mutable ViewObject for {@link AuthorizationsModel}. */
public final class AuthorizationsViewObject {
    // Aucun sous-modèle CRUD enregistré sur le modèle de la vue : ce ViewObject reste sans Property.
}
