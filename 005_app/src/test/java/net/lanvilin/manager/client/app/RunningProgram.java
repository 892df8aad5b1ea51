package net.lanvilin.manager.client.app;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.stage.Window;

import net.lanvilin.manager.client.app.ui.auth.login.LoginModel;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.client.common.ui.home.NavigationBridge;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.concurrent.JRebirthThread;

/**
 * Le programme lancé comme ses utilisateurs le lancent ({@link LanvilinApplicationLauncher}), une seule fois
 * pour toute la JVM de test (JavaFX ne démarre qu'une fois), contre le remplaçant du serveur démarré ici.
 * Les classes de test le partagent et le laissent sur l'écran de connexion, session fermée.
 */
public final class RunningProgram {

    /**
     * This stays null until the first start and serves as the flag that the program is already
     * running.
     */
    private static StandinServer server;

    /** Exceptions échappées sur le fil JavaFX depuis le démarrage. */
    public static final List<Throwable> UNCAUGHT = new CopyOnWriteArrayList<>();

    private RunningProgram() {
    }

    /** Démarre une fois le remplaçant puis le programme, et attend l'écran de connexion affiché. */
    public static synchronized StandinServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; server.port() gives the one actually bound.
            server = StandinServer.start(0, StandinServer.readSeed("../stubs/server/seed.json"));
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            System.setProperty("lanvilin.api.base", "http://127.0.0.1:" + server.port());
            System.setProperty("lanvilin.fxlauncher.disabled", "true");
            // Fichier local (préférences, réglages) et journaux hors du dépôt.
            System.setProperty("user.dir", Files.createTempDirectory("lanvilin-program").toString());
            // main blocks while the program runs, so it gets its own daemon thread that does not
            // keep the test JVM alive.
            Thread.ofPlatform().daemon().name("lanvilin-program")
                    .start(() -> LanvilinApplicationLauncher.main(new String[0]));
            // Écran affiché et préparé (showView : serveur visé, préférences relues).
            await(() -> loginScreen() != null && !model(LoginModel.class).serverUrlHintProperty().get().isEmpty());
            // The handler is installed only after the login screen is up, so the JavaFX thread
            // exists. getUncaughtExceptionHandler falls back to the thread group when none is set,
            // so the chained call never hits null. Errors are recorded, then reported as before.
            fxRun(() -> {
                final Thread fxThread = Thread.currentThread();
                final Thread.UncaughtExceptionHandler handler = fxThread.getUncaughtExceptionHandler();
                fxThread.setUncaughtExceptionHandler((thread, error) -> {
                    UNCAUGHT.add(error);
                    handler.uncaughtException(thread, error);
                });
            });
        }
        return server;
    }

    /** Nœud de l'écran de connexion dans une fenêtre affichée, ou {@code null} (à lire sur le fil JavaFX). */
    public static Node loginScreen() {
        // The login screen is the first showing window whose scene contains a node with the
        // login-root style class set by LoginView.
        return Window.getWindows().stream()
                .filter(window -> window.isShowing() && window.getScene() != null)
                .map(window -> window.getScene().lookup(".login-root"))
                .filter(Objects::nonNull)
                .findFirst().orElse(null);
    }

    /** Modèle JRebirth du programme (créé s'il n'existe pas encore). */
    public static <M extends Model> M model(final Class<M> modelClass) {
        // retrieve creates the model when it does not exist yet, so calling this can instantiate a
        // screen.
        return JRebirthThread.getThread().getFacade().uiFacade().retrieve(modelClass);
    }

    /** Exécute sur le fil JavaFX et rend le résultat. */
    public static <T> T fx(final Callable<T> action) throws Exception {
        final CompletableFuture<T> result = new CompletableFuture<>();
        // Exceptions and assertion failures complete the future, so get rethrows them wrapped in
        // ExecutionException. Any other Error leaves it incomplete until the timeout.
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (final Exception | AssertionError e) {
                result.completeExceptionally(e);
            }
        });
        // After 30 s without a result, get throws TimeoutException.
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Exécute sur le fil JavaFX. */
    public static void fxRun(final Runnable action) throws Exception {
        fx(() -> {
            action.run();
            return null;
        });
    }

    /** Attend (20 s au plus) que la condition, lue sur le fil JavaFX, soit vraie. */
    public static void await(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            try {
                // Any failure, including a timeout or an assertion, counts as not ready yet and is
                // retried.
                if (fx(condition::getAsBoolean)) {
                    return;
                }
            } catch (final Exception | AssertionError notYet) {
                // Programme pas encore prêt.
            }
            // The condition is polled every 100 ms, about 200 tries within 20 s.
            Thread.sleep(100);
        }
        fail("Condition non atteinte en 20 s");
    }

    /** Connexion par l'écran de connexion : espace, identifiant, mot de passe, « Se connecter ». */
    public static void signIn(final LoginWorkspace workspace, final String login, final String password)
            throws Exception {
        final LoginModel loginModel = model(LoginModel.class);
        // All four steps run in one JavaFX task, so submit sees the workspace and both fields
        // already set.
        fxRun(() -> {
            loginModel.selectWorkspace(workspace);
            loginModel.loginProperty().set(login);
            loginModel.passwordProperty().set(password);
            loginModel.submit();
        });
        // Success means three things: the workspace home page is current, the login screen has
        // left every window, and navigation groups are loaded.
        await(() -> model(RootStackModel.class).currentRootPageProperty().get() == workspace.page()
                && loginScreen() == null && !NavigationBridge.get().groups().isEmpty());
        // Laisse finir les transitions de la page d'accueil de l'espace, comme un utilisateur qui la regarde.
        Thread.sleep(1500);
    }

    /** Déconnexion par le menu du compte : retour à l'écran de connexion. */
    public static void signOut() throws Exception {
        // Comme un utilisateur : les transitions en cours finissent avant le clic.
        Thread.sleep(1000);
        // The session is closed through the same model call the account menu uses.
        fxRun(() -> model(RootStackModel.class).disconnectAndBackToLogin());
        await(() -> LanvilinAuthContext.getAccessToken() == null
                && model(RootStackModel.class).currentRootPageProperty().get() == RootStackPage.LOGIN
                && loginScreen() != null);
        // L'écran de connexion finit d'apparaître (son showView relit les préférences et vide l'espace choisi) :
        // un utilisateur ne choisit son espace qu'ensuite.
        Thread.sleep(1500);
    }
}
