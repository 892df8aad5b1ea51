/*
 * Shows a person's latest grade image in a form, with a title, a framed preview whose width
 * follows the frame, and a caption. The caption holds the grade label or, when there is no image,
 * an optional empty message. Callers pass a PersonLatestGradeDto through applyGrade or raw bytes
 * through applyImageBytes. setEmptyMessage must be called before an empty apply for its text to
 * appear.
 */
package net.lanvilin.manager.client.common.ui.grade;

import java.io.ByteArrayInputStream;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.dto.PersonLatestGradeDto;

/**
 * Prévisualisation du <em>dernier grade obtenu</em> (bandeau fédéral) dans les formulaires.
 */
public final class LatestGradePreviewField extends VBox {

    private final Label titleLabel = new Label("Dernier grade obtenu");
    private final StackPane previewFrame = new StackPane();
    private final ImageView previewImage = new ImageView();
    private final Label gradeLabel = new Label();
    /**
     * Kept non-null by setEmptyMessage, and shown in gradeLabel whenever no image is applied.
     */
    private String emptyMessage = "";

    public LatestGradePreviewField() {
        super(8.0);

        titleLabel.getStyleClass().add("form-subsection-title");

        previewFrame.getStyleClass().addAll("photo-preview-box", "photo-preview-box--category-image");
        previewFrame.setAlignment(Pos.CENTER);
        previewImage.setPreserveRatio(true);
        // The bound width is the frame width minus 12 and the height is capped at 120, so with the
        // ratio kept, a 400 by 100 image in a 212-wide frame shows at 200 by 50.
        previewImage.fitWidthProperty().bind(previewFrame.widthProperty().subtract(12));
        previewImage.setFitHeight(120);
        previewFrame.getChildren().add(previewImage);

        gradeLabel.getStyleClass().add("form-hint");
        gradeLabel.setWrapText(true);

        getChildren().addAll(titleLabel, previewFrame, gradeLabel);
    }

    public void setTitle(final String title) {
        titleLabel.setText(title != null ? title : "");
    }

    /** Message affiché lorsqu'aucun bandeau n'est disponible. */
    public void setEmptyMessage(final String message) {
        this.emptyMessage = message != null ? message : "";
    }

    /** Point d'entrée pour un {@link PersonLatestGradeDto} (champ {@code image} du bandeau). */
    public void applyGrade(final PersonLatestGradeDto grade) {
        // Reads the image field, not bandeau; a null grade or an empty image takes the empty
        // branch, which ignores its label argument.
        if (grade == null || grade.getImage() == null || grade.getImage().length == 0) {
            applyImageBytes(null, "");
        } else {
            applyImageBytes(grade.getImage(), grade.getGradeLabel());
        }
    }

    public void applyImageBytes(final byte[] imageBytes, final String gradeLabelText) {
        if (imageBytes == null || imageBytes.length == 0) {
            previewImage.setImage(null);
            // Dims the frame to 0.45 opacity to mark the empty state; the other branch restores
            // 1.0.
            previewFrame.setOpacity(0.45);
            gradeLabel.setText(emptyMessage != null && !emptyMessage.isBlank() ? emptyMessage : "");
        } else {
            previewFrame.setOpacity(1.0);
            // Image posée telle quelle : la taille suit le cadre (fitWidth lié), que le réglage des bandeaux de table
            // (fitWidth remis à 0) ne peut changer.
            previewImage.setImage(new Image(new ByteArrayInputStream(imageBytes)));
            gradeLabel.setText(gradeLabelText != null ? gradeLabelText : "");
        }
    }
}
