/*
 * Shows a grouped catalog as two JavaFX lists, available on the left and selected on the right,
 * with a search field and four transfer buttons. The lists stay in step with an external list of
 * selected ids. The catalog is a flat sequence of category headers, gender headers and leaf rows.
 * Each rebuild walks that sequence once per side, keeps each leaf on the side its id falls on, and
 * inserts the headers above it. Moves change selectedIds under the syncing flag and then rebuild
 * directly, while outside changes to selectedIds trigger the same rebuild through a listener. The
 * search field narrows only the available side, and both lists share one height that is recomputed
 * after every change.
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
import javafx.scene.Node;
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

/**
 * Double liste gauche/droite avec entêtes hiérarchiques,
 * filtre de recherche et mise à jour automatique des listes selon la sélection.
 */
public final class GroupedAudienceDualListPicker<T> extends VBox {

	/**
	 * Fixed list heights are worked out from these: the row count times ROW_HEIGHT, plus
	 * LIST_CHROME for the list's border and padding.
	 */
	private static final double ROW_HEIGHT = 24;
	private static final double LIST_CHROME = 6;
	private static final int DEFAULT_MIN_ROWS = 4;
	private static final int DEFAULT_MAX_ROWS = 8;
	private static final String DEFAULT_SEARCH_PROMPT = "Filtrer…";

	/**
	 * The selection state shared with the caller: the picker adds and removes ids here and never
	 * keeps its own copy of the selection.
	 */
	private final ObservableList<Long> selectedIds;
	private final Function<T, Long> idExtractor;
	private final Function<T, String> selectedLabelFormatter;
	private final Comparator<T> itemSort;
	private final String emptyMessage;

	private final Label headerTitleLabel = new Label();
	private final TextField searchField = new TextField();
	private final ListView<DualListRow> availableList = new ListView<>();
	private final ListView<DualListRow> selectedList = new ListView<>();
	private final ObservableList<DualListRow> availableRows = FXCollections.observableArrayList();
	private final ObservableList<DualListRow> selectedRows = FXCollections.observableArrayList();
	private final FilteredList<DualListRow> filteredAvailable;
	private final Button moveOneRight = transferButton("›", "Ajouter la sélection");
	private final Button moveAllRight = transferButton("»", "Tout ajouter");
	private final Button moveOneLeft = transferButton("‹", "Retirer la sélection");
	private final Button moveAllLeft = transferButton("«", "Tout retirer");

	/**
	 * The full row sequence, in display order. Both sides are filtered from it and header spans
	 * are found in it by position.
	 */
	private List<DualListRow> catalogRows = List.of();
	/**
	 * Maps each leaf id to its item so that "remove all" can turn the selected ids back into
	 * items.
	 */
	private Map<Long, T> catalogById = Map.of();
	private int minVisibleRows = DEFAULT_MIN_ROWS;
	private int maxVisibleRows = DEFAULT_MAX_ROWS;
	/**
	 * Decides which selected leaves get the persisted style. It defaults to marking none.
	 */
	private Predicate<Long> persistedIdTest = id -> false;
	/**
	 * Set while this picker itself changes selectedIds, so the listener in bindSelectionSync skips
	 * a rebuild that the caller of the change will run anyway.
	 */
	private boolean syncing;

