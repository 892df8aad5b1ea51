/*
 * Static helpers for form labels. labelRow builds a row with the label text, an optional "i"
 * button and a lock icon that shows while the field is disabled. infoButton builds that "i" button
 * with a wrapping tooltip.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.shape.SVGPath;
import javafx.util.Duration;

/**
 * Affiche un petit « i » avec une bulle d'information au survol.
 */
public final class FormFieldInfo {

    private FormFieldInfo() {
    }

    /**
     * Construit la cellule « label + ⓘ + 🔒 » associée à un champ.
     */
    public static Node labelRow(final String text, final String infoText, final Node field) {
        Label label = new Label(text);
        label.getStyleClass().add("form-label");

        HBox row = new HBox(4);
        row.setAlignment(Pos.CENTER_LEFT);
        row.getChildren().add(label);
        // A null or blank info text adds no button.
        if (infoText != null && !infoText.isBlank()) {
            row.getChildren().add(infoButton(infoText));
        }
        if (field != null) {
            SVGPath lock = FormReadOnlyLockIcon.create();
            // Both visible and managed follow disable, so the lock takes no space next to an
            // editable field.
            lock.visibleProperty().bind(field.disableProperty());
            lock.managedProperty().bind(field.disableProperty());
            row.getChildren().add(lock);
        }
        return row;
    }

    public static Button infoButton(final String infoText) {
        Button button = new Button("i");
        button.getStyleClass().add("form-field-info-btn");
        // Kept out of the Tab focus order, so Tab moves between fields and skips info buttons.
        button.setFocusTraversable(false);

        Tooltip tooltip = new Tooltip(infoText);
        tooltip.setWrapText(true);
        tooltip.setMaxWidth(360);
        tooltip.setShowDelay(Duration.millis(200));
        button.setTooltip(tooltip);

        // Besides appearing on hover after 200 ms, the tooltip toggles on click. It is placed in
        // screen coordinates at the button's right edge, 4 px below its bottom.
        button.setOnAction(e -> {
            if (tooltip.isShowing()) {
                tooltip.hide();
            } else {
                Bounds b = button.localToScreen(button.getBoundsInLocal());
                tooltip.show(button, b.getMinX() + button.getWidth(), b.getMinY() + button.getHeight() + 4);
            }
        });
        button.setAccessibleText("Informations");
        return button;
    }
}
