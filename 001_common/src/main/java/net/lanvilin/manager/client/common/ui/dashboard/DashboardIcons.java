/*
 * Builds fixed-size JavaFX icon nodes from a DashboardIcon's SVG path content. Both public
 * builders go through the three-argument icon method, which scales the path to the requested pixel
 * size and wraps it in a StackPane with locked dimensions; the builders differ only in the style
 * classes they attach.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.scene.layout.StackPane;
import javafx.scene.shape.SVGPath;
import javafx.scene.transform.Scale;

import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Central SVG icon factory for the web-like dashboard shell.
 */
public final class DashboardIcons {

    private DashboardIcons() {}

    /** Default top-level navigation icon. */
    public static StackPane icon(DashboardIcon icon, double px) {
        return icon(icon, px, "dashboard-icon-path");
    }

    public static StackPane icon(DashboardIcon icon, double px, String styleClass) {
        SVGPath path = new SVGPath();
        path.setContent(icon.svgContent());
        path.getStyleClass().add(styleClass);
        // The path is treated as drawn on a 24-unit grid and scaled about its centre (12, 12), so
        // px 18 gives a scale of 0.75.
        double scale = px / 24.0;
        path.getTransforms().add(new Scale(scale, scale, 12, 12));
        StackPane box = new StackPane(path);
        box.getStyleClass().add("sidebar-item-icon");
        // The box is slightly wider than it is tall: px 24 gives 26, and px 18 gives ceil(19.5) =
        // 20. Min, pref and max are all set, so layouts cannot stretch or shrink it.
        double w = Math.ceil(px * 26.0 / 24.0);
        box.setMinSize(w, px);
        box.setPrefSize(w, px);
        box.setMaxSize(w, px);
        return box;
    }

    public static StackPane formSectionIcon(DashboardIcon icon) {
        StackPane box = icon(icon, 20, "form-section-icon-path");
        box.getStyleClass().add("form-section-icon");
        return box;
    }
}