	public GroupedAudienceDualListPicker(
			final ObservableList<Long> selectedIds,
			final Function<T, Long> idExtractor,
			final Function<T, String> selectedLabelFormatter,
			final Comparator<T> itemSort,
			final String emptyMessage
	) {
		super(8);
		this.selectedIds = selectedIds;
		this.idExtractor = idExtractor;
		// Without a formatter, labels fall back to the item's toString, or "null" for a null item.
		this.selectedLabelFormatter = selectedLabelFormatter != null ? selectedLabelFormatter : Objects::toString;
		// The default ordering compares the formatted labels case-insensitively and puts null
		// labels last.
		this.itemSort = itemSort != null
				? itemSort
				: Comparator.comparing(this.selectedLabelFormatter, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
		this.emptyMessage = emptyMessage != null ? emptyMessage : "Aucun élément.";
		// The predicate starts as match-all, and the first rebuild replaces it through
		// applySearchFilter.
		this.filteredAvailable = new FilteredList<>(availableRows, leaf -> true);
		getStyleClass().add("audience-dual-list");
		buildUi();
		bindSelectionSync();
	}

	/**
	 * refresh makes every visible cell run updateItem again, so the persisted style follows the
	 * new predicate without changing any rows.
	 */
	public void setPersistedIdTest(final Predicate<Long> test) {
		this.persistedIdTest = test != null ? test : id -> false;
		selectedList.refresh();
	}

	/**
	 * Replaces the catalog and rebuilds both sides against the current selectedIds. A null list is
	 * treated as empty.
	 */
	public void setGroupedRows(final List<DualListRow> rows) {
		// The catalog is copied, so later edits to the caller's list do not affect the picker, and
		// List.copyOf rejects null elements.
		this.catalogRows = rows != null ? List.copyOf(rows) : List.of();
		this.catalogById = new HashMap<>();
		for (DualListRow entry : catalogRows) {
			if (entry instanceof DualListRow.Leaf<?> leaf && leaf.item() != null) {
				T item = (T) leaf.item();
				Long id = idExtractor.apply(item);
				if (id != null) {
					// When two leaves share an id, the first one in catalog order is the one kept
					// for "remove all".
					catalogById.putIfAbsent(id, item);
				}
			}
		}
		rebuildLists();
		updatePlaceholders();
	}

	/**
	 * Values below 1 become 1. This cap wins over the minimum: with a maximum of 2 the lists are
	 * two rows tall even though the minimum is 4.
	 */
	public void setMaxVisibleRows(final int maxVisibleRows) {
		this.maxVisibleRows = Math.max(1, maxVisibleRows);
		syncListHeights();
	}

	/**
	 * A blank or null title hides the label and takes it out of layout, so the search field gets
	 * the whole header row.
	 */
	public void setHeaderTitle(final String title) {
		boolean show = title != null && !title.isBlank();
		headerTitleLabel.setText(show ? title.trim() : "");
		headerTitleLabel.setVisible(show);
		headerTitleLabel.setManaged(show);
	}

	public void setSearchPrompt(final String prompt) {
		searchField.setPromptText(prompt != null && !prompt.isBlank() ? prompt : DEFAULT_SEARCH_PROMPT);
	}

	private void buildUi() {
		headerTitleLabel.getStyleClass().add("audience-dual-list__header-title");
		headerTitleLabel.setVisible(false);
		headerTitleLabel.setManaged(false);

		searchField.setPromptText(DEFAULT_SEARCH_PROMPT);
		searchField.getStyleClass().addAll("modern-field", "audience-dual-list__search");
		// Each keystroke re-filters the available side with the new text.
		searchField.textProperty().addListener((obs, prev, text) -> applySearchFilter(text));
		HBox.setHgrow(searchField, Priority.ALWAYS);

		HBox headerRow = new HBox(12, headerTitleLabel, searchField);
		headerRow.getStyleClass().add("audience-dual-list__header");
		headerRow.setAlignment(Pos.CENTER_LEFT);

		wireAvailableListView();
		wireSelectedListView();
		// A primary double-click acts on the row the click selected; on a header it moves the
		// header's whole group.
		availableList.setOnMouseClicked(e -> {
			if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
				moveSelectionToSelected(availableList.getSelectionModel().getSelectedItem());
			}
		});
		selectedList.setOnMouseClicked(e -> {
			if (e.getButton() == MouseButton.PRIMARY && e.getClickCount() == 2) {
				moveSelectionFromSelected(selectedList.getSelectionModel().getSelectedItem());
			}
		});

		// Single arrows act on the list's selected row, while the double arrows move every visible
		// leaf or every selected id.
		moveOneRight.setOnAction(e -> moveSelectionToSelected(availableList.getSelectionModel().getSelectedItem()));
		moveAllRight.setOnAction(e -> moveAllFilteredToSelected());
		moveOneLeft.setOnAction(e -> moveSelectionFromSelected(selectedList.getSelectionModel().getSelectedItem()));
		moveAllLeft.setOnAction(e -> moveAllToAvailable());

		// Each list is wrapped with a caption badge drawn over its top-right corner.
		StackPane leftColumn = insetListColumn(availableList, "Disponibles");
		StackPane rightColumn = insetListColumn(selectedList, "Sélectionnés");
		HBox.setHgrow(leftColumn, Priority.ALWAYS);
		HBox.setHgrow(rightColumn, Priority.ALWAYS);

		var transferButtons = new VBox(6, moveOneRight, moveAllRight, moveOneLeft, moveAllLeft);
		transferButtons.getStyleClass().add("audience-dual-list__buttons");
		transferButtons.setAlignment(Pos.CENTER);

		HBox listsRow = new HBox(8, leftColumn, transferButtons, rightColumn);
		listsRow.getStyleClass().add("audience-dual-list__row");
		listsRow.setAlignment(Pos.CENTER_LEFT);

		getChildren().addAll(headerRow, listsRow);
		setFillWidth(true);
	}

