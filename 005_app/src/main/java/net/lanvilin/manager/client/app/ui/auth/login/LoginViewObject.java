package net.lanvilin.manager.client.app.ui.auth.login;

/**
 * Objet de vue de {@link LoginModel} : l'état de l'écran est porté par les propriétés du modèle.
 */
public final class LoginViewObject {
}
