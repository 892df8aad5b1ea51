/*
 * Deletes the rows selected in a table after the user confirms. Ids are read from the selection
 * and filtered, and an information alert shows when none remain. Otherwise one confirmation names
 * the count and, on OK, each id goes to the delete callback, the selection is cleared and an
 * optional follow-up runs.
 */
package net.lanvilin.manager.client.common.ui.crud;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;

/** Deletes selected rows after an OK/cancel confirmation. */
public final class ReferentialCrudBulkDelete {

    private ReferentialCrudBulkDelete() {
    }

    public static <T, ID> void confirmAndDelete(
            TableView<T> table,
            Function<T, ID> idExtractor,
            Predicate<ID> isDeletable,
            Consumer<ID> deleteOne,
            String selectRowMessage,
            String singularConfirm,
            String pluralConfirm) {
        // Same as the full form, with no follow-up action.
        confirmAndDelete(table, idExtractor, isDeletable, deleteOne,
                selectRowMessage, singularConfirm, pluralConfirm, null);
    }

    public static <T, ID> void confirmAndDelete(
            TableView<T> table,
            Function<T, ID> idExtractor,
            Predicate<ID> isDeletable,
            Consumer<ID> deleteOne,
            String selectRowMessage,
            String singularConfirm,
            String pluralConfirm,
            Runnable afterDelete) {
        // Ids are gathered before the dialog opens, so the set to delete is fixed at this point.
        List<ID> ids = new ArrayList<>();
        for (T row : table.getSelectionModel().getSelectedItems()) {
            ID id = idExtractor.apply(row);
            // Rows with a null id, or rows rejected by isDeletable when one is given, are skipped
            // without notice.
            if (id != null && (isDeletable == null || isDeletable.test(id))) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            new Alert(Alert.AlertType.INFORMATION, selectRowMessage).showAndWait();
            return;
        }
        // pluralConfirm is a format string that receives the count, so with three ids "Delete %d
        // rows?" becomes "Delete 3 rows?". A single id uses singularConfirm unchanged.
        String message = ids.size() == 1
                ? singularConfirm
                : pluralConfirm.formatted(ids.size());
        Alert confirm = new Alert(Alert.AlertType.CONFIRMATION, message);
        // Closing the dialog or choosing cancel yields no OK button, so nothing is deleted and the
        // selection stays.
        confirm.showAndWait()
                .filter(ButtonType.OK::equals)
                .ifPresent(bt -> {
                    ids.stream().filter(Objects::nonNull).forEach(deleteOne);
                    table.getSelectionModel().clearSelection();
                    if (afterDelete != null) {
                        afterDelete.run();
                    }
                });
    }

    public static <T> void confirmAndDeleteLongIds(
            TableView<T> table,
            Function<T, Long> idExtractor,
            Consumer<Long> deleteOne,
            String selectRowMessage,
            String singularConfirm,
            String pluralConfirm) {
        confirmAndDeleteLongIds(table, idExtractor, deleteOne,
                selectRowMessage, singularConfirm, pluralConfirm, null);
    }

    public static <T> void confirmAndDeleteLongIds(
            TableView<T> table,
            Function<T, Long> idExtractor,
            Consumer<Long> deleteOne,
            String selectRowMessage,
            String singularConfirm,
            String pluralConfirm,
            Runnable afterDelete) {
        // Treats every non-null Long id as deletable.
        confirmAndDelete(table, idExtractor, id -> id != null, deleteOne,
                selectRowMessage, singularConfirm, pluralConfirm, afterDelete);
    }
}
