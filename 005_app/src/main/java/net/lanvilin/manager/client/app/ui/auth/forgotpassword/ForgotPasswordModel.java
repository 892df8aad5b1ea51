/*
 * Runs the forgot-password flow. openDialog puts the view inside a modal JavaFX dialog and clears
 * old state. submitResetRequest checks the identifier and sends it to ForgotPasswordService
 * through a return wave. doRequestPasswordResetDone then writes an error or a neutral confirmation
 * into the status message that the view's label shows. The busy flag is true only between submit
 * and completion, and the controller uses it to disable the button.
 */
package net.lanvilin.manager.client.app.ui.auth.forgotpassword;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.stage.Modality;
import javafx.stage.Window;

import net.lanvilin.manager.client.app.service.ForgotPasswordService;
import net.lanvilin.manager.client.common.service.LanvilinRestWaves;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.jrebirth.af.core.wave.WBuilder;

/**
 * Model handling the forgot-password dialog lifecycle and REST reset request.
 */
public final class ForgotPasswordModel extends DefaultObjectModel<ForgotPasswordModel, ForgotPasswordView, ForgotPasswordViewObject> {

    /** Generic confirmation after a reset request. */
    private static final String CONFIRMATION = "Si un compte existe pour cet identifiant, un e-mail de réinitialisation sera envoyé.";

    /**
     * Non-null only while a dialog is open; the onHidden handler clears it, so closeDialog does
     * nothing after that.
     */
    private Dialog<Void> activeDialog;

    private final BooleanProperty busy = new SimpleBooleanProperty(false);

    @Override
    protected void initModel() {
        // Subscribes to the reset service's return wave so its result can reach this model.
        listen(ForgotPasswordService.REQUEST_RESET.returnWaveType());
    }

    @Override
    protected void initInnerComponents() {
        // nothing
    }

    @Override
    protected void bind() {
        // One-way binding, so the label always shows the view object's status message and nothing
        // else.
        view().statusLabel().textProperty().bind(object().statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // nothing
    }

    /**
     * Busy flag while a reset request is running.
     *
     * @return busy property
     */
    public BooleanProperty busyProperty() {
        return this.busy;
    }

    /**
     * Open the forgot-password dialog.
     *
     * @param owner                  parent window
     * @param prefilledIdentifier    optional login or e-mail to prefill
     */
    public void openDialog(final Window owner, final String prefilledIdentifier) {
        // A null prefill becomes an empty string, so submit sees a blank value rather than an old
        // identifier.
        object().identifierProperty().set(prefilledIdentifier != null ? prefilledIdentifier : "");
        object().statusMessageProperty().set("");
        // Clears any busy state left by an earlier dialog, so a reopened dialog starts with its
        // button enabled.
        this.busy.set(false);

        final Dialog<Void> dialog = new Dialog<>();
        this.activeDialog = dialog;
        dialog.initOwner(owner);
        // With no owner window, the dialog blocks the whole application instead of a single
        // window.
        dialog.initModality(owner != null ? Modality.WINDOW_MODAL : Modality.APPLICATION_MODAL);
        dialog.setTitle("Mot de passe oublié");
        dialog.setResizable(false);
        dialog.getDialogPane().setContent(view().node());
        // Only a Cancel button type is added, because a JavaFX dialog with no cancel-type button
        // ignores the window's close request. The button is hidden at show time and still lets the
        // dialog close.
        dialog.getDialogPane().getButtonTypes().setAll(ButtonType.CANCEL);
        dialog.setResultConverter(bt -> null);
        // setManaged(false) as well as setVisible(false) keeps the hidden button from taking up
        // space in the button bar.
        dialog.setOnShowing(e -> {
            final Node cancel = dialog.getDialogPane().lookupButton(ButtonType.CANCEL);
            if (cancel instanceof Button b) {
                b.setVisible(false);
                b.setManaged(false);
            }
        });
        dialog.setOnHidden(e -> this.activeDialog = null);
        // Blocks until the dialog is hidden, so the caller resumes only once it is closed.
        dialog.showAndWait();
    }

    /**
     * Submit the reset request to the API.
     */
    public void submitResetRequest() {
        object().statusMessageProperty().set("");
        final String identifier = object().identifierProperty().get();
        // Example: an identifier of "   " counts as blank, so no request is sent and busy stays
        // false.
        if (identifier == null || identifier.isBlank()) {
            object().statusMessageProperty().set("Saisissez votre identifiant ou e-mail.");
            return;
        }
        this.busy.set(true);
        // The identifier is sent trimmed, so "  jdoe " goes out as "jdoe".
        returnData(ForgotPasswordService.class, ForgotPasswordService.REQUEST_RESET,
                WBuilder.waveData(ForgotPasswordService.IDENTIFIER, identifier.trim()));
    }

    /**
     * Request reset service completed.
     *
     * @param ok   service status
     * @param wave service wave
     */
    public void doRequestPasswordResetDone(final Boolean ok, final Wave wave) {
        // Reset first, so the button is enabled again on success and on error.
        this.busy.set(false);
        // On an error the helper writes its message through the callback and returns true, so the
        // confirmation below is skipped.
        if (LanvilinRestWaves.ifFetchError(wave, null, "Réinitialisation", err -> object().statusMessageProperty().set(err))) {
            return;
        }
        // The wording is the same whether or not an account exists, so the reply does not show
        // which identifiers are registered.
        object().statusMessageProperty().set(CONFIRMATION);
    }

    /**
     * Close the dialog.
     */
    public void closeDialog() {
        final Dialog<Void> dialog = this.activeDialog;
        if (dialog != null) {
            // Setting a result first lets the JavaFX dialog close no matter which buttons it has.
            dialog.setResult(null);
            dialog.close();
        }
    }
}
