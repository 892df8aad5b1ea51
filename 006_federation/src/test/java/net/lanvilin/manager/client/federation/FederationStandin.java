package net.lanvilin.manager.client.federation;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.lanvilin.manager.client.common.auth.LanvilinAuthSession;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.api.wave.contract.WaveType;
import org.jrebirth.af.core.util.ClassUtility;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Séance des tests des travaux : le serveur remplaçant démarré sur le seed du dépôt, le programme pointé dessus et
 * connecté en admin, puis les services REST appelés comme JRebirth les appelle pour une wave.
 */
public final class FederationStandin {

    private static StandinServer server;

    private FederationStandin() {
    }

    /** Démarre le remplaçant et ouvre la session admin/admin. */
    public static void signIn() throws Exception {
        server = StandinServer.start(0, StandinServer.readSeed("../stubs/server/seed.json"));
        System.setProperty("lanvilin.api.base", "http://127.0.0.1:" + server.port());
        LanvilinAuthSession.establishSession("admin", "admin");
    }

    /** Arrête le remplaçant. */
    public static void stop() {
        // signIn must have run first, or the server field is still null.
        server.stop();
    }

    /** Appelle le service comme JRebirth pour une wave de ce type : méthode « do » + action, puis la wave. */
    @SuppressWarnings("unchecked")
    public static <T> T call(final Object service, final WaveType type, final Object... items) throws Exception {
        // The method name is the wave type's name turned from underscores to camel case, so the
        // service class must declare a method with exactly that name.
        final Method method = ClassUtility.getMethodByName(service.getClass(),
                ClassUtility.underscoreToCamelCase(type.toString()));
        // The items come first and a new wave goes last, matching service signatures. For example,
        // call(service, DELETE_X, id) invokes the method with (id, wave).
        final Object[] args = Arrays.copyOf(items, items.length + 1);
        args[items.length] = WBuilder.wave();
        return (T) method.invoke(service, args);
    }
}
