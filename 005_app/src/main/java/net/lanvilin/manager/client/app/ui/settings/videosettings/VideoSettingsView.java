/*
 * Builds the video settings screen around a VideoConfigForm, followed by a row of three buttons.
 * The form receives a title, a way to list webcam names, and the model's hint property. The view
 * never saves anything itself: the controller runs the form's pushConfig and then asks the model
 * to rewrite the hint. The form result and the buttons are exposed through package-private
 * accessors for that wiring.
 */
package net.lanvilin.manager.client.app.ui.settings.videosettings;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.app.ui.video.VideoConfigForm;
import net.lanvilin.manager.client.common.ui.shell.ShellUiIcons;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration vidéo & diffusion partagée avec le pupitre combat.
 */
public final class VideoSettingsView extends AbstractView<VideoSettingsModel, BorderPane, VideoSettingsController> {

    private static final Logger LOG = LoggerFactory.getLogger(VideoSettingsView.class);

    /**
     * Kept as a field because the controller needs the form's pushConfig action, not just its root
     * node.
     */
    private VideoConfigForm.Result videoConfigForm;
    private Button saveConfigButton;
    private Button openCombatManagerButton;
    private Button backButton;

    /**
     * Instantiates a new video settings view.
     *
     * @param model the model instance
     * @throws CoreException the core exception
     */
    public VideoSettingsView(final VideoSettingsModel model) throws CoreException {
        super(model);
    }

    /** {@inheritDoc} */
    @Override
    protected void initView() {
        node().setPadding(new Insets(16));

        final Label title = new Label("Configuration vidéo & diffusion");
        title.setStyle("-fx-font-size: 18px; -fx-font-weight: bold;");

        final Label blurb = new Label(
                "Ces réglages sont partagés avec le pupitre combat. Vous pouvez les définir ici avant un combat, "
                        + "puis lancer preview / stream sur le pupitre.");
        blurb.setWrapText(true);
        blurb.setMaxWidth(640);
        blurb.getStyleClass().add("combat-chrono-legend");

        // The webcam lister is passed as a method reference, not a list, so names are fetched each
        // time the form calls it and not fixed when the view is built.
        videoConfigForm = VideoConfigForm.create(
                "Source et sorties",
                model()::listWebcamNames,
                model().videoHintProperty());

        saveConfigButton = new Button("Enregistrer la configuration");
        // As default button, pressing Enter saves the configuration.
        saveConfigButton.setDefaultButton(true);
        openCombatManagerButton = new Button("Ouvrir le pupitre combat");

        backButton = new Button();
        ShellUiIcons.applyRetourAccueilStyle(backButton);

        // Back comes first, then save, then open pupitre, left-aligned with 12 px gaps.
        final HBox actions = new HBox(12, backButton, saveConfigButton, openCombatManagerButton);
        actions.setAlignment(Pos.CENTER_LEFT);

        // setFillWidth lets the form root and the other children stretch to the box's width.
        final VBox main = new VBox(16, title, blurb, new Separator(), videoConfigForm.root(), actions);
        main.setAlignment(Pos.TOP_CENTER);
        main.setFillWidth(true);
        node().setCenter(main);
    }

    /** {@inheritDoc} */
    @Override
    protected void bootView() {
        LOG.debug("VideoSettingsView ready.");
    }

    /** {@inheritDoc} */
    @Override
    public void start() {
        // rien
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
        // rien
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        // rien
    }

    /**
     * Used by the controller's save handler to run pushConfig before marking the configuration
     * saved.
     */
    VideoConfigForm.Result videoConfigForm() {
        return videoConfigForm;
    }

    Button saveConfigButton() {
        return saveConfigButton;
    }

    Button openCombatManagerButton() {
        return openCombatManagerButton;
    }

    Button backButton() {
        return backButton;
    }
}