	/**
	 * The available view shows the filtered wrapper rather than availableRows, so the search hides
	 * rows without removing them.
	 */
	private void wireAvailableListView() {
		availableList.setItems(filteredAvailable);
		availableList.getStyleClass().add("audience-dual-list__list");
		availableList.setCellFactory(lv -> new ListCell<>() {
			@Override
			protected void updateItem(final DualListRow row, final boolean empty) {
				super.updateItem(row, empty);
				applyGroupedRowCellStyle(this, row, empty);
			}
		});
	}

	private void wireSelectedListView() {
		selectedList.setItems(selectedRows);
		selectedList.getStyleClass().add("audience-dual-list__list");
		selectedList.setCellFactory(lv -> new ListCell<>() {
			@Override
			protected void updateItem(final DualListRow row, final boolean empty) {
				super.updateItem(row, empty);
				applyGroupedRowCellStyle(this, row, empty);
				// Cells are reused for other rows, so the persisted class is removed before it is
				// tested again. Otherwise the style would stay on a cell that now shows a
				// different leaf.
				getStyleClass().remove("dual-list-row--persisted");
				if (!empty && row instanceof DualListRow.Leaf<?> leaf) {
					T item = (T) leaf.item();
					Long id = idExtractor.apply(item);
					if (id != null && persistedIdTest.test(id)) {
						getStyleClass().add("dual-list-row--persisted");
					}
				}
			}
		});
	}

	/**
	 * The group and depth classes are cleared first for the same reason, cell reuse. A row of
	 * depth 2 gets "audience-dual-list__depth-2", and a row of depth 0 gets no depth class.
	 */
	private static void applyGroupedRowCellStyle(final ListCell<DualListRow> cell, final DualListRow row, final boolean empty) {
		cell.getStyleClass().remove("audience-dual-list__group-header");
		cell.getStyleClass().removeAll("audience-dual-list__depth-1", "audience-dual-list__depth-2", "audience-dual-list__depth-3");
		if (empty || row == null) {
			cell.setText("");
			return;
		}
		cell.setText(row.label());
		int depth = row.treeDepth();
		if (depth > 0) {
			cell.getStyleClass().add("audience-dual-list__depth-" + depth);
		}
		if (row instanceof DualListRow.CategoryHeader || row instanceof DualListRow.GenderHeader) {
			cell.getStyleClass().add("audience-dual-list__group-header");
		}
	}

	private static StackPane insetListColumn(final ListView<?> listView, final String caption) {
		Label badge = new Label(caption);
		badge.getStyleClass().add("audience-dual-list__inset-label");
		// The badge ignores the mouse, so clicks on it reach the list underneath.
		badge.setMouseTransparent(true);
		StackPane stack = new StackPane(listView, badge);
		stack.getStyleClass().add("audience-dual-list__column");
		StackPane.setAlignment(badge, Pos.TOP_RIGHT);
		StackPane.setMargin(badge, new javafx.geometry.Insets(6, 8, 0, 0));
		return stack;
	}

	private static Button transferButton(final String glyph, final String accessibleText) {
		Button button = new Button(glyph);
		button.getStyleClass().addAll("crud-button", "audience-dual-list__btn");
		// The buttons are left out of Tab traversal, so keyboard focus stays on the lists and the
		// search field.
		button.setFocusTraversable(false);
		button.setTooltip(new Tooltip(accessibleText));
		return button;
	}

