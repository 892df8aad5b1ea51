/*
 * Top-level hubs; the visibility switch maps every constant, so a new one needs a case there.
 */
package net.lanvilin.manager.client.app.ui.welcome.navigation;

/**
 * Top-level navigation hubs.
 */
public enum NavigationHub {
    FEDERATION,
    LEAGUE,
    DEPARTEMENT,
    CLUB,
    MEMBER,
    COMPETITION,
    SETTINGS
}
