/*
 * Lays out five caller-made action buttons in a fixed order in a left-aligned row with 8 px gaps.
 * Each button gets shared CSS role classes and a minimum size.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

/**
 * Barre contextuelle CRUD avec classes de rôle génériques.
 */
public final class CrudToolbar extends HBox {

    public CrudToolbar(final Button newButton,
                       final Button editButton,
                       final Button deleteButton,
                       final Button refreshButton,
                       final Button moreButton) {
        super(8);
        getStyleClass().add("crud-toolbar");
        setAlignment(Pos.CENTER_LEFT);

        // Only "new" and "delete" get an extra role class, primary and danger. Every argument must
        // be non-null, since prepare calls methods on it.
        prepare(newButton, "crud-button-primary");
        prepare(editButton, null);
        prepare(deleteButton, "crud-button-danger");
        prepare(refreshButton, null);
        prepare(moreButton, null);

        getChildren().addAll(newButton, editButton, deleteButton, refreshButton, moreButton);
    }

    private static void prepare(final Button button, final String extraStyleClass) {
        button.getStyleClass().add("crud-button");
        if (extraStyleClass != null) {
            button.getStyleClass().add(extraStyleClass);
        }
        // Minimums of 34 px high by 38 px wide keep icon-only buttons from shrinking below a
        // usable size.
        button.setMinHeight(34.0);
        button.setMinWidth(38.0);
    }
}
