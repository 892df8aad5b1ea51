/*
 * Keeps one process-wide flag, volatile so every thread sees the latest value, set when a
 * checklist step opens a screen and cleared on return.
 */
package net.lanvilin.manager.client.club.ui.setup;

/** Remembers that navigation originated from the setup checklist. */
public final class SetupReturnContext {

    private static volatile boolean active;

    private SetupReturnContext() {
    }

    public static void enter() {
        active = true;
    }

    public static void clear() {
        active = false;
    }

    public static boolean active() {
        return active;
    }
}
