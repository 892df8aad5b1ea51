/*
 * Shows items as checkbox rows and keeps their check states matched to a caller-owned
 * ObservableList of ids, in both directions. setItems wraps each item in a Row and then copies the
 * current id list onto the rows. A user click flows from a Row's selected property through
 * onRowSelectionChanged into the id list. Outside edits to the id list flow back through
 * syncRowsFromSelectedIds. The syncingSelection flag is shared by these paths and the Tout/Aucun
 * buttons, so each change is applied once and does not bounce back through the other listener. The
 * search field narrows the visible rows without touching the selection.
 */
package net.lanvilin.manager.client.common.ui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Tableau avec cases à cocher synchronisées sur une liste observable d'IDs sélectionnés.
 */
public final class MultiSelectCheckTable<T> extends VBox {

    /**
     * Maps an item to the id kept in selectedIds. Rows whose item maps to null are never written
     * to selectedIds, and every sync shows them unchecked.
     */
    private final Function<T, Long> idExtractor;
    private final Function<T, String> primaryLabelExtractor;
    private final Function<T, String> secondaryLabelExtractor;
    /**
     * The caller's own list, held by reference: this widget adds and removes ids in it directly
     * and listens to it for outside changes.
     */
    private final ObservableList<Long> selectedIds;
    private final ObservableList<Row<T>> rows = FXCollections.observableArrayList();
    /**
     * The view the table displays and the set of rows the Tout/Aucun buttons act on; rows itself
     * always holds every item.
     */
    private final FilteredList<Row<T>> filteredRows;
    private final TableView<Row<T>> table = new TableView<>();
    private final TextField searchField = new TextField();
    private final Label selectionSummary = new Label();
    private final String emptyMessage;

    private ListChangeListener<Long> selectedIdsListener;
    /**
     * Re-entrancy guard. It is true while this widget is itself writing rows or ids, so the
     * listener that reacts to that write returns at once instead of echoing the change back.
     */
    private boolean syncingSelection;

    public MultiSelectCheckTable(
            final ObservableList<Long> selectedIds,
            final Function<T, Long> idExtractor,
            final Function<T, String> primaryLabelExtractor) {
        // Passes a function that returns null rather than null itself, so the Détail column is
        // still added and each of its cells shows "—".
        this(selectedIds, idExtractor, primaryLabelExtractor, item -> null, "Aucun élément.");
    }

    public MultiSelectCheckTable(
            final ObservableList<Long> selectedIds,
            final Function<T, Long> idExtractor,
            final Function<T, String> primaryLabelExtractor,
            final Function<T, String> secondaryLabelExtractor,
            final String emptyMessage) {
        super(8);
        this.selectedIds = selectedIds;
        this.idExtractor = idExtractor;
        this.primaryLabelExtractor = primaryLabelExtractor;
        this.secondaryLabelExtractor = secondaryLabelExtractor;
        this.emptyMessage = emptyMessage != null ? emptyMessage : "Aucun élément.";
        // Starts with a predicate that accepts every row; applySearchFilter replaces it.
        this.filteredRows = new FilteredList<>(rows, row -> true);
        // buildUi registers the rows listener before any item arrives, so every Row added later
        // gets its selection listener.
        buildUi();
        bindSelectionSync();
    }

    public void setItems(final List<T> items) {
        rows.setAll(items.stream().map(this::toRow).toList());
        // Rows are created unchecked, so this copies the current ids onto them. The flag set
        // during that copy stops the row listeners from writing back.
        syncRowsFromSelectedIds();
        updateSelectionSummary();
        // The placeholder appears only when no row is visible; here its text depends on whether
        // any item was given at all.
        table.setPlaceholder(new Label(rows.isEmpty() ? emptyMessage : "Aucun résultat pour ce filtre."));
    }

    private Row<T> toRow(final T item) {
        Row<T> row = new Row<>(item);
        // A null or blank label becomes "—", and the search matches that text too.
        row.primaryLabelProperty().set(labelOrDash(primaryLabelExtractor.apply(item)));
        String secondary = secondaryLabelExtractor != null ? secondaryLabelExtractor.apply(item) : null;
        row.secondaryLabelProperty().set(labelOrDash(secondary));
        return row;
    }

