/*
 * Maps each ScopeLevel to its French label and returns "" for null, so cell renderers can pass
 * items straight in.
 */
package net.lanvilin.manager.client.common.ui.personscopemandate;

import net.lanvilin.manager.dto.ScopeLevel;

/**
 * French display labels for {@link ScopeLevel} values.
 */
public final class ScopeLevelLabels {

    private ScopeLevelLabels() { /* util */ }

    public static String label(final ScopeLevel level) {
        if (level == null) return "";
        // With no default branch, this switch must cover every constant, so a new ScopeLevel
        // constant needs a case here to compile.
        return switch (level) {
            case FEDERATION -> "Fédération";
            case LEAGUE     -> "Ligue";
            case DISTRICT   -> "Comité départemental";
            case CLUB       -> "Club";
        };
    }
}
