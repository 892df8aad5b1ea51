/*
 * Tests the login screen of the started program: signing in to a chosen workspace with
 * remember-me, refusing a blank field and a wrong password, sending a password reset request, and
 * signing out. The program and the login model are shared by all tests, so each test that signs in
 * also signs out. The server handle returned by start records the requests it receives, which lets
 * a test check what the client sent. Work that reaches the server is awaited; checks made only in
 * the client are asserted right after the FX call returns.
 */
package net.lanvilin.manager.client.app.ui.auth.login;

import static net.lanvilin.manager.client.app.RunningProgram.await;
import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.application.Platform;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.service.LoginPreferencesService;
import net.lanvilin.manager.client.app.ui.auth.forgotpassword.ForgotPasswordModel;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;
import net.lanvilin.manager.client.common.auth.LanvilinAuthContext;
import net.lanvilin.manager.stubs.server.StandinServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Écran de connexion, du programme démarré contre le remplaçant : connexion (espace choisi, « se souvenir de
 * moi »), refus d'un mauvais mot de passe et d'un champ vide, mot de passe oublié, déconnexion.
 */
class LoginScreenTest {

    /**
     * Kept to read the request bodies the server received.
     */
    private static StandinServer server;

    /**
     * One login model serves every test, so fields set in one test stay set for the next.
     */
    private static LoginModel login;

    @BeforeAll
    static void startProgram() throws Exception {
        server = RunningProgram.start();
        login = model(LoginModel.class);
    }

    @Test
    void signsInToTheChosenWorkspaceAndRemembersTheIdentifier() throws Exception {
        // With remember-me on, signing in stores the login and workspace in the preferences.
        fxRun(() -> login.rememberMeProperty().set(true));
        signIn(LoginWorkspace.CLUB, "admin", "admin");

        assertEquals("admin", LanvilinAuthContext.getAuthorization().login());
        assertEquals(new LoginPreferencesService.LoginPreferences(true, "admin", LoginWorkspace.CLUB),
                fx(LoginPreferencesService::load));
        signOut();
        // Unticking remember-me alone empties the stored preferences, without another sign-in.
        fxRun(() -> login.rememberMeProperty().set(false));
        assertEquals(LoginPreferencesService.LoginPreferences.empty(), fx(LoginPreferencesService::load));
    }

    @Test
    void refusesAnEmptyFieldAndAWrongPasswordWithTheScreenMessage() throws Exception {
        fxRun(() -> {
            login.selectWorkspace(LoginWorkspace.MEMBER);
            login.loginProperty().set("membre");
            // A password of one space counts as empty and is refused in the client; the message is
            // already set when submit returns, so no waiting is needed.
            login.passwordProperty().set(" ");
            login.submit();
        });
        assertEquals("Saisissez l'identifiant et le mot de passe.", fx(login.errorMessageProperty()::get));

        fxRun(() -> {
            // A wrong password goes to the server, so the test waits, and it matches only the
            // start of the message.
            login.passwordProperty().set("faux");
            login.submit();
        });
        await(() -> login.errorMessageProperty().get().startsWith("Identifiant ou mot de passe incorrect."));
        // A refused sign-in stores no token and leaves the root on the login page.
        assertNull(LanvilinAuthContext.getAccessToken());
        assertEquals(RootStackPage.LOGIN, fx(model(RootStackModel.class).currentRootPageProperty()::get));
    }

    @Test
    void forgotPasswordSendsTheResetRequest() throws Exception {
        final ForgotPasswordModel forgot = model(ForgotPasswordModel.class);
        // The login field is emptied so the dialog's identifier starts blank, as the first submit
        // expects.
        fxRun(() -> login.loginProperty().set(""));
        // Queued without waiting, then polled until the dialog view has a scene.
        Platform.runLater(login::openForgotPasswordDialog);
        await(() -> forgot.view().node().getScene() != null);

        fxRun(forgot::submitResetRequest);
        assertEquals("Saisissez votre identifiant ou e-mail.", fx(forgot.object().statusMessageProperty()::get));

        fxRun(() -> {
            forgot.object().identifierProperty().set("membre@users.example");
            forgot.submitResetRequest();
        });
        await(() -> forgot.object().statusMessageProperty().get().startsWith("Si un compte existe"));
        // The last body received on the reset endpoint must carry the identifier typed in the
        // dialog.
        assertEquals("membre@users.example",
                server.received("/api/auth/password-reset/request").getLast().path("identifier").asText());
        fxRun(forgot::closeDialog);
    }

    @Test
    void signsOutBackToTheLoginScreenAndSignsInAgain() throws Exception {
        // Cleared first so the final check sees only exceptions thrown during this test's sign-ins
        // and sign-outs.
        RunningProgram.UNCAUGHT.clear();
        signIn(LoginWorkspace.COMPETITIONS, "admin", "admin");
        signOut();
        // After signing out, the login screen is present again and the model no longer reports a
        // connection.
        assertNotNull(fx(RunningProgram::loginScreen));
        assertEquals(false, fx(login.connectedProperty()::get));

        signIn(LoginWorkspace.MEMBER, "membre", "membre");
        signOut();

        // Déconnexion depuis l'écran de connexion d'une session ouverte : l'écran reste affiché.
        signIn(LoginWorkspace.CLUB, "admin", "admin");
        // Shows the login page while the session is still open, waits for the screen, then signs
        // out from there.
        fxRun(() -> model(RootStackModel.class).showPage(RootStackPage.LOGIN));
        await(() -> RunningProgram.loginScreen() != null);
        signOut();
        // The uncaught exceptions are printed as the failure message.
        assertTrue(RunningProgram.UNCAUGHT.isEmpty(), RunningProgram.UNCAUGHT::toString);
    }
}
