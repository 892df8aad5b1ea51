/*
 * Builds the login form as a vertical stack: a title row with a lock icon, the identifier field,
 * the password field, a row holding the remember-me checkbox and the forgot-password link, the
 * login button and an error label. No handlers are attached here. The accessors let other code
 * wire the controls, read their values and set the error text. highlightMissingFields only ever
 * adds the error style, so clearing it goes through each field's own setFieldError(false).
 */
package net.lanvilin.manager.client.app.ui.auth.login.component;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The login card panel.
 */
public final class LoginCard extends VBox {

    private final ModernTextField identifierField;
    private final ModernPasswordField passwordField;
    private final CheckBox rememberCheckbox;
    private final Hyperlink forgotPasswordLink;
    private final Button loginButton;
    private final Label errorLabel;

    public LoginCard() {
        getStyleClass().add("login-panel");
        setSpacing(10);
        setAlignment(Pos.TOP_LEFT);
        setPadding(new Insets(20, 32, 5, 32));
        setMaxWidth(520);

        final HBox titleRow = new HBox(10, LoginIcon.LOCK.graphic(22), titleLabel("Connexion à votre compte"));
        titleRow.setAlignment(Pos.CENTER_LEFT);
        titleRow.getStyleClass().add("login-panel-title-row");

        identifierField = new ModernTextField(LoginIcon.USER, "Identifiant (login, code adhérent ou e-mail)");
        passwordField = new ModernPasswordField("Mot de passe");

        rememberCheckbox = new CheckBox("Se souvenir de moi");
        rememberCheckbox.getStyleClass().add("remember-checkbox");

        forgotPasswordLink = new Hyperlink("Mot de passe oublié ?");
        forgotPasswordLink.getStyleClass().add("login-link");

        // The StackPane overlays both controls in one row, and the two alignments pin the checkbox
        // to the left edge and the link to the right, so no spacer node is needed. The unbounded
        // max width lets the row stretch to the card's width, which is what carries the link all
        // the way to the right edge.
        final StackPane optionsRow = new StackPane(rememberCheckbox, forgotPasswordLink);
        optionsRow.getStyleClass().add("login-options-row");
        optionsRow.setMaxWidth(Double.MAX_VALUE);
        StackPane.setAlignment(rememberCheckbox, Pos.CENTER_LEFT);
        StackPane.setAlignment(forgotPasswordLink, Pos.CENTER_RIGHT);

        loginButton = new Button("Se connecter");
        // As the default button it fires when Enter is pressed in its scene, provided no other
        // node consumes the key.
        loginButton.setDefaultButton(true);
        loginButton.getStyleClass().add("login-primary-button");
        loginButton.setGraphic(LoginIcon.LOGIN.graphic(18));
        loginButton.setMaxWidth(Double.MAX_VALUE);

        // The label starts empty and stays in the layout. Text wrapping combined with an unbounded
        // max width lets a long message wrap within the card's width instead of being cut off.
        errorLabel = new Label();
        errorLabel.setWrapText(true);
        errorLabel.getStyleClass().add("login-error");
        errorLabel.setMaxWidth(Double.MAX_VALUE);

        getChildren().addAll(
                titleRow,
                identifierField,
                passwordField,
                optionsRow,
                loginButton,
                errorLabel);
    }

    public ModernTextField identifierField() {
        return identifierField;
    }

    public ModernPasswordField passwordField() {
        return passwordField;
    }

    public CheckBox rememberCheckbox() {
        return rememberCheckbox;
    }

    public Hyperlink forgotPasswordLink() {
        return forgotPasswordLink;
    }

    public Button loginButton() {
        return loginButton;
    }

    public Label errorLabel() {
        return errorLabel;
    }

    /**
     * A false argument leaves that field's current style untouched. For example,
     * highlightMissingFields(false, true) marks only the password field and keeps any error
     * already shown on the identifier.
     */
    public void highlightMissingFields(final boolean missingLogin, final boolean missingPassword) {
        if (missingLogin) {
            identifierField.setFieldError(true);
        }
        if (missingPassword) {
            passwordField.setFieldError(true);
        }
    }

    private static Label titleLabel(final String text) {
        final Label label = new Label(text);
        label.getStyleClass().add("login-panel-title");
        return label;
    }
}
