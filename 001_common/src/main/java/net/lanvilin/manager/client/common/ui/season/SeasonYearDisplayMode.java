package net.lanvilin.manager.client.common.ui.season;

import net.lanvilin.manager.util.SportSeasonYears;

/** Affichage d'une saison dans les combobox / filtres. */
public enum SeasonYearDisplayMode {
    /** Libellé de saison pour les formulaires. */
    FORM,
    /** Plage de saison pour les filtres. */
    FILTER;

    /**
     * A null year formats as an empty string, so an empty selection leaves the editor blank.
     */
    public String format(final Integer seasonYear) {
        if (seasonYear == null) {
            return "";
        }
        return this == FORM
            ? SportSeasonYears.formatSeasonFormLabel(seasonYear)
            : SportSeasonYears.formatSeasonRange(seasonYear);
    }
}
