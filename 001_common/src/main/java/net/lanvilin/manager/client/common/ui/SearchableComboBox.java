package net.lanvilin.manager.client.common.ui;

import java.util.stream.Stream;

import javafx.collections.transformation.FilteredList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

/**
 * Filtrage insensible à la casse d’une {@link ComboBox} éditable via {@link FilteredList}.
 */
public final class SearchableComboBox {

 private SearchableComboBox() {
 }

 /**
  * Configure une {@link ComboBox} éditable avec filtrage par texte.
  *
  * @param combo  contrôle déjà construit
  * @param filteredItems liste filtrée qui devient la source des items du {@link ComboBox}
  * @param converter libellé affiché dans la liste, sélection et entrée
  */
 public static <T> void wire(
   ComboBox<T> combo,
   FilteredList<T> filteredItems,
   StringConverter<T> converter) {
  combo.setEditable(true);
  combo.setItems(filteredItems);
  // The converter is wrapped so that a committed label resolves to an existing item.
  combo.setConverter(new StringConverter<>() {
   @Override
   public String toString(T item) {
    return converter.toString(item);
   }

   @Override
   public T fromString(String text) {
    // Le texte validé (perte du focus, Entrée) rend l'item dont il est le libellé, la valeur en place d'abord :
    // les convertisseurs fournis rendent null.
    String typed = text == null ? "" : text.trim();
    // The search covers the full source, so an item hidden by the current filter still resolves.
    return Stream.concat(Stream.of(combo.getValue()), filteredItems.getSource().stream())
      .filter(item -> item != null && typed.equalsIgnoreCase(converter.toString(item)))
      .findFirst()
      .orElseGet(() -> converter.fromString(text));
   }
  });
  // The popup cells and the button cell both show the converter's label, and blank for empty
  // cells.
  combo.setCellFactory(lv -> new ListCell<>() {
   @Override
   protected void updateItem(T item, boolean empty) {
    super.updateItem(item, empty);
    setText(empty || item == null ? "" : converter.toString(item));
   }
  });
  combo.setButtonCell(new ListCell<>() {
   @Override
   protected void updateItem(T item, boolean empty) {
    super.updateItem(item, empty);
    setText(empty || item == null ? "" : converter.toString(item));
   }
  });
  // A one-element array is used because the lambda can only capture an effectively final variable.
  final boolean[] filtering = {false};
  combo.getEditor().textProperty().addListener((obs, oldText, newText) -> {
   // Seule la saisie filtre, une fois : le texte que pose la sélection relancerait le filtre sans fin,
   // et refiltrer sur le libellé de l'item choisi ôterait la sélection (la valeur redeviendrait null).
   if (!combo.getEditor().isFocused() || filtering[0]
     || combo.getValue() != null && converter.toString(combo.getValue()).equals(newText)) {
    return;
   }
   filtering[0] = true;
   try {
   // The needle and the labels are both lowercased, and matching is by substring; for example "an"
   // matches "Jean".
   String needle = newText == null ? "" : newText.trim().toLowerCase();
   filteredItems.setPredicate(item -> {
    if (item == null) {
     return false;
    }
    if (needle.isEmpty()) {
     return true;
    }
    String label = converter.toString(item);
    return label != null && label.toLowerCase().contains(needle);
   });
   // Clearing the text shows every item again without opening the popup.
   if (!combo.isShowing() && !needle.isEmpty()) {
    combo.show();
   }
   } finally {
    filtering[0] = false;
   }
  });
 }
}
