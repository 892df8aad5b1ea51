/*
 * Starting points the home screen can open in the shell.
 */
package net.lanvilin.manager.client.app.ui.home;

public enum HomeEntry {
    FEDERATION,
    LEAGUE,
    DISTRICT,
    CLUB,
    COMPETITIONS
}
