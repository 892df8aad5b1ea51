package net.lanvilin.manager.client.app.ui.shell;

/**
 * Mutable view-object state for {@link ShellMainHubMenuView}.
 */
public final class ShellMainHubMenuViewObject
{

    /** Guards one-time subscription to the welcome authorization property. */
    private volatile boolean authorizationChangeHooked;

    /** @return whether the authorization listener has been registered. */
    public boolean authorizationChangeHooked()
    {
        return authorizationChangeHooked;
    }

    /**
     * @param authorizationChangeHooked new guard value.
     */
    public void authorizationChangeHooked(final boolean authorizationChangeHooked)
    {
        // The model sets this to true right after adding the listener; nothing in the model sets
        // it back.
        this.authorizationChangeHooked = authorizationChangeHooked;
    }
}
