/*
 * A JavaFX vertical box that edits a list of people: a table of member rows, an empty-state label,
 * and an add row made of a searchable combo box and a button. Rows live in memberRows, which the
 * table shows directly; the picker draws from a local copy of a caller-supplied choice list,
 * filtered so people already in the table are hidden. Adding and removing either change the rows
 * at once or, in immediate mode, pass the person id and a completion Runnable to caller callbacks,
 * and rows change only when that Runnable runs. The column set is rebuilt whenever the jury or
 * household mode flags change.
 */
package net.lanvilin.manager.client.common.ui.listadd;

import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.client.common.ui.grade.GradeBandeauTableCells;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.PersonLatestGradeDto;

/**
 * Widget Membres : {@code TableView} + ligne « Ajouter » (combo + bouton).
 *
 * <p>Le mode courant est piloté par {@link #setImmediateMode(boolean, BiConsumer, BiConsumer)} :</p>
 *
 * <ul>
 *   <li>Mode {@code false} (défaut) : l'ajout/suppression modifie la
 *       liste in-memory uniquement. L'appelant lit {@link #memberRows()}.</li>
 *   <li>Mode {@code true} : l'ajout/suppression invoque {@link #onAddImmediate} /
 *       {@link #onRemoveImmediate}. La liste locale n'est mutée que lorsque
 *       l'appelant exécute le {@link Runnable} fourni.</li>
 * </ul>
 */
public final class FormListAddField extends VBox {

    /** Hauteur d'une ligne de la table en pixels. */
    private static final double TABLE_ROW_HEIGHT = 28.0;
    /** Hauteur incompressible de l'en-tête de la table. */
    private static final double TABLE_HEADER_HEIGHT = 34.0;
    /** Espace de layout additionnel sous la dernière ligne. */
    private static final double TABLE_LAYOUT_SLACK = 10.0;
    /** Nombre de lignes affichées par défaut quand aucun {@code maxCount} n'est fixé. */
    public static final int DEFAULT_MAX_VISIBLE_ROWS = 5;

    private final TableView<FamilyMemberFxo> table = new TableView<>();
    private final ComboBox<PersonChoice> picker = new ComboBox<>();
    private final Button addButton = new Button("Ajouter");
    private final Label addRowLabel = new Label("Ajouter un membre");
    private final Label emptyHint = new Label("Aucun membre rattach\u00e9 pour le moment.");

    /**
     * Backs the table, the empty-hint binding and the picker filter, so every add or remove here
     * shows up in all three.
     */
    private final ObservableList<FamilyMemberFxo> memberRows = FXCollections.observableArrayList();
    /**
     * Local copy of catalogSource: entries are removed by id on add and the whole copy is restored
     * from catalogSource on remove.
     */
    private final ObservableList<PersonChoice> catalog = FXCollections.observableArrayList();
    /**
     * Created in wirePicker during construction; its predicate is replaced on each
     * refreshFilteredCatalog call.
     */
    private FilteredList<PersonChoice> filteredCatalog;
    /** Liste de choix que tient le modèle : ses choix arrivent du serveur après la liaison. */
    private ObservableList<PersonChoice> catalogSource = FXCollections.observableArrayList();
    /** Recopie dans le picker chaque changement de la liste du modèle. */
    private final InvalidationListener catalogFollower = obs -> setCatalog(catalogSource);

    /**
     * When true and the matching callback is set, add, remove and household changes go through the
     * callbacks instead of touching rows directly.
     */
    private boolean immediateMode;
    private BiConsumer<Long, Runnable> onAddImmediate;
    private BiConsumer<Long, Runnable> onRemoveImmediate;
    private BiConsumer<Long, Boolean> onHouseholdManagerImmediate;
    /**
     * Null means no limit; setMaxCount stores null for zero or negative input.
     */
    private Integer maxCount;
    /**
     * Replaced on each buildColumns call, so setReadOnly only reaches the column built last.
     */
    private TableColumn<FamilyMemberFxo, Void> actionColumn;
    /**
     * Assigned in the constructor; setReadOnly dereferences it, so it must not run from an earlier
     * point.
     */
    private HBox addRow;
    private boolean readOnly;
    private boolean juryTable;
    private boolean familyMemberTable;

