/*
 * Stand-in du programme de mise à jour du fabricant (FXLauncher), qu'aucun dépôt ne sert.
 * Il ne lit aucun manifeste et ne télécharge rien : il démarre l'application sur place, comme le
 * vrai le fait une fois la mise à jour faite, quand il n'y a rien à télécharger.
 */
package net.lanvilin.fxlauncher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Point d'entrée du programme de mise à jour, appelé par réflexion par
 * {@code LanvilinApplicationLauncher} avec {@code --uri=<base du manifeste>} et éventuellement
 * {@code --offline}.
 */
public final class Launcher {

    /** Classe de l'application démarrée quand aucun {@code --app=} n'est donné. */
    static final String DEFAULT_APP_CLASS = "net.lanvilin.manager.client.app.LanvilinApplication";

    private static final String APP_PREFIX = "--app=";

    private static final String URI_PREFIX = "--uri=";

    private static final String OFFLINE = "--offline";

    private Launcher() {
    }

    /**
     * Démarre sur place la classe d'application nommée par {@code --app=} (sinon
     * {@value #DEFAULT_APP_CLASS}) en appelant son {@code main}, avec les arguments qui ne sont pas
     * ceux du programme de mise à jour.
     *
     * @param args arguments du programme de mise à jour
     */
    public static void main(final String[] args) {
        final String appClassName = appClassName(args);
        try {
            final Method main = Class.forName(appClassName).getMethod("main", String[].class);
            main.invoke(null, (Object) applicationArgs(args));
        } catch (final ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("Application introuvable ou sans main : " + appClassName, e);
        } catch (final InvocationTargetException e) {
            throw new IllegalStateException("Échec du démarrage de " + appClassName, e.getCause());
        }
    }

    /**
     * @param args arguments du programme de mise à jour
     * @return la classe nommée par {@code --app=}, sinon {@value #DEFAULT_APP_CLASS}
     */
    static String appClassName(final String[] args) {
        for (final String arg : args) {
            if (arg.startsWith(APP_PREFIX) && !arg.substring(APP_PREFIX.length()).isBlank()) {
                return arg.substring(APP_PREFIX.length()).trim();
            }
        }
        return DEFAULT_APP_CLASS;
    }

    /**
     * @param args arguments du programme de mise à jour
     * @return les arguments sans {@code --app=}, {@code --uri=} ni {@code --offline}
     */
    static String[] applicationArgs(final String[] args) {
        final List<String> kept = new ArrayList<>();
        for (final String arg : args) {
            // The value of --uri= is dropped unread here. FXLauncher fetches its manifest from
            // that base before it starts the application.
            if (!arg.startsWith(APP_PREFIX) && !arg.startsWith(URI_PREFIX) && !OFFLINE.equals(arg)) {
                kept.add(arg);
            }
        }
        return kept.toArray(String[]::new);
    }
}
