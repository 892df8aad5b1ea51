/*
 * Calls the static clear() of the auth context class, which is looked up by name through
 * reflection with no compile-time reference to it; the class is resolved once, when this bridge is
 * initialised.
 */
package net.lanvilin.manager.client.app.ui.root;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class AuthContextBridge {

    /**
     * Resolved during class initialisation: if the class is absent, the IllegalStateException
     * surfaces as an ExceptionInInitializerError on first use of the bridge.
     */
    private static final Class<?> AUTH_CONTEXT_CLASS = authContextClass();

    private AuthContextBridge() {
    }

    static void clear() {
        try {
            final Method clear = AUTH_CONTEXT_CLASS.getMethod("clear");
            clear.invoke(null);
        } catch (final ReflectiveOperationException e) {
            // When clear() itself threw, that exception becomes the cause instead of the
            // reflection wrapper.
            final Throwable cause = (e instanceof InvocationTargetException ite && ite.getCause() != null)
                    ? ite.getCause() : e;
            throw new IllegalStateException("Cannot call LanvilinAuthContext.clear", cause);
        }
    }

    private static Class<?> authContextClass() {
        try {
            return Class.forName("net.lanvilin.manager.client.common.auth.LanvilinAuthContext");
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException("LanvilinAuthContext is not available", e);
        }
    }
}
