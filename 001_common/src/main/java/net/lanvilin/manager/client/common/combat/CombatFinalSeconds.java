/*
 * Tests whether remaining timer seconds fall in the closing window, 1 to 15 inclusive.
 */
package net.lanvilin.manager.client.common.combat;

public final class CombatFinalSeconds {

    public static final int WINDOW_SECONDS = 15;

    private CombatFinalSeconds() {}

    public static boolean inWindow(final int timerSeconds) {
        return timerSeconds > 0 && timerSeconds <= WINDOW_SECONDS;
    }
}
