package net.lanvilin.manager.client.app.ui.shell;

/**
 * État volatil associé au menu de section du shell.
 */
public final class ShellSectionMenuViewObject {

    /**
     * Volatile makes each write visible to other threads. A separate read followed by a write is
     * still not atomic.
     */
    private volatile boolean authorizationChangeHooked;

    public boolean authorizationChangeHooked() {
        return authorizationChangeHooked;
    }

    public void authorizationChangeHooked(final boolean authorizationChangeHooked) {
        this.authorizationChangeHooked = authorizationChangeHooked;
    }
}
