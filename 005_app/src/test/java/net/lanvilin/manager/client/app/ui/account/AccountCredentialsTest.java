/*
 * Drives the account dialog end to end as a signed-in member. Saving without the current password
 * is refused; the password is then changed, and then the login using the new password. After
 * signing out, it signs in with the new credentials and puts the original login and password back.
 * All form edits and saves run on the FX thread, and status messages are read from the form's
 * properties.
 */
package net.lanvilin.manager.client.app.ui.account;

import static net.lanvilin.manager.client.app.RunningProgram.await;
import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.application.Platform;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;

import org.junit.jupiter.api.Test;

/**
 * Écran « Mon compte » (menu du compte) : l'utilisateur connecté change son mot de passe puis son identifiant,
 * chaque fois avec son mot de passe actuel, et se reconnecte avec les nouveaux.
 */
class AccountCredentialsTest {

    @Test
    void changesOwnPasswordAndIdentifier() throws Exception {
        RunningProgram.start();
        signIn(LoginWorkspace.MEMBER, "membre", "membre");
        final AccountCredentialsModel account = model(AccountCredentialsModel.class);
        // The model and its form are fetched once and reused after signing out and back in.
        final AccountCredentialsViewObject form = account.object();
        // Queued with runLater without waiting for it to finish; the test then polls until the
        // dialog view is attached to a scene.
        Platform.runLater(model(RootStackModel.class)::openAccountCredentialsDialog);
        await(() -> account.view().node().getScene() != null);

        // The current password is still empty, so the save is refused with a status message.
        fxRun(account::savePassword);
        assertEquals("Saisissez votre mot de passe actuel.", fx(form.passwordStatusMessageProperty()::get));
        fxRun(() -> {
            form.passwordCurrentPasswordProperty().set("membre");
            form.newPasswordProperty().set("kiai2026");
            account.savePassword();
        });
        assertEquals("Mot de passe modifié.", fx(form.passwordStatusMessageProperty()::get));
        fxRun(() -> {
            // The login change must be confirmed with the new password, since the old one no
            // longer holds.
            form.loginCurrentPasswordProperty().set("kiai2026");
            form.newLoginProperty().set("adherent.martin");
            account.saveLogin();
        });
        assertEquals("Identifiant mis à jour.", fx(form.loginStatusMessageProperty()::get));
        // The signed-in authorization shows the new login right away.
        assertEquals("adherent.martin", LanvilinAuthContext.getAuthorization().login());
        fxRun(account::closeOrGoBack);
        signOut();

        signIn(LoginWorkspace.MEMBER, "adherent.martin", "kiai2026");
        // Login is restored first, then the password, both confirmed with "kiai2026" while it is
        // still current; only the password message is checked.
        fxRun(() -> {
            form.loginCurrentPasswordProperty().set("kiai2026");
            form.newLoginProperty().set("membre");
            account.saveLogin();
            form.passwordCurrentPasswordProperty().set("kiai2026");
            form.newPasswordProperty().set("membre");
            account.savePassword();
        });
        assertEquals("Mot de passe modifié.", fx(form.passwordStatusMessageProperty()::get));
        signOut();
    }
}
