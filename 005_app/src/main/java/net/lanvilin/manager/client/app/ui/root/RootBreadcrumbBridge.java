/*
 * Forwards breadcrumb and page-intro calls to a shell hub class that is located by name at
 * runtime, with no compile-time dependency on it. Static initialisation first reads the hub's home
 * label, then loads the class and fetches its instance through the static get(). Each public
 * method then calls the same-named method on that instance reflectively and casts the result.
 * Reflection failures, and exceptions thrown by the hub itself, reach callers as
 * IllegalStateException.
 */
package net.lanvilin.manager.client.app.ui.root;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.IntConsumer;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

public final class RootBreadcrumbBridge {

    /**
     * Initialised before HUB_CLASS, so readAppHomeLabel cannot use that field yet (it would still
     * be null) and loads the class itself.
     */
    public static final String APP_HOME_LABEL = readAppHomeLabel();

    private static final Class<?> HUB_CLASS = hubClass();
    /**
     * Depends on HUB_CLASS being assigned above, since declaration order sets static
     * initialisation order.
     */
    private static final Object HUB = invokeStatic("get");

    private RootBreadcrumbBridge() {
    }

    public static ObservableList<String> trail() {
        return (ObservableList<String>) invoke("trail");
    }

    public static ReadOnlyIntegerProperty selectedTrailIndexProperty() {
        return (ReadOnlyIntegerProperty) invoke("selectedTrailIndexProperty");
    }

    public static StringProperty pageIntroProperty() {
        return (StringProperty) invoke("pageIntroProperty");
    }

    public static void setPageIntro(final String intro) {
        invoke("setPageIntro", new Class<?>[]{String.class}, intro);
    }

    public static void fireNavigate(final int trailIndexFromRoot) {
        invoke("fireNavigate", new Class<?>[]{int.class}, trailIndexFromRoot);
    }

    public static void clear() {
        invoke("clear");
    }

    public static void setAppHomeAction(final Runnable action) {
        invoke("setAppHomeAction", new Class<?>[]{Runnable.class}, action);
    }

    /**
     * selectedFromRoot is boxed into the argument array, and the int.class entry lets getMethod
     * match the hub's primitive int parameter.
     */
    public static void setTrail(final List<String> labels, final int selectedFromRoot, final IntConsumer onNavigate) {
        invoke("setTrail", new Class<?>[]{List.class, int.class, IntConsumer.class}, labels, selectedFromRoot, onNavigate);
    }

    private static String readAppHomeLabel() {
        try {
            final Field field = hubClass().getField("APP_HOME_LABEL");
            return (String) field.get(null);
        } catch (final ReflectiveOperationException e) {
            return "Home";
        }
    }

    private static Class<?> hubClass() {
        try {
            return Class.forName("net.lanvilin.manager.client.common.ui.shell.RootBreadcrumbHub");
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException("RootBreadcrumbHub is not available", e);
        }
    }

    private static Object invokeStatic(final String methodName) {
        try {
            final Method method = HUB_CLASS.getMethod(methodName);
            return method.invoke(null);
        } catch (final ReflectiveOperationException e) {
            throw unwrap(methodName, e);
        }
    }

    private static Object invoke(final String methodName) {
        try {
            final Method method = HUB_CLASS.getMethod(methodName);
            return method.invoke(HUB);
        } catch (final ReflectiveOperationException e) {
            throw unwrap(methodName, e);
        }
    }

    /**
     * getMethod needs the exact declared parameter types, so callers pass them explicitly rather
     * than deriving them from arguments that may be null or boxed primitives.
     */
    private static Object invoke(final String methodName, final Class<?>[] parameterTypes, final Object... args) {
        try {
            final Method method = HUB_CLASS.getMethod(methodName, parameterTypes);
            return method.invoke(HUB, args);
        } catch (final ReflectiveOperationException e) {
            throw unwrap(methodName, e);
        }
    }

    private static IllegalStateException unwrap(final String methodName, final ReflectiveOperationException e) {
        // When the hub method itself threw, its exception becomes the cause instead of the
        // InvocationTargetException wrapper.
        final Throwable cause = (e instanceof InvocationTargetException ite && ite.getCause() != null)
                ? ite.getCause() : e;
        return new IllegalStateException("Cannot call RootBreadcrumbHub." + methodName, cause);
    }
}
