/*
 * Builds a JavaFX form control that previews an image and lets the user pick a file, save the
 * shown bytes or clear them, mirroring each action into a bound byte-array property and MIME
 * property. Two states live side by side: the bound properties hold what a later save writes,
 * while displayPreview and displayPreviewMime hold what is drawn, so a loaded image can stay
 * visible after its bytes leave the property. Each change to the display copy ends in the shared
 * preview refresh, which also enables or disables download and clear. In the data property an
 * empty array means deletion and null means nothing to write.
 */
package net.lanvilin.manager.client.common.ui.formimage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import net.lanvilin.manager.client.common.resource.FxImageLoader;
import net.lanvilin.manager.client.common.ui.FormImageDownloadSupport;
import net.lanvilin.manager.util.EntityImageFieldHints;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Champ image standard (aperçu, Parcourir, Télécharger, Supprimer + hint).
 *
 * <p>Utilisation : {@link #bind} sur les propriétés image / mime du formulaire.</p>
 */
public final class FormImageField extends VBox {

    /**
     * Used only to report a preview that could not be rendered.
     */
    private static final Logger LOG = LoggerFactory.getLogger(FormImageField.class);

    /** Dimensions d’aperçu alignées sur le CSS {@code photo-preview-box--*}. */
    public enum PreviewSize {
        /**
         * Each constant gives the preview frame's minimum and preferred width and height plus its
         * extra style class; the frame can still grow up to the field's own width.
         */
        CATEGORY_IMAGE(320, 200, "photo-preview-box--category-image"),
        BADGE(96, 96, "photo-preview-box--badge"),
        LOGO(320, 200, "photo-preview-box--logo"),
        /** Ratio 35×55 (portrait). */
        PORTRAIT(175, 275, "photo-preview-box--portrait");

        private final double fitWidth;
        private final double fitHeight;
        private final String styleClass;

        PreviewSize(final double fitWidth, final double fitHeight, final String styleClass) {
            this.fitWidth = fitWidth;
            this.fitHeight = fitHeight;
            this.styleClass = styleClass;
        }
    }

    private final ImageView preview = new ImageView();
    private final StackPane previewFrame;
    private final Button browseButton = new Button("Parcourir…");
    private final Button downloadButton = new Button("Télécharger");
    private final Button clearButton = new Button("Supprimer");
    private final Label hintLabel = new Label();

    private final long maxBytes;
    private final String downloadBaseName;
    private final PreviewSize previewSize;
    /**
     * A supplier of null until bind replaces it, so browsing does nothing on an unbound field.
     */
    private Supplier<Window> ownerWindow = () -> null;

    /**
     * Set by bind and reset to null by unbind; while null, browse, clear and stripping all return
     * without doing anything.
     */
    private ObjectProperty<byte[]> dataProperty;
    private StringProperty mimeProperty;
    private ChangeListener<byte[]> dataListener;

    /**
     * Copy of the bytes drawn in the preview, which can differ from the data property: after
     * stripping or a remote preview it holds bytes while the property is null.
     */
    private byte[] displayPreview;
    private String displayPreviewMime;
    /**
     * True after a clear or when the property holds an empty array, i.e. a pending deletion; reset
     * by refresh, file pick, strip and remote preview.
     */
    private boolean markedForDelete;

    /**
     * @param previewSize dimensions d’aperçu
     * @param hintText texte affiché sous la barre (peut être vide)
     * @param maxBytes taille max en octets
     * @param downloadBaseName préfixe du nom de fichier téléchargé
     */
    public FormImageField(
            final PreviewSize previewSize,
            final String hintText,
            final long maxBytes,
            final String downloadBaseName) {
        // Uses the default clear-button label.
        this(previewSize, hintText, maxBytes, downloadBaseName, "Supprimer");
    }

    /**
     * @param clearLabel libellé du bouton (ex. « Supprimer l'image survolée »)
     */
    public FormImageField(
            final PreviewSize previewSize,
            final String hintText,
            final long maxBytes,
            final String downloadBaseName,
            final String clearLabel) {
        // 8 units of spacing between the preview, the toolbar and the hint.
        super(8);
        this.previewSize = previewSize;
        this.maxBytes = maxBytes;
        this.downloadBaseName = downloadBaseName;

        getStyleClass().add("form-image-field");
        setAlignment(Pos.TOP_LEFT);
        setFillWidth(true);
        setMaxWidth(Double.MAX_VALUE);

        preview.setPreserveRatio(true);
        preview.setSmooth(true);

        browseButton.getStyleClass().addAll("crud-button", "crud-button-primary");
        downloadButton.getStyleClass().addAll("crud-button");
        // Download and clear start disabled; only a successfully rendered preview enables them.
        downloadButton.setDisable(true);
        clearButton.getStyleClass().addAll("crud-button");
        clearButton.setText(clearLabel != null ? clearLabel : "Supprimer");
        clearButton.setDisable(true);

        final String resolvedHint = hintText != null ? hintText : "";
        hintLabel.getStyleClass().addAll("form-hint", "form-image-field__hint");
        hintLabel.setWrapText(true);
        hintLabel.setText(resolvedHint);
        // A blank hint is hidden and unmanaged, so it takes no vertical space.
        hintLabel.setVisible(!resolvedHint.isBlank());
        hintLabel.setManaged(!resolvedHint.isBlank());

        previewFrame = new StackPane(preview);
        previewFrame.getStyleClass().addAll("photo-preview-box", previewSize.styleClass);
        previewFrame.setAlignment(Pos.CENTER);
        previewFrame.setMinWidth(previewSize.fitWidth);
        previewFrame.setMinHeight(previewSize.fitHeight);
        previewFrame.setPrefWidth(previewSize.fitWidth);
        previewFrame.setPrefHeight(previewSize.fitHeight);
        previewFrame.setMaxWidth(Double.MAX_VALUE);
        // Ne pas dépasser la largeur du champ
        previewFrame.maxWidthProperty().bind(widthProperty());

        // The image fits inside the frame with 16 units less in each direction, never below zero,
        // and keeps its aspect ratio; a 320×200 logo frame gives a 304×184 fit box.
        preview.fitWidthProperty().bind(Bindings.createDoubleBinding(
                () -> Math.max(0, previewFrame.getWidth() - 16),
                previewFrame.widthProperty()));
        preview.fitHeightProperty().bind(Bindings.createDoubleBinding(
                () -> Math.max(0, previewFrame.getHeight() - 16),
                previewFrame.heightProperty()));

        final HBox toolbar = new HBox(8, browseButton, downloadButton, clearButton);
        toolbar.setAlignment(Pos.CENTER_LEFT);
        toolbar.getStyleClass().add("form-image-field__toolbar");
        toolbar.setMaxWidth(Double.MAX_VALUE);

        hintLabel.maxWidthProperty().bind(widthProperty());

        getChildren().addAll(previewFrame, toolbar, hintLabel);

        browseButton.setOnAction(e -> onBrowse());
        downloadButton.setOnAction(e -> onDownload());
        clearButton.setOnAction(e -> onClear());
    }

    /**
     * Lie l’aperçu aux propriétés du formulaire (ex. {@code categoryImage}, {@code categoryImageMime}).
     */
    public void bind(
            final ObjectProperty<byte[]> dataProperty,
            final StringProperty mimeProperty,
            final Supplier<Window> ownerWindow) {
        // Removing the listener from any earlier property first keeps an old property from still
        // driving this preview after a re-bind.
        unbind();
        this.dataProperty = dataProperty;
        this.mimeProperty = mimeProperty;
        this.ownerWindow = ownerWindow != null ? ownerWindow : () -> null;

        // Reacts only to non-null values: an empty array marks deletion and clears the preview,
        // other arrays are copied for display with the MIME type read at that moment. A change to
        // null, as done by stripping, leaves the preview as it is.
        dataListener = (obs, oldVal, newVal) -> {
            if (newVal != null) {
                markedForDelete = newVal.length == 0;
                displayPreview = markedForDelete ? null : newVal.clone();
                displayPreviewMime = markedForDelete || mimeProperty == null
                        ? null
                        : mimeProperty.get();
                updatePreviewFromDisplay();
            }
        };
        dataProperty.addListener(dataListener);
        // The listener only sees later changes, so the value already in the property is shown
        // here.
        refreshFromProperties();
    }

    /**
     * Detaches the listener and forgets both properties; the owner-window supplier and the
     * displayed preview are kept.
     */
    public void unbind() {
        if (dataProperty != null && dataListener != null) {
            dataProperty.removeListener(dataListener);
        }
        dataProperty = null;
        mimeProperty = null;
        dataListener = null;
    }

    /**
     * PATCH : conserve l’aperçu et efface les données envoyées au backend.
     */
    public void stripLoadedBinaryForPatch() {
        if (dataProperty == null) {
            return;
        }
        // The MIME type must be read before the support call, which empties the MIME property.
        // Afterwards the preview keeps the loaded bytes while the data property is null, so
        // nothing is written unless the user changes the image; if the property held null or an
        // empty array, the preview ends up empty.
        displayPreviewMime = mimeProperty != null ? mimeProperty.get() : null;
        displayPreview = EntityImageFxoPatchSupport.stripLoadedBinaryForPatch(
                dataProperty, mimeProperty);
        markedForDelete = false;
        updatePreviewFromDisplay();
    }

    /** Recharge l’aperçu depuis les propriétés (ex. après bind ou chargement distant). */
    public void refreshFromProperties() {
        // Same rules as the listener, and in addition a null property value or an unbound field
        // both clear the preview.
        markedForDelete = false;
        if (dataProperty == null) {
            displayPreview = null;
            displayPreviewMime = null;
            updatePreviewFromDisplay();
            return;
        }
        byte[] raw = dataProperty.get();
        if (raw != null) {
            markedForDelete = raw.length == 0;
            displayPreview = markedForDelete ? null : raw.clone();
            displayPreviewMime = markedForDelete || mimeProperty == null
                    ? null
                    : mimeProperty.get();
        } else {
            displayPreview = null;
            displayPreviewMime = null;
        }
        updatePreviewFromDisplay();
    }

    /** Aperçu uniquement (téléchargement distant) ; ne remplit pas la propriété des octets pour le PATCH. */
    public void applyRemotePreview(final byte[] data, final String mimeType) {
        // Null or empty data is ignored and keeps the current preview. A non-blank MIME type is
        // also written, trimmed, to the MIME property, while the data property is left untouched.
        if (data == null || data.length == 0) {
            return;
        }
        displayPreview = data.clone();
        displayPreviewMime = mimeType;
        markedForDelete = false;
        if (mimeProperty != null && mimeType != null && !mimeType.isBlank()) {
            mimeProperty.set(mimeType.trim());
        }
        updatePreviewFromDisplay();
    }

    /**
     * Looks at the display copy, not the property: true after stripping or a remote preview even
     * though the property is null.
     */
    public boolean hasDisplayPreview() {
        return displayPreview != null && displayPreview.length > 0;
    }

    /** Efface l’aperçu affiché avant une tentative de téléchargement depuis le lien distant. */
    public void clearDisplayPreviewForRemoteFetch() {
        displayPreview = null;
        displayPreviewMime = null;
        updatePreviewFromDisplay();
    }

    private void onBrowse() {
        // Needs both an owner window and a bound property, otherwise the button silently does
        // nothing.
        Window window = ownerWindow.get();
        if (window == null || dataProperty == null) {
            return;
        }
        FileChooser chooser = new FileChooser();
        chooser.setTitle("Choisir une image");
        chooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Images",
                        "*.png", "*.jpg", "*.jpeg", "*.gif", "*.webp", "*.heic", "*.heif", "*.*"),
                new FileChooser.ExtensionFilter("Tous les fichiers", "*.*"));
        File chosen = chooser.showOpenDialog(window);
        if (chosen == null) {
            return;
        }
        try {
            // The file size is compared with EntityImageFieldHints.MAX_UPLOAD_BYTES before
            // reading, so an oversized file is never loaded and the property stays unchanged.
            if (Files.size(chosen.toPath()) > EntityImageFieldHints.MAX_UPLOAD_BYTES) {
                Alert alert = new Alert(Alert.AlertType.WARNING);
                alert.initOwner(window);
                alert.setTitle("Image trop volumineuse");
                alert.setHeaderText(null);
                alert.setContentText(
                        "L'image dépasse 20 Mo. Choisissez un fichier plus petit.");
                alert.showAndWait();
                return;
            }
            byte[] bytes = Files.readAllBytes(chosen.toPath());
            // Setting the property fires the listener before the MIME type below is updated, which
            // is why the preview fields are set again once the MIME type is known.
            dataProperty.set(bytes);
            if (mimeProperty != null) {
                // When the platform detects no content type, the type is guessed from the file
                // extension.
                mimeProperty.set(
                        Optional.ofNullable(Files.probeContentType(chosen.toPath()))
                                .orElse(guessMimeFromName(chosen.getName())));
            }
            markedForDelete = false;
            displayPreview = bytes.clone();
            displayPreviewMime = mimeProperty != null ? mimeProperty.get() : guessMimeFromName(chosen.getName());
            updatePreviewFromDisplay();
        } catch (IOException e) {
            // fichier illisible : ignorer, l'utilisateur peut réessayer
        }
    }

    private void onDownload() {
        // Bytes in the data property (a new pick or loaded data) win over the display copy, so a
        // stripped or remotely fetched image can still be saved.
        byte[] data = currentDownloadBytes();
        if (data == null || data.length == 0) {
            return;
        }
        FormImageDownloadSupport.promptSave(
                ownerWindow.get(),
                data,
                mimeProperty != null ? mimeProperty.get() : null,
                downloadBaseName);
    }

    private void onClear() {
        if (dataProperty == null) {
            return;
        }
        // An empty array, not null, is what records the deletion for the save; being a new array,
        // it also makes the listener fire each time.
        markedForDelete = true;
        dataProperty.set(new byte[0]);
        if (mimeProperty != null) {
            mimeProperty.set("");
        }
        displayPreview = null;
        displayPreviewMime = null;
        updatePreviewFromDisplay();
    }

    private byte[] currentDownloadBytes() {
        if (dataProperty != null) {
            byte[] raw = dataProperty.get();
            if (raw != null && raw.length > 0) {
                return raw;
            }
        }
        return displayPreview;
    }

    private void updatePreviewFromDisplay() {
        updatePreviewFromDisplayOnFxThread();
    }

    private void updatePreviewFromDisplayOnFxThread() {
        // With no bytes to show, the MIME type is dropped, the empty style class is added and
        // download and clear are disabled.
        boolean hasPreview = displayPreview != null && displayPreview.length > 0;
        if (!hasPreview) {
            preview.setImage(null);
            displayPreviewMime = null;
            previewFrame.getStyleClass().add("photo-preview-box--empty");
            downloadButton.setDisable(true);
            clearButton.setDisable(true);
            return;
        }
        previewFrame.getStyleClass().remove("photo-preview-box--empty");
        // If FxImageLoader throws, the field shows the empty state but keeps the display copy, so
        // hasDisplayPreview still returns true.
        try {
            preview.setImage(FxImageLoader.load(displayPreview, "form image preview", displayPreviewMime));
        } catch (RuntimeException e) {
            LOG.warn("Could not render form image preview: {}", e.toString());
            preview.setImage(null);
            previewFrame.getStyleClass().add("photo-preview-box--empty");
            downloadButton.setDisable(true);
            clearButton.setDisable(true);
            return;
        }
        downloadButton.setDisable(false);
        clearButton.setDisable(false);
    }

    /**
     * Matches the extension case-insensitively, e.g. "Photo.JPEG" gives image/jpeg; .heif also
     * maps to image/heic, and a null name or any other extension gives image/png.
     */
    private static String guessMimeFromName(final String name) {
        if (name == null) {
            return "image/png";
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        if (lower.endsWith(".heic") || lower.endsWith(".heif")) {
            return "image/heic";
        }
        return "image/png";
    }
}
