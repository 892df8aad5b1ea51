package net.lanvilin.manager.client.common.ui.richtext;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.web.HTMLEditor;

/**
 * Bilateral HTML editor built around the native {@link HTMLEditor}
 * (backed by JavaFX {@link javafx.scene.web.WebView}).
 *
 * <p>The editor is nested inside a plain {@link StackPane}: the outer container
 * carries layout sizing (min / pref / max), and the inner editor is constructed
 * lazily on the FX thread (first scene insertion or layout pass) and its width
 * is bound to the container.</p>
 *
 * <p>Bidirectional binding with an observable HTML {@link StringProperty}:
 * setting the property reloads the editor, and editing text updates the
 * property on focus loss or key release.</p>
 */
public final class RichTextEditor extends StackPane {

    // ATTRIBUTES ----------------------------------------------------------

    /** Bound HTML payload. */
    private final StringProperty html = new SimpleStringProperty("");

    /** Inner editor — created lazily on the FX thread. */
    private HTMLEditor editor;

    /** Reentrancy guard for property ↔ editor sync. */
    private boolean internal;

    /** One-shot init latch. */
    private boolean editorInitialized;

    // CONSTRUCTORS --------------------------------------------------------

    public RichTextEditor() {
        // Outer container sizing.
        setMinHeight(140);
        setPrefHeight(200);
        setAlignment(Pos.TOP_LEFT);

        // React to external HTML changes (set through the `html` property).
        // Non-FX-thread invocations are silently dropped.
        html.addListener((obs, oldVal, newVal) -> {
            // The guard stops the echo when syncFromEditor writes the property. Without it, each
            // sync would reload the editor mid-edit.
            if (internal) return;
            if (!Platform.isFxApplicationThread()) return;
            ensureEditor();
            internal = true;
            // A null value clears the editor.
            editor.setHtmlText(newVal == null ? "" : newVal);
            internal = false;
        });

        // Attach the inner editor as soon as we enter a scene.
        sceneProperty().addListener((obs, oldScene, newScene) -> {
            if (newScene != null && Platform.isFxApplicationThread()) {
                ensureEditor();
            }
        });

        // Propagate geometry changes to the inner editor if already built.
        minHeightProperty().addListener((obs, oldVal, newVal) -> applySizeToEditor());
        prefHeightProperty().addListener((obs, oldVal, newVal) -> applySizeToEditor());
        maxWidthProperty().addListener((obs, oldVal, newVal) -> applySizeToEditor());
    }

    // PUBLIC API ----------------------------------------------------------

    public StringProperty htmlProperty() { return html; }

    public String getHtml() { return html.get(); }

    public void setHtml(final String value) { html.set(value); }

    @Override
    protected void layoutChildren() {
        // Build the editor lazily on the first layout pass if not done yet.
        if (Platform.isFxApplicationThread()) {
            ensureEditor();
        }
        // The editor is created before super.layoutChildren(), so it is laid out in the same pass.
        super.layoutChildren();
    }

    // INTERNALS -----------------------------------------------------------

    private void applySizeToEditor() {
        if (editor == null) return;
        editor.setMinHeight(getMinHeight());
        editor.setPrefHeight(getPrefHeight());
        // maxWidth is bound to the container width once the editor is wired
        if (!editor.maxWidthProperty().isBound()) {
            // The default maxWidth is USE_COMPUTED_SIZE (-1). Any value of 0 or below becomes
            // Double.MAX_VALUE, letting the editor grow.
            editor.setMaxWidth(getMaxWidth() > 0 ? getMaxWidth() : Double.MAX_VALUE);
        }
    }

    /**
     * Idempotent editor allocation + one-shot wiring. Does nothing off the
     * FX thread.
     */
    private void ensureEditor() {
        if (editorInitialized) return;
        if (!Platform.isFxApplicationThread()) return;
        // The latch is set before any wiring, so any call into ensureEditor reached while wiring
        // runs returns early.
        editorInitialized = true;

        editor = new HTMLEditor();
        applySizeToEditor();
        // Width follows the container from now on. Because of this bound check, applySizeToEditor
        // no longer touches maxWidth.
        editor.prefWidthProperty().bind(widthProperty());
        editor.maxWidthProperty().bind(widthProperty());
        StackPane.setAlignment(editor, Pos.TOP_LEFT);
        getChildren().add(editor);

        // Sync: editor → property
        editor.setOnKeyReleased(e -> syncFromEditor());
        editor.focusWithinProperty().addListener((obs, wasFocused, focused) -> {
            if (!focused) syncFromEditor();
        });

        // Initial content (the binding may have populated `html` before the
        // editor was ready).
        final String pending = html.get();
        // A null or empty value leaves the editor's default content in place.
        if (pending != null && !pending.isEmpty()) {
            internal = true;
            editor.setHtmlText(pending);
            internal = false;
        }
    }

    private void syncFromEditor() {
        if (internal || editor == null) return;
        final String current = editor.getHtmlText();
        if (current == null) return;
        // The property is written only on a real change. Key releases that leave the text the same
        // therefore fire no change events.
        if (!current.equals(html.get())) {
            internal = true;
            html.set(current);
            internal = false;
        }
    }
}