	private void bindSelectionSync() {
		// Changes the caller makes to selectedIds rebuild both sides, while changes made by the
		// move methods are skipped here and rebuilt by those methods.
		selectedIds.addListener((ListChangeListener<Long>) change -> {
			if (syncing) {
				return;
			}
			rebuildLists();
		});
		// All three lists resize the views, since any change in row count can change the shared
		// height.
		availableRows.addListener((ListChangeListener<DualListRow>) change -> syncListHeights());
		selectedRows.addListener((ListChangeListener<DualListRow>) change -> syncListHeights());
		filteredAvailable.addListener((ListChangeListener<DualListRow>) change -> syncListHeights());
	}

	/**
	 * Both sides are rebuilt from the whole catalog each time, so a leaf is on exactly one side
	 * when it has an id. A leaf with a null id appears on neither side.
	 */
	private void rebuildLists() {
		syncing = true;
		try {
			// The flag is restored in finally so that an exception thrown by idExtractor cannot
			// leave outside selection changes ignored for good.
			selectedRows.setAll(filterSelectedRows(catalogRows));
			availableRows.setAll(filterAvailableRows(catalogRows));
		} finally {
			syncing = false;
		}
		// The current search text is applied again so the new rows follow the filter already
		// typed.
		applySearchFilter(searchField.getText());
		syncListHeights();
		updatePlaceholders();
	}

	/**
	 * Example: with the catalog [Cat A, Gender A1, x(1), y(2), Cat B, z(3)] and the selection {2,
	 * 3}, the result is [Cat A, Gender A1, y, Cat B, z].
	 */
	private List<DualListRow> filterSelectedRows(final List<DualListRow> rows) {
		List<DualListRow> filtered = new ArrayList<>();
		DualListRow currentCategory = null;
		DualListRow currentGender = null;
		for (DualListRow row : rows) {
			if (row instanceof DualListRow.CategoryHeader header) {
				currentCategory = header;
				// A new category clears the current gender, so leaves that follow it without a
				// gender header of their own are listed under the category alone.
				currentGender = null;
				continue;
			}
			if (row instanceof DualListRow.GenderHeader header) {
				currentGender = header;
				continue;
			}
			if (row instanceof DualListRow.Leaf<?> leaf) {
				T item = (T) leaf.item();
				Long id = idExtractor.apply(item);
				if (id != null && selectedIds.contains(id)) {
					// A header is added only above its first kept leaf, so headers with no kept
					// leaf never appear.
					appendHeaderIfAbsent(filtered, currentCategory);
					appendHeaderIfAbsent(filtered, currentGender);
					filtered.add(row);
				}
			}
		}
		return filtered;
	}

	/**
	 * This mirrors filterSelectedRows with the test negated. For the example above it gives [Cat
	 * A, Gender A1, x].
	 */
	private List<DualListRow> filterAvailableRows(final List<DualListRow> rows) {
		List<DualListRow> filtered = new ArrayList<>();
		DualListRow currentCategory = null;
		DualListRow currentGender = null;
		for (DualListRow row : rows) {
			if (row instanceof DualListRow.CategoryHeader header) {
				currentCategory = header;
				currentGender = null;
				continue;
			}
			if (row instanceof DualListRow.GenderHeader header) {
				currentGender = header;
				continue;
			}
			if (row instanceof DualListRow.Leaf<?> leaf) {
				T item = (T) leaf.item();
				Long id = idExtractor.apply(item);
				if (id != null && !selectedIds.contains(id)) {
					appendHeaderIfAbsent(filtered, currentCategory);
					appendHeaderIfAbsent(filtered, currentGender);
					filtered.add(row);
				}
			}
		}
		return filtered;
	}

	/**
	 * The check uses equals, so a header equal to one already in the list is not added a second
	 * time.
	 */
	private static void appendHeaderIfAbsent(final List<DualListRow> target, final DualListRow header) {
		if (header == null || target.contains(header)) {
			return;
		}
		target.add(header);
	}

