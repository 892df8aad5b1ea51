/*
 * Lets the user pick several items from a catalog. A combo box offers only the catalog entries not
 * yet chosen, and each chosen entry shows as a removable chip in a scrollable flow below it.
 * Picking and filtering compare items by the Long id from idGetter, and an item with a null id can
 * never be chosen. load sets the catalog and the first selection. Every pick or chip removal first
 * updates the shared selected list, then rebuilds the combo list and the chips from it. The
 * suppressCombo flag keeps changes made by code from being read as user picks.
 */
package net.lanvilin.manager.client.app.ui.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Sélecteur multiple : liste déroulante des éléments restants en haut, chips des éléments choisis en dessous.
 */
public final class CatalogMultiPicker<T> {

    /**
     * Gives the id used for lookups, duplicate checks and getSelectedIds; a null id marks an item
     * as not selectable.
     */
    private final Function<T, Long> idGetter;

    private final VBox root = new VBox(6);

    private final Label fieldLabel = new Label();

    private final HBox labelComboRow = new HBox(10);

    private final Label hint = new Label();

    private final ComboBox<T> combo = new ComboBox<>();

    /**
     * Backing list of the combo: the catalog minus the selected items, sorted by catalogSort, and
     * replaced only through applyComboItemList.
     */
    private final ObservableList<T> comboItems = FXCollections.observableArrayList();

    private final FlowPane chipFlow = new FlowPane(5, 4);

    private final ScrollPane chipScroll = new ScrollPane(chipFlow);

    /**
     * Chosen items in pick order; the single source for the chips, the combo filter and
     * getSelectedIds.
     */
    private final ObservableList<T> selected = FXCollections.observableArrayList();

    /**
     * Immutable copy taken by the last load, or empty after showLoading.
     */
    private List<T> catalog = List.of();

    private Function<T, String> labelFormatter;

    private Comparator<T> catalogSort;

    /**
     * True while code changes the combo's items or value, so onComboValueChanged ignores those
     * changes instead of treating them as picks.
     */
    private boolean suppressCombo;

    public CatalogMultiPicker(final Function<T, Long> idGetter) {
        this(idGetter, null);
    }

    public CatalogMultiPicker(final Function<T, Long> idGetter, final String fieldCaption) {
        this.idGetter = Objects.requireNonNull(idGetter, "idGetter");
        // A null or blank caption hides the label and removes it from layout, so the combo takes
        // the whole row.
        if (fieldCaption == null || fieldCaption.isBlank()) {
            fieldLabel.setVisible(false);
            fieldLabel.setManaged(false);
        } else {
            fieldLabel.setText(fieldCaption);
            fieldLabel.setStyle("-fx-font-weight: bold;");
            fieldLabel.setMinWidth(Region.USE_PREF_SIZE);
            fieldLabel.setMaxHeight(Double.MAX_VALUE);
        }

        hint.setWrapText(true);
        hint.setStyle("-fx-text-fill: -fx-mid-text-color; -fx-font-size: 0.85em;");

        combo.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(combo, Priority.ALWAYS);
        combo.setPromptText("Ajouter…");
        combo.setItems(comboItems);
        // Every value change, whether from the user or from code, goes through
        // onComboValueChanged.
        combo.valueProperty().addListener(this::onComboValueChanged);

        labelComboRow.setAlignment(Pos.CENTER_LEFT);
        labelComboRow.getChildren().addAll(fieldLabel, combo);

        chipFlow.setMaxWidth(Double.MAX_VALUE);
        chipScroll.setFitToWidth(true);
        chipScroll.setPrefViewportHeight(104);
        chipScroll.setMinViewportHeight(52);
        chipScroll.setMaxHeight(176);

        root.setPadding(new Insets(2, 0, 2, 0));
        root.getChildren().addAll(labelComboRow, hint, chipScroll);
    }

    public VBox root() {
        return root;
    }

    /** Hauteur maximale (px) de la zone des chips avant défilement. */
    public void setChipScrollMaxHeight(final double max) {
        chipScroll.setMaxHeight(max);
    }

