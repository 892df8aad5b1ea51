/*
 * Sets up a LocalDate table column to sort with empty dates last and to draw each date as
 * day/month/year, or as a label computed from the row when one is supplied.
 */
package net.lanvilin.manager.client.common.ui.crud;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

/** {@link java.time.LocalDate} columns show as {@code dd/MM/yyyy}. */
public final class ReferentialCrudDateColumn {

    public static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private ReferentialCrudDateColumn() {
    }

    public static <S> void formatLocalDate(TableColumn<S, LocalDate> column) {
        formatLocalDate(column, null);
    }

    public static <S> void formatLocalDate(TableColumn<S, LocalDate> column,
                                         java.util.function.Function<S, String> displayLabel) {
        // nullsLast puts rows without a date after all dated rows in an ascending sort.
        column.setComparator(java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder()));
        column.setCellFactory(col -> new TableCell<>() {
            @Override
            protected void updateItem(LocalDate item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText(null);
                } else {
                    // A non-blank label from displayLabel replaces the formatted date for that
                    // row, and a null or blank label falls back to the date.
                    if (displayLabel != null && getTableRow() != null && getTableRow().getItem() != null) {
                        String label = displayLabel.apply(getTableRow().getItem());
                        if (label != null && !label.isBlank()) {
                            setText(label);
                            return;
                        }
                    }
                    // A null date in a non-empty cell shows as an empty string.
                    setText(item == null ? "" : DISPLAY.format(item));
                }
            }
        });
    }
}