    private static String labelOrDash(final String value) {
        return value != null && !value.isBlank() ? value : "—";
    }

    private void buildUi() {
        searchField.setPromptText("Rechercher…");
        searchField.textProperty().addListener((obs, prev, text) -> applySearchFilter(text));

        Button selectAllButton = new Button("Tout");
        // Both buttons act only on the rows that pass the current search.
        selectAllButton.setOnAction(e -> setVisibleSelection(true));
        Button clearButton = new Button("Aucun");
        clearButton.setOnAction(e -> setVisibleSelection(false));

        selectionSummary.getStyleClass().add("muted");
        selectionSummary.setStyle("-fx-text-fill: #6b7280;");

        HBox toolbar = new HBox(8, searchField, selectAllButton, clearButton, selectionSummary);
        toolbar.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(searchField, Priority.ALWAYS);
        searchField.setMaxWidth(Double.MAX_VALUE);

        TableColumn<Row<T>, Boolean> colSelected = new TableColumn<>(" ");
        colSelected.setPrefWidth(42);
        colSelected.setMinWidth(42);
        colSelected.setMaxWidth(48);
        // The cell reads the Row's own BooleanProperty. CheckBoxTableCell binds its box to that
        // property, so a click writes straight into it and fires the listener added by the rows
        // listener. This needs both the column and the table to be editable.
        colSelected.setCellValueFactory(cell -> cell.getValue().selectedProperty());
        colSelected.setCellFactory(CheckBoxTableCell.forTableColumn(colSelected));
        colSelected.setEditable(true);

        TableColumn<Row<T>, String> colPrimary = new TableColumn<>("Libellé");
        // PropertyValueFactory finds primaryLabelProperty() on Row by reflection, so Row and that
        // accessor must stay public.
        colPrimary.setCellValueFactory(new PropertyValueFactory<>("primaryLabel"));
        colPrimary.setPrefWidth(280);

        table.setItems(filteredRows);
        table.setEditable(true);
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        table.setPrefHeight(220);
        table.setMaxHeight(280);
        table.getColumns().add(colSelected);
        table.getColumns().add(colPrimary);
        // True with both constructors, because the three-argument one passes a function and not
        // null.
        if (secondaryLabelExtractor != null) {
            TableColumn<Row<T>, String> colSecondary = new TableColumn<>("Détail");
            colSecondary.setCellValueFactory(new PropertyValueFactory<>("secondaryLabel"));
            colSecondary.setPrefWidth(220);
            table.getColumns().add(colSecondary);
        }

        getChildren().addAll(toolbar, table);
        setPadding(new Insets(0));

        // Each Row added to rows gets a listener on its selected property that routes user toggles
        // into onRowSelectionChanged.
        rows.addListener((ListChangeListener<Row<T>>) change -> {
            while (change.next()) {
                if (change.wasAdded()) {
                    for (Row<T> row : change.getAddedSubList()) {
                        row.selectedProperty().addListener((obs, wasSelected, isSelected) ->
                                onRowSelectionChanged(row, isSelected));
                    }
                }
            }
        });
    }

    private void bindSelectionSync() {
        selectedIdsListener = change -> syncRowsFromSelectedIds();
        this.selectedIds.addListener(selectedIdsListener);
    }

    /**
     * Handles a change to one row's checkbox. It returns early when the change came from this
     * widget's own sync or when the item has no id. Otherwise a tick adds the id if it is absent
     * and an untick removes it. For example, ticking id 7 with the list [3] gives [3, 7]; the
     * list's listener then sees the flag set and returns.
     */
    private void onRowSelectionChanged(final Row<T> row, final Boolean selected) {
        if (syncingSelection) {
            return;
        }
        Long id = idExtractor.apply(row.item());
        if (id == null) {
            return;
        }
        syncingSelection = true;
        try {
            if (Boolean.TRUE.equals(selected)) {
                if (!this.selectedIds.contains(id)) {
                    this.selectedIds.add(id);
                }
            } else {
                // remove(Object) drops only the first matching entry; the contains check above
                // keeps the ids written by this widget unique.
                this.selectedIds.remove(id);
            }
            updateSelectionSummary();
        } finally {
            syncingSelection = false;
        }
    }

