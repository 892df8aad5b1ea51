/*
 * Drives the federation workspace from its menu as a user would, signing in once for the class and
 * reusing the ClubFormsTest helpers to open a screen, double-click a row and press a form button
 * found by its tooltip. Each test loads a row into its form, then cancels or duplicates, and
 * checks that the list item still holds its own values afterwards. Because a form fills after the
 * click, each step waits with await for the expected id or code before going on.
 */
package net.lanvilin.manager.client.app.ui.shell;

import static net.lanvilin.manager.client.app.RunningProgram.await;
import static net.lanvilin.manager.client.app.RunningProgram.fx;
import static net.lanvilin.manager.client.app.RunningProgram.fxRun;
import static net.lanvilin.manager.client.app.RunningProgram.model;
import static net.lanvilin.manager.client.app.RunningProgram.signIn;
import static net.lanvilin.manager.client.app.RunningProgram.signOut;
import static net.lanvilin.manager.client.app.ui.shell.ClubFormsTest.button;
import static net.lanvilin.manager.client.app.ui.shell.ClubFormsTest.open;
import static net.lanvilin.manager.client.app.ui.shell.ClubFormsTest.openRow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.lanvilin.manager.client.app.RunningProgram;
import net.lanvilin.manager.client.app.ui.auth.login.LoginWorkspace;
import net.lanvilin.manager.client.common.fxo.DisciplineFxo;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.client.competition.ui.area.competition.weightcategory.WeightCategoryCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.discipline.DisciplineCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.styles.StylesModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Formulaires de l'espace fédération ouverts depuis le menu comme un utilisateur. */
class FederationFormsTest {

    /**
     * Runs once for the whole class, so both tests share one signed-in program and its screens;
     * unlike the club tests, no organisation is selected.
     */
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
        // openRow only fires the double-click, so this waits until the form object carries id 1
        // before cancelling it.
        await(() -> Long.valueOf(1L).equals(crud.weightCategoryFormModel().object().formIdProperty().get()));
        fxRun(button(crud, "Annuler")::fire);
        openRow(crud, row -> row instanceof WeightCategoryFxo weight && weight.formIdProperty().get() == 2L);
        await(() -> Long.valueOf(2L).equals(crud.weightCategoryFormModel().object().formIdProperty().get()));

        // Reads the list item, not the form: with category 2 now loaded, row 1 must still show its
        // own name.
        assertEquals("Juniors hommes -61 kg", fx(() -> crud.rows().stream()
                .filter(weight -> weight.formIdProperty().get() == 1L).findFirst().orElseThrow().nameProperty().get()));
        fxRun(button(crud, "Annuler")::fire);
    }

    @Test
    void aDuplicatedDisciplineLeavesItsRowAsItWas() throws Exception {
        // Les disciplines sont le premier onglet de l'écran Styles.
        open(StylesModel.class, DisciplineFxo.class);
        // open returns the Styles model, so the discipline model shown in its first tab is fetched
        // separately.
        final DisciplineCrudModel crud = fx(() -> model(DisciplineCrudModel.class));
        // « KARATE » (1) ouverte puis refermée, restée choisie, puis dupliquée : la copie sans id porte le suffixe,
        // la ligne garde son id et son code.
        openRow(crud, row -> row instanceof DisciplineFxo discipline && discipline.formIdProperty().get() == 1L);
        await(() -> Long.valueOf(1L).equals(crud.disciplineFormModel().object().formIdProperty().get()));
        // Keeps this exact row instance so it can be checked after the duplicate is built.
        final DisciplineFxo row = fx(() -> crud.rows().stream()
                .filter(discipline -> discipline.formIdProperty().get() == 1L).findFirst().orElseThrow());
        fxRun(button(crud, "Annuler")::fire);
        // Cancel closes the form but leaves row 1 selected, and Duplicate copies that selection.
        fxRun(button(crud, "Dupliquer")::fire);
        await(() -> "KARATE_COPIE".equals(crud.disciplineFormModel().object().codeProperty().get()));
        // The copy has no id, so it is not tied to row 1.
        assertNull(fx(() -> crud.disciplineFormModel().object().formIdProperty().get()));
        fxRun(button(crud, "Annuler")::fire);

        // The kept row still has id 1 and code KARATE, showing the duplicate did not alter it.
        assertEquals(1L, fx(() -> row.formIdProperty().get()));
        assertEquals("KARATE", fx(() -> row.codeProperty().get()));
    }
}
