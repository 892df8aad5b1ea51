/*
 * Fills a black StackPane with the application logo, centred by the pane and scaled with its
 * width, or with a large white brand name when the image cannot be used. Everything is built once
 * in initView, and the width binding keeps the logo size in step when the window is resized.
 */
package net.lanvilin.manager.client.app.ui.secondaryscreen;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import net.lanvilin.manager.client.app.resource.LanviLinImages;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.DefaultController;
import org.jrebirth.af.core.ui.DefaultView;

/**
 * Vue de {@link PublicBrandLogoModel} : le logo centré occupant au plus 60 % de la largeur, ou le nom
 * de la marque quand le logo manque.
 */
public final class PublicBrandLogoView
        extends DefaultView<PublicBrandLogoModel, StackPane, DefaultController<PublicBrandLogoModel, PublicBrandLogoView>> {

    private static final double LOGO_WIDTH_RATIO = 0.6;

    public PublicBrandLogoView(final PublicBrandLogoModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().getStyleClass().add("public-brand-logo");
        // An inline style takes precedence over stylesheet rules for this pane, so the background
        // stays black.
        node().setStyle("-fx-background-color: black;");

        final Image logo = LanviLinImages.APP.get();
        // A missing image, or one that failed to load, switches to the text fallback.
        if (logo != null && !logo.isError()) {
            final ImageView logoView = new ImageView(logo);
            logoView.setPreserveRatio(true);
            logoView.setSmooth(true);
            // The width is bound to 60 % of the pane, e.g. a 1920 px wide screen gives a 1152 px
            // logo, and the preserved ratio then sets the height.
            logoView.fitWidthProperty().bind(node().widthProperty().multiply(LOGO_WIDTH_RATIO));
            node().getChildren().add(logoView);
        } else {
            final Label brand = new Label("LanviLin");
            brand.getStyleClass().add("lanvilin-brand");
            brand.setStyle("-fx-text-fill: white; -fx-font-size: 96px; -fx-font-weight: bold;");
            node().getChildren().add(brand);
        }
    }
}