	private boolean hasVisibleLeafInCatalog(final DualListRow header) {
		for (T item : leavesForHeader(header)) {
			Long id = idExtractor.apply(item);
			if (id != null && !selectedIds.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A leaf moves alone and a header moves each leaf it spans. Each move rebuilds both lists
	 * separately.
	 */
	private void moveSelectionToSelected(final DualListRow row) {
		if (row == null) {
			return;
		}
		if (row instanceof DualListRow.Leaf<?> leaf) {
			T item = (T) leaf.item();
			moveToSelected(item);
			return;
		}
		for (T item : leavesForHeader(row)) {
			moveToSelected(item);
		}
	}

	/**
	 * Finds a header by its first equal position in the catalog and collects the leaves after it
	 * that carry the same categoryLabel. A category scans until the next category header, while a
	 * gender scans until the next header of either kind. A header that is not in the catalog gives
	 * an empty list.
	 */
	@SuppressWarnings("unchecked")
	private List<T> leavesForHeader(final DualListRow header) {
		List<T> leaves = new ArrayList<>();
		int start = catalogRows.indexOf(header);
		if (start < 0) {
			return leaves;
		}
		if (header instanceof DualListRow.CategoryHeader cat) {
			for (int i = start + 1; i < catalogRows.size(); i++) {
				DualListRow row = catalogRows.get(i);
				if (row instanceof DualListRow.CategoryHeader) {
					break;
				}
				if (row instanceof DualListRow.Leaf<?> leaf && cat.categoryLabel().equals(leaf.categoryLabel())) {
					T item = (T) leaf.item();
					leaves.add(item);
				}
			}
			return leaves;
		}
		if (header instanceof DualListRow.GenderHeader gender) {
			for (int i = start + 1; i < catalogRows.size(); i++) {
				DualListRow row = catalogRows.get(i);
				if (row instanceof DualListRow.CategoryHeader || row instanceof DualListRow.GenderHeader) {
					break;
				}
				if (row instanceof DualListRow.Leaf<?> leaf && gender.categoryLabel().equals(leaf.categoryLabel())) {
					T item = (T) leaf.item();
					leaves.add(item);
				}
			}
		}
		return leaves;
	}

	private void moveSelectionFromSelected(final DualListRow row) {
		if (row == null) {
			return;
		}
		if (row instanceof DualListRow.Leaf<?> leaf) {
			T item = (T) leaf.item();
			moveToAvailable(item);
			return;
		}
		// Only leaves that are currently selected are moved back. Each one causes its own rebuild.
		for (T item : leavesForHeader(row)) {
			Long id = idExtractor.apply(item);
			if (id != null && selectedIds.contains(id)) {
				moveToAvailable(item);
			}
		}
	}

	/**
	 * Null items, null ids and ids already selected leave selectedIds unchanged, so duplicates are
	 * never added, yet the lists are still rebuilt unless the item or id was null.
	 */
	private void moveToSelected(final T item) {
		if (item == null) {
			return;
		}
		Long id = idExtractor.apply(item);
		if (id == null) {
			return;
		}
		// The listener is muted here because the explicit rebuild just below runs in its place.
		syncing = true;
		try {
			if (!selectedIds.contains(id)) {
				selectedIds.add(id);
			}
		} finally {
			syncing = false;
		}
		// The cleared selection stops the single arrow from acting again on the row that now sits
		// in the old selected index.
		rebuildLists();
		availableList.getSelectionModel().clearSelection();
	}

	/**
	 * Moves only the leaves that pass the current search, not every available leaf.
	 */
	private void moveAllFilteredToSelected() {
		// The leaves are gathered first because each move rebuilds availableRows, which changes
		// filteredAvailable while it would still be walked.
		List<T> batch = new ArrayList<>();
		for (DualListRow row : filteredAvailable) {
			if (row instanceof DualListRow.Leaf<?> leaf) {
				T item = (T) leaf.item();
				batch.add(item);
			}
		}
		for (T item : batch) {
			moveToSelected(item);
		}
	}

	/**
	 * Removes the id by value, since the argument is a Long object rather than an int index.
	 */
	private void moveToAvailable(final T item) {
		if (item == null) {
			return;
		}
		Long id = idExtractor.apply(item);
		if (id == null) {
			return;
		}
		syncing = true;
		try {
			selectedIds.remove(id);
		} finally {
			syncing = false;
		}
		rebuildLists();
		selectedList.getSelectionModel().clearSelection();
	}

	/**
	 * Copies selectedIds first because each move removes from that list. Ids with no catalog item
	 * are skipped, so they stay selected.
	 */
	private void moveAllToAvailable() {
		List<Long> batch = new ArrayList<>(selectedIds);
		for (Long id : batch) {
			T item = catalogById.get(id);
			if (item != null) {
				moveToAvailable(item);
			}
		}
	}

	/**
	 * The text is trimmed and lowercased, so the typed text " Ab " matches the labels "ab" and
	 * "CAB".
	 */
	private void applySearchFilter(final String raw) {
		String needle = raw == null ? "" : raw.trim().toLowerCase();
		if (needle.isEmpty()) {
			filteredAvailable.setPredicate(row -> row != null && isRowVisible(row));
		} else {
			filteredAvailable.setPredicate(row -> row != null && matchesSearch(row, needle));
		}
		updatePlaceholders();
		syncListHeights();
	}

	/**
	 * Used when the search is empty. A leaf shows if it is unselected, and a header shows if at
	 * least one leaf it spans is unselected.
	 */
	private boolean isRowVisible(final DualListRow row) {
		if (row instanceof DualListRow.Leaf<?> leaf) {
			T item = (T) leaf.item();
			Long id = idExtractor.apply(item);
			return id != null && !selectedIds.contains(id);
		}
		return hasVisibleLeaf(row);
	}

	/**
	 * A leaf matches on its own row label, while a header matches when an unselected leaf it spans
	 * has a formatted label that contains the needle.
	 */
	@SuppressWarnings("unchecked")
	private boolean matchesSearch(final DualListRow row, final String needle) {
		if (row instanceof DualListRow.Leaf<?> leaf) {
			T item = (T) leaf.item();
			Long id = idExtractor.apply(item);
			if (id == null || selectedIds.contains(id)) {
				return false;
			}
			String label = leaf.label();
			return label != null && label.toLowerCase().contains(needle);
		}
		return hasVisibleLeafMatching(row, needle);
	}

	/**
	 * True when at least one leaf under the header has a non-null id that is not selected.
	 */
	private boolean hasVisibleLeaf(final DualListRow header) {
		return !leavesForHeader(header).stream()
				.map(idExtractor)
				.filter(Objects::nonNull)
				.filter(id -> !selectedIds.contains(id))
				.toList()
				.isEmpty();
	}

	/**
	 * Returns at the first unselected leaf whose formatted label, lowercased, contains the needle.
	 */
	private boolean hasVisibleLeafMatching(final DualListRow header, final String needle) {
		for (T item : leavesForHeader(header)) {
			Long id = idExtractor.apply(item);
			if (id != null && !selectedIds.contains(id)) {
				String label = selectedLabelFormatter.apply(item);
				if (label != null && label.toLowerCase().contains(needle)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Example: 10 filtered rows and 3 selected rows give 10, raised to the minimum of 4 and capped
	 * at the maximum of 8, so the height is 8 × 24 + 6 = 198. With both lists empty the count is
	 * 1, raised to 4, giving 102.
	 */
	private void syncListHeights() {
		int contentRows = Math.max(1, Math.max(filteredAvailable.size(), selectedRows.size()));
		int rows = Math.max(contentRows, minVisibleRows);
		rows = Math.min(rows, maxVisibleRows);
		double height = rows * ROW_HEIGHT + LIST_CHROME;
		applyListHeight(availableList, height);
		applyListHeight(selectedList, height);
	}

	/**
	 * Setting the minimum, preferred and maximum heights to the same value pins the height, so the
	 * layout cannot stretch or shrink the lists.
	 */
	private static void applyListHeight(final ListView<?> listView, final double height) {
		listView.setPrefHeight(height);
		listView.setMinHeight(height);
		listView.setMaxHeight(height);
	}

	/**
	 * A placeholder shows only while its list is empty. The checks run in order: empty catalog, no
	 * search result, then nothing left to select.
	 */
	private void updatePlaceholders() {
		if (catalogRows.isEmpty()) {
			availableList.setPlaceholder(new Label(emptyMessage));
			selectedList.setPlaceholder(new Label("Aucune sélection."));
			return;
		}
		String search = searchField.getText();
		// The filter message takes priority, so an empty result while text is typed reads as no
		// match rather than as everything selected.
		if (search != null && !search.isBlank() && filteredAvailable.isEmpty()) {
			availableList.setPlaceholder(new Label("Aucun résultat pour ce filtre."));
		} else if (filteredAvailable.stream().noneMatch(row -> row instanceof DualListRow.Leaf)) {
			availableList.setPlaceholder(new Label("Tous les éléments sont sélectionnés."));
		} else {
			availableList.setPlaceholder(new Label(""));
		}
		selectedList.setPlaceholder(new Label("Aucune sélection."));
	}
}
