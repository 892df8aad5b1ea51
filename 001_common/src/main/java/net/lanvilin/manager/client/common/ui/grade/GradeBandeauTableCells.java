/*
 * Builds a reusable JavaFX table column that sorts rows by a grade sort key, draws each row's
 * grade bandeau image, and shows the grade label as a tooltip. The caller supplies an extractor
 * from row to PersonLatestGradeDto. The cell value factory turns that grade into a sort string
 * through sortCode, while the cell factory goes back to the row item for the image bytes and the
 * label. fromReferentielGrade adapts referential grades to the same DTO so they share this
 * rendering, and applyBandeau loads the bytes into the cell's fixed-height ImageView.
 */
package net.lanvilin.manager.client.common.ui.grade;

import java.io.ByteArrayInputStream;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.Function;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import net.lanvilin.manager.dto.PersonLatestGradeDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.util.GradeDiplomeCodeSortSupport;

/**
 * Colonne « Grade » réutilisable sur les tableaux :
 * tri sur le code grade, affichage du bandeau fédéral, tooltip avec le libellé du grade.
 */
public final class GradeBandeauTableCells {

    /** Hauteur des bandeaux dans les tableaux. */
    public static final double TABLE_BANDEAU_HEIGHT = 25;

    /** Largeur fixe de la zone d'icône dans les tableaux (alignement vertical et visuel). */
    public static final double TABLE_BANDEAU_MAX_WIDTH = 100;

    /** Largeur de la zone d'icône dans les tableaux. */
    public static final double TABLE_BANDEAU_WIDTH = TABLE_BANDEAU_MAX_WIDTH;

    /** Clé de tri quand aucun grade n'est renseigné. */
    public static final String NO_GRADE_SORT_CODE = "000";

    private GradeBandeauTableCells() {
    }

    public static <T> TableColumn<T, String> bandeauColumn(
            final String title,
            final Function<T, PersonLatestGradeDto> extractor) {
        // A null title falls back to "Grade".
        final TableColumn<T, String> column = new TableColumn<>(title != null ? title : "Grade");

        // The cell value is only the sort key string, never the image; a null row or a null
        // extractor passes a null grade to sortCode.
        column.setCellValueFactory(cell -> {
            T row = cell.getValue();
            PersonLatestGradeDto grade = row != null && extractor != null ? extractor.apply(row) : null;
            return new SimpleStringProperty(sortCode(grade));
        });

        // Keys compare ignoring case, and a null key ranks after every non-null key in this
        // comparator.
        column.setComparator(Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
        // This only sets the direction used once the column joins the table's sort order; it does
        // not sort by itself.
        column.setSortType(TableColumn.SortType.DESCENDING);
        column.setSortable(true);

        column.setCellFactory(col -> new TableCell<>() {
            // The icon view, box and tooltip are built once per cell and reused across every
            // updateItem call as the cell is recycled for other rows.
            private final ImageView iconView = createIconView();
            private final StackPane box = createIconBox(iconView);
            private final Tooltip tooltip = new Tooltip();
            {
                tooltip.setShowDelay(Duration.millis(250));
            }

            @Override
            protected void updateItem(final String code, final boolean empty) {
                super.updateItem(code, empty);
                // Removes the tooltip left over from the row this cell showed before; without it,
                // a recycled cell could keep another grade's label.
                Tooltip.uninstall(this, tooltip);

                // Blank cells and cells not yet bound to a row item show nothing.
                if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }

                T row = getTableRow().getItem();
                // Reads the grade from the row item again, because the cell value holds only the
                // sort key.
                PersonLatestGradeDto grade = extractor != null ? extractor.apply(row) : null;
                if (grade == null) {
                    setText("—");
                    setGraphic(null);
                    return;
                }

                // The tooltip is installed before the bytes check, so a grade without an image
                // still shows its label on hover; an empty text installs no tooltip.
                String tip = gradeTooltipText(grade);
                if (!tip.isEmpty()) {
                    tooltip.setText(tip);
                    Tooltip.install(this, tooltip);
                }

                // A grade without bandeau bytes shows the same dash as a row without a grade.
                if (!hasBandeauBytes(grade)) {
                    setText("—");
                    setGraphic(null);
                    return;
                }

                setText(null);
                // applyBandeau resets the fit sizes before decoding, and then the clipped box
                // becomes the graphic.
                applyBandeau(iconView, grade.getBandeau());
                setGraphic(box);
            }
        });

        // Largeur = zone d'icône + marges de la cellule.
        column.setPrefWidth(TABLE_BANDEAU_WIDTH + 16);
        // A minimum of 50 lets the column shrink to half the icon area, while the preferred width
        // ends at 116 and the maximum at 124 from the constants above.
        column.setMinWidth(50);
        column.setMaxWidth(TABLE_BANDEAU_WIDTH + 24);
        return column;
    }

