/*
 * Wraps a CatalogMultiPicker keyed by style id so a club form can show the activity catalog, mark
 * the club's current activities and read back the chosen ids. Callers can show a loading state
 * first, then hand loadStyles the full catalog and the selected ids, and it sorts and labels the
 * choices.
 */
package net.lanvilin.manager.client.club.ui.club;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javafx.scene.layout.VBox;

import net.lanvilin.manager.client.common.ui.CatalogMultiPicker;
import net.lanvilin.manager.dto.StyleDto;

/**
 * Multi-select of the activities offered by a club, backed by a {@link CatalogMultiPicker}.
 */
final class ClubActivitiesPanel {

    private final CatalogMultiPicker<StyleDto> picker =
            new CatalogMultiPicker<>(StyleDto::getId, "Activités proposées");

    ClubActivitiesPanel() {
        picker.setChipScrollMaxHeight(168);
    }

    VBox root() {
        return picker.root();
    }

    void loadStyles(final List<StyleDto> activities, final List<Long> selectedIds) {
        // Sorts by label ignoring case, with code breaking ties; a null label or code counts as
        // empty and so sorts first.
        final Comparator<StyleDto> sort = Comparator.comparing(
            (final StyleDto a) -> Optional.ofNullable(a.getLabel()).orElse(""),
            String.CASE_INSENSITIVE_ORDER)
            .thenComparing(a -> Optional.ofNullable(a.getCode()).orElse(""), String.CASE_INSENSITIVE_ORDER);
        picker.load(activities, selectedIds, this::formatActivityChoice, sort,
            "Ajout au choix dans la liste · × pour retirer · puis enregistrer le club");
    }

    void clearAndShowLoading() {
        picker.showLoading("Chargement des activités…");
    }

    List<Long> getSelectedStyleIds() {
        return picker.getSelectedIds();
    }

    /**
     * Builds choice text from the trimmed code and label: code JUD with label Judo gives JUD ·
     * Judo, only one present gives that one alone, and neither gives ?.
     */
    private String formatActivityChoice(final StyleDto a) {
        final String code = Optional.ofNullable(a.getCode()).orElse("").trim();
        final String label = Optional.ofNullable(a.getLabel()).orElse("").trim();
        if (code.isEmpty()) {
            return label.isEmpty() ? "?" : label;
        }
        if (label.isEmpty()) {
            return code;
        }
        return code + " · " + label;
    }
}
