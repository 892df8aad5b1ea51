/*
 * Builds a two-column picker in which items move between an available list and a selected list,
 * either by double-click or by four buttons that move one item or all of them. Each ListView
 * displays an observable list that callers can read and edit through the accessors. load fills the
 * selection first and then derives the available side as the catalog minus that selection, and
 * refreshAvailable rebuilds only the available side later. Each move re-sorts the receiving list
 * with the one comparator shared by both lists, and both cell factories show items through the
 * same label formatter.
 */
package net.lanvilin.manager.client.common.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * UI deux colonnes (listes disponibles / sélection) avec déplacements unitaires et masse.
 */
public final class DualListChooser<T> {

 /**
  * Turns an item into its cell text, and feeds the default sort; Objects::toString is used when
  * the caller passes null.
  */
 private final Function<T, String> labelFormatter;
 /**
  * Orders both lists. The default compares formatted labels case-insensitively with null labels
  * last, so "beta", "Alpha" and a null label sort as "Alpha", "beta", null.
  */
 private final Comparator<T> itemSort;

 private final VBox root = new VBox(4);

 private final ListView<T> availableList = new ListView<>();
 private final ListView<T> selectedList = new ListView<>();

 /**
  * These are the lists the two ListViews display, so changes made through the accessors appear at
  * once.
  */
 private final ObservableList<T> availableItems = FXCollections.observableArrayList();
 private final ObservableList<T> selectedItems = FXCollections.observableArrayList();

 /**
  * Glyph-only buttons whose tooltips carry the readable text; their actions are set in the
  * constructor.
  */
 private final Button moveOneToSelectedButton = transferButton("›", "Ajouter la sélection");
 private final Button moveAllToSelectedButton = transferButton("»", "Tout ajouter");
 private final Button moveOneToAvailableButton = transferButton("‹", "Retirer la sélection");
 private final Button moveAllToAvailableButton = transferButton("«", "Tout retirer");

 /**
  * @param labelFormatter libellé ListCell ; peut être {@code null} si {@code T} fournit déjà {@code toString}.
  * @param itemSort ordre des éléments dans chaque liste ; comparateur par défaut sur la chaîne affichée.
  */
 public DualListChooser(String availableCaption, String selectedCaption,
                        Function<T, String> labelFormatter,
                        Comparator<T> itemSort) {
  // The formatter must be assigned before the next line, because the default comparator reads
  // this.labelFormatter.
  this.labelFormatter = labelFormatter != null ? labelFormatter : Objects::toString;
  this.itemSort = itemSort != null ? itemSort : Comparator.comparing(this.labelFormatter, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));

  root.getStyleClass().add("audience-dual-list");

  availableList.setItems(availableItems);
  selectedList.setItems(selectedItems);

  availableList.setPrefHeight(220);
  selectedList.setPrefHeight(220);
  availableList.setMinHeight(120);
  selectedList.setMinHeight(120);

  availableList.setMaxWidth(Double.MAX_VALUE);
  selectedList.setMaxWidth(Double.MAX_VALUE);

  availableList.getStyleClass().add("audience-dual-list__list");
  selectedList.getStyleClass().add("audience-dual-list__list");

  wireList(availableList);
  wireList(selectedList);

