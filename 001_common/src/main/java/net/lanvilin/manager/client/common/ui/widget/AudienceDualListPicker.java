/*
 * Splits a catalog between two ListViews by membership in a shared observable list of ids. Items
 * whose id is in selectedIds appear on the right and the rest on the left, each sorted by
 * itemSort. Double-clicks and the four buttons edit selectedIds and both displayed lists together,
 * with the syncing flag stopping the selectedIds listener from rebuilding during the move. Any
 * other edit to selectedIds triggers a full rebuild from the catalog. A text filter narrows only
 * the left list, and both lists get the same fixed height, clamped between a minimum and a maximum
 * row count.
 */
package net.lanvilin.manager.client.common.ui.widget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/** Sélecteur deux listes au style « disponibles / sélectionnés ». */
public final class AudienceDualListPicker<T> extends VBox {

    /**
     * syncListHeights computes height as rows * ROW_HEIGHT + LIST_CHROME, so 5 rows give 5 * 24 +
     * 6 = 126 pixels.
     */
    private static final double ROW_HEIGHT = 24.0;
    private static final double LIST_CHROME = 6.0;
    /**
     * Bounds of the row-count clamp used by syncListHeights.
     */
    private static final int DEFAULT_MIN_ROWS = 4;
    private static final int DEFAULT_MAX_ROWS = 8;
    private static final String DEFAULT_SEARCH_PROMPT = "Filtrer par nom de cours";

    private final Function<T, Long> idExtractor;
    private final Function<T, String> labelFormatter;
    private final Comparator<T> itemSort;
    /**
     * Source of truth for what sits on the right. It is shared with the caller, and this widget
     * both reads and writes it.
     */
    private final ObservableList<Long> selectedIds;
    private final String emptyMessage;

    private final Label headerTitleLabel = new Label();
    private final TextField searchField = new TextField();
    private final ListView<T> availableList = new ListView<>();
    private final ListView<T> selectedList = new ListView<>();
    private final ObservableList<T> availableItems = FXCollections.observableArrayList();
    private final ObservableList<T> selectedItems = FXCollections.observableArrayList();
    /**
     * The left ListView shows this view, not availableItems, so the search predicate hides items
     * without removing them.
     */
    private final FilteredList<T> filteredAvailable;

    private final Button moveOneRight = transferButton("\u203a", "Ajouter la sélection");
    private final Button moveAllRight = transferButton("\u00bb", "Tout ajouter");
    private final Button moveOneLeft = transferButton("\u2039", "Retirer la sélection");
    private final Button moveAllLeft = transferButton("\u00ab", "Tout retirer");

    /**
     * Holds an immutable copy of the last setItems input. catalogById keeps the first item seen
     * for each non-null id.
     */
    private List<T> catalog = List.of();
    private Map<Long, T> catalogById = Map.of();
    private int minVisibleRows = DEFAULT_MIN_ROWS;
    private int maxVisibleRows = DEFAULT_MAX_ROWS;
    /**
     * Decides which right-hand rows get the persisted style class. The default marks none.
     */
    private Predicate<Long> persistedIdTest = id -> false;
    /**
     * True while this class is itself writing selectedIds, so that the selectedIds listener skips
     * its rebuild.
     */
    private boolean syncing;

