/*
 * Stacks three layers into one root: a dimmed background picture at the back, a host for the
 * shell's content in the middle, and a faint organization logo in front, pinned to the
 * bottom-right corner. The logo layer ignores the mouse, so clicks fall through to the shell
 * content. Listeners on the logo's image and layout bounds, on the overlay and on the root
 * recompute the anchors that push the logo past that corner, and setting a new logo recomputes
 * them again. Without a usable logo the class falls back to a bundled image, and the logo is
 * hidden if that image is also unavailable.
 */
package net.lanvilin.manager.client.common.ui.shell;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;

import net.lanvilin.manager.client.common.resource.CommonImages;
import net.lanvilin.manager.client.common.ui.ImageCoverSupport;

/**
 * Couche de fond partagée : image de fond, hôte du contenu du shell et logo d’organisation en surimpression.
 */
public final class WorkspaceShellBackdrop {

    private static final double BACKGROUND_IMAGE_OPACITY = 0.6;
    private static final double ORGANIZATION_LOGO_MAX_HEIGHT = 640;
    /**
     * The logo is fitted to 640 px high at 5% opacity, so it stays barely visible over the
     * content.
     */
    private static final double ORGANIZATION_LOGO_OPACITY = 0.05;
    /**
     * Fraction of the logo's own width and height that extends past the bottom-right edge, e.g. a
     * 480 × 640 logo overflows by 80 px to the right and about 107 px at the bottom.
     */
    private static final double ORGANIZATION_LOGO_BLEED_FRACTION = 1.0 / 6.0;

    private final StackPane root;

    private final ImageView backgroundImage;

    private final ImageView organizationLogo;
    private final AnchorPane logoOverlay;

    private final StackPane shellHost;

    private WorkspaceShellBackdrop() {
        backgroundImage = new ImageView(CommonImages.WORKSPACE_BACKGROUND.get());
        backgroundImage.setPreserveRatio(true);
        backgroundImage.setSmooth(true);
        backgroundImage.setOpacity(BACKGROUND_IMAGE_OPACITY);
        // Unmanaged, so the StackPane neither positions it nor counts it in the root's preferred
        // size; a large picture cannot make the root grow.
        backgroundImage.setManaged(false);
        backgroundImage.setMouseTransparent(true);
        backgroundImage.getStyleClass().add("workspace-background-image");

        organizationLogo = new ImageView(resolveOrganizationLogo());
        organizationLogo.setPreserveRatio(true);
        organizationLogo.setSmooth(true);
        organizationLogo.setOpacity(ORGANIZATION_LOGO_OPACITY);
        organizationLogo.setFitHeight(ORGANIZATION_LOGO_MAX_HEIGHT);
        organizationLogo.setMouseTransparent(true);
        organizationLogo.getStyleClass().add("workspace-organization-logo");
        logoOverlay = new AnchorPane(organizationLogo);
        logoOverlay.getStyleClass().add("workspace-logo-overlay");
        // Mouse-transparent with pickOnBounds off, so neither the logo nor the empty area of the
        // overlay takes clicks meant for the shell below.
        logoOverlay.setMouseTransparent(true);
        logoOverlay.setPickOnBounds(false);
        logoOverlay.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        shellHost = new StackPane();
        shellHost.getStyleClass().add("workspace-shell-host");
        shellHost.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

        // Child order is paint order: background behind, shell content in the middle, logo overlay
        // in front.
        root = new StackPane(backgroundImage, shellHost, logoOverlay);
        root.getStyleClass().add("workspace-shell-backdrop");
        ImageCoverSupport.bindCover(backgroundImage, root);
        ImageCoverSupport.bindFillToHost(logoOverlay, root);
        bindOrganizationLogoBleedLayout();
    }

    private void bindOrganizationLogoBleedLayout() {
        final Runnable refresh = this::refreshOrganizationLogoAnchors;
        // An image change triggers a refresh deferred with runLater to a later pulse, while the
        // three bounds listeners refresh immediately.
        organizationLogo.imageProperty().addListener((obs, oldImage, image) -> Platform.runLater(refresh));
        organizationLogo.layoutBoundsProperty().addListener((obs, oldBounds, bounds) -> refresh.run());
        logoOverlay.layoutBoundsProperty().addListener((obs, oldBounds, bounds) -> refresh.run());
        root.layoutBoundsProperty().addListener((obs, oldBounds, bounds) -> refresh.run());
        // The initial refresh is deferred too, since the logo may still have zero size at
        // construction.
        Platform.runLater(refresh);
    }

    /** Fait déborder le logo du coin bas-droit d’une fraction de sa propre taille. */
    private void refreshOrganizationLogoAnchors() {
        final double width = organizationLogo.getLayoutBounds().getWidth();
        final double height = organizationLogo.getLayoutBounds().getHeight();
        // Zero width or height, meaning no image or no layout yet, leaves the previous anchors in
        // place.
        if (width <= 0 || height <= 0) {
            return;
        }
        final double bleedX = width * ORGANIZATION_LOGO_BLEED_FRACTION;
        final double bleedY = height * ORGANIZATION_LOGO_BLEED_FRACTION;
        AnchorPane.setRightAnchor(organizationLogo, -bleedX);
        AnchorPane.setBottomAnchor(organizationLogo, -bleedY);
    }

    public static WorkspaceShellBackdrop create() {
        return new WorkspaceShellBackdrop();
    }

    public StackPane root() {
        return root;
    }

    /**
     * Null empties the host; otherwise the node replaces any previous content.
     */
    public void setShellContent(final Node content) {
        if (content == null) {
            shellHost.getChildren().clear();
            return;
        }
        shellHost.getChildren().setAll(content);
    }

    public void setDecorationsVisible(final boolean visible) {
        backgroundImage.setVisible(visible);
        // The logo only becomes visible when it holds an image, even if decorations are turned on.
        organizationLogo.setVisible(visible && organizationLogo.getImage() != null);
    }

    public void setOrganizationLogo(final Image logo) {
        // A null logo, or one that failed to load, falls back to the bundled default, which may
        // itself be null.
        final Image resolved = logo != null && !logo.isError() ? logo : resolveOrganizationLogo();
        organizationLogo.setImage(resolved);
        organizationLogo.setVisible(resolved != null);
        // Anchors are refreshed once the new image is set; the image listener also schedules a
        // refresh of its own.
        Platform.runLater(this::refreshOrganizationLogoAnchors);
    }

    private static Image resolveOrganizationLogo() {
        final Image kdvt = CommonImages.KDVT.get();
        // Null when the bundled image is missing or reports a load error, which leaves the logo
        // hidden.
        return kdvt != null && !kdvt.isError() ? kdvt : null;
    }
}