    /**
     * @param readyHint si null ou blanc, un texte générique est utilisé ; sinon affiché tel quel (ex. sans instruction « liste dessous »).
     */
    public void load(
            final List<T> catalog,
            final List<Long> selectedIds,
            final Function<T, String> labelFormatter,
            final Comparator<T> catalogSort,
            final String readyHint) {
        // List.copyOf keeps the picker apart from later changes to the caller's list; it throws
        // NullPointerException if the list holds a null element.
        this.catalog = catalog != null ? List.copyOf(catalog) : List.of();
        this.labelFormatter = labelFormatter != null ? labelFormatter : Objects::toString;
        // The default order sorts by formatted label, ignoring case, with null labels last: labels
        // "beta", "Alpha" and null sort as Alpha, beta, null.
        this.catalogSort =
                catalogSort != null
                        ? catalogSort
                        : Comparator.comparing(this.labelFormatter, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
        // The previous selection and its chips are dropped before the new ids are resolved.
        selected.clear();
        chipFlow.getChildren().clear();

        // Both cells read the labelFormatter field each time they render, so a later load with
        // another formatter changes their text too.
        combo.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : CatalogMultiPicker.this.labelFormatter.apply(item));
            }
        });
        combo.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(final T item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? "" : CatalogMultiPicker.this.labelFormatter.apply(item));
            }
        });

        // An empty catalog clears the combo at once, disables it and leaves no chips; selectedIds
        // are then ignored.
        if (this.catalog.isEmpty()) {
            applyComboItemList(List.of());
            combo.setDisable(true);
            hint.setText("Aucun élément disponible dans le référentiel.");
            return;
        }

        combo.setDisable(false);
        hint.setText(readyHint != null && !readyHint.isBlank() ? readyHint : "Choix dans la liste = ajout · × pour retirer");

        // Ids are resolved against the catalog; null ids and ids absent from the catalog are
        // skipped without notice, so getSelectedIds can return fewer ids than were passed in.
        if (selectedIds != null) {
            Map<Long, T> byId = byId(this.catalog);
            for (Long id : selectedIds) {
                if (id == null) {
                    continue;
                }
                T t = byId.get(id);
                if (t != null) {
                    selected.add(t);
                }
            }
        }

        refreshComboItems();
        rebuildChips();
    }

    /** Affiche le modèle vide avec un message pendant le chargement asynchrone. */
    public void showLoading(final String message) {
        // Empties the model and disables the combo; only the next load enables it again.
        catalog = List.of();
        selected.clear();
        chipFlow.getChildren().clear();
        applyComboItemList(List.of());
        combo.setDisable(true);
        hint.setText(message != null ? message : "Chargement…");
    }

    public List<Long> getSelectedIds() {
        // Builds a new mutable list of the chosen ids in pick order, dropping items whose id is
        // null.
        return selected.stream()
                .map(idGetter)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private void onComboValueChanged(
            final ObservableValue<? extends T> obs, final T oldVal, final T newVal) {
        if (suppressCombo) {
            return;
        }
        // A null value comes from clearing the selection and is not a pick.
        if (newVal == null) {
            return;
        }
        // An item without an id cannot be stored, so the combo is reset under suppressCombo to
        // keep this listener from running again on the reset.
        if (idGetter.apply(newVal) == null) {
            suppressCombo = true;
            try {
                combo.getSelectionModel().clearSelection();
                combo.setValue(null);
            } finally {
                suppressCombo = false;
            }
            return;
        }
        // The check goes by id, so a chosen item is not added twice, though the list and chips are
        // still rebuilt. Example: catalog A(1), B(2), C(3) with A chosen; picking C makes selected
        // A, C and leaves only B in the combo.
        if (selected.stream().noneMatch(x -> Objects.equals(idGetter.apply(x), idGetter.apply(newVal)))) {
            selected.add(newVal);
        }
        refreshComboItems();
        rebuildChips();
    }

    private void refreshComboItems() {
        // Keeps the catalog items that have an id not found among the selected ones, then sorts
        // them.
        List<T> sorted =
                catalog.stream()
                        .filter(x -> idGetter.apply(x) != null)
                        .filter(x -> selected.stream().noneMatch(s -> Objects.equals(idGetter.apply(s), idGetter.apply(x))))
                        .sorted(catalogSort)
                        .collect(Collectors.toCollection(ArrayList::new));
        // The list is computed now but applied through Platform.runLater, so the swap happens
        // after the current listener or action handler has returned.
        Platform.runLater(() -> applyComboItemList(sorted));
    }

    /** Remplace les éléments de la liste en ignorant les changements de valeur que cela provoque. */
    private void applyComboItemList(final List<T> sorted) {
        suppressCombo = true;
        try {
            comboItems.setAll(sorted);
            // Clearing both the selection and the value shows the prompt text again.
            combo.getSelectionModel().clearSelection();
            combo.setValue(null);
        } finally {
            suppressCombo = false;
        }
    }

    private void rebuildChips() {
        // Chips are rebuilt from scratch each time, in selected order.
        chipFlow.getChildren().clear();
        for (T item : selected) {
            String text = labelFormatter.apply(item);
            Label name = new Label(text);
            name.setWrapText(true);
            // Long labels wrap within 168 px instead of widening the chip.
            name.setMaxWidth(168);
            name.setStyle("-fx-font-size: 0.92em;");

            Button remove = new Button("×");
            remove.setFocusTraversable(false);
            remove.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
            remove.setStyle(
                    "-fx-background-color: transparent; -fx-text-fill: -fx-mid-text-color; -fx-font-size: 0.95em; -fx-font-weight: bold; -fx-padding: 0 1 0 1; -fx-cursor: hand;");
            remove.setTooltip(new Tooltip("Retirer"));
            remove.setOnAction(e -> {
                // Removes the captured item by equals; after the refresh it is back in the combo
                // list at its sorted place.
                selected.remove(item);
                refreshComboItems();
                rebuildChips();
            });

            HBox chip = new HBox(3, name, remove);
            chip.setAlignment(Pos.CENTER_LEFT);
            chip.setPadding(new Insets(2, 7, 2, 6));
            // A max width of the preferred size keeps the flow pane from stretching a chip across
            // the whole row.
            chip.setMaxWidth(Region.USE_PREF_SIZE);
            chip.setStyle(
                    "-fx-background-color: -fx-control-inner-background-alt; "
                            + "-fx-background-insets: 0; -fx-background-radius: 5; "
                            + "-fx-border-color: derive(-fx-box-border, -12%), derive(-fx-text-box-border, -8%); -fx-border-width: 1.5; -fx-border-radius: 5; "
                            + "-fx-effect: dropshadow(gaussian, rgba(0,0,0,0.06), 2, 0, 0, 1);");
            chipFlow.getChildren().add(chip);
        }
    }

    private Map<Long, T> byId(final List<T> items) {
        // Maps id to item and skips null ids; when two items share an id, the later one wins.
        Map<Long, T> map = new HashMap<>();
        for (T t : items) {
            Long id = idGetter.apply(t);
            if (id != null) {
                map.put(id, t);
            }
        }
        return map;
    }
}