    public AudienceDualListPicker(
            ObservableList<Long> selectedIds,
            Function<T, Long> idExtractor,
            Function<T, String> labelFormatter,
            Comparator<T> itemSort,
            String emptyMessage) {
        super(8);
        this.selectedIds = selectedIds;
        this.idExtractor = idExtractor;
        // A null formatter falls back to toString. A null comparator falls back to sorting by
        // formatted label, case-insensitive, with null labels last.
        this.labelFormatter = labelFormatter != null ? labelFormatter : Objects::toString;
        this.itemSort = itemSort != null ? itemSort : Comparator.comparing(
                this.labelFormatter,
                Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
        this.emptyMessage = emptyMessage != null ? emptyMessage : "Aucun élément.";
        // Starts out accepting every item. applySearchFilter replaces this predicate.
        this.filteredAvailable = new FilteredList<>(availableItems, item -> true);

        getStyleClass().add("audience-dual-list");
        buildUi();
        bindSelectionSync();
    }

    public void setPersistedIdTest(Predicate<Long> test) {
        this.persistedIdTest = test != null ? test : id -> false;
        // Refreshing re-runs updateItem on visible cells, so the persisted marker follows the new
        // test without rebuilding the lists.
        selectedList.refresh();
    }

    /**
     * Ids in selectedIds that the new catalog cannot resolve stay in selectedIds but show in
     * neither list. Items with a null id also show nowhere.
     */
    public void setItems(List<T> items) {
        this.catalog = items != null ? List.copyOf(items) : List.of();
        this.catalogById = new HashMap<>();
        for (T item : catalog) {
            if (item == null) {
                continue;
            }
            Long id = idExtractor.apply(item);
            if (id != null) {
                // With two items sharing id 7, both appear on the left while 7 is unselected. Once
                // 7 is selected, only the first of them appears on the right.
                catalogById.putIfAbsent(id, item);
            }
        }
        rebuildLists();
        updatePlaceholders();
    }

    public void setMaxVisibleRows(int maxVisibleRows) {
        // Values below 1 become 1. Because syncListHeights applies the maximum after the minimum,
        // a maximum of 2 with the default minimum of 4 yields 2 rows.
        this.maxVisibleRows = Math.max(1, maxVisibleRows);
        syncListHeights();
    }

    public void setHeaderTitle(String title) {
        boolean show = title != null && !title.isBlank();
        headerTitleLabel.setText(show ? title.trim() : "");
        headerTitleLabel.setVisible(show);
        // An unmanaged label takes no layout space, so a blank title leaves the search field the
        // whole header row.
        headerTitleLabel.setManaged(show);
    }

    public void setSearchPrompt(String prompt) {
        searchField.setPromptText(prompt == null || prompt.isBlank() ? DEFAULT_SEARCH_PROMPT : prompt);
    }

    private void buildUi() {
        headerTitleLabel.getStyleClass().add("audience-dual-list__header-title");
        headerTitleLabel.setVisible(false);
        headerTitleLabel.setManaged(false);

        searchField.setPromptText(DEFAULT_SEARCH_PROMPT);
        searchField.getStyleClass().addAll("modern-field", "audience-dual-list__search");
        // The filter is reapplied on every text change.
        searchField.textProperty().addListener((obs, prev, text) -> applySearchFilter(text));
        HBox.setHgrow(searchField, Priority.ALWAYS);

        HBox headerRow = new HBox(12, headerTitleLabel, searchField);
        headerRow.getStyleClass().add("audience-dual-list__header");
        headerRow.setAlignment(Pos.CENTER_LEFT);

        wireListView(availableList, filteredAvailable);
        wireListView(selectedList, selectedItems);

        availableList.setOnMouseClicked(e -> {
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
                // Acts on the current selection. If nothing is selected, the item is null and
                // moveToSelected returns at once.
                moveToSelected(availableList.getSelectionModel().getSelectedItem());
            }
        });
        selectedList.setOnMouseClicked(e -> {
            if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
                moveToAvailable(selectedList.getSelectionModel().getSelectedItem());
            }
        });

        moveOneRight.setOnAction(e -> moveToSelected(availableList.getSelectionModel().getSelectedItem()));
        moveAllRight.setOnAction(e -> moveAllFilteredToSelected());
        moveOneLeft.setOnAction(e -> moveToAvailable(selectedList.getSelectionModel().getSelectedItem()));
        moveAllLeft.setOnAction(e -> moveAllToAvailable());

        StackPane leftColumn = insetListColumn(availableList, "Disponibles");
        StackPane rightColumn = insetListColumn(selectedList, "Sélectionnés");
        HBox.setHgrow(leftColumn, Priority.ALWAYS);
        HBox.setHgrow(rightColumn, Priority.ALWAYS);