    public FormListAddField() {
        super(8);
        getStyleClass().add("form-list-add-field");

        table.setItems(memberRows);
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        table.setFixedCellSize(TABLE_ROW_HEIGHT);
        // Hauteur initiale par défaut sans limite : DEFAULT_MAX_VISIBLE_ROWS
        // membres visibles. setMaxCount(N) aligne la hauteur sur la limite réelle.
        double initialHeight =
                TABLE_HEADER_HEIGHT + DEFAULT_MAX_VISIBLE_ROWS * TABLE_ROW_HEIGHT
                        + TABLE_LAYOUT_SLACK;
        // Min, pref and max are pinned to the same value so the table neither grows nor shrinks:
        // 34 + 5 × 28 + 10 = 184 pixels.
        table.setPrefHeight(initialHeight);
        table.setMinHeight(initialHeight);
        table.setMaxHeight(initialHeight);
        // Placeholder vide — le Label emptyHint externe s'occupe du message.
        table.setPlaceholder(new Label(""));

        // Runs before wirePicker and before addRow exists, so column building must not depend on
        // either.
        buildColumns();

        emptyHint.getStyleClass().add("muted");
        emptyHint.visibleProperty().bind(Bindings.isEmpty(memberRows));
        // Binding managed to visible makes the hint take no layout space while rows exist.
        emptyHint.managedProperty().bind(emptyHint.visibleProperty());

        picker.setPromptText("Rechercher par n\u00b0 licence ou nom\u2026");
        wirePicker();

        addRow = new HBox(8, picker, addButton);
        addRow.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(picker, Priority.ALWAYS);
        picker.setMaxWidth(Double.MAX_VALUE);

        addButton.setOnAction(e -> addSelectedPerson());

        getChildren().addAll(table, emptyHint, addRowLabel, addRow);
    }

    /**
     * Passe l'onglet en mode « table des jurys » : colonnes Nom / Prénom /
     * Grade / Diplômes.
     */
    public void setJuryTable(final boolean juryTable) {
        this.juryTable = juryTable;
        // Replaces every column; when both jury and household flags are set, the jury layout wins
        // because buildColumns tests it first.
        buildColumns();
    }

    /**
     * Passe l'onglet en mode « membres du foyer » : Nom, Prénom, n° licence,
     * colonne dédiée pour la saison de la dernière licence et checkbox
     * « responsable du foyer ».
     */
    public void setFamilyMemberTable(final boolean familyMemberTable) {
        this.familyMemberTable = familyMemberTable;
        buildColumns();
    }

