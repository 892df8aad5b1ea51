/*
 * Starts the shared program and checks the first screen. The main window must be titled LanviLin
 * and show the login view inside the root stack, and the root stack must report LOGIN as its
 * current page. Every JavaFX read goes through fx so that it runs on the JavaFX thread.
 */
package net.lanvilin.manager.client.app;

import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Objects;
import java.util.stream.Stream;

import javafx.scene.Node;
import javafx.stage.Stage;

import net.lanvilin.manager.client.app.ui.auth.login.LoginModel;
import net.lanvilin.manager.client.app.ui.root.RootStackModel;
import net.lanvilin.manager.client.app.ui.root.RootStackPage;

import org.junit.jupiter.api.Test;

/**
 * Démarrage : le lanceur démarre {@link LanvilinApplication} sous JavaFX (écran virtuel), dont le premier modèle,
 * {@link RootStackModel}, affiche l'écran de connexion dans la fenêtre principale.
 */
class LanvilinApplicationStartTest {

    @Test
    void firstModelShowsTheLoginScreen() throws Exception {
        RunningProgram.start();
        final RootStackModel root = model(RootStackModel.class);
        // The main stage is taken from the root view's scene, and the later assertions compare
        // against that window.
        final Stage stage = fx(() -> (Stage) root.view().node().getScene().getWindow());

        assertEquals("LanviLin", fx(stage::getTitle));
        final Node login = fx(RunningProgram::loginScreen);
        assertSame(model(LoginModel.class).view().node(), login);
        assertSame(stage.getScene(), fx(login::getScene));
        // Walks the parent chain up from the login node until null and passes if it meets the root
        // view's node, which shows the login screen is nested inside the root stack.
        assertTrue(fx(() -> Stream.iterate(login, Objects::nonNull, Node::getParent).anyMatch(root.view().node()::equals)));
        assertEquals(RootStackPage.LOGIN, fx(() -> root.currentRootPageProperty().get()));
    }
}
