package net.lanvilin.manager.client.common.ui.crud;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Grille standard des formulaires CRUD.
 *
 * <p>Chaque paire est rendue comme une cellule « label » et une cellule « champ »,
 * le champ remplissant toujours l'espace disponible.
 */
public final class FormGrid extends GridPane {

    /**
     * Column 0 holds labels at their preferred width and never grows. Column 1 holds fields and
     * takes all remaining width.
     */
    public FormGrid() {
        getStyleClass().add("form-grid");
        setHgap(16.0);
        setVgap(10.0);
        ColumnConstraints labelCol = labelColumn();
        ColumnConstraints fieldCol = fieldColumn();
        getColumnConstraints().setAll(labelCol, fieldCol);
    }

    /**
     * Ajoute une ligne « libellé / champ » avec libellé textuel.
     * @return l'index de la ligne suivante à utiliser.
     */
    public int addPair(final int row, final String label, final Node field) {
        // The returned row allows chaining: r = addPair(r, ...).
        addField(row, label, field);
        return row + 1;
    }

    /**
     * Ajoute une ligne avec un libellé informatif (i cliquable).
     */
    public int addPairWithInfo(final int row, final String label, final String info, final Node field) {
        // labelRow already adds the info button and lock, so only the field cell is built here.
        Node labelNode = FormFieldInfo.labelRow(label, info, field);
        add(labelNode, 0, row);
        if (field != null) {
            field.getStyleClass().add("modern-field");
            add(field, 1, row);
            if (field instanceof Region region) {
                GridPane.setHgrow(region, Priority.ALWAYS);
                region.setMaxWidth(Double.MAX_VALUE);
            }
        }
        return row + 1;
    }

    /**
     * Ajoute une ligne avec le label fourni (déjà stylé externement si besoin).
     */
    public int addPair(final int row, final Label label, final Node field) {
        // The label must be non-null. It gains "form-label" on each call, so reusing a label
        // duplicates the class.
        label.getStyleClass().add("form-label");
        add(FormReadOnlyLockIcon.labelWithLock(label, field), 0, row);
        if (field != null) {
            field.getStyleClass().add("modern-field");
            add(field, 1, row);
            if (field instanceof Region region) {
                GridPane.setHgrow(region, Priority.ALWAYS);
                region.setMaxWidth(Double.MAX_VALUE);
            }
        }
        return row + 1;
    }

    /**
     * Ajoute deux lignes consécutives ; la seconde seulement si son libellé et son champ sont renseignés.
     */
    public int addPair(final int row, final String label1, final Node field1,
                       final String label2, final Node field2) {
        // The second pair is skipped when label2 is null or blank or field2 is null. From row 3
        // this returns 4 instead of 5.
        int next = addPair(row, label1, field1);
        if (label2 != null && !label2.isBlank() && field2 != null) {
            next = addPair(next, label2, field2);
        }
        return next;
    }

    /**
     * A null field leaves the label alone with an empty field cell. Only Region fields stretch
     * across column 1; other nodes keep their preferred width.
     */
    private void addField(final int row, final String text, final Node field) {
        add(FormReadOnlyLockIcon.labelWithLock(text, field), 0, row);
        if (field != null) {
            field.getStyleClass().add("modern-field");
            add(field, 1, row);
            if (field instanceof Region region) {
                GridPane.setHgrow(region, Priority.ALWAYS);
                region.setMaxWidth(Double.MAX_VALUE);
            }
        }
    }

    private static ColumnConstraints labelColumn() {
        ColumnConstraints cc = new ColumnConstraints();
        // USE_PREF_SIZE stops labels being squeezed below their text width when space is tight.
        cc.setMinWidth(Region.USE_PREF_SIZE);
        cc.setHgrow(Priority.NEVER);
        return cc;
    }

    private static ColumnConstraints fieldColumn() {
        ColumnConstraints cc = new ColumnConstraints();
        cc.setHgrow(Priority.ALWAYS);
        cc.setFillWidth(true);
        return cc;
    }
}