    /**
     * Pushes the id list onto every row, hidden ones included, so a row ends checked exactly when
     * its id is non-null and in the list. Setting the properties fires onRowSelectionChanged,
     * which returns because of the flag.
     */
    private void syncRowsFromSelectedIds() {
        if (syncingSelection) {
            return;
        }
        syncingSelection = true;
        try {
            for (Row<T> row : rows) {
                Long id = idExtractor.apply(row.item());
                boolean selected = id != null && this.selectedIds.contains(id);
                row.selectedProperty().set(selected);
            }
            updateSelectionSummary();
        } finally {
            syncingSelection = false;
        }
    }

    /**
     * Ticks or unticks every row that currently passes the filter. Example: visible ids 1, 2, 3
     * and list [5]: Tout gives [5, 1, 2, 3], then Aucun gives [5], so ids outside the filter are
     * kept. The flag covers the whole method, so neither the row listeners nor the list listener
     * react to these writes.
     */
    private void setVisibleSelection(final boolean selected) {
        syncingSelection = true;
        try {
            List<Long> visibleIds = new ArrayList<>();
            for (Row<T> row : filteredRows) {
                Long id = idExtractor.apply(row.item());
                if (id != null) {
                    visibleIds.add(id);
                    row.selectedProperty().set(selected);
                }
            }
            if (selected) {
                for (Long id : visibleIds) {
                    if (!this.selectedIds.contains(id)) {
                        this.selectedIds.add(id);
                    }
                }
            } else {
                // removeAll drops every occurrence of each visible id.
                this.selectedIds.removeAll(visibleIds);
            }
            updateSelectionSummary();
        } finally {
            syncingSelection = false;
        }
    }

    private void applySearchFilter(final String raw) {
        // Trimmed and lower-cased once. For example, "  Kata " becomes "kata", which matches a
        // label "KATA Junior" through containsIgnoreCase.
        String needle = raw == null ? "" : raw.trim().toLowerCase();
        if (needle.isEmpty()) {
            filteredRows.setPredicate(row -> true);
        } else {
            Predicate<Row<T>> matches = row -> {
                String primary = row.primaryLabelProperty().get();
                String secondary = row.secondaryLabelProperty().get();
                return containsIgnoreCase(primary, needle) || containsIgnoreCase(secondary, needle);
            };
            filteredRows.setPredicate(matches);
        }
        // When the search leaves no row visible, the placeholder switches to the no-result
        // message.
        table.setPlaceholder(new Label(filteredRows.isEmpty() ? "Aucun résultat pour ce filtre." : emptyMessage));
    }

    private void updateSelectionSummary() {
        // Counts the whole id list, including ids that have no row here or are hidden by the
        // filter.
        selectionSummary.setText(selectedIds.size() + " sélectionné(s)");
    }

    private static boolean containsIgnoreCase(final String value, final String needle) {
        return value != null && value.toLowerCase().contains(needle);
    }

    /**
     * One table line: the wrapped item plus the observable state the columns bind to. selected
     * starts false, and the labels stay empty until toRow fills them.
     */
    public static final class Row<T> {
        private final T item;
        private final BooleanProperty selected = new SimpleBooleanProperty(false);
        private final StringProperty primaryLabel = new SimpleStringProperty("");
        private final StringProperty secondaryLabel = new SimpleStringProperty("");

        private Row(final T item) {
            this.item = item;
        }

        public T item() {
            return item;
        }

        public BooleanProperty selectedProperty() {
            return selected;
        }

        public boolean isSelected() {
            return selected.get();
        }

        public void setSelected(final boolean selected) {
            this.selected.set(selected);
        }

        public String getPrimaryLabel() {
            return primaryLabel.get();
        }

        public StringProperty primaryLabelProperty() {
            return primaryLabel;
        }

        public String getSecondaryLabel() {
            return secondaryLabel.get();
        }

        public StringProperty secondaryLabelProperty() {
            return secondaryLabel;
        }
    }
}
