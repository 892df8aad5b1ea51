/*
 * Builds a 44-pixel square button that shows only an icon, with an optional accent style class and
 * a tooltip.
 */
package net.lanvilin.manager.client.common.ui.dashboard;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Tooltip;

import net.lanvilin.manager.client.common.ui.home.DashboardIcon;

/**
 * Square icon button for the fixed dashboard top bar.
 */
public final class TopBarIconButton extends Button {

    public TopBarIconButton(DashboardIcon icon, String tooltipText) {
        this(icon, tooltipText, false);
    }

    public TopBarIconButton(DashboardIcon icon, String tooltipText, boolean accent) {
        getStyleClass().add("top-bar-icon-button");
        if (accent) {
            getStyleClass().add("top-bar-icon-button-accent");
        }
        setText("");
        // A 26-pixel icon makes a box of ceil(26 × 26 / 24) = 29 by 26, which fits inside the
        // 44-pixel button.
        setGraphic(DashboardIcons.icon(icon, 26));
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        // Min, pref and max are set to the same size, so layouts cannot resize the button.
        setMinSize(44, 44);
        setPrefSize(44, 44);
        setMaxSize(44, 44);
        // The button is taken out of keyboard focus traversal, so Tab skips it and clicking it
        // leaves focus where it was.
        setFocusTraversable(false);
        // Null or blank tooltip text leaves the button with no tooltip at all.
        if (tooltipText != null && !tooltipText.isBlank()) {
            setTooltip(new Tooltip(tooltipText));
        }
    }
}
