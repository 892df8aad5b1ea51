/*
 * Password input that can switch between masked and plain display. A PasswordField and a TextField
 * share one text through a bidirectional binding, and only one of them is visible and managed at a
 * time. The passwordVisible property decides which one, and its listener swaps the fields and the
 * eye icon. Nothing here toggles the property when the button is pressed;
 * passwordVisibleProperty() and toggleButton() expose both so other code can connect them.
 */
package net.lanvilin.manager.client.app.ui.auth.login.component;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

/**
 * Modern password field with eye toggle to show the password.
 */
public final class ModernPasswordField extends HBox {

    private final TextField visibleField;
    private final PasswordField hiddenField;
    private final BooleanProperty passwordVisible = new SimpleBooleanProperty(false);
    private final Button toggleButton;

    public ModernPasswordField(final String promptText) {
        getStyleClass().add("login-field");
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(0);

        final StackPane iconWrap = LoginIcon.LOCK.graphic(20);
        iconWrap.getStyleClass().add("login-field-icon");

        visibleField = new TextField();
        hiddenField = new PasswordField();
        visibleField.setPromptText(promptText);
        hiddenField.setPromptText(promptText);
        visibleField.getStyleClass().add("login-field-input");
        hiddenField.getStyleClass().add("login-field-input");

        // The plain field starts hidden and unmanaged so it takes no layout space, which matches
        // the initial false of passwordVisible. The listener only runs on a change, so this
        // initial state has to be set by hand.
        visibleField.setManaged(false);
        visibleField.setVisible(false);

        // With the text kept identical in both directions, typing in either field updates the
        // other, and switching the display keeps the input.
        visibleField.textProperty().bindBidirectional(hiddenField.textProperty());

        toggleButton = new Button();
        toggleButton.getStyleClass().addAll("login-field-toggle", "login-icon-button");
        // Not focus-traversable, so Tab moves past the eye button instead of stopping on it.
        toggleButton.setFocusTraversable(false);
        updateToggleGraphic();

        passwordVisible.addListener((obs, oldVal, show) -> {
            visibleField.setVisible(show);
            visibleField.setManaged(show);
            hiddenField.setVisible(!show);
            hiddenField.setManaged(!show);
            updateToggleGraphic();
        });

        // Stacking places both inputs in the same spot. Horizontal growth makes the stack fill the
        // space between the icon and the toggle.
        final StackPane inputStack = new StackPane(hiddenField, visibleField);
        HBox.setHgrow(inputStack, Priority.ALWAYS);

        getChildren().addAll(iconWrap, inputStack, toggleButton);
    }

    /**
     * This always returns the masked field. Because of the binding, its text equals the plain
     * field's text whichever one is shown.
     */
    public TextField textSource() {
        return hiddenField;
    }

    public BooleanProperty passwordVisibleProperty() {
        return passwordVisible;
    }

    public Button toggleButton() {
        return toggleButton;
    }

    /**
     * The contains check keeps at most one copy of the error class, so a single remove is enough
     * to clear it.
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

    /**
     * EYE_OFF is shown while the password is visible, and EYE while it is masked.
     */
    private void updateToggleGraphic() {
        toggleButton.setGraphic(passwordVisible.get()
                ? LoginIcon.EYE_OFF.graphic(18)
                : LoginIcon.EYE.graphic(18));
    }
}
