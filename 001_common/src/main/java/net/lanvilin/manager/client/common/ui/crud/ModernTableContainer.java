/*
 * Stacks an optional toolbar, an optional filter row, the required table and an optional footer
 * vertically, in that order, with 14 pixels between them.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class ModernTableContainer extends VBox {

    public ModernTableContainer(Node toolbar, Node filterRow, TableView<?> table, Node footer) {
        super(14);
        getStyleClass().add("crud-master-card");
        setFillWidth(true);
        if (toolbar != null) {
            getChildren().add(toolbar);
        }
        if (filterRow != null) {
            getChildren().add(filterRow);
        }
        table.getStyleClass().add("modern-table");
        getChildren().add(table);
        // The table alone takes any extra height, so the bars keep their preferred size.
        VBox.setVgrow(table, Priority.ALWAYS);
        if (footer != null) {
            getChildren().add(footer);
        }
    }
}
