/*
 * Connects the group email panel's buttons to the model. Preview and template application call the
 * model directly. Sending first asks the user to confirm in a modal dialog.
 */
package net.lanvilin.manager.client.club.ui.groupemail;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller for the group email panel.
 */
public final class GroupEmailController extends AbstractController<GroupEmailModel, GroupEmailView> {

    public GroupEmailController(final GroupEmailView view) throws CoreException {
        super(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {
        // Nothing to do.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {

        view().previewButton().setOnAction(e -> model().previewRecipients());

        view().sendButton().setOnAction(e -> confirmAndSend());

        view().applyTemplateButton().setOnAction(e -> model().applySelectedEmailTemplate());
    }

    /**
     * showAndWait blocks the handler until the dialog closes. Only an explicit OK reaches
     * sendEmails. Cancel, or closing the dialog, gives an empty or non-OK result, so nothing is
     * sent.
     */
    private void confirmAndSend() {
        final Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        dialog.setTitle("Envoyer les e-mails");
        dialog.setHeaderText("Confirmer l'envoi ?");
        dialog.setContentText(
                "Un e-mail distinct sera envoyé à chaque destinataire ayant une adresse. "
                        + "Les adresses ne seront pas visibles entre adhérents.");
        dialog.showAndWait().ifPresent(result -> {
            if (result == ButtonType.OK) {
                model().sendEmails();
            }
        });
    }

}
