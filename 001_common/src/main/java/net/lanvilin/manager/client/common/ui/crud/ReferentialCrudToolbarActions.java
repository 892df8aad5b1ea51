/*
 * Groups the five toolbar buttons of a referential CRUD page; the row context menu mirrors them
 * and skips any that are null.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.scene.control.Button;

/** Standard toolbar button set for referential CRUD pages. */
public record ReferentialCrudToolbarActions(
        Button newButton,
        Button editButton,
        Button deleteButton,
        Button refreshButton,
        Button duplicateButton) {

    /**
     * Factory equal to the canonical constructor, with the same argument order.
     */
    public static ReferentialCrudToolbarActions of(
            Button newButton,
            Button editButton,
            Button deleteButton,
            Button refreshButton,
            Button duplicateButton) {
        return new ReferentialCrudToolbarActions(newButton, editButton, deleteButton, refreshButton, duplicateButton);
    }
}
