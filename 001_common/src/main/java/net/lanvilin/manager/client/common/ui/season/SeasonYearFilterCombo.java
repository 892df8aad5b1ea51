/*
 * Combo box of season filter options: one "all" entry followed by season start years newest first,
 * with an editable text field. selectedYear is the source of truth, null meaning all seasons.
 * Picks in the list flow into it unless the syncing flag is up, and each change to it is written
 * back to the selection and editor text by syncSelection. Typed text is converted when the editor
 * loses focus; text that cannot be read puts back the previous selection.
 */
package net.lanvilin.manager.client.common.ui.season;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import net.lanvilin.manager.client.common.ui.SearchableComboBox;
import net.lanvilin.manager.util.SportSeasonYears;

/**
 * Filtre par saison : <strong>Toutes</strong> ou une saison (année de début), avec éditeur texte.
 */
public final class SeasonYearFilterCombo extends ComboBox<SeasonYearFilterCombo.Option> {

    /** Option « Toutes » ou saison (année de début). */
    public static final class Option {
        /**
         * The only option with a null year: the private constructor and forYear(int) leave no
         * other way to build one, so isAll is true only for options equal to this one.
         */
        public static final Option ALL = new Option(null);

        private final Integer year;

        private Option(final Integer year) {
            this.year = year;
        }

        public static Option forYear(final int year) {
            return new Option(year);
        }

        public Integer year() {
            return year;
        }

        public boolean isAll() {
            return year == null;
        }

        /**
         * Equality and hash depend on the year alone, so a fresh Option.forYear(2023) matches the
         * list entry for 2023, which contains and select rely on.
         */
        @Override
        public boolean equals(final Object other) {
            if (other instanceof Option option) {
                return Objects.equals(year, option.year);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(year);
        }
    }

    private final ObservableList<Option> allOptions = FXCollections.observableArrayList();
    private final FilteredList<Option> filteredOptions = new FilteredList<>(allOptions, option -> true);
    private final ObjectProperty<Integer> selectedYear = new SimpleObjectProperty<>();
    private final String allLabel;
    private boolean syncing;

    public SeasonYearFilterCombo() {
        this("Toutes");
    }

    public SeasonYearFilterCombo(final String allLabel) {
        // The same label is shown for the "all" option and accepted back from the editor.
        this.allLabel = allLabel == null || allLabel.isBlank() ? "Toutes" : allLabel;
        setPromptText(this.allLabel);
        getStyleClass().add("modern-field");

        StringConverter<Option> converter = new StringConverter<>() {
            @Override
            public String toString(final Option option) {
                if (option == null || option.isAll()) {
                    return SeasonYearFilterCombo.this.allLabel;
                }
                return SportSeasonYears.formatSeasonRange(option.year());
            }

            @Override
            public Option fromString(final String string) {
                // Blank text or the "all" label, compared trimmed and ignoring case, maps to ALL;
                // other text that cannot be parsed gives null, which commitEditorText treats as a
                // rejected entry.
                if (string == null || string.isBlank() || SeasonYearFilterCombo.this.allLabel.equalsIgnoreCase(string.trim())) {
                    return Option.ALL;
                }
                Integer parsed = SportSeasonYears.parseSeasonYearInput(string);
                return parsed == null ? null : Option.forYear(parsed);
            }
        };

        SearchableComboBox.wire(this, filteredOptions, converter);
        // Option does not override toString, so both the button cell and the list cells render
        // through the converter to show the label or the season range.
        setButtonCell(optionCell(converter));
        setCellFactory(list -> optionCell(converter));

        valueProperty().addListener((obs, oldValue, newValue) -> {
            if (syncing) return;
            if (newValue == null || newValue.isAll()) {
                selectedYear.set(null);
            } else {
                selectedYear.set(newValue.year());
            }
        });
        getEditor().focusedProperty().addListener((obs, was, isNow) -> {
            if (!isNow) {
                commitEditorText(converter);
            }
        });
        selectedYear.addListener((obs, oldValue, newValue) -> syncSelection(newValue));

        // Fills the list with the "all" option and the default years, then selects "all" and
        // writes its label into the editor.
        setYearChoices(List.of());
        syncSelection(null);
    }

    public ObjectProperty<Integer> selectedYearProperty() {
        return selectedYear;
    }

    /** Année de début de saison sélectionnée, ou {@code null} pour toutes les saisons. */
    public Integer getSelectedYear() {
        return selectedYear.get();
    }

    public void setSelectedYear(final Integer year) {
        selectedYear.set(year);
    }

    public void setYearChoices(final Collection<Integer> years) {
        Set<Integer> unique = new LinkedHashSet<>(SportSeasonYears.filterSeasonChoices());
        if (years != null) {
            for (Integer y : years) {
                if (y != null) {
                    unique.add(y);
                }
            }
        }
        Integer current = selectedYear.get();
        if (current != null) {
            unique.add(current);
        }
        // If the merged years are {2023, 2021, 2024}, the list becomes [ALL, 2024, 2023, 2021];
        // ALL is always placed first.
        List<Option> options = new ArrayList<>();
        options.add(Option.ALL);
        unique.stream()
            .sorted(Comparator.reverseOrder())
            .forEach(y -> options.add(Option.forYear(y)));
        // Le remplacement des choix ne vaut pas choix de l'utilisateur (syncSelection rétablit la saison).
        syncing = true;
        // The flag stays up through setAll and is cleared by the finally block in syncSelection.
        allOptions.setAll(options);
        syncSelection(current);
    }

    private void syncSelection(final Integer year) {
        syncing = true;
        try {
            // The early return still passes through finally, so syncing is reset on both paths.
            if (year == null) {
                getSelectionModel().select(Option.ALL);
                getEditor().setText(allLabel);
                return;
            }
            Option wanted = Option.forYear(year);
            // A year not in the list is appended at its end without re-sorting, so that it can be
            // selected.
            if (!allOptions.contains(wanted)) {
                allOptions.add(wanted);
            }
            getSelectionModel().select(wanted);
            getEditor().setText(SportSeasonYears.formatSeasonRange(year));
        } finally {
            syncing = false;
        }
    }

    private void commitEditorText(final StringConverter<Option> converter) {
        Option parsed = converter.fromString(getEditor().getText());
        if (parsed == null) {
            // Unreadable text is replaced by the text of the current selection.
            syncSelection(selectedYear.get());
            return;
        }
        if (!parsed.isAll() && !allOptions.contains(parsed)) {
            allOptions.add(parsed);
        }
        if (parsed.isAll()) {
            selectedYear.set(null);
        } else {
            selectedYear.set(parsed.year());
        }
        // The listener syncs only when selectedYear changes; this call also rewrites the editor
        // when the season already selected is committed again, replacing the raw input with its
        // range.
        syncSelection(selectedYear.get());
    }

    private static ListCell<Option> optionCell(final StringConverter<Option> converter) {
        return new ListCell<>() {
            @Override
            protected void updateItem(final Option item, final boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : converter.toString(item));
            }
        };
    }
}
