/*
 * Wraps a detail form's content in a StackPane that grows to fill its parent.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Fiche détail CRUD standard.
 */
public final class DetailEditorPane extends StackPane {

    /**
     * L'action bar n'est pas affichée : seul le contenu est utilisé.
     */
    public DetailEditorPane(final Node actionBar, final Node content) {
        // The action bar argument is dropped, and only the content is shown.
        this(content);
    }

    public DetailEditorPane(final Node content) {
        getStyleClass().add("crud-detail");
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        if (content instanceof Region region) {
            // A zero minimum lets the content shrink with the pane instead of forcing its own
            // minimum size on it.
            region.setMinSize(0.0, 0.0);
            region.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        }
        getChildren().setAll(content);
        // Takes effect only when this pane sits in a VBox, where it then takes the spare height.
        VBox.setVgrow(this, Priority.ALWAYS);
    }
}
