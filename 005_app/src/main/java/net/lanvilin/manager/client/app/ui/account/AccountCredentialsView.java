/*
 * Builds the account card as a bordered pane with two independent sections, one to change the
 * login and one to change the password, followed by a close button. Every input is bound both ways
 * to the model's view object, and each status label follows a model message one way, so the view
 * keeps no form state of its own. The controller attaches actions to the three buttons through the
 * package-private accessors. The model binds the visibility of the e-mail checkbox.
 */
package net.lanvilin.manager.client.app.ui.account;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.formsecret.FormSecretField;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractView;

/**
 * Contenu de la carte « Mon compte » : identifiant, e-mail, mot de passe (masquage via {@link FormSecretField}).
 */
public final class AccountCredentialsView extends AbstractView<AccountCredentialsModel, BorderPane, AccountCredentialsController> {

    /**
     * Controls of the login section. Its current-password field is separate from the one in the
     * password section, so each section validates its own entry.
     */
    private FormSecretField loginCurrentPasswordField;
    private TextField newLoginField;
    private CheckBox syncPersonEmailCheckBox;
    private Label loginStatusLabel;
    private Button saveLoginButton;

    /**
     * Controls of the password section, plus the close button shared by the whole card.
     */
    private FormSecretField passwordCurrentPasswordField;
    private FormSecretField newPasswordField;
    private Label passwordStatusLabel;
    private Button savePasswordButton;
    private Button cancelButton;

    public AccountCredentialsView(final AccountCredentialsModel model) throws CoreException {
        super(model);
    }

    @Override
    protected void initView() {
        node().setPadding(new Insets(16));
        node().setMinWidth(480);

        final Label intro = new Label(
            "Modifiez votre identifiant de connexion et votre mot de passe séparément. Chaque action demande votre mot de passe actuel.");
        intro.setWrapText(true);
        intro.setMaxWidth(520);
        intro.getStyleClass().add("account-credentials-intro");

        loginCurrentPasswordField = new FormSecretField();
        loginCurrentPasswordField.setPromptText("Mot de passe actuel");
        // The bidirectional binding lets the model clear or refill this field, as it does when the
        // view is shown and after a save.
        loginCurrentPasswordField.textProperty().bindBidirectional(model().object().loginCurrentPasswordProperty());

        newLoginField = new TextField();
        newLoginField.setPromptText("Identifiant (e-mail ou code)");
        newLoginField.textProperty().bindBidirectional(model().object().newLoginProperty());

        syncPersonEmailCheckBox = new CheckBox(
            "Mettre à jour l’e-mail de ma fiche pour recevoir les messages à cette adresse");
        syncPersonEmailCheckBox.setWrapText(true);
        syncPersonEmailCheckBox.setMaxWidth(520);
        // Selecting the box writes straight into the model's sync flag, which saveLogin reads only
        // for logins containing '@'.
        syncPersonEmailCheckBox.selectedProperty().bindBidirectional(model().object().syncPersonEmailProperty());

        loginStatusLabel = statusLabel();
        // Bound one way, so only the model's message property decides this text.
        loginStatusLabel.textProperty().bind(model().object().loginStatusMessageProperty());

        saveLoginButton = new Button("Mettre à jour l’identifiant");
        saveLoginButton.getStyleClass().add("account-credentials-save");

        // The checkbox and the status label sit between the inputs and the save button, in the
        // order passed to section.
        final VBox loginSection = section(
            "Identifiant de connexion",
            "E-mail ou code adhérent utilisé pour vous connecter.",
            labeled("Mot de passe actuel :", loginCurrentPasswordField),
            labeled("Nouvel identifiant :", newLoginField),
            syncPersonEmailCheckBox,
            loginStatusLabel,
            actionRow(saveLoginButton));

        passwordCurrentPasswordField = new FormSecretField();
        passwordCurrentPasswordField.setPromptText("Mot de passe actuel");
        passwordCurrentPasswordField.textProperty().bindBidirectional(model().object().passwordCurrentPasswordProperty());

        newPasswordField = new FormSecretField();
        newPasswordField.setPromptText("Nouveau mot de passe");
        newPasswordField.textProperty().bindBidirectional(model().object().newPasswordProperty());

        passwordStatusLabel = statusLabel();
        passwordStatusLabel.textProperty().bind(model().object().passwordStatusMessageProperty());

        savePasswordButton = new Button("Changer le mot de passe");
        savePasswordButton.getStyleClass().add("account-credentials-save");

        final VBox passwordSection = section(
            "Mot de passe",
            "Choisissez un nouveau mot de passe d’au moins 4 caractères.",
            labeled("Mot de passe actuel :", passwordCurrentPasswordField),
            labeled("Nouveau mot de passe :", newPasswordField),
            passwordStatusLabel,
            actionRow(savePasswordButton));

        cancelButton = new Button("Fermer");
        cancelButton.getStyleClass().add("account-credentials-cancel");
        // As the cancel button, it also fires on Escape, so Escape runs closeOrGoBack just like a
        // click.
        cancelButton.setCancelButton(true);

        final HBox footer = new HBox(cancelButton);
        footer.setPadding(new Insets(8, 0, 0, 0));

        // The 14-pixel spacing separates the intro, both sections and the footer in a single
        // column placed in the center of the pane.
        final VBox form = new VBox(14, intro, loginSection, passwordSection, footer);
        node().setCenter(form);
    }

    /**
     * Shared look for both status labels: wrapped text, capped at the same 520-pixel width as the
     * other texts.
     */
    private static Label statusLabel() {
        final Label label = new Label();
        label.setWrapText(true);
        label.setMaxWidth(520);
        label.getStyleClass().add("account-credentials-status");
        return label;
    }

    /**
     * Builds a section as a title, then a wrapped hint, then the given nodes in order, with 8
     * pixels between rows.
     */
    private static VBox section(final String title, final String hint, final Node... nodes) {
        final Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("account-credentials-section-title");
        final Label hintLabel = new Label(hint);
        hintLabel.setWrapText(true);
        hintLabel.setMaxWidth(520);
        hintLabel.getStyleClass().add("account-credentials-section-hint");

        final VBox box = new VBox(8);
        box.getStyleClass().add("account-credentials-section");
        box.getChildren().add(titleLabel);
        box.getChildren().add(hintLabel);
        box.getChildren().addAll(nodes);
        return box;
    }

    /**
     * Puts the single action button at the right edge of its row.
     */
    private static HBox actionRow(final Button primary) {
        final HBox row = new HBox(primary);
        row.setAlignment(Pos.CENTER_RIGHT);
        row.setPadding(new Insets(4, 0, 0, 0));
        return row;
    }

    /**
     * Stacks a caption above its field, with 4 pixels between them.
     */
    private static VBox labeled(final String title, final Node field) {
        return new VBox(4, new Label(title), field);
    }

    /**
     * Package-private accessors that the controller uses to set handlers and the model uses to
     * bind the checkbox. They return null until initView has run.
     */
    Button saveLoginButton() {
        return saveLoginButton;
    }

    Button savePasswordButton() {
        return savePasswordButton;
    }

    Button cancelButton() {
        return cancelButton;
    }

    CheckBox syncPersonEmailCheckBox() {
        return syncPersonEmailCheckBox;
    }

    @Override
    protected void bootView() {
        // View is already constructed; no binding in bootView.
    }

    /** Les champs sont rafraîchis par {@link AccountCredentialsModel} ({@code showView}). */
    @Override
    public void start() {
    }

    /**
     * Reload and hide do nothing, because all form state lives in the model's view object.
     */
    @Override
    public void reload() {
    }

    @Override
    public void hide() {
    }
}
