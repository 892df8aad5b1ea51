/*
 * Builds display texts and stored values for the style menu of the licence form, and maps typed or
 * stored text back to a style. Display labels combine code and label, while persisted values use
 * only the stripped style or discipline label, with null for blank. findMatching and
 * rematchDiscipline reconnect stored data to the current list of style and discipline objects.
 */
package net.lanvilin.manager.client.club.ui.licence;

import java.util.Objects;
import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.DisciplineDto;

/** Affichage et persistance du menu Style (libellé canonique + discipline issue du style). */
public final class LicenceStyleChoiceSupport {

    private LicenceStyleChoiceSupport() {
    }

    public static String styleChoiceLabel(StyleFxo style) {
        if (style == null) {
            return "";
        }
        // Example: code " K " and label "X" give "K — X"; a blank code gives "X"; a blank label
        // gives "K"; both blank give "".
        String code = Optional.ofNullable(style.getCode()).orElse("").trim();
        String label = Optional.ofNullable(style.getLabel()).orElse("").trim();
        if (!code.isEmpty() && !label.isEmpty()) {
            return code + " — " + label;
        }
        return !label.isEmpty() ? label : code;
    }

    /**
     * Builds the same code/label combination as styleChoiceLabel, but from the style's discipline,
     * and returns "" when there is no discipline.
     */
    public static String disciplineLabel(StyleFxo style) {
        if (style == null || style.getDiscipline() == null) {
            return "";
        }
        DisciplineDto d = style.getDiscipline();
        String code = Optional.ofNullable(d.getCode()).orElse("").trim();
        String label = Optional.ofNullable(d.getLabel()).orElse("").trim();
        if (!code.isEmpty() && !label.isEmpty()) {
            return code + " — " + label;
        }
        return !label.isEmpty() ? label : code;
    }

    /** Libellé enregistré sur la licence (style canonique). */
    public static String persistStyleValue(StyleFxo style) {
        if (style == null) {
            return null;
        }
        // Blank or missing labels are stored as null rather than as an empty string; otherwise
        // surrounding whitespace is stripped.
        String label = style.getLabel();
        return label != null && !label.isBlank() ? label.strip() : null;
    }

    /** Libellé enregistré sur la licence (discipline canonique, dérivée du style). */
    public static String persistDisciplineValue(StyleFxo style) {
        if (style == null || style.getDiscipline() == null) {
            return null;
        }
        String label = style.getDiscipline().getLabel();
        return label != null && !label.isBlank() ? label.strip() : null;
    }

    /**
     * Returns the first style, in iteration order, that matches the stripped text, or null when
     * the input is null or blank or nothing matches; null entries in the list are skipped.
     */
    public static StyleFxo findMatching(Iterable<StyleFxo> choices, String styleText) {
        if (choices == null || styleText == null || styleText.isBlank()) {
            return null;
        }
        String trimmed = styleText.strip();
        for (StyleFxo style : choices) {
            if (style == null) {
                continue;
            }
            // A match is the exact stored label, the exact display label from styleChoiceLabel, or
            // the code compared ignoring case; label comparisons are case-sensitive and use the
            // style's unstripped label.
            if (Objects.equals(trimmed, style.getLabel())
                    || Objects.equals(trimmed, styleChoiceLabel(style))
                    || (style.getCode() != null && trimmed.equalsIgnoreCase(style.getCode()))) {
                return style;
            }
        }
        return null;
    }

    /** Remplace la discipline du style par l'instance de même identifiant dans la liste fournie. */
    public static void rematchDiscipline(StyleFxo style, Iterable<DisciplineDto> disciplines) {
        // Nothing changes when the style, its discipline or that discipline's id is missing, or
        // when no listed discipline has the same id.
        if (style == null || style.getDiscipline() == null || style.getDiscipline().getId() == null
                || disciplines == null) {
            return;
        }
        Long id = style.getDiscipline().getId();
        for (DisciplineDto d : disciplines) {
            // Stops at the first discipline whose id equals the style's, so the style then refers
            // to that exact instance from the given list.
            if (d != null && id.equals(d.getId())) {
                style.setDiscipline(d);
                return;
            }
        }
    }
}
