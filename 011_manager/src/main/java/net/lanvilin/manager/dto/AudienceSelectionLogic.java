package net.lanvilin.manager.dto;

import java.util.List;
import java.util.Locale;

/** Modes de composition entre critères d'audience. */
public enum AudienceSelectionLogic {
    OR,   // Au moins un (OU)
    AND,  // Tous (ET)
    NOT,  // Aucun (NOT)
    XOR;  // Un seul (XOR)

    /**
     * Returns an immutable list in declaration order, so callers cannot reorder or extend it.
     */
    public static List<AudienceSelectionLogic> selectableOptions() {
        return List.of(OR, AND, NOT, XOR);
    }

    public AudienceSelectionLogic canonical() {
        return this;
    }

    public String label() {
        return switch (this) {
            case OR -> "Au moins un (OU)";
            case AND -> "Tous (ET)";
            case NOT -> "Aucun (NOT)";
            case XOR -> "Un seul (XOR)";
        };
    }

    /**
     * Null or blank input gives OR. Otherwise the text is trimmed and upper-cased with the root
     * locale, so English and French keywords match in any case, e.g. " et " gives AND.
     * Unrecognised text also falls back to OR and never throws.
     */
    public static AudienceSelectionLogic parse(final String raw) {
        if (raw == null || raw.isBlank()) {
            return OR;
        }
        final String normalized = raw.trim().toUpperCase(Locale.ROOT);
        return switch (normalized) {
            case "OR", "OU" -> OR;
            case "AND", "ET" -> AND;
            case "NOT", "AUCUN" -> NOT;
            case "XOR", "XO", "EXCLUSIF" -> XOR;
            default -> {
                try {
                    yield AudienceSelectionLogic.valueOf(normalized).canonical();
                } catch (IllegalArgumentException ignored) {
                    yield OR;
                }
            }
        };
    }

    /** Pour AND/XOR/NOT : ne pas inclure toutes les personnes par défaut (coché explicitement requis). */
    public boolean requiresExplicitSelection() {
        // Only OR selects everyone by default; AND, NOT and XOR need an explicit selection.
        return this != OR;
    }

    /** Pour OR et AND : inclure les lignes professeur dans l'audience de base. */
    public boolean includesInstructorRows() {
        // NOT and XOR leave instructor rows out of the base audience.
        return this == OR || this == AND;
    }
}