    /** Convertit un grade référentiel en grade personne pour afficher la même cellule qu'un tableau. */
    public static PersonLatestGradeDto fromReferentielGrade(final ReferentielGradeDto grade) {
        // Returns null when the code is null or blank, so callers treat such a grade like a row
        // without one.
        if (grade == null || grade.getDiplomeCode() == null || grade.getDiplomeCode().isBlank()) {
            return null;
        }
        PersonLatestGradeDto row = new PersonLatestGradeDto();
        // Only the code is trimmed here; the label comes from displayLabel.
        row.setDiplomeCode(grade.getDiplomeCode().trim());
        row.setGradeLabel(displayLabel(grade));
        byte[] bytes = grade.getBandeau();
        // hasBandeau and bandeau are set only for non-empty bytes; an empty array leaves the new
        // DTO's defaults in place.
        if (bytes != null && bytes.length > 0) {
            row.setHasBandeau(true);
            row.setBandeau(bytes);
        }
        return row;
    }

    /** Clé de tri pour un grade (même logique que la colonne « Grade » des tableaux). */
    public static String sortCode(final PersonLatestGradeDto grade) {
        // A null grade passes a null code to the shared sort helper.
        return GradeDiplomeCodeSortSupport.sortKey(grade != null ? grade.getDiplomeCode() : null);
    }

    /** Clé de tri pour un code diplôme (tableaux sans objet {@link PersonLatestGradeDto}). */
    public static String sortCode(final String diplomeCode) {
        return GradeDiplomeCodeSortSupport.sortKey(diplomeCode);
    }

    /**
     * Returns the first non-blank trimmed value among name, federal label, LanviLin label and
     * code. For example, a blank name and a federal label " Jaune " give "Jaune". If all are
     * blank, the result is an empty string.
     */
    private static String displayLabel(final ReferentielGradeDto grade) {
        String name = Optional.ofNullable(grade.getName()).orElse("").trim();
        if (!name.isEmpty()) {
            return name;
        }
        String fed = Optional.ofNullable(grade.getLibelleFederal()).orElse("").trim();
        if (!fed.isEmpty()) {
            return fed;
        }
        String libelleLanviLin = Optional.ofNullable(grade.getLibelleLanviLin()).orElse("").trim();
        if (!libelleLanviLin.isEmpty()) {
            return libelleLanviLin;
        }
        return Optional.ofNullable(grade.getDiplomeCode()).orElse("").trim();
    }

    /**
     * Prefers the trimmed grade label, then the trimmed code; a null grade, or both values blank,
     * gives an empty string, which bandeauColumn treats as no tooltip.
     */
    private static String gradeTooltipText(final PersonLatestGradeDto grade) {
        if (grade == null) {
            return "";
        }
        String label = Optional.ofNullable(grade.getGradeLabel()).orElse("").trim();
        if (!label.isEmpty()) {
            return label;
        }
        return Optional.ofNullable(grade.getDiplomeCode()).orElse("").trim();
    }

    /**
     * Height is fixed at 25 with the ratio kept, so a 300 by 75 image is drawn at 100 by 25.
     */
    private static ImageView createIconView() {
        ImageView iconView = new ImageView();
        // Pas de fitWidth : seule la hauteur est fixée, le bandeau garde son ratio (preserveRatio).
        iconView.setFitHeight(TABLE_BANDEAU_HEIGHT);
        iconView.setPreserveRatio(true);
        iconView.setSmooth(true);
        return iconView;
    }

    /**
     * The box is at most 100 by 25 and at least 50 by 25, and the clip hides any part of a wider
     * bandeau beyond that area so it cannot spill into neighbouring cells.
     */
    private static StackPane createIconBox(final ImageView iconView) {
        StackPane box = new StackPane(iconView);
        box.setAlignment(javafx.geometry.Pos.CENTER);
        box.setMinSize(TABLE_BANDEAU_WIDTH / 2, TABLE_BANDEAU_HEIGHT);
        box.setPrefSize(TABLE_BANDEAU_WIDTH, TABLE_BANDEAU_HEIGHT);
        box.setMaxSize(TABLE_BANDEAU_WIDTH, TABLE_BANDEAU_HEIGHT);
        box.setClip(new javafx.scene.shape.Rectangle(TABLE_BANDEAU_WIDTH, TABLE_BANDEAU_HEIGHT));
        return box;
    }

    private static boolean hasBandeauBytes(final PersonLatestGradeDto grade) {
        // Checks only the byte array; the hasBandeau flag is not consulted.
        return grade != null && grade.getBandeau() != null && grade.getBandeau().length > 0;
    }

    public static void applyBandeau(final ImageView iconView, final byte[] bytes) {
        // Null or empty bytes clear the image when there is a view; a null view makes the call do
        // nothing.
        if (iconView == null || bytes == null || bytes.length == 0) {
            if (iconView != null) {
                iconView.setImage(null);
            }
            return;
        }
        try {
            iconView.setPreserveRatio(true);
            // Neutralise systématiquement fitWidth pour garder le ratio intrinsèque du bandeau.
            iconView.setFitWidth(0);
            iconView.setFitHeight(TABLE_BANDEAU_HEIGHT);
            // Decodes the bytes on each call; a RuntimeException in this block leaves the view
            // empty instead of reaching the cell.
            iconView.setImage(new Image(new ByteArrayInputStream(bytes)));
        } catch (RuntimeException ignored) {
            iconView.setImage(null);
        }
    }
}
