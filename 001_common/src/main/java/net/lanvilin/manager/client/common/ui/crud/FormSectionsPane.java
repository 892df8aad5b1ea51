/*
 * Arranges section cards in one or two equal-width columns and rebuilds the whole grid from the
 * stored array each time its width changes. With two columns, ordinary cards alternate between the
 * columns, and cards flagged full-width collect in a second grid row that spans both columns. With
 * one column, every card stacks in array order. scrollable wraps the grid in a pane that scrolls
 * vertically and fits it to the width.
 */
package net.lanvilin.manager.client.common.ui.crud;

import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Grille responsive de sections CRUD (1 colonne ou 2 colonnes selon la largeur).
 */
public final class FormSectionsPane extends GridPane {

    /** Largeur minimum du contenu pour activer le mode 2 colonnes. */
    public static final double TWO_COLUMN_MIN_WIDTH = 560.0;

    /** Minimum de sections pour qu'une répartition en 2 colonnes ait un sens. */
    public static final int MIN_SECTIONS_FOR_TWO_COLUMNS = 4;

    private final FormSectionCard[] sections;

    public FormSectionsPane(final FormSectionCard... sections) {
        // A null array becomes empty. A non-null array is kept as given, not copied, and is read
        // again on every relayout.
        this.sections = sections == null ? new FormSectionCard[0] : sections;
        getStyleClass().add("form-sections-pane");
        setHgap(16.0);
        setVgap(16.0);

        // Every width change rebuilds the layout, so cards can move between columns as the pane
        // resizes.
        widthProperty().addListener((obs, oldW, newW) -> relayout(newW.doubleValue()));
        // The width is 0 before the first layout pass, so this first build always uses one column.
        relayout(0);
    }

    public static ScrollPane scrollable(final FormSectionCard... sections) {
        FormSectionsPane pane = new FormSectionsPane(sections);
        VBox body = new VBox(pane);
        body.getStyleClass().add("detail-tab-body");
        body.setFillWidth(true);

        ScrollPane scroll = new ScrollPane(body);
        scroll.getStyleClass().add("detail-scroll");
        scroll.setFitToWidth(true);
        scroll.setFitToHeight(false);
        return scroll;
    }

    private void relayout(final double width) {
        // Everything is cleared first, so cards are re-added only to the newly built columns.
        getChildren().clear();
        getColumnConstraints().clear();
        getRowConstraints().clear();

        // width = 0 → mesure en attente du layout : on retombe sur une colonne (sûr).
        int cols = (sections.length >= MIN_SECTIONS_FOR_TWO_COLUMNS
                && width >= TWO_COLUMN_MIN_WIDTH
                && width > 0) ? 2 : 1;

        // Chaque colonne a une largeur égale et remplit l'espace disponible.
        for (int c = 0; c < cols; c++) {
            ColumnConstraints column = new ColumnConstraints();
            // Percent widths split the space evenly: 50 each with two columns, 100 with one.
            column.setPercentWidth(100.0 / cols);
            column.setHgrow(Priority.ALWAYS);
            column.setFillWidth(true);
            getColumnConstraints().add(column);
        }

        // Two columns need at least four array entries, counting nulls and full-width cards, and a
        // width of at least 560. So 4 cards at 600 px give 2 columns, while 3 cards at 800 px or 5
        // cards at 500 px give 1.
        if (cols == 1) {
            VBox column = newColumn();
            add(column, 0, 0);
            GridPane.setHgrow(column, Priority.ALWAYS);
            GridPane.setFillWidth(column, true);
            GridPane.setValignment(column, javafx.geometry.VPos.TOP);
            // In one column, full-width cards stay at their array position among the others.
            for (FormSectionCard card : sections) {
                if (card != null) {
                    addCard(column, card);
                }
            }
            return;
        }

        VBox[] columns = new VBox[cols];
        for (int c = 0; c < cols; c++) {
            columns[c] = newColumn();
            add(columns[c], c, 0);
            GridPane.setHgrow(columns[c], Priority.ALWAYS);
            GridPane.setFillWidth(columns[c], true);
            GridPane.setValignment(columns[c], javafx.geometry.VPos.TOP);
        }

        // Holds the full-width cards. It is added to the grid only if at least one such card
        // exists.
        VBox fullRow = new VBox(16.0);
        fullRow.getStyleClass().addAll("form-sections-column", "form-sections-column--full");
        fullRow.setFillWidth(true);
        fullRow.setMaxWidth(Double.MAX_VALUE);
        fullRow.setAlignment(Pos.TOP_LEFT);

        boolean hasFullRow = false;
        int masonryIndex = 0;
        for (FormSectionCard card : sections) {
            if (card == null) {
                continue;
            }
            if (card.spanFullWidth()) {
                addCard(fullRow, card);
                hasFullRow = true;
            } else {
                // Ordinary cards go round-robin, and full-width cards are not counted. Ordinary
                // cards A, B and C land in columns 0, 1 and 0.
                addCard(columns[masonryIndex++ % cols], card);
            }
        }

        if (hasFullRow) {
            // Row 1 puts full-width cards below both columns, after all ordinary cards, whatever
            // their array position.
            add(fullRow, 0, 1);
            GridPane.setColumnSpan(fullRow, cols);
            GridPane.setHgrow(fullRow, Priority.ALWAYS);
            GridPane.setFillWidth(fullRow, true);
            GridPane.setValignment(fullRow, javafx.geometry.VPos.TOP);
        }
    }

    private static VBox newColumn() {
        VBox column = new VBox(16.0);
        column.getStyleClass().add("form-sections-column");
        column.setFillWidth(true);
        column.setMaxWidth(Double.MAX_VALUE);
        column.setAlignment(Pos.TOP_LEFT);
        return column;
    }

    private static void addCard(final VBox column, final FormSectionCard card) {
        card.setMaxWidth(Double.MAX_VALUE);
        // Capping the height at the preferred size stops a card from stretching vertically inside
        // its column.
        card.setMaxHeight(Region.USE_PREF_SIZE);
        column.getChildren().add(card);
    }
}
