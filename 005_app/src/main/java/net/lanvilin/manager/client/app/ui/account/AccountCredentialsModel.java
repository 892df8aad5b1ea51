/*
 * Drives the account credentials form, shown either as a page of the root stack or inside a modal
 * dialog, and changes the login or the password through the auth API. Both save actions follow the
 * same path: clear the status messages, validate the form, send a credential update, store the new
 * token and a fresh authorization snapshot in the shared auth context, then refill the form. The
 * activeDialog field tells the two display modes apart, and closeOrGoBack chooses its action from
 * it.
 */
package net.lanvilin.manager.client.app.ui.account;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.stage.Modality;
import javafx.stage.Window;

import net.lanvilin.manager.client.app.ui.root.RootBreadcrumbBridge;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;
import net.lanvilin.manager.client.common.api.AuthApiService;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientAuthMeResponse;
import net.lanvilin.manager.client.common.auth.ClientTokenResponse;
import net.lanvilin.manager.client.common.auth.ClientUpdateCredentialRequest;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;

public final class AccountCredentialsModel extends DefaultObjectModel<AccountCredentialsModel, AccountCredentialsView, AccountCredentialsViewObject> {

    /** Fil racine dans la page d’accueil connecté (gadget « Compte »). */
    public static final String ROOT_ACCOUNT_BREADCRUMB = "Account";

    /**
     * Non-null only from the moment openDialog creates a dialog until that dialog's hidden event.
     * Read by cancelDialog and closeOrGoBack.
     */
    private Dialog<Void> activeDialog;

    @Override
    protected void initModel() {
    }

    @Override
    protected void initInnerComponents() {
    }

