/*
 * Checks two rules of the CRUD screens without opening a window. Buttons bound through
 * ReferentialCrudTableSelection follow how many rows are selected. preferSplitLayoutOnRowOpen
 * returns its first argument, inverted when the second argument is true. The JavaFX toolkit is
 * started once before the tests because JavaFX controls are built here.
 */
package net.lanvilin.manager.client.common.ui.crud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Règles des écrans CRUD : « modifier » ne vaut que pour une seule ligne choisie, « supprimer » pour une
 * ou plusieurs ; Alt inverse la disposition (scindée / plein écran) à l'ouverture d'une ligne.
 */
class ReferentialCrudTableSelectionTest {

    @BeforeAll
    static void startToolkit() throws Exception {
        final CompletableFuture<Void> started = new CompletableFuture<>();
        try {
            // Platform.startup throws IllegalStateException when another test class in the same
            // JVM has already started the toolkit. In either case the future completes, and get
            // waits up to 10 seconds for it.
            Platform.startup(() -> started.complete(null));
        } catch (final IllegalStateException alreadyStarted) {
            started.complete(null);
        }
        started.get(10, TimeUnit.SECONDS);
    }

    @Test
    void editNeedsExactlyOneRowAndDeleteAtLeastOne() {
        final TableView<String> table = new TableView<>();
        table.getItems().setAll(List.of("a", "b", "c"));
        // Multi-select is turned on before the bindings, so select(2) after select(0) keeps both
        // rows. That gives the two-row case, which the edit button must refuse.
        ReferentialCrudTableSelection.enableMultiSelect(table);
        final Button edit = new Button();
        final Button delete = new Button();
        ReferentialCrudTableSelection.bindSingleSelectionActions(table, edit);
        ReferentialCrudTableSelection.bindAnySelectionActions(table, delete);

        // Traced states: no row selected disables both buttons; one row enables both; two rows
        // disable edit and keep delete on; clearing the selection disables both again.
        assertTrue(edit.isDisabled());
        assertTrue(delete.isDisabled());
        table.getSelectionModel().select(0);
        assertFalse(edit.isDisabled());
        assertFalse(delete.isDisabled());
        table.getSelectionModel().select(2);
        assertEquals(2, table.getSelectionModel().getSelectedItems().size());
        assertTrue(edit.isDisabled());
        assertFalse(delete.isDisabled());
        table.getSelectionModel().clearSelection();
        assertTrue(edit.isDisabled());
        assertTrue(delete.isDisabled());
    }

    @Test
    void altInvertsTheLayoutWhenARowIsOpened() {
        // Covers all four combinations: the result equals the first argument when the second is
        // false, and its opposite when the second is true.
        assertTrue(ReferentialCrudTableInteraction.preferSplitLayoutOnRowOpen(true, false));
        assertFalse(ReferentialCrudTableInteraction.preferSplitLayoutOnRowOpen(true, true));
        assertFalse(ReferentialCrudTableInteraction.preferSplitLayoutOnRowOpen(false, false));
        assertTrue(ReferentialCrudTableInteraction.preferSplitLayoutOnRowOpen(false, true));
    }
}
