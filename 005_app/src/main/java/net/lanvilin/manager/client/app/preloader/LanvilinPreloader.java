/*
 * Builds the splash scene shown while JRebirth loads, and fades it out when hidden. progressBar,
 * messageText and preloaderStage are inherited fields: the scene assigns the first two, and
 * hideStage reads the stage.
 */
package net.lanvilin.manager.client.app.preloader;

import javafx.animation.FadeTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.jrebirth.af.preloader.AbstractJRebirthPreloader;

/**
 * Écran de démarrage LanviLin affiché pendant le chargement de JRebirth : nom de l'application,
 * barre de progression et message d'étape (tenus à jour par {@link AbstractJRebirthPreloader}).
 */
public final class LanvilinPreloader extends AbstractJRebirthPreloader {

    private static final Duration FADE_OUT = Duration.millis(400);

    @Override
    protected Scene createPreloaderScene() {
        final Label title = new Label("LanviLin");
        title.setFont(Font.font("System", FontWeight.BOLD, 42));
        title.setTextFill(Color.WHITE);

        final Label subtitle = new Label("Démarrage de l'application…");
        subtitle.setTextFill(Color.web("#cbd5e1"));

        // The bar starts empty, at 0.
        this.progressBar = new ProgressBar(0);
        this.progressBar.setPrefWidth(320);

        this.messageText = new Text("");
        this.messageText.setFill(Color.web("#94a3b8"));

        final VBox root = new VBox(14, title, subtitle, this.progressBar, this.messageText);
        root.setAlignment(Pos.CENTER);
        root.setPadding(new Insets(32));
        root.setStyle("-fx-background-color: #0f172a;");
        // The scene fill matches the root background, so as the root fades to transparent the
        // window keeps the same dark colour.
        return new Scene(root, 480, 280, Color.web("#0f172a"));
    }

    @Override
    protected void hideStage() {
        final Stage stage = this.preloaderStage;
        // Only the root node's opacity is animated, from 1 to 0 over 400 ms, and the stage is
        // hidden when the fade ends rather than at once.
        final FadeTransition fade = new FadeTransition(FADE_OUT, stage.getScene().getRoot());
        fade.setFromValue(1.0);
        fade.setToValue(0.0);
        // The stage is taken into a local, so the lambda hides that same stage once the fade
        // finishes.
        fade.setOnFinished(event -> stage.hide());
        fade.play();
    }
}
