/*
 * Builds person table columns whose name cells receive a style class chosen by
 * PersonSexSupport.genderTone from the row person's sex and civility.
 */
package net.lanvilin.manager.client.common.ui.person;

import java.util.List;
import java.util.function.Function;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.util.PersonSexSupport;

/** Colonnes de nom adhérent : classe de style selon le sexe et la civilité (voir {@link PersonSexSupport}). */
public final class PersonSexTableCells {

    /**
     * These are the tone classes a cell may carry; every update removes all of them, so a reused
     * cell loses the previous row's tone.
     */
    private static final List<String> GENDER_STYLE_CLASSES = List.of(
        "person-list-name-female",
        "person-list-name-male",
        "person-list-name-neutral"
    );

    private PersonSexTableCells() {
    }

    public static TableColumn<PersonFxo, String> nameColumn(
        final String title,
        final Function<PersonFxo, String> textExtractor
    ) {
        final TableColumn<PersonFxo, String> column = new TableColumn<>(title);
        // A null row or null extracted text becomes an empty string, and the cell then shows
        // nothing and receives no tone class.
        column.setCellValueFactory(c -> {
            final PersonFxo row = c.getValue();
            final String text = row != null ? textExtractor.apply(row) : null;
            return new SimpleStringProperty(text != null ? text : "");
        });
        // Each cell is a new anonymous TableCell.
        column.setCellFactory(col -> genderStyledNameCell());
        return column;
    }

    private static TableCell<PersonFxo, String> genderStyledNameCell() {
        return new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                getStyleClass().removeAll(GENDER_STYLE_CLASSES);
                if (empty || item == null || item.isBlank()) {
                    setText(null);
                    return;
                }
                setText(item);
                // The tone comes from the row's person, not from the cell text; when the row has
                // no item, the cell falls back to neutral.
                final PersonFxo person = getTableRow() != null ? getTableRow().getItem() : null;
                final String tone = person != null
                    ? PersonSexSupport.genderTone(person.sexProperty().get(), person.civiliteProperty().get())
                    : "neutral";
                getStyleClass().add("person-list-name-" + tone);
            }
        };
    }
}
