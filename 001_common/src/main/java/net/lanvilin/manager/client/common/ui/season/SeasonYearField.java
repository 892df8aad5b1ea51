/*
 * Editable combo box of season start years whose value property is the source of truth. Picks in
 * the combo flow into value unless the syncing flag is up. Every change to value is written back
 * to the combo and its editor by syncComboFromValue, which raises that flag so the two listeners
 * don't loop. Typed text is parsed only when the editor loses focus. The list stays sorted newest
 * first and always holds the default years and the current value.
 */
package net.lanvilin.manager.client.common.ui.season;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.util.SportSeasonYears;

/**
 * Sélecteur de saison (année de début) dans une liste déroulante éditable.
 */
public final class SeasonYearField extends HBox {

    private final ComboBox<Integer> combo = new ComboBox<>();
    private final ObservableList<Integer> allChoices = FXCollections.observableArrayList();
    private final FilteredList<Integer> filteredChoices = new FilteredList<>(allChoices, y -> true);
    private final ObjectProperty<Integer> value = new SimpleObjectProperty<>();
    private final SeasonYearStringConverter converter = SeasonYearStringConverter.form();
    /**
     * True while the combo is being updated from value, so the combo listener does not echo that
     * change back into value.
     */
    private boolean syncing;

    public SeasonYearField() {
        getStyleClass().add("season-year-field");
        combo.getStyleClass().add("modern-field");
        combo.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(combo, Priority.ALWAYS);
        getChildren().add(combo);

        SearchableComboBox.wire(combo, filteredChoices, converter);

        combo.valueProperty().addListener((obs, oldValue, newValue) -> {
            if (syncing) return;
            value.set(newValue);
        });
        combo.getEditor().focusedProperty().addListener((obs, was, isNow) -> {
            if (!isNow) {
                commitEditorText();
            }
        });
        value.addListener((obs, oldValue, newValue) -> syncComboFromValue(newValue));

        setChoices(SportSeasonYears.filterSeasonChoices());
    }

    public ObjectProperty<Integer> valueProperty() {
        return value;
    }

    public Integer getValue() {
        return value.get();
    }

    public void setValue(final Integer seasonYear) {
        value.set(seasonYear);
    }

    public ComboBox<Integer> comboBox() {
        return combo;
    }

    public void setChoices(final Collection<Integer> years) {
        // Starts from the default years, then adds the given non-null years and the current value;
        // the LinkedHashSet drops repeats, so if the defaults are {2024, 2023}, years [2022, 2024,
        // null] give {2024, 2023, 2022} before the newest-first sort.
        Set<Integer> unique = new LinkedHashSet<>(SportSeasonYears.filterSeasonChoices());
        if (years != null) {
            for (Integer year : years) {
                if (year != null) {
                    unique.add(year);
                }
            }
        }
        Integer current = value.get();
        if (current != null) {
            unique.add(current);
        }
        List<Integer> sorted = unique.stream()
            .sorted(Comparator.reverseOrder())
            .toList();
        allChoices.setAll(sorted);
        syncComboFromValue(current);
    }

    private void syncComboFromValue(final Integer seasonYear) {
        syncing = true;
        try {
            // A value missing from the list, such as one set directly through setValue, is added
            // and the list re-sorted so the combo can select it.
            if (seasonYear != null && !allChoices.contains(seasonYear)) {
                allChoices.add(seasonYear);
                allChoices.sort(Comparator.reverseOrder());
            }
            combo.setValue(seasonYear);
            if (seasonYear != null) {
                combo.getEditor().setText(converter.toString(seasonYear));
            } else {
                combo.getEditor().setText("");
            }
        } finally {
            syncing = false;
        }
    }

    private void commitEditorText() {
        Integer parsed = SportSeasonYears.parseSeasonYearInput(combo.getEditor().getText());
        if (parsed != null) {
            if (!allChoices.contains(parsed)) {
                allChoices.add(parsed);
                allChoices.sort(Comparator.reverseOrder());
            }
            // Setting value triggers a sync only when the year actually changes; the explicit call
            // below also rewrites the editor when the year already selected is typed again,
            // replacing the raw input with its form label.
            value.set(parsed);
            syncComboFromValue(parsed);
        } else if (this.value.get() != null) {
            syncComboFromValue(this.value.get());
        }
    }
}
