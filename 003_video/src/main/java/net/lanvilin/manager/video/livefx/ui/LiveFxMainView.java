/*
 * Builds and runs the JavaFX control window for a live match overlay: a fixed-size preview area, a
 * choice between a webcam and a video file as input, editable match fields, and recording or
 * streaming settings. The class implements KumiteOverlayState, so whatever renders the overlay
 * reads the current scores, names, timer and labels straight from the on-screen controls through
 * the accessor methods. The four buttons only forward to the LiveFxOrchestrator passed to build.
 * Composed frames come back through showPreviewToFx and status messages through setStatusText, and
 * both hand their UI update to the FX thread. build must run before the window exists, and the
 * getters expose the chosen input and output settings to the orchestrator.
 */
package net.lanvilin.manager.video.livefx.ui;

import com.github.sarxos.webcam.Webcam;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import net.lanvilin.manager.video.livefx.core.LiveFxOrchestrator;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayState;
import net.lanvilin.manager.video.livefx.util.LiveFxResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The controls are created when the object is constructed, so the accessors return the constructor
 * defaults even before build lays them out.
 */
public final class LiveFxMainView implements KumiteOverlayState {

    private static final Logger log = LoggerFactory.getLogger(LiveFxMainView.class);
    /**
     * The same constant serves as a combo item, as the test in syncInputControls and as a value
     * returned by getInputMode. Callers that compare the mode must use this exact text.
     */
    private static final String VIDEO_INPUT_MODE = "Video file (MP4, …)";

    /**
     * Set by build and used as the owner of the file chooser; it stays null until build runs.
     */
    private Stage primaryStage;

    private final ImageView previewView = new ImageView();

    private final ComboBox<String> inputSourceCombo = new ComboBox<>();
    private final ComboBox<Webcam> webcamCombo = new ComboBox<>();
    private final TextField videoInputPathField = new TextField();
    private final Button browseVideoInputButton = new Button("Browse…");

    private final TextField akaClubField = new TextField("FRA");
    private final TextField akaNameField = new TextField("DUPONT Jean");
    private final TextField aoClubField = new TextField("JPN");
    private final TextField aoNameField = new TextField("TANAKA Ken");

    /**
     * Scores range from 0 to 99 and penalties from 0 to 9, all starting at 0. The spinners are not
     * editable, so getValue stays within these bounds.
     */
    private final Spinner<Integer> akaScoreSpinner = new Spinner<>(0, 99, 0);
    private final Spinner<Integer> aoScoreSpinner = new Spinner<>(0, 99, 0);
    private final Spinner<Integer> akaPenaltiesSpinner = new Spinner<>(0, 9, 0);
    private final Spinner<Integer> aoPenaltiesSpinner = new Spinner<>(0, 9, 0);

    private final CheckBox akaSenshuBox = new CheckBox("AKA senshu");
    private final CheckBox aoSenshuBox = new CheckBox("AO senshu");

    private final TextField categoryLabelField = new TextField("67 kg");
    private final TextField centerLabelField = new TextField("Demi-finale");
    private final TextField timerField = new TextField("03:00");

    private final TextField streamUrlField = new TextField();
    private final TextField streamKeyField = new TextField();
    private final TextField localFileField = new TextField();

    private final Label statusLabel = new Label("Ready");

    /**
     * These are assigned only inside build, so they are null before it runs.
     */
    private Button startPreviewButton;
    private Button stopPreviewButton;
    private Button startOutputButton;
    private Button stopOutputButton;

