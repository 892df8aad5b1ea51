/*
 * Checks that opening a second weight category in the shared form leaves the list row of the first
 * one unchanged, using the running program signed in to the federation workspace. The program is
 * started and signed in once for the class and signed out after all tests. The test drives the
 * screen with the open, openRow and button helpers of ClubFormsTest, waiting after each step for
 * the form to show the expected record.
 */
package net.lanvilin.manager.client.app.ui.shell;

import static net.lanvilin.manager.client.app.RunningProgram.await;
import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static net.lanvilin.manager.client.app.ui.shell.ClubFormsTest.button;
import static net.lanvilin.manager.client.app.ui.shell.ClubFormsTest.open;
import static net.lanvilin.manager.client.app.ui.shell.ClubFormsTest.openRow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.client.competition.ui.area.competition.weightcategory.WeightCategoryCrudModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Formulaires de l'espace fédération ouverts depuis le menu comme un utilisateur. */
class FederationFormsTest {

    @BeforeAll
    static void signInFederation() throws Exception {
        RunningProgram.start();
        signIn(LoginWorkspace.FEDERATION, "admin", "admin");
    }

    @AfterAll
    static void signOutFederation() throws Exception {
        signOut();
    }

    @Test
    void aWeightCategoryOpenedAfterAnotherLeavesTheFirstRowAsItWas() throws Exception {
        final WeightCategoryCrudModel crud = open(WeightCategoryCrudModel.class, WeightCategoryFxo.class);
        // « Juniors hommes -61 kg » (1) ouverte puis refermée, puis « Juniors hommes -68 kg » (2) ouverte.
        openRow(crud, row -> row instanceof WeightCategoryFxo weight && weight.formIdProperty().get() == 1L);
        // Waiting for the form to carry id 1 before cancelling makes sure the first record was
        // really loaded into the form, so the later check concerns a row that was opened.
        await(() -> Long.valueOf(1L).equals(crud.weightCategoryFormModel().object().formIdProperty().get()));
        fxRun(button(crud, "Annuler")::fire);
        openRow(crud, row -> row instanceof WeightCategoryFxo weight && weight.formIdProperty().get() == 2L);
        await(() -> Long.valueOf(2L).equals(crud.weightCategoryFormModel().object().formIdProperty().get()));

        // Reads row 1 from the list, not from the form: after record 2 was loaded into the same
        // form model, row 1 must still have the name it had before.
        assertEquals("Juniors hommes -61 kg", fx(() -> crud.rows().stream()
                .filter(weight -> weight.formIdProperty().get() == 1L).findFirst().orElseThrow().nameProperty().get()));
        // Cancelling closes the form before the class signs out.
        fxRun(button(crud, "Annuler")::fire);
    }
}
