/*
 * Builds the forgot-password form as a VBox: an intro text, an identifier field, a full-width
 * submit button and a status label, in that order. initView makes the controls and ties the field
 * to the model's identifier property both ways. The package-private accessors let the controller
 * and model in this package reach the button and label, to wire actions and bind the status text.
 */
package net.lanvilin.manager.client.app.ui.auth.forgotpassword;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.app.ui.auth.login.component.LoginIcon;
import net.lanvilin.manager.client.app.ui.auth.login.component.ModernTextField;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Forgot-password dialog content (identifier or e-mail field only).
 */
public final class ForgotPasswordView extends AbstractView<ForgotPasswordModel, VBox, ForgotPasswordController> {

    /**
     * Fields stay null until initView runs, so the accessors return null if called earlier.
     */
    private ModernTextField identifierField;

    private Button submitButton;

    private Label statusLabel;

    /**
     * Create the view.
     *
     * @param model the model
     * @throws CoreException if error occurs
     */
    public ForgotPasswordView(final ForgotPasswordModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setAlignment(Pos.TOP_LEFT);
        node().setSpacing(16);
        // Insets run top, right, bottom, left: 8 on top and 4 on the other sides.
        node().setPadding(new Insets(8, 4, 4, 4));
        // Keeps the dialog at least 420 pixels wide, so the wrapped intro and status texts do not
        // squeeze into a narrow column.
        node().setMinWidth(420);
        node().getStyleClass().add("forgot-password-root");

        final Label intro = new Label("Indiquez votre identifiant ou e-mail pour recevoir un lien de réinitialisation.");
        intro.setWrapText(true);
        intro.getStyleClass().add("forgot-password-intro");

        this.identifierField = new ModernTextField(LoginIcon.MAIL, "Identifiant ou e-mail");
        // Two-way binding, so model-side changes such as openDialog's prefill show in the field,
        // and typing updates the value submitResetRequest reads.
        model().object().identifierProperty().bindBidirectional(this.identifierField.field().textProperty());

        this.submitButton = new Button("Envoyer le lien de réinitialisation");
        this.submitButton.getStyleClass().add("login-primary-button");
        // Double.MAX_VALUE lets the VBox stretch the button across its full width.
        this.submitButton.setMaxWidth(Double.MAX_VALUE);

        // Its text comes only from the model's binding to the status message, never from a direct
        // set here.
        this.statusLabel = new Label();
        this.statusLabel.setWrapText(true);
        this.statusLabel.getStyleClass().add("forgot-password-status");

        node().getChildren().addAll(intro, this.identifierField, this.submitButton, this.statusLabel);
    }

    /**
     * Identifier field.
     *
     * @return the field
     */
    ModernTextField identifierField() {
        return this.identifierField;
    }

    /**
     * Submit button.
     *
     * @return the button
     */
    Button submitButton() {
        return this.submitButton;
    }

    /**
     * Status / confirmation label.
     *
     * @return the label
     */
    Label statusLabel() {
        return this.statusLabel;
    }

    /**
     * These lifecycle hooks are empty, so showing or hiding the dialog leaves the field contents
     * to openDialog.
     */
    @Override
    protected void bootView() {
        // nothing
    }

    @Override
    public void start() {
        // nothing
    }

    @Override
    public void reload() {
        // nothing
    }

    @Override
    public void hide() {
        // nothing
    }

}
