/*
 * Connects the screen's three buttons to the model. Preview and template application call the
 * model directly. Sending first shows a confirmation dialog and calls the model's send only after
 * the user confirms.
 */
package net.lanvilin.manager.client.club.ui.personemail;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class PersonEmailController extends AbstractController<PersonEmailModel, PersonEmailView> {

    public PersonEmailController(final PersonEmailView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
        view().previewButton().setOnAction(e -> model().previewRecipients());
        view().sendButton().setOnAction(e -> confirmAndSend());
        view().applyTemplateButton().setOnAction(e -> model().applySelectedEmailTemplate());
    }

    private void confirmAndSend() {
        Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        dialog.setTitle("Envoyer les e-mails");
        dialog.setHeaderText("Confirmer l'envoi ?");
        dialog.setContentText(
                "Un e-mail distinct sera envoyé à chaque destinataire ayant une adresse. "
                        + "Les adresses ne seront pas visibles entre destinataires.");
        // showAndWait blocks until the dialog closes. Cancel gives a button other than OK, and
        // closing the window gives an empty result, so neither one sends anything.
        dialog.showAndWait().ifPresent(button -> {
            if (button == ButtonType.OK) {
                model().sendEmails();
            }
        });
    }
}