        VBox transferButtons = new VBox(6, moveOneRight, moveAllRight, moveOneLeft, moveAllLeft);
        transferButtons.getStyleClass().add("audience-dual-list__buttons");
        transferButtons.setAlignment(Pos.CENTER);

        HBox listsRow = new HBox(8, leftColumn, transferButtons, rightColumn);
        listsRow.getStyleClass().add("audience-dual-list__row");
        listsRow.setAlignment(Pos.CENTER_LEFT);

        getChildren().addAll(headerRow, listsRow);
        setFillWidth(true);
    }

    private static StackPane insetListColumn(ListView<?> listView, String caption) {
        Label badge = new Label(caption);
        badge.getStyleClass().add("audience-dual-list__inset-label");
        badge.setMouseTransparent(true);

        StackPane stack = new StackPane(listView, badge);
        stack.getStyleClass().add("audience-dual-list__column");
        StackPane.setAlignment(badge, Pos.TOP_RIGHT);
        StackPane.setMargin(badge, new Insets(6, 8, 0, 0));
        return stack;
    }

    private static Button transferButton(String glyph, String accessibleText) {
        Button button = new Button(glyph);
        button.getStyleClass().addAll("crud-button", "audience-dual-list__btn");
        button.setFocusTraversable(false);
        button.setTooltip(new Tooltip(accessibleText));
        return button;
    }

    private void wireListView(ListView<T> listView, ObservableList<T> items) {
        listView.setItems(items);
        listView.getStyleClass().add("audience-dual-list__list");
        listView.setCellFactory(view -> new ListCell<>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused for different items, so the persisted class is cleared first.
                // Otherwise a recycled cell could keep the marker from its previous row.
                getStyleClass().remove("dual-list-row--persisted");
                if (empty || item == null) {
                    setText("");
                    return;
                }
                setText(labelFormatter.apply(item));
                // Only the right-hand list shows the persisted marker.
                if (listView == selectedList) {
                    Long id = idExtractor.apply(item);
                    if (id != null && persistedIdTest.test(id)) {
                        getStyleClass().add("dual-list-row--persisted");
                    }
                }
            }
        });
    }

    private void bindSelectionSync() {
        selectedIds.addListener((ListChangeListener<Long>) change -> {
            if (syncing) {
                return;
            }
            // Only edits made outside this class reach this point, and they rebuild both lists
            // from the catalog.
            rebuildLists();
        });
        // A change to any of the three lists can alter the row count, so each one resizes both
        // lists.
        availableItems.addListener((ListChangeListener<T>) change -> syncListHeights());
        selectedItems.addListener((ListChangeListener<T>) change -> syncListHeights());
        filteredAvailable.addListener((ListChangeListener<T>) change -> syncListHeights());
    }

    private void rebuildLists() {
        syncing = true;
        try {
            // Maps ids through catalogById and drops unknown ids, so the right list follows
            // selectedIds, not the catalog. A duplicated id yields a duplicated row.
            selectedItems.setAll(selectedIds.stream()
                    .map(catalogById::get)
                    .filter(Objects::nonNull)
                    .sorted(itemSort)
                    .toList());
            // The left list holds catalog items whose id is non-null and not in selectedIds.
            availableItems.setAll(catalog.stream()
                    .filter(Objects::nonNull)
                    .filter(item -> {
                        Long id = idExtractor.apply(item);
                        return id != null && !selectedIds.contains(id);
                    })
                    .sorted(itemSort)
                    .toList());
        } finally {
            // The finally block resets the flag even if the id extractor or comparator throws, so
            // later external edits still trigger rebuilds.
            syncing = false;
        }
        syncListHeights();
        updatePlaceholders();
    }

    private void moveToSelected(T item) {
        if (item == null) {
            return;
        }
        Long id = idExtractor.apply(item);
        if (id == null) {
            return;
        }
        // The id is added only when absent, so repeated moves never duplicate it. The item moves
        // between lists directly instead of through a rebuild.
        syncing = true;
        try {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
            availableItems.remove(item);
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
                sort(selectedItems);
            }
        } finally {
            syncing = false;
        }
        // Clearing the selection keeps the next button press from acting on the item that was just
        // moved.
        availableList.getSelectionModel().clearSelection();
        syncListHeights();
        updatePlaceholders();
    }

    private void moveAllFilteredToSelected() {
        // Takes a snapshot because each move removes the item from availableItems, which changes
        // filteredAvailable mid-loop. Only items passing the current filter move.
        List<T> batch = new ArrayList<>(filteredAvailable);
        for (T item : batch) {
            moveToSelected(item);
        }
    }

    private void moveToAvailable(T item) {
        if (item == null) {
            return;
        }
        Long id = idExtractor.apply(item);
        if (id == null) {
            return;
        }
        syncing = true;
        try {
            // Since id is a Long, this calls remove(Object), which drops one occurrence of the id,
            // not the element at an index.
            selectedIds.remove(id);
            selectedItems.remove(item);
            if (!availableItems.contains(item)) {
                // The item is added even if it fails the current filter. The FilteredList then
                // keeps it hidden until the filter changes.
                availableItems.add(item);
                sort(availableItems);
            }
        } finally {
            syncing = false;
        }
        selectedList.getSelectionModel().clearSelection();
        syncListHeights();
        updatePlaceholders();
    }

    private void moveAllToAvailable() {
        // Snapshot, because each move removes the item from selectedItems.
        List<T> batch = new ArrayList<>(selectedItems);
        for (T item : batch) {
            moveToAvailable(item);
        }
    }

    private void sort(ObservableList<T> list) {
        // Re-sorts by replacing the whole content with one setAll call.
        list.setAll(list.stream().sorted(itemSort).toList());
    }

    private void applySearchFilter(String raw) {
        // Matching is a case-insensitive substring test on the trimmed text. For example, "  math
        // " matches the label "Mathématiques".
        String needle = raw == null ? "" : raw.trim().toLowerCase();
        if (needle.isEmpty()) {
            filteredAvailable.setPredicate(item -> true);
        } else {
            filteredAvailable.setPredicate(item -> {
                if (item == null) {
                    return false;
                }
                String label = labelFormatter.apply(item);
                return label != null && label.toLowerCase().contains(needle);
            });
        }
        updatePlaceholders();
        syncListHeights();
    }

    private void syncListHeights() {
        // With 10 items filtered to 3 on the left and 2 on the right, content is 3 rows. That is
        // raised to the minimum of 4 and stays under the maximum of 8, giving 4 * 24 + 6 = 102
        // pixels.
        int contentRows = Math.max(1, Math.max(filteredAvailable.size(), selectedItems.size()));
        int rows = Math.max(contentRows, minVisibleRows);
        rows = Math.min(rows, maxVisibleRows);
        double height = rows * ROW_HEIGHT + LIST_CHROME;
        applyListHeight(availableList, height);
        applyListHeight(selectedList, height);
    }

    private static void applyListHeight(ListView<?> listView, double height) {
        // Setting pref, min and max to the same value keeps the layout from stretching or
        // shrinking the lists.
        listView.setPrefHeight(height);
        listView.setMinHeight(height);
        listView.setMaxHeight(height);
    }

    private void updatePlaceholders() {
        // An empty catalog gets its own message, whatever the filter says.
        if (catalog.isEmpty()) {
            availableList.setPlaceholder(new Label(emptyMessage));
            selectedList.setPlaceholder(new Label("Aucune sélection."));
            return;
        }
        String search = searchField.getText();
        // An empty left list with a non-blank filter means nothing matched. Otherwise the message
        // says everything is selected.
        if (search != null && !search.isBlank() && filteredAvailable.isEmpty()) {
            availableList.setPlaceholder(new Label("Aucun résultat pour ce filtre."));
        } else {
            availableList.setPlaceholder(new Label("Tous les éléments sont sélectionnés."));
        }
        selectedList.setPlaceholder(new Label("Aucune sélection."));
    }
}
