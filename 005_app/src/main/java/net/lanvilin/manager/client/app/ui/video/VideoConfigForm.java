/*
 * Builds a JavaFX form for the video input (webcam or video file), the YouTube RTMP ingest URL and
 * stream key, and an optional local recording path. It returns the form's root together with a
 * Runnable that copies the current control values into VideoConfigHolder through
 * VideoConfigSupport.applyToHolder. Fields are filled first from the holder's current config, and
 * any that stay blank are then filled from LiveFxUiDefaults. The two radio buttons share a toggle
 * group, and bindings disable whichever controls belong to the mode that is not selected. Edits
 * reach the holder only when the caller runs pushConfig, with one exception: in the fresh-holder
 * file case, the file path is written to the holder while the form is built.
 */
package net.lanvilin.manager.client.app.ui.video;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import net.lanvilin.manager.client.common.video.VideoConfigSupport;
import net.lanvilin.manager.video.config.LiveFxUiDefaults;
import net.lanvilin.manager.video.runtime.VideoConfig;
import net.lanvilin.manager.video.runtime.VideoConfigHolder;

/**
 * Formulaire des paramètres vidéo / YouTube live.
 */
public final class VideoConfigForm {

	private VideoConfigForm() {
	}

	/**
	 * pushConfig reads the controls each time it runs, so every call sends the values as they are
	 * at that moment, not as they were when the form was built.
	 */
	public record Result(VBox root, Runnable pushConfig) {
	}

