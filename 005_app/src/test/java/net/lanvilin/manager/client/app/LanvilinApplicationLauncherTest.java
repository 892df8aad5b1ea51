package net.lanvilin.manager.client.app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Décisions du lanceur, observées sur une JVM lancée depuis le class path avec les seules classes du programme :
 * sans mise à jour, il se relance sur le module path (la JVM relancée échoue à former sa couche de modules, faute
 * des autres modules) ; déjà relancé, il démarre l'application sur place (qui échoue faute de JavaFX et de
 * JRebirth sur ce class path). Lancé dans son module nommé, il démarre sur place : c'est ainsi que
 * {@link RunningProgram} démarre le programme.
 */
class LanvilinApplicationLauncherTest {

    @Test
    void reexecutesOnTheModulePathFromTheClassPath() throws Exception {
        final String output = launchFromClassPath();
        // A FindException shows the launcher re-executed itself on the module path; the relaunched
        // JVM fails because no other modules are present.
        assertTrue(output.contains("java.lang.module.FindException"), output);
        // The program never started in place in this JVM.
        assertFalse(output.contains("LanviLin uncaught"), output);
    }

    @Test
    void startsInPlaceOnceReexecuted() throws Exception {
        // With the reexecuted flag set, the launcher starts the application directly, which fails
        // here on the missing JavaFX and JRebirth classes.
        final String output = launchFromClassPath("-Dlanvilin.fxlauncher.reexecuted=true");
        assertTrue(output.contains("LanviLin uncaught on main: java.lang.NoClassDefFoundError"), output);
        assertFalse(output.contains("java.lang.module.FindException"), output);
    }

    private static String launchFromClassPath(final String... jvmOptions) throws IOException, InterruptedException {
        final String classes = Path.of(LanvilinApplicationLauncher.class.getProtectionDomain().getCodeSource()
                .getLocation().getPath()).toString();
        final ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java")
                .toString(), "-Dlanvilin.fxlauncher.disabled=true");
        builder.command().addAll(List.of(jvmOptions));
        // Only the program's own compiled classes are on the class path.
        builder.command().addAll(List.of("-cp", classes, LanvilinApplicationLauncher.class.getName()));
        // stderr is merged into stdout so the uncaught error and the FindException appear in the
        // captured text.
        final Process process = builder.redirectErrorStream(true).start();
        // readAllBytes returns once the child closes its output, which normally means it has
        // exited; waitFor then confirms it ended within 30 s.
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        return output;
    }
}
