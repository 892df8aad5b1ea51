/*
 * Single-line text input with a leading icon, wrapped in a row that carries the shared field style
 * and the error state. setFieldError adds the error class at most once, so one remove clears it.
 */
package net.lanvilin.manager.client.app.ui.auth.login.component;

import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

/**
 * Modern text field with a leading icon, used by the login form.
 */
public final class ModernTextField extends HBox {

    private final TextField field;

    public ModernTextField(final LoginIcon icon, final String promptText) {
        getStyleClass().add("login-field");
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(0);

        final StackPane iconWrap = icon.graphic(20);
        iconWrap.getStyleClass().add("login-field-icon");

        field = new TextField();
        field.setPromptText(promptText);
        field.getStyleClass().add("login-field-input");
        // Growth lets the input take all the row width left after the icon.
        HBox.setHgrow(field, Priority.ALWAYS);

        getChildren().addAll(iconWrap, field);
    }

    public TextField field() {
        return field;
    }

    /**
     * Calling it with true more than once leaves a single error class in place.
     */
    public void setFieldError(final boolean error) {
        if (error) {
            if (!getStyleClass().contains("login-field--error")) {
                getStyleClass().add("login-field--error");
            }
        } else {
            getStyleClass().remove("login-field--error");
        }
    }
}
