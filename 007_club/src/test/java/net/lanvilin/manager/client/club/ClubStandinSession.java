package net.lanvilin.manager.client.club;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javafx.application.Platform;

import net.lanvilin.manager.client.common.api.AbstractLanvilinApiClient;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.auth.LanvilinAuthSession;
import net.lanvilin.manager.client.common.service.AbstractLanvilinRestService;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Session des tests des travaux : le serveur remplaçant démarré sur le seed du dépôt, le programme
 * pointé dessus et connecté en admin (espace club 1), comme au départ du programme.
 */
public final class ClubStandinSession implements AutoCloseable {

    /** Club de l'espace de travail choisi à la connexion. */
    public static final long CLUB_ID = 1L;

    private final StandinServer server;

    private ClubStandinSession(final StandinServer server) {
        this.server = server;
    }

    /**
     * Démarre le remplaçant et ouvre la session admin/admin.
     *
     * @return la session ouverte
     * @throws IOException seed illisible ou connexion refusée
     * @throws InterruptedException appel interrompu
     */
    public static ClubStandinSession open() throws IOException, InterruptedException {
        final StandinServer server = StandinServer.start(0, StandinServer.readSeed("../stubs/server/seed.json"));
        // The API base must be set before signing in, because the sign-in request goes to that
        // address.
        System.setProperty(AbstractLanvilinApiClient.SYSTEM_PROPERTY_API_BASE, "http://127.0.0.1:" + server.port());
        LanvilinAuthSession.establishSession("admin", "admin");
        return new ClubStandinSession(server);
    }

    /** Démarre JavaFX, une fois par JVM, pour les contrôles des formulaires. */
    public static void startFx() throws Exception {
        final CompletableFuture<Void> started = new CompletableFuture<>();
        // Platform.startup throws IllegalStateException once JavaFX is already running. Treating
        // that as started lets several test classes in one JVM call startFx.
        try {
            Platform.startup(() -> started.complete(null));
        } catch (final IllegalStateException alreadyStarted) {
            started.complete(null);
        }
        // Waits at most ten seconds. If the startup callback never runs, this throws
        // TimeoutException.
        started.get(10, TimeUnit.SECONDS);
    }

    /** Vague neuve pour un appel de service REST, comme celle qu'envoie un modèle. */
    public static Wave wave() {
        return WBuilder.wave();
    }

    /** Erreur d'appel notée sur la vague par le service, {@code null} si l'appel a réussi. */
    public static String error(final Wave wave) {
        // Only the last error the service recorded on the wave is read, so a test sharing one wave
        // across calls checks it once at the end.
        return AbstractLanvilinRestService.lastFetchErrorOrNull(wave);
    }

    /** Libellés des lignes d'une liste, dans l'ordre. */
    public static <T> List<String> labels(final List<T> rows, final Function<T, String> label) {
        return rows.stream().map(label).toList();
    }

    @Override
    public void close() {
        // Undoes open in reverse order, so a later open starts without the previous login, API
        // base or server.
        LanvilinAuthContext.clear();
        System.clearProperty(AbstractLanvilinApiClient.SYSTEM_PROPERTY_API_BASE);
        server.stop();
    }
}
