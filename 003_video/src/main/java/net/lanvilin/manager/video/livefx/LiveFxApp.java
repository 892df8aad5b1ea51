package net.lanvilin.manager.video.livefx;

import javafx.application.Application;
import javafx.stage.Stage;

import net.lanvilin.manager.video.livefx.core.LiveFxOrchestrator;

/**
 * Application JavaFX Live FX autonome ; délègue le démarrage et l'arrêt à
 * {@link LiveFxOrchestrator}.
 */
public class LiveFxApp extends Application {

    private LiveFxOrchestrator orchestrator;

    /**
     * Affiche sur stderr des conseils de dépannage FFmpeg quand la JVM est plus récente que Java 21.
     */
    private static void warnIfUnsupportedJavaForFfmpeg() {
        final int feature = Runtime.version().feature();
        // Only JVMs newer than 21 print the hints. The launch still goes ahead.
        if (feature > 21) {
            System.err.println("[LiveFX] Java " + feature + " detecte — les binaires FFmpeg (JavaCPP/bytedeco) sont testes surtout avec JDK 21.");
            System.err.println("[LiveFX] Si preview/stream echoue (jniavutil / UnsatisfiedLinkError) :");
            System.err.println("        - JAVA_HOME = JDK 21 puis mvn javafx:run");
            System.err.println("        - Installer « Visual C++ Redistributable x64 » (2015-2022)");
            System.err.println("        - Supprimer " + System.getProperty("user.home") + "\\.javacpp\\cache puis relancer");
        }
    }

    /**
     * Point d'entrée autonome.
     *
     * @param args arguments JavaFX standards
     */
    public static void main(String[] args) {
        // Printed before launch(), which blocks until the application exits.
        warnIfUnsupportedJavaForFfmpeg();
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        orchestrator = new LiveFxOrchestrator();
        orchestrator.start(stage);
    }

    @Override
    public void stop() {
        // Guards against stop() running before start() has assigned the orchestrator.
        if (orchestrator != null) {
            orchestrator.shutdown();
        }
    }
}