    /**
     * Hides the action column and add row; leaving read-only re-enables the picker and button only
     * if the member cap is not reached.
     */
    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
        if (actionColumn != null) {
            actionColumn.setVisible(!readOnly);
        }
        addRowLabel.setVisible(!readOnly);
        addRowLabel.setManaged(!readOnly);
        addRow.setVisible(!readOnly);
        addRow.setManaged(!readOnly);
        if (readOnly) {
            picker.setDisable(true);
            addButton.setDisable(true);
        } else {
            refreshAddRowState();
        }
    }

    public ObservableList<FamilyMemberFxo> memberRows() {
        return memberRows;
    }

    /**
     * The choice list must not be null, since it gets a listener attached. A new list gets
     * catalogFollower moved onto it; passing the current list, as removeMember and the listener
     * do, only recopies it and reapplies the filter.
     */
    public void setCatalog(final ObservableList<PersonChoice> choices) {
        if (choices != catalogSource) {
            catalogSource.removeListener(catalogFollower);
            catalogSource = choices;
            catalogSource.addListener(catalogFollower);
        }
        catalog.setAll(choices);
        refreshFilteredCatalog();
    }

    public void setMaxCount(final int maxCount) {
        // Example: maxCount 2 gives 34 + 2 × 28 + 10 = 100 pixels; maxCount 8 is clamped to 5
        // visible rows, giving 184 pixels with the rest reached by scrolling.
        this.maxCount = maxCount > 0 ? maxCount : null;
        // La table affiche `min(maxCount, DEFAULT_MAX_VISIBLE_ROWS)` lignes ;
        // si `maxCount` est null (pas de limite), `DEFAULT_MAX_VISIBLE_ROWS`
        // lignes (les lignes supplémentaires sont accessibles par scroll).
        double visibleRows = this.maxCount != null
                ? Math.min(this.maxCount, DEFAULT_MAX_VISIBLE_ROWS)
                : DEFAULT_MAX_VISIBLE_ROWS;
        double height = TABLE_HEADER_HEIGHT + visibleRows * TABLE_ROW_HEIGHT
                + TABLE_LAYOUT_SLACK;
        table.setPrefHeight(height);
        table.setMinHeight(height);
        table.setMaxHeight(height);
        // Re-evaluated here because a lower cap may already be reached by the current rows.
        refreshAddRowState();
    }

    /**
     * Bascule en mode « ajout immédiat ». Les callbacks reçoivent le {@code personId}
     * et un {@link Runnable} de completion que l'appelant exécute pour appliquer
     * la modification à la liste locale.
     *
     * @param immediateMode {@code true} pour activer le mode immédiat
     * @param onAdd   {@code (personId, onComplete)} → la ligne est insérée quand
     *                l'appelant exécute {@code onComplete}
     * @param onRemove {@code (personId, onComplete)} → la ligne est retirée quand
     *                 l'appelant exécute {@code onComplete}
     */
    public void setImmediateMode(
            final boolean immediateMode,
            final BiConsumer<Long, Runnable> onAdd,
            final BiConsumer<Long, Runnable> onRemove) {
        // With no household callback, checkbox changes fall back to writing the row property even
        // in immediate mode.
        setImmediateMode(immediateMode, onAdd, onRemove, null);
    }

    public void setImmediateMode(
            final boolean immediateMode,
            final BiConsumer<Long, Runnable> onAdd,
            final BiConsumer<Long, Runnable> onRemove,
            final BiConsumer<Long, Boolean> onHouseholdManagerChange) {
        this.immediateMode = immediateMode;
        this.onAddImmediate = onAdd;
        this.onRemoveImmediate = onRemove;
        this.onHouseholdManagerImmediate = onHouseholdManagerChange;
    }

    public void clearPicker() {
        picker.getSelectionModel().clearSelection();
        picker.getEditor().clear();
    }

    /**
     * Lets callers re-sync the add controls after they change memberRows themselves.
     */
    public void refreshAddControls() {
        refreshAddRowState();
    }

    /**
     * Builds fresh column objects on every call; name and first-name columns get the
     * inactive-member styling, and the action column always comes last.
     */
    private void buildColumns() {
        TableColumn<FamilyMemberFxo, String> colLast = new TableColumn<>("Nom");
        colLast.setCellValueFactory(new PropertyValueFactory<>("lastName"));
        applyInactiveMemberStyle(colLast);

        TableColumn<FamilyMemberFxo, String> colFirst = new TableColumn<>("Pr\u00e9nom");
        colFirst.setCellValueFactory(new PropertyValueFactory<>("firstName"));
        applyInactiveMemberStyle(colFirst);

        TableColumn<FamilyMemberFxo, Void> colAction = new TableColumn<>("");
        colAction.setPrefWidth(90);
        actionColumn = colAction;
        // One button per cell; the row is read at click time from the table row, so recycled cells
        // act on whatever row they currently show.
        colAction.setCellFactory(col -> new TableCell<>() {
            private final Button removeButton = new Button("Retirer");
            {
                removeButton.setOnAction(evt -> {
                    if (readOnly) {
                        return;
                    }
                    FamilyMemberFxo row = getTableRow().getItem();
                    if (row != null) {
                        removeMember(row);
                    }
                });
            }
            @Override
            protected void updateItem(final Void item, final boolean empty) {
                super.updateItem(item, empty);
                // Read-only hides the button on redraw, and the click handler also checks the flag
                // in case a stale button is still shown.
                if (empty || readOnly) {
                    setGraphic(null);
                } else {
                    setGraphic(removeButton);
                }
            }
        });

        // The jury layout drops the licence code and adds grade and diploma columns; these two
        // columns use neither the inactive styling nor the household checkbox.
        if (juryTable) {
            // Contexte jury : pas de n° de licence ; badge grade +
            // liste des diplômes propre à chaque membre.
            TableColumn<FamilyMemberFxo, String> colGrade = GradeBandeauTableCells.bandeauColumn(
                    "Grade",
                    row -> row == null ? null : row.latestGradeProperty().get());
            TableColumn<FamilyMemberFxo, String> colDiplomas = new TableColumn<>("Dipl\u00f4mes");
            colDiplomas.setCellValueFactory(new PropertyValueFactory<>("diplomasLabel"));
            table.getColumns().setAll(colLast, colFirst, colGrade, colDiplomas, colAction);
        } else {
            TableColumn<FamilyMemberFxo, String> colCode = new TableColumn<>("N\u00b0 licence");
            colCode.setCellValueFactory(new PropertyValueFactory<>("licenceCode"));
            applyInactiveMemberStyle(colCode);
            // The household layout adds the last licence season, styled like inactive members, and
            // an editable checkbox column.
            if (familyMemberTable) {
                TableColumn<FamilyMemberFxo, Boolean> colHouseholdManager =
                        new TableColumn<>("Responsable du foyer");
                colHouseholdManager.setPrefWidth(130);
                colHouseholdManager.setCellValueFactory(new PropertyValueFactory<>("householdManager"));
                colHouseholdManager.setCellFactory(col -> householdManagerCell());
                TableColumn<FamilyMemberFxo, Integer> colLastSeason =
                        new TableColumn<>("Derni\u00e8re licence");
                colLastSeason.setCellValueFactory(new PropertyValueFactory<>("lastLicenceSeasonYear"));
                colLastSeason.setCellFactory(col -> inactiveMemberIntegerCell());
                table.getColumns().setAll(colLast, colFirst, colCode, colLastSeason, colHouseholdManager, colAction);
            } else {
                table.getColumns().setAll(colLast, colFirst, colCode, colAction);
            }
        }
    }

    /**
     * Blank or null text shows a dash; the style is applied after the text so it reflects the row
     * currently bound to this cell.
     */
    private static TableCell<FamilyMemberFxo, String> inactiveMemberStringCell() {
        return new TableCell<>() {
            @Override
            protected void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText(null);
                    // Clearing the style matters because cells are recycled and an empty cell may
                    // still carry an earlier row's italic style.
                    setStyle(null);
                    return;
                }
                setText(item != null && !item.isBlank() ? item : "—");
                applyInactiveRowStyle(this);
            }
        };
    }

    /**
     * A null season shows a dash instead of being left empty.
     */
    private static TableCell<FamilyMemberFxo, Integer> inactiveMemberIntegerCell() {
        return new TableCell<>() {
            @Override
            protected void updateItem(final Integer item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setText(null);
                    setStyle(null);
                    return;
                }
                setText(item == null ? "—" : String.valueOf(item));
                applyInactiveRowStyle(this);
            }
        };
    }

    /**
     * No row counts as active; a row whose active flag is false or null gets italic grey text,
     * since Boolean.TRUE.equals(null) is false.
     */
    private static void applyInactiveRowStyle(final TableCell<FamilyMemberFxo, ?> cell) {
        FamilyMemberFxo row = cell.getTableRow() == null
                ? null
                : cell.getTableRow().getItem();
        boolean active = row == null
                || Boolean.TRUE.equals(row.activeCurrentSeasonProperty().get());
        if (active) {
            cell.setStyle(null);
        } else {
            cell.setStyle("-fx-font-style: italic; -fx-text-fill: #6b7280;");
        }
    }

    private static void applyInactiveMemberStyle(final TableColumn<FamilyMemberFxo, String> column) {
        column.setCellFactory(col -> inactiveMemberStringCell());
    }

    /**
     * The updating flag silences the action handler while updateItem syncs the box to the row.
     */
    private TableCell<FamilyMemberFxo, Boolean> householdManagerCell() {
        return new TableCell<>() {
            private final CheckBox checkBox = new CheckBox();
            private boolean updating;

            {
                checkBox.setOnAction(evt -> {
                    if (updating || readOnly) {
                        return;
                    }
                    FamilyMemberFxo row = getTableRow() == null ? null : getTableRow().getItem();
                    Long personId = row == null ? null : row.personIdProperty().getValue();
                    if (personId == null) {
                        return;
                    }
                    boolean selected = checkBox.isSelected();
                    // In immediate mode only the callback is told; the row property stays
                    // unchanged, so the box shows the row value again on the next redraw unless
                    // the caller updates it.
                    if (immediateMode && onHouseholdManagerImmediate != null) {
                        onHouseholdManagerImmediate.accept(personId, selected);
                    } else {
                        row.householdManagerProperty().set(selected);
                    }
                });
            }

            @Override
            protected void updateItem(final Boolean item, final boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setGraphic(null);
                    return;
                }
                FamilyMemberFxo row = getTableRow().getItem();
                updating = true;
                // The box is read from the row property rather than from the cell item, so a
                // missing row shows as unchecked.
                checkBox.setSelected(row != null && row.householdManagerProperty().get());
                checkBox.setDisable(readOnly);
                updating = false;
                setGraphic(checkBox);
                setAlignment(Pos.CENTER);
            }
        };
    }

    /**
     * fromString always returns null, so typed text never turns into a choice by conversion;
     * addSelectedPerson matches the typed text against labels itself.
     */
    private void wirePicker() {
        filteredCatalog = new FilteredList<>(catalog, c -> true);
        StringConverter<PersonChoice> converter = new StringConverter<>() {
            @Override
            public String toString(final PersonChoice choice) {
                return choice == null ? "" : choice.label();
            }
            @Override
            public PersonChoice fromString(final String string) {
                return null;
            }
        };
        SearchableComboBox.wire(picker, filteredCatalog, converter);
    }

    /**
     * FilteredList does not watch memberRows, so a fresh predicate must be set after each change.
     * Example: rows for ids 4 and 7 hide choices 4 and 7; rows without an id hide nothing.
     */
    private void refreshFilteredCatalog() {
        Set<Long> assigned = memberRows.stream()
                .map(r -> r.personIdProperty().get())
                .filter(id -> id != null)
                .collect(Collectors.toSet());
        filteredCatalog.setPredicate(choice -> choice != null && !assigned.contains(choice.personId()));
    }

    /**
     * Uses the combo selection first; failing that, the first visible choice whose label equals
     * the trimmed typed text, ignoring case, so of duplicate labels only the first is picked.
     */
    private void addSelectedPerson() {
        PersonChoice selected = picker.getSelectionModel().getSelectedItem();
        if (selected == null) {
            String typed = picker.getEditor().getText();
            if (typed != null && !typed.isBlank()) {
                selected = filteredCatalog.stream()
                        .filter(choice -> choice.label().equalsIgnoreCase(typed.trim()))
                        .findFirst()
                        .orElse(null);
            }
        }
        if (selected == null) {
            return;
        }
        // The cap is checked here as well, because a disabled button is not the only path into
        // this method.
        if (maxCount != null && memberRows.size() >= maxCount) {
            return;
        }
        // Copied to a final local so the completion lambda can capture it.
        final PersonChoice choice = selected;
        // Nothing changes until the caller runs the Runnable; if it never runs, the rows, catalog
        // and picker stay as they are.
        if (immediateMode && onAddImmediate != null) {
            onAddImmediate.accept(choice.personId(), () -> {
                memberRows.add(choice.toMemberRow());
                // The chosen person leaves the local catalog by primitive id comparison, on top of
                // being hidden by the filter.
                catalog.removeIf(c -> c.personId() == choice.personId());
                refreshFilteredCatalog();
                clearPicker();
                refreshAddRowState();
            });
            return;
        }
        memberRows.add(choice.toMemberRow());
        catalog.removeIf(c -> c.personId() == choice.personId());
        refreshFilteredCatalog();
        clearPicker();
        refreshAddRowState();
    }

    /**
     * Rows without a person id are dropped at once, with no callback even in immediate mode, since
     * there is no id to pass.
     */
    private void removeMember(final FamilyMemberFxo row) {
        Long personId = row.personIdProperty().get();
        if (personId == null) {
            memberRows.remove(row);
            refreshFilteredCatalog();
            refreshAddRowState();
            return;
        }
        if (immediateMode && onRemoveImmediate != null) {
            onRemoveImmediate.accept(personId, () -> {
                memberRows.remove(row);
                // Recopying from catalogSource puts the removed person back among the choices; the
                // filter still hides the remaining members.
                setCatalog(catalogSource);
                refreshAddRowState();
            });
            return;
        }
        memberRows.remove(row);
        setCatalog(catalogSource);
        refreshAddRowState();
    }

    /**
     * Example: with maxCount 3 and three rows, both the button and the picker are disabled; with
     * no cap they are always enabled here.
     */
    private void refreshAddRowState() {
        boolean full = maxCount != null && memberRows.size() >= maxCount;
        addButton.setDisable(full);
        picker.setDisable(full);
    }

    /**
     * One pickable person; label is the text shown and matched in the picker, the other fields
     * fill the member row.
     */
    public record PersonChoice(
            long personId,
            String label,
            String lastName,
            String firstName,
            String licenceCode,
            PersonLatestGradeDto latestGrade,
            String diplomasLabel) {

        /** Construit un choice depuis un DTO personne, ou {@code null}. */
        public static PersonChoice fromPerson(final PersonDto person, final String label) {
            // Returns null when the person or its id is missing, so callers must drop null
            // entries; the null-safe filter predicate hides any that stay.
            return person == null || person.getId() == null ? null
                    : new PersonChoice(person.getId(), label, person.getLastName(), person.getFirstName(),
                            person.getCodeAdherent(), person.getLatestGrade(), person.getDiplomasLabel());
        }

        /**
         * Null strings become empty; latestGrade is kept as is, and household, active and
         * last-season fields are left at the row defaults.
         */
        FamilyMemberFxo toMemberRow() {
            FamilyMemberFxo row = new FamilyMemberFxo();
            row.personIdProperty().set(personId);
            row.lastNameProperty().set(lastName != null ? lastName : "");
            row.firstNameProperty().set(firstName != null ? firstName : "");
            row.licenceCodeProperty().set(licenceCode != null ? licenceCode : "");
            row.latestGradeProperty().set(latestGrade);
            row.diplomasLabelProperty().set(diplomasLabel != null ? diplomasLabel : "");
            return row;
        }
    }
}