	public static Result create(
			final String sectionTitle,
			final Supplier<List<String>> listWebcams,
			final StringProperty statusProperty) {
		Label videoSectionTitle = new Label(sectionTitle);
		videoSectionTitle.getStyleClass().add("fight-meta");

		ToggleGroup inputModeGroup = new ToggleGroup();
		RadioButton rbWebcam = new RadioButton("Webcam");
		rbWebcam.setToggleGroup(inputModeGroup);
		rbWebcam.setSelected(true);
		RadioButton rbFile = new RadioButton("Fichier vidéo");
		rbFile.setToggleGroup(inputModeGroup);

		ComboBox<String> webcamCombo = new ComboBox<>();
		webcamCombo.setPrefWidth(300);
		webcamCombo.setPromptText("Choisir une caméra…");
		Button refreshWebcams = new Button("Rafraîchir les caméras");
		refreshWebcams.setOnAction(e -> webcamCombo.getItems().setAll(listWebcams.get()));

		TextField filePathField = new TextField();
		filePathField.setPromptText("Chemin vers le fichier vidéo (défaut LiveFX si vide)");
		filePathField.setMinWidth(280);
		// While webcam mode is selected, the path field and Browse button are disabled; the webcam
		// combo and refresh button get the mirror bindings further down.
		filePathField.disableProperty().bind(rbWebcam.selectedProperty());

		Button browseVideo = new Button("Parcourir…");
		browseVideo.setMnemonicParsing(false);
		browseVideo.disableProperty().bind(rbWebcam.selectedProperty());
		browseVideo.setOnAction(e -> {
			// If the field is not yet in a scene attached to a window, the dialog has no owner and
			// the click does nothing.
			Window w = filePathField.getScene() != null ? filePathField.getScene().getWindow() : null;
			if (w == null) {
				return;
			}
			FileChooser fc = new FileChooser();
			fc.setTitle("Choisir un fichier vidéo");
			fc.getExtensionFilters().addAll(
					new FileChooser.ExtensionFilter("Vidéo", "*.mp4", "*.mkv", "*.mov", "*.avi", "*.webm"),
					new FileChooser.ExtensionFilter("Tous les fichiers", "*.*"));
			File chosen = fc.showOpenDialog(w);
			if (chosen != null) {
				filePathField.setText(chosen.getAbsolutePath());
				// Choosing a file also switches to file mode, and through the bindings this
				// enables the file controls and disables the webcam ones.
				rbFile.setSelected(true);
			}
		});
		HBox fileRow = new HBox(8, filePathField, browseVideo);
		fileRow.setAlignment(Pos.CENTER_LEFT);
		fileRow.setMaxWidth(560);
		HBox.setHgrow(filePathField, Priority.ALWAYS);

		webcamCombo.disableProperty().bind(rbFile.selectedProperty());
		refreshWebcams.disableProperty().bind(rbFile.selectedProperty());

		TextField youtubeUrlField = new TextField();
		youtubeUrlField.setPromptText("URL RTMP d’ingestion YouTube (sinon livefx-test.properties / JVM)");
		youtubeUrlField.setMaxWidth(520);
		TextField youtubeKeyField = new TextField();
		youtubeKeyField.setPromptText("Clé de stream YouTube");
		youtubeKeyField.setMaxWidth(400);
		TextField localOutField = new TextField();
		localOutField.setPromptText("Enregistrement local (ex. C:\\sortie\\combat.mp4), optionnel");
		localOutField.setMaxWidth(520);

		// The config may be null; in that case only the defaults below fill the fields, and webcam
		// mode stays selected.
		VideoConfig initCfg = VideoConfigHolder.get();
		if (initCfg != null) {
			if (VideoConfig.InputMode.FILE.equals(initCfg.inputMode())) {
				rbFile.setSelected(true);
			}
			filePathField.setText(initCfg.videoInputPath());
			youtubeUrlField.setText(initCfg.youtubeStreamUrl());
			youtubeKeyField.setText(initCfg.youtubeStreamKey());
			localOutField.setText(initCfg.localOutputPath());
		}
		// The saved webcam name is inserted at index 0 when the detected list lacks it. This keeps
		// a saved camera selectable and selected even when it is not currently detected.
		webcamCombo.getItems().setAll(listWebcams.get());
		if (initCfg != null && initCfg.webcamName() != null && !initCfg.webcamName().isBlank()) {
			String w = initCfg.webcamName();
			if (!webcamCombo.getItems().contains(w)) {
				webcamCombo.getItems().add(0, w);
			}
			webcamCombo.getSelectionModel().select(w);
		}
		// Freshness is evaluated on the config read before this method writes anything to the
		// holder.
		boolean holderFresh = LiveFxUiDefaults.isHolderFresh(initCfg);
		if (isBlank(youtubeUrlField.getText())) {
			youtubeUrlField.setText(LiveFxUiDefaults.youtubeStreamUrl());
		}
		if (isBlank(youtubeKeyField.getText())) {
			youtubeKeyField.setText(LiveFxUiDefaults.youtubeStreamKey());
		}
		// The default preview video only fills an empty path. File mode is forced only when the
		// holder is fresh, so a mode restored from an existing config is kept.
		if (isBlank(filePathField.getText())) {
			String defVideo = LiveFxUiDefaults.defaultPreviewVideoPath();
			if (!defVideo.isEmpty()) {
				filePathField.setText(defVideo);
				if (holderFresh) {
					rbFile.setSelected(true);
				}
			}
		}

		Label videoHintLabel = new Label();
		videoHintLabel.textProperty().bind(statusProperty);
		videoHintLabel.setWrapText(true);
		videoHintLabel.setMaxWidth(560);
		videoHintLabel.getStyleClass().add("combat-chrono-legend");

		// A null combo value or null field text becomes "", so applyToHolder never receives null
		// from these controls. The mode depends only on whether the file button is selected.
		Runnable pushVideoConfig = () -> VideoConfigSupport.applyToHolder(
				rbFile.isSelected() ? VideoConfig.InputMode.FILE : VideoConfig.InputMode.WEBCAM,
				webcamCombo.getValue() != null ? webcamCombo.getValue() : "",
				filePathField.getText() != null ? filePathField.getText() : "",
				youtubeUrlField.getText() != null ? youtubeUrlField.getText() : "",
				youtubeKeyField.getText() != null ? youtubeKeyField.getText() : "",
				localOutField.getText() != null ? localOutField.getText() : "");

		HBox webcamRow = new HBox(10, webcamCombo, refreshWebcams);
		webcamRow.setAlignment(Pos.CENTER);
		VBox root = new VBox(8,
				videoSectionTitle,
				new HBox(10, rbWebcam, rbFile),
				webcamRow,
				fileRow,
				new Label("YouTube (RTMP)"),
				youtubeUrlField,
				youtubeKeyField,
				new Label("Fichier local"),
				localOutField,
				videoHintLabel);
		root.setAlignment(Pos.CENTER);
		root.setMaxWidth(620);

		// When the holder is fresh, file mode is selected and a path is present, a config is
		// stored right away. It holds the trimmed path, and the webcam, URL, key and output values
		// are taken from the current holder, or "" if that holder is null. Defaults typed into the
		// form are not included until pushConfig runs.
		if (holderFresh && rbFile.isSelected() && !isBlank(filePathField.getText())) {
			VideoConfig cur = VideoConfigHolder.get();
			VideoConfigHolder.set(new VideoConfig()
					.inputMode(VideoConfig.InputMode.FILE)
					.webcamName(cur != null ? cur.webcamName() : "")
					.videoInputPath(filePathField.getText().trim())
					.youtubeStreamUrl(cur != null ? cur.youtubeStreamUrl() : "")
					.youtubeStreamKey(cur != null ? cur.youtubeStreamKey() : "")
					.localOutputPath(cur != null ? cur.localOutputPath() : ""));
		}

		return new Result(root, pushVideoConfig);
	}

	/**
	 * Null, empty and whitespace-only strings all count as blank.
	 */
	private static boolean isBlank(final String s) {
		return s == null || s.isBlank();
	}

}