  // A primary double-click moves the item that the first click of the pair selected.
  availableList.setOnMouseClicked(e -> {
   if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
    moveOne(availableList, selectedItems, availableItems);
   }
  });
  selectedList.setOnMouseClicked(e -> {
   if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
    moveOne(selectedList, availableItems, selectedItems);
   }
  });

  // The one-item buttons act on the current selection of the source ListView, while the all-item
  // buttons move the whole source list whatever is selected.
  moveOneToSelectedButton.setOnAction(e -> moveOne(availableList, selectedItems, availableItems));
  moveAllToSelectedButton.setOnAction(e -> moveAll(availableItems, selectedItems));
  moveOneToAvailableButton.setOnAction(e -> moveOne(selectedList, availableItems, selectedItems));
  moveAllToAvailableButton.setOnAction(e -> moveAll(selectedItems, availableItems));

  VBox transferButtons = new VBox(6, moveOneToSelectedButton, moveAllToSelectedButton,
      moveOneToAvailableButton, moveAllToAvailableButton);
  transferButtons.getStyleClass().add("audience-dual-list__buttons");
  transferButtons.setAlignment(Pos.CENTER);

  // A null or blank caption falls back to the built-in French label.
  StackPane leftColumn = insetListColumn(availableList,
      availableCaption != null && !availableCaption.isBlank() ? availableCaption : "Disponibles");
  StackPane rightColumn = insetListColumn(selectedList,
      selectedCaption != null && !selectedCaption.isBlank() ? selectedCaption : "Sélectionnés");

  // Both list columns grow equally, and the button column keeps its preferred width between them.
  HBox.setHgrow(leftColumn, Priority.ALWAYS);
  HBox.setHgrow(rightColumn, Priority.ALWAYS);

  HBox listsRow = new HBox(8, leftColumn, transferButtons, rightColumn);
  listsRow.getStyleClass().add("audience-dual-list__row");
  listsRow.setAlignment(Pos.CENTER_LEFT);
  listsRow.setMaxWidth(Double.MAX_VALUE);
  HBox.setHgrow(listsRow, Priority.ALWAYS);

  root.getChildren().add(listsRow);
  root.setFillWidth(true);
  root.setMaxWidth(Double.MAX_VALUE);
 }

 public VBox root() {
  return root;
 }

 public ObservableList<T> availableItems() {
  return availableItems;
 }

 public ObservableList<T> selectedItems() {
  return selectedItems;
 }

 /** Charge le catalogue et l’audience courante ; le disponible = catalogue moins sélection. */
 public void load(Collection<T> catalog, Collection<T> selected) {
  // Nulls and equal duplicates are dropped from the selection, and a null collection gives an
  // empty selection.
  List<T> chosen = selected != null
      ? selected.stream().filter(Objects::nonNull).distinct().collect(Collectors.toCollection(ArrayList::new))
      : List.of();
  selectedItems.setAll(chosen.stream().sorted(itemSort).toList());
  // Must run after selectedItems is set, since the available side excludes whatever is already
  // selected.
  refreshAvailable(catalog);
 }

 /** Réapproche le disponible du catalogue sans toucher à la sélection. */
 public void refreshAvailable(Collection<T> catalog) {
  // A null or empty catalog clears the available list and leaves the selection as it is.
  if (catalog == null || catalog.isEmpty()) {
   availableItems.clear();
   return;
  }
  // Null and already-selected items (matched by equals) are excluded. Catalog duplicates are not
  // removed, so an item listed twice appears twice.
  List<T> next = catalog.stream()
      .filter(Objects::nonNull)
      .filter(t -> !selectedItems.contains(t))
      .sorted(itemSort)
      .toList();
  availableItems.setAll(next);
 }

 /** Libellé inset en haut à droite, posé par-dessus la liste. */
 private static StackPane insetListColumn(ListView<?> listView, String caption) {
  Label badge = new Label(caption);
  badge.getStyleClass().add("audience-dual-list__inset-label");
  badge.setMouseTransparent(true);

  StackPane stack = new StackPane(listView, badge);
  stack.getStyleClass().add("audience-dual-list__column");
  stack.setMaxWidth(Double.MAX_VALUE);
  StackPane.setAlignment(badge, Pos.TOP_RIGHT);
  StackPane.setMargin(badge, new Insets(6, 8, 0, 0));
  return stack;
 }

 /**
  * Buttons are kept out of focus traversal, so Tab moves between the lists and skips them.
  */
 private static Button transferButton(String glyph, String accessibleText) {
  Button button = new Button(glyph);
  button.getStyleClass().addAll("crud-button", "audience-dual-list__btn");
  button.setFocusTraversable(false);
  button.setTooltip(new Tooltip(accessibleText));
  return button;
 }

 /**
  * Empty or null cells get an empty string, so a reused cell never keeps the text of an earlier
  * item.
  */
 private void wireList(ListView<T> listView) {
  listView.setCellFactory(lv -> new ListCell<>() {
   @Override
   protected void updateItem(T item, boolean empty) {
    super.updateItem(item, empty);
    setText(empty || item == null ? "" : labelFormatter.apply(item));
   }
  });
 }

 /**
  * Moves the single selected item from source into target. Nothing happens when nothing is
  * selected or when target already holds the item, and in that case the item stays in the source.
  * The selection is then cleared, so pressing the button again does nothing until the user picks
  * another item.
  */
 private void moveOne(ListView<T> source, ObservableList<T> target, ObservableList<T> sourceList) {
  T item = source.getSelectionModel().getSelectedItem();
  if (item == null || target.contains(item)) {
   return;
  }
  target.add(item);
  sourceList.remove(item);
  resort(target);
  source.getSelectionModel().clearSelection();
 }

 /**
  * Copies the source before clearing it, because the loop runs over the snapshot. An item already
  * in to is only dropped from from: moving [a, b] into [b] gives [a, b] and an empty source.
  */
 private void moveAll(ObservableList<T> from, ObservableList<T> to) {
  if (from.isEmpty()) {
   return;
  }
  List<T> batch = new ArrayList<>(from);
  from.clear();
  for (T t : batch) {
   if (!to.contains(t)) {
    to.add(t);
   }
  }
  resort(to);
 }

 /**
  * Replaces the contents in sort order with one setAll, so listeners see a single change.
  */
 private void resort(ObservableList<T> list) {
  list.setAll(list.stream().sorted(itemSort).toList());
 }
}