    /**
     * Creates the scene and shows the stage, so it must run on the JavaFX application thread. It
     * also picks the initial input mode before the listener that syncs the input controls is
     * attached.
     */
    public void build(Stage stage, LiveFxOrchestrator orchestrator) {
        this.primaryStage = stage;

        previewView.setFitWidth(960);
        previewView.setFitHeight(540);
        previewView.setPreserveRatio(true);

        inputSourceCombo.setItems(FXCollections.observableArrayList("Webcam", VIDEO_INPUT_MODE));

        // The device list is read once here, so a camera plugged in later does not appear in the
        // combo.
        List<Webcam> webcams = Webcam.getWebcams();
        log.info("Webcams détectées : {}", webcams.size());
        webcamCombo.setItems(FXCollections.observableArrayList(webcams));
        if (!webcams.isEmpty()) {
            webcamCombo.getSelectionModel().selectFirst();
        }

        // A resolved bundled path is dropped when it does not point to an existing regular file.
        // The result is a three-way choice: a bundled video selects file mode, otherwise webcam
        // mode is used if any camera exists, and otherwise file mode with a hint.
        String bundledVideo = LiveFxResources.resolveBundledDefaultVideoPath();
        if (bundledVideo != null && !new File(bundledVideo).isFile()) {
            log.warn("Chemin vidéo embarquée résolu mais fichier absent : {}", bundledVideo);
            bundledVideo = null;
        }
        if (bundledVideo != null) {
            videoInputPathField.setText(bundledVideo);
            inputSourceCombo.getSelectionModel().select(VIDEO_INPUT_MODE);
            log.info("Vidéo par défaut (classpath) : {}", bundledVideo);
            setStatusText("Vidéo embarquée : cliquez « Démarrer la prévisualisation ».");
        } else if (!webcams.isEmpty()) {
            inputSourceCombo.getSelectionModel().select("Webcam");
        } else {
            inputSourceCombo.getSelectionModel().select(VIDEO_INPUT_MODE);
            log.warn("Aucune webcam : mode fichier vidéo sélectionné");
            setStatusText("No webcam detected — use “Video file” and an MP4 (or Browse…)");
        }

        // The cell factory formats the drop-down rows and the button cell formats the closed
        // combo. Without the second one, the selected Webcam would show its toString instead of
        // its name.
        webcamCombo.setCellFactory(list -> new ListCell<>() {
            @Override
            protected void updateItem(Webcam item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : item.getName());
            }
        });
        webcamCombo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(Webcam item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : item.getName());
            }
        });

        videoInputPathField.setPromptText("Path to MP4 / video file for preview");
        // showOpenDialog returns null on cancel, and in that case the current path is kept.
        browseVideoInputButton.setOnAction(e -> {
            FileChooser fc = new FileChooser();
            fc.setTitle("Open video for preview");
            fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Video", "*.mp4", "*.mkv", "*.mov", "*.webm", "*.avi"));
            File f = fc.showOpenDialog(primaryStage);
            if (f != null) {
                videoInputPathField.setText(f.getAbsolutePath());
            }
        });

        // A selected file input disables the camera combo and enables the path field and Browse
        // button, and a webcam input does the reverse.
        Runnable syncInputControls = () -> {
            boolean file = VIDEO_INPUT_MODE.equals(inputSourceCombo.getSelectionModel().getSelectedItem());
            webcamCombo.setDisable(file);
            videoInputPathField.setDisable(!file);
            browseVideoInputButton.setDisable(!file);
        };
        inputSourceCombo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> syncInputControls.run());
        // The listener fires only on later changes, but the initial selection was made earlier, so
        // the sync is run once by hand to match that state.
        syncInputControls.run();

        // The default recording name follows the pattern recording-yyyyMMdd-HHmmss.mp4 and
        // resolves against the working directory. It is stamped once at build time and is not
        // refreshed for each recording.
        String defaultFile = new File("recording-"
                + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".mp4").getAbsolutePath();
        localFileField.setText(defaultFile);
        streamUrlField.setText("rtmp://a.rtmp.youtube.com/live2");
        streamUrlField.setPromptText("Serveur RTMP (sans clé), ex. rtmp://a.rtmp.youtube.com/live2");
        streamKeyField.setPromptText("Clé de diffusion (YouTube Studio → Diffuser / Go live) — obligatoire pour YouTube");

        // Pré-remplit URL + clé depuis une configuration de test, si elle existe.
        LiveFxResources.applyTestStreamConfigIfPresent(streamUrlField, streamKeyField);

        startPreviewButton = new Button("▶ Démarrer la prévisualisation (overlay)");
        stopPreviewButton = new Button("Arrêter la prévisualisation");
        startOutputButton = new Button("Démarrer la sortie");
        stopOutputButton = new Button("Arrêter la sortie");
        // The buttons pass clicks on without checking state, so the orchestrator decides what
        // happens if output starts before preview or a stop comes twice.
        startPreviewButton.setOnAction(e -> orchestrator.startPreview());
        stopPreviewButton.setOnAction(e -> orchestrator.stopPreview());
        startOutputButton.setOnAction(e -> orchestrator.startOutput());
        stopOutputButton.setOnAction(e -> orchestrator.stopOutput());
        startPreviewButton.setTooltip(new Tooltip(
                "Lance la vidéo (webcam ou fichier) avec le bandeau kumite (scores, timer, etc.) dans la zone ci-dessus."));
        stopPreviewButton.setTooltip(new Tooltip("Arrête la prévisualisation."));

        Label previewBanner = new Label(
                "Étape 1 — Prévisualisation : choisissez Webcam ou Fichier vidéo ci-dessous, puis "
                        + "« Démarrer la prévisualisation ». L’URL RTMP ne sert qu’à l’étape 2 (sortie).");
        previewBanner.setWrapText(true);
        previewBanner.setStyle("-fx-font-weight: bold;");
        previewBanner.setMaxWidth(Double.MAX_VALUE);

        HBox previewButtons = new HBox(10, startPreviewButton, stopPreviewButton);
        previewButtons.setAlignment(Pos.CENTER_LEFT);
        // Pressing Enter in the window triggers the start-preview action.
        startPreviewButton.setDefaultButton(true);

        GridPane controls = new GridPane();
        controls.setHgap(10);
        controls.setVgap(8);
        controls.setPadding(new Insets(10));
        ColumnConstraints col0 = new ColumnConstraints();
        col0.setMinWidth(110);
        ColumnConstraints colGrow = new ColumnConstraints();
        colGrow.setHgrow(Priority.ALWAYS);
        colGrow.setMinWidth(200);
        // The grid has four columns: label, field, label, field. The col0 instance is reused for
        // columns 0 and 2, and only the field columns grow with the window.
        controls.getColumnConstraints().addAll(col0, colGrow, col0, colGrow);

        // r is the current grid row. Each row advances it with r++ on its last add, and
        // single-control rows span columns 1 to 3.
        int r = 0;
        controls.add(new Label("Preview input"), 0, r);
        controls.add(inputSourceCombo, 1, r++, 3, 1);
        controls.add(new Label("Camera"), 0, r);
        controls.add(webcamCombo, 1, r++, 3, 1);
        HBox videoFileRow = new HBox(8, videoInputPathField, browseVideoInputButton);
        HBox.setHgrow(videoInputPathField, Priority.ALWAYS);
        controls.add(new Label("Video file"), 0, r);
        controls.add(videoFileRow, 1, r++, 3, 1);

        controls.add(new Label("AKA club"), 0, r);
        controls.add(akaClubField, 1, r);
        controls.add(new Label("AO club"), 2, r);
        controls.add(aoClubField, 3, r++);
        controls.add(new Label("AKA name"), 0, r);
        controls.add(akaNameField, 1, r);
        controls.add(new Label("AO name"), 2, r);
        controls.add(aoNameField, 3, r++);
        controls.add(new Label("AKA score"), 0, r);
        controls.add(akaScoreSpinner, 1, r);
        controls.add(new Label("AO score"), 2, r);
        controls.add(aoScoreSpinner, 3, r++);
        controls.add(new Label("AKA penalties"), 0, r);
        controls.add(akaPenaltiesSpinner, 1, r);
        controls.add(new Label("AO penalties"), 2, r);
        controls.add(aoPenaltiesSpinner, 3, r++);
        controls.add(akaSenshuBox, 0, r, 2, 1);
        controls.add(aoSenshuBox, 2, r++, 2, 1);
        controls.add(new Label("Catégorie (bas)"), 0, r);
        controls.add(categoryLabelField, 1, r);
        controls.add(new Label("Phase (bas)"), 2, r);
        controls.add(centerLabelField, 3, r++);
        controls.add(new Label("Timer"), 0, r);
        controls.add(timerField, 1, r++, 3, 1);

        Label rtmpHint = new Label(
                "Streaming : l’URL RTMP n’alimente pas l’aperçu. Lancez d’abord la prévisualisation (webcam ou fichier). YouTube exige l’URL serveur + la clé secrète (deux champs ci-dessous).");
        rtmpHint.setWrapText(true);
        rtmpHint.setStyle("-fx-text-fill: #555;");
        // The hint spans all four columns, so it wraps across the full width of the grid.
        controls.add(rtmpHint, 0, r++, 4, 1);

        controls.add(new Label("Stream URL"), 0, r);
        controls.add(streamUrlField, 1, r++, 3, 1);
        controls.add(new Label("Stream key"), 0, r);
        controls.add(streamKeyField, 1, r++, 3, 1);
        controls.add(new Label("Local file"), 0, r);
        controls.add(localFileField, 1, r++, 3, 1);

        Label outputBanner = new Label(
                "Enregistrement / streaming (après avoir lancé la prévisualisation) :");
        outputBanner.setWrapText(true);
        HBox outputButtons = new HBox(10, startOutputButton, stopOutputButton);
        outputButtons.setAlignment(Pos.CENTER_LEFT);

        VBox scrollBody = new VBox(10, controls, outputBanner, outputButtons, statusLabel);
        scrollBody.setFillWidth(true);
        scrollBody.setPadding(new Insets(0, 4, 8, 4));
        statusLabel.setMaxWidth(Double.MAX_VALUE);
        statusLabel.setWrapText(true);

        // Fitting to width keeps wrapped labels inside the viewport. Together with the Vgrow on
        // the scroll pane, the controls take whatever height the fixed preview leaves.
        ScrollPane scroll = new ScrollPane(scrollBody);
        scroll.setFitToWidth(true);
        scroll.setMinViewportHeight(280);
        scroll.setPrefViewportHeight(420);
        scroll.setMaxHeight(Double.MAX_VALUE);
        scroll.setStyle("-fx-background: transparent; -fx-background-color: transparent;");

        StackPane previewHost = new StackPane(previewView);
        // The host's minimum size matches the ImageView fit size of 960×540. Because the ratio is
        // preserved, frames with another aspect ratio are letterboxed on the dark background.
        previewHost.setMinSize(960, 540);
        previewHost.setPrefSize(960, 540);
        previewHost.setStyle("-fx-background-color: #1a1a1a;");
        StackPane.setAlignment(previewView, Pos.CENTER);

        VBox root = new VBox(10, previewHost, previewBanner, previewButtons, scroll);
        root.setPadding(new Insets(12));
        VBox.setVgrow(scroll, Priority.ALWAYS);

        previewView.setSmooth(true);

        // The window opens at 1180×920 and cannot shrink below 920×640.
        Scene scene = new Scene(root, 1180, 920);
        stage.setMinWidth(920);
        stage.setMinHeight(640);
        stage.setScene(scene);
        stage.setTitle("LiveFX Kumite Fixed");
        stage.show();

        log.info("Fenêtre affichée — logs LiveFX (voir simplelogger.properties)");
    }

    /**
     * May be called from any thread. The conversion runs later on the FX thread, so the caller
     * must not change composed after handing it over. A failure is logged and shown in the status
     * label instead of being thrown.
     */
    public void showPreviewToFx(BufferedImage composed) {
        int w = composed.getWidth();
        int h = composed.getHeight();
        Platform.runLater(() -> {
            try {
                // Passing null makes toFXImage allocate a new WritableImage for every frame.
                WritableImage fx = SwingFXUtils.toFXImage(composed, null);
                previewView.setImage(fx);
                log.trace("ImageView mise à jour {}×{}", w, h);
            } catch (Exception e) {
                log.error("SwingFXUtils.toFXImage / setImage a échoué ({}×{})", w, h, e);
                statusLabel.setText("FX preview: " + e.getMessage());
            }
        });
    }

    /**
     * Deferred with runLater so other threads can call it. Calls made inside build are also
     * deferred and apply just after build returns.
     */
    public void setStatusText(String text) {
        Platform.runLater(() -> statusLabel.setText(text));
    }

    /**
     * The club and category accessors return an empty string for null text and trim otherwise,
     * while the names, phase and timer fall back through nonBlank.
     */
    @Override
    public String akaClub() {
        return akaClubField.getText() == null ? "" : akaClubField.getText().trim();
    }

    @Override
    public String aoClub() {
        return aoClubField.getText() == null ? "" : aoClubField.getText().trim();
    }

    @Override
    public String categoryLabel() {
        return categoryLabelField.getText() == null ? "" : categoryLabelField.getText().trim();
    }

    /**
     * A blank name field yields "AKA", so the overlay never draws an empty name.
     */
    @Override
    public String akaName() {
        return nonBlank(akaNameField.getText(), "AKA");
    }

    @Override
    public String aoName() {
        return nonBlank(aoNameField.getText(), "AO");
    }

    /**
     * The Integer value is unboxed. It cannot be null because the spinner is built with an initial
     * value and is not editable.
     */
    @Override
    public int akaScore() {
        return akaScoreSpinner.getValue();
    }

    @Override
    public int aoScore() {
        return aoScoreSpinner.getValue();
    }

    @Override
    public int akaPenalties() {
        return akaPenaltiesSpinner.getValue();
    }

    @Override
    public int aoPenalties() {
        return aoPenaltiesSpinner.getValue();
    }

    @Override
    public boolean akaSenshu() {
        return akaSenshuBox.isSelected();
    }

    @Override
    public boolean aoSenshu() {
        return aoSenshuBox.isSelected();
    }

    /**
     * A blank phase field yields "KUMITE" rather than an empty label.
     */
    @Override
    public String centerLabel() {
        return nonBlank(centerLabelField.getText(), "KUMITE");
    }

    /**
     * A blank timer field yields "03:00". Other text is passed on trimmed and is not checked
     * against a time format.
     */
    @Override
    public String timerText() {
        return nonBlank(timerField.getText(), "03:00");
    }

    /**
     * Returns the fallback for null or whitespace-only text and the trimmed text otherwise: "   "
     * gives the fallback and " Ken " gives "Ken".
     */
    private static String nonBlank(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value.trim();
    }

    /**
     * Returns the displayed string, either "Webcam" or VIDEO_INPUT_MODE. build always makes a
     * selection, so this is null only before build.
     */
    public String getInputMode() {
        return inputSourceCombo.getSelectionModel().getSelectedItem();
    }

    public String getVideoInputPath() {
        return videoInputPathField.getText() == null ? "" : videoInputPathField.getText().trim();
    }

    /**
     * Returns null when no camera was detected, because nothing is selected in that case.
     */
    public Webcam getSelectedWebcam() {
        return webcamCombo.getSelectionModel().getSelectedItem();
    }

    /**
     * Like the other output getters, this returns the trimmed text, or an empty string when the
     * text is null.
     */
    public String getStreamUrl() {
        return streamUrlField.getText() == null ? "" : streamUrlField.getText().trim();
    }

    public String getStreamKey() {
        return streamKeyField.getText() == null ? "" : streamKeyField.getText().trim();
    }

    public String getLocalFilePath() {
        return localFileField.getText() == null ? "" : localFileField.getText().trim();
    }
}
