/*
 * Splits a page into a list pane and a detail pane side by side, with the divider at 48% of the
 * width. Each pane that is a Region gets a minimum width, 360 px for the list and 480 px for the
 * detail, and may grow without limit. Both panes resize with the window.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.Region;

/**
 * Grille standard liste ↔ fiche CRUD.
 */
public final class CrudPageLayout extends SplitPane {

    public CrudPageLayout(final Node browserPanel, final Node detailPanel) {
        getStyleClass().addAll("crud-content", "crud-page-layout");
        getItems().setAll(browserPanel, detailPanel);
        setDividerPositions(0.48);
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        if (browserPanel instanceof javafx.scene.layout.Region region) {
            region.setMinWidth(360.0);
            region.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        }
        if (detailPanel instanceof javafx.scene.layout.Region detailRegion) {
            detailRegion.setMinWidth(480.0);
            detailRegion.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        }
        SplitPane.setResizableWithParent(browserPanel, Boolean.TRUE);
        SplitPane.setResizableWithParent(detailPanel, Boolean.TRUE);
    }
}
