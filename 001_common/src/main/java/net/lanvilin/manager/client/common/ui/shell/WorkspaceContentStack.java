package net.lanvilin.manager.client.common.ui.shell;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;

/**
 * Zone de contenu injectable entre chrome et pied.
 */
public final class WorkspaceContentStack {

    private final StackPane contentHost;

    private WorkspaceContentStack() {
        contentHost = new StackPane();
        contentHost.getStyleClass().add("workspace-content-host");
    }

    public static WorkspaceContentStack create() {
        return new WorkspaceContentStack();
    }

    /**
     * The same StackPane is returned on every call; setContent changes its children in place.
     */
    public StackPane root() {
        return contentHost;
    }

    /**
     * null empties the host. Otherwise setAll keeps exactly one child and replaces the previous
     * content.
     */
    public void setContent(final Node content) {
        if (content == null) {
            contentHost.getChildren().clear();
            return;
        }
        contentHost.getChildren().setAll(content);
    }

    /**
     * Ce contenu reste neutre : le fond commun est porté par {@link WorkspaceShellBackdrop}.
     */
    public void setDecorationsVisible(final boolean visible) {
        // Fond global géré par WorkspaceShellBackdrop.
    }

    /**
     * Le logo organisationnel est porté par {@link WorkspaceShellBackdrop}.
     */
    public void setOrganizationLogo(final Image logo) {
    }
}