    @Override
    protected void bind() {
        // The e-mail sync checkbox is shown only while the new login contains an '@'. This matches
        // saveLogin, which sends the sync flag only for such logins.
        view().syncPersonEmailCheckBox().visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            final String login = object().newLoginProperty().get();
            return login != null && login.indexOf('@') >= 0;
        }, object().newLoginProperty()));
        // Binding managed to visible makes the hidden checkbox take no layout space.
        view().syncPersonEmailCheckBox().managedProperty().bind(view().syncPersonEmailCheckBox().visibleProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    /**
     * Quand la vue est activée dans la pile racine : rafraîchir les champs et fixer le fil Accueil › Compte.
     */
    @Override
    protected void showView() {
        // The fields are reset from the auth context on every activation, so passwords typed
        // during an earlier visit do not remain.
        refreshFieldsFromContext();
        clearStatusMessages();

        final RootStackModel root = localFacade().retrieve(RootStackModel.class);
        // The breadcrumb is set only when the root model exists and its current page is the
        // connected user home; otherwise the trail is left untouched.
        if (root != null && root.currentRootPageProperty().get() == RootStackPage.CONNECTED_USER_HOME) {
            RootBreadcrumbBridge.setTrail(
                List.of(RootBreadcrumbBridge.APP_HOME_LABEL, ROOT_ACCOUNT_BREADCRUMB),
                1,
                this::onAccountRootBreadcrumb);
        }
    }

    private void onAccountRootBreadcrumb(final int relativeIndex) {
        // Un seul niveau sous l’accueil : rien à faire.
    }

    public void openDialog(final Window owner) {
        refreshFieldsFromContext();
        clearStatusMessages();

        final Dialog<Void> dialog = new Dialog<>();
        // The field is set before showAndWait so that a Fermer press while the dialog is open
        // finds it and closes the dialog instead of navigating the root stack.
        activeDialog = dialog;
        dialog.initOwner(owner);
        // With an owner, the dialog blocks only that window; without one, it blocks the whole
        // application.
        if (owner != null) {
            dialog.initModality(Modality.WINDOW_MODAL);
        } else {
            dialog.initModality(Modality.APPLICATION_MODAL);
        }
        dialog.setTitle("Mon compte");
        dialog.setResizable(true);
        dialog.getDialogPane().setContent(view().node());

        // Seul Cancel, pour que la fermeture de la fenêtre reste possible.
        dialog.getDialogPane().getButtonTypes().setAll(ButtonType.CANCEL);
        dialog.setResultConverter(bt -> null);

        dialog.setOnShowing(e -> {
            final Node n = dialog.getDialogPane().lookupButton(ButtonType.CANCEL);
            if (n instanceof Button b) {
                // Bouton système masqué : la vue fournit son propre « Fermer ».
                b.setVisible(false);
                b.setManaged(false);
            }
        });
        // Clearing the field on hide sends later Fermer presses back to the root stack.
        // showAndWait returns only after the dialog closes.
        dialog.setOnHidden(e -> activeDialog = null);
        dialog.showAndWait();
    }

    public void cancelDialog() {
        // The local copy keeps the calls on the same dialog even though the hidden handler resets
        // the field during close.
        final Dialog<Void> d = activeDialog;
        if (d != null) {
            d.setResult(null);
            d.close();
        }
    }

    /**
     * Bouton « Fermer » : si ouvert en fenêtre, ferme le Dialog ; sinon retourne à l’accueil de l’organisme sélectionné (pile racine).
     */
    public void closeOrGoBack() {
        if (activeDialog != null) {
            cancelDialog();
        } else {
            localFacade().retrieve(RootStackModel.class).backToSelectedHome();
        }
    }

    public void saveLogin() {
        // Both status messages are cleared, so an old message from the password section does not
        // stay next to the login result.
        object().loginStatusMessageProperty().set("");
        object().passwordStatusMessageProperty().set("");
        final String current = object().loginCurrentPasswordProperty().get();
        if (current == null || current.isBlank()) {
            object().loginStatusMessageProperty().set("Saisissez votre mot de passe actuel.");
            return;
        }
        final AuthorizationSnapshot snap = LanvilinAuthContext.getAuthorization();
        final String proposedLogin = trimToNull(object().newLoginProperty().get());
        if (proposedLogin == null) {
            object().loginStatusMessageProperty().set("Indiquez le nouvel identifiant.");
            return;
        }
        if (snap != null && proposedLogin.equals(snap.login())) {
            object().loginStatusMessageProperty().set("Le nouvel identifiant est identique à l’actuel.");
            return;
        }
        try {
            // A login without '@' sends null for the sync flag, so the checkbox value is ignored
            // even if it was left checked.
            final Boolean syncEmail = proposedLogin.indexOf('@') >= 0
                ? object().syncPersonEmailProperty().get()
                : null;
            updateCredentials(new ClientUpdateCredentialRequest(current, proposedLogin, null, syncEmail));
            // Reached only when the update succeeded. On any exception, the entered values stay
            // and the exception text is shown under the login section.
            object().loginCurrentPasswordProperty().set("");
            object().loginStatusMessageProperty().set("Identifiant mis à jour.");
        } catch (final Exception e) {
            object().loginStatusMessageProperty().set(formatError(e));
        }
    }

    public void savePassword() {
        object().loginStatusMessageProperty().set("");
        object().passwordStatusMessageProperty().set("");
        final String current = object().passwordCurrentPasswordProperty().get();
        if (current == null || current.isBlank()) {
            object().passwordStatusMessageProperty().set("Saisissez votre mot de passe actuel.");
            return;
        }
        // The new password is not trimmed: "abc" fails the length check, but " ab " counts four
        // characters and passes.
        final String proposedPassword = object().newPasswordProperty().get();
        if (proposedPassword == null || proposedPassword.isBlank()) {
            object().passwordStatusMessageProperty().set("Indiquez le nouveau mot de passe.");
            return;
        }
        if (proposedPassword.length() < 4) {
            object().passwordStatusMessageProperty().set("Le nouveau mot de passe doit contenir au moins 4 caractères.");
            return;
        }
        try {
            updateCredentials(new ClientUpdateCredentialRequest(current, null, proposedPassword, null));
            object().passwordCurrentPasswordProperty().set("");
            object().newPasswordProperty().set("");
            object().passwordStatusMessageProperty().set("Mot de passe modifié.");
        } catch (final Exception e) {
            object().passwordStatusMessageProperty().set(formatError(e));
        }
    }

    /**
     * The new access token is stored before me() is called, and the returned account data replaces
     * the authorization snapshot. The form is then reloaded, so a changed login appears in the
     * field.
     */
    private void updateCredentials(final ClientUpdateCredentialRequest request) throws Exception {
        final AuthApiService auth = new AuthApiService();
        final ClientTokenResponse token = auth.updateCredentials(request);
        LanvilinAuthContext.setAccessToken(token.accessToken());
        final ClientAuthMeResponse me = auth.me();
        LanvilinAuthContext.setAuthorization(AuthorizationSnapshot.fromMe(me));
        refreshFieldsFromContext();
    }

    private void refreshFieldsFromContext() {
        final AuthorizationSnapshot a = LanvilinAuthContext.getAuthorization();
        object().loginCurrentPasswordProperty().set("");
        object().passwordCurrentPasswordProperty().set("");
        // Pre-fills the new login with the current one, or leaves the field empty when no snapshot
        // or login is known. The sync checkbox is checked again each time.
        object().newLoginProperty().set(a != null && a.login() != null ? a.login() : "");
        object().newPasswordProperty().set("");
        object().syncPersonEmailProperty().set(true);
    }

    private void clearStatusMessages() {
        object().loginStatusMessageProperty().set("");
        object().passwordStatusMessageProperty().set("");
    }

    private static String formatError(final Exception e) {
        // An exception without a message falls back to toString, so the status label is not left
        // empty after a failure.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static String trimToNull(final String s) {
        if (s == null) {
            return null;
        }
        final String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
