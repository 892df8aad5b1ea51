/*
 * Maps a PenaltyLevel to what competition penalty widgets show: a full label, a two-letter code, a
 * dot count, a legacy count and flags for the severe statuses. Each method is a static pure
 * function, and null gives the same result as NONE: an empty string, zero or false.
 */
package net.lanvilin.manager.client.common.combat;

import net.lanvilin.manager.datafx.PenaltyLevel;

/**
 * Libellés et paliers d’affichage pour les pénalités compétition (CHUI 1–3, puis statuts).
 */
public final class PenaltyLevelDisplay {

    private PenaltyLevelDisplay() {
    }

    public static String label(final PenaltyLevel level) {
        // The early return covers null, which would otherwise make the switch throw a
        // NullPointerException; the NONE case below is kept only so the switch stays exhaustive.
        if (level == null || level == PenaltyLevel.NONE) {
            return "";
        }
        return switch (level) {
            case NONE -> "";
            case CHUI_1 -> "CHUI 1";
            case CHUI_2 -> "CHUI 2";
            case CHUI_3 -> "CHUI 3";
            case HANSOKU_CHUI -> "HANSOKU-CHUI";
            case HANSOKU -> "HANSOKU";
            case SHIKKAKU -> "SHIKKAKU";
            case KIKEN -> "KIKEN";
        };
    }

    public static String shortLabel(final PenaltyLevel level) {
        if (level == null || level == PenaltyLevel.NONE) {
            return "";
        }
        return switch (level) {
            case NONE -> "";
            case CHUI_1 -> "C1";
            case CHUI_2 -> "C2";
            case CHUI_3 -> "C3";
            case HANSOKU_CHUI -> "HC";
            case HANSOKU -> "HS";
            case SHIKKAKU -> "SK";
            case KIKEN -> "KK";
        };
    }

    /** Nombre de points à afficher pour un niveau (0–3). */
    public static int chuiDots(final PenaltyLevel level) {
        // Checked first because a switch on null throws NullPointerException. Every level from
        // CHUI 3 up shows three dots, so HANSOKU_CHUI and KIKEN both give 3.
        if (level == null) {
            return 0;
        }
        return switch (level) {
            case NONE -> 0;
            case CHUI_1 -> 1;
            case CHUI_2 -> 2;
            case CHUI_3, HANSOKU_CHUI, HANSOKU, SHIKKAKU, KIKEN -> 3;
        };
    }

    /** Décision graduelle (Hansoku et plus) — ne concerne pas Hansoku-chui seul. */
    public static boolean isAlert(final PenaltyLevel level) {
        return level == PenaltyLevel.HANSOKU
                || level == PenaltyLevel.SHIKKAKU
                || level == PenaltyLevel.KIKEN;
    }

    public static boolean isHansokuChui(final PenaltyLevel level) {
        return level == PenaltyLevel.HANSOKU_CHUI;
    }

    /**
     * Same answer as isAlert, so HANSOKU_CHUI gives false here too.
     */
    public static boolean isSevereDecision(final PenaltyLevel level) {
        return isAlert(level);
    }

    /**
     * Compteur hérité : CHUI 1–3 valent 1–3, les statuts au-delà valent 4.
     */
    public static int legacyCount(final PenaltyLevel level) {
        if (level == null || level == PenaltyLevel.NONE) {
            return 0;
        }
        return switch (level) {
            case NONE -> 0;
            case CHUI_1 -> 1;
            case CHUI_2 -> 2;
            case CHUI_3 -> 3;
            // Unlike chuiDots, every status past CHUI 3 counts 4: HANSOKU_CHUI gives 4 here but 3
            // dots.
            case HANSOKU_CHUI, HANSOKU, SHIKKAKU, KIKEN -> 4;
        };
    }
}
