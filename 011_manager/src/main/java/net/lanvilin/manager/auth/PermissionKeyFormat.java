/*
 * Splits a permission key into either a legacy key, kept whole, or an activity grant written
 * group:activity:operation with an optional .field suffix and an optional :=true or :=false grant.
 * parse asks isLegacyKey first, then looks for two colons, then matches the remainder against
 * ACTIVITY_TAIL, and falls back to a LEGACY result whenever a step fails. Parsed carries the
 * pieces and derives the parent operation key and the field-grant flags, and tryParseActivity
 * keeps only ACTIVITY results.
 */
package net.lanvilin.manager.auth;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsing des clés de grille — formats legacy et activité-grant.
 */
public final class PermissionKeyFormat {

    private PermissionKeyFormat() {
    }

    public enum Format {
        ACTIVITY,
        LEGACY
    }

    /**
     * Matches the text after the second colon. The field group is lazy so an optional grant is
     * left to the last group: "read.email:=false" gives read, email and false, where a greedy
     * field would swallow ":=false" and leave the grant null.
     */
    private static final Pattern ACTIVITY_TAIL = Pattern.compile(
            "^(create|read|update|delete)(?:\\.(.+?))?(?::=(true|false))?$",
            Pattern.CASE_INSENSITIVE
    );

    public record Parsed(
            Format format,
            String rawKey,
            String activityGroup,
            String activity,
            String operation,
            String fieldLabel,
            Boolean fieldGrant
    ) {
        public boolean isActivityFormat() {
            return format == Format.ACTIVITY;
        }

        public boolean isLegacyFormat() {
            return format == Format.LEGACY;
        }

        /** Grant opération parent (sans suffixe champ). */
        public String activityBaseKey() {
            // Legacy or incomplete results fall back to the raw key. For group "club", activity
            // "member" and operation "UPDATE" it gives "club:member:update", dropping any field
            // and grant suffix.
            if (!isActivityFormat()
                    || activityGroup == null
                    || activity == null
                    || operation == null) {
                return rawKey;
            }
            return activityGroup + ":" + activity + ":" + operation.toLowerCase(Locale.ROOT);
        }

        public boolean isFieldRestriction() {
            // A whitespace-only field such as "read.  " is not treated as a field restriction.
            return fieldLabel != null && !fieldLabel.isBlank();
        }

        /** Suffixe {@code :=true} (champ explicitement accordé). */
        public boolean isFieldWhitelist() {
            return Boolean.TRUE.equals(fieldGrant);
        }

        /** Suffixe {@code :=false} (exclusion explicite du champ). */
        public boolean isFieldBlacklist() {
            return Boolean.FALSE.equals(fieldGrant);
        }
    }

    public static Parsed parse(String key) {
        // Null or blank input still yields a LEGACY result, with an empty raw key rather than
        // null.
        if (key == null || key.isBlank()) {
            return new Parsed(Format.LEGACY, "", null, null, null, null, null);
        }
        String trimmed = key.trim();
        // The legacy prefixes are checked before any colon splitting, so "workflow:x:read" stays
        // legacy even though it has two colons.
        if (isLegacyKey(trimmed)) {
            return new Parsed(Format.LEGACY, trimmed, null, null, null, null, null);
        }

        // A key needs at least two colons to be an activity grant, so "club:members" stays legacy.
        int first = trimmed.indexOf(':');
        if (first < 0) {
            return new Parsed(Format.LEGACY, trimmed, null, null, null, null, null);
        }
        int second = trimmed.indexOf(':', first + 1);
        if (second < 0) {
            return new Parsed(Format.LEGACY, trimmed, null, null, null, null, null);
        }

        // Group and activity are not validated and may be empty: "::read" parses as ACTIVITY with
        // empty group and activity.
        String group = trimmed.substring(0, first);
        String activity = trimmed.substring(first + 1, second);
        String tail = trimmed.substring(second + 1);

        Matcher m = ACTIVITY_TAIL.matcher(tail);
        if (!m.matches()) {
            return new Parsed(Format.LEGACY, trimmed, null, null, null, null, null);
        }

        String operation = m.group(1).toLowerCase(Locale.ROOT);
        String field = m.group(2);
        String grant = m.group(3);
        // The pattern is case-insensitive and parseBoolean ignores case, so ":=TRUE" yields true.
        // No suffix leaves the grant null, which is distinct from false.
        Boolean fieldGrant = grant == null ? null : Boolean.parseBoolean(grant);

        return new Parsed(Format.ACTIVITY, trimmed, group, activity, operation, field, fieldGrant);
    }

    /**
     * Clés legacy : vides, préfixées {@code app.} ou {@code workflow:}, ou préfixées
     * {@code club.}/{@code federation.}/{@code competition.} sans {@code ':'}.
     * Les autres clés relèvent du parser ACTIVITY.
     */
    public static boolean isLegacyKey(String key) {
        if (key == null || key.isBlank()) {
            return true;
        }
        String k = key.trim();
        if (k.startsWith("app.") || k.startsWith("workflow:")) {
            return true;
        }
        // Any colon that is not behind app. or workflow: sends the key to the activity parser, so
        // "club.x:y" is not legacy here. parse still returns LEGACY for it, because it has only
        // one colon.
        if (k.indexOf(':') >= 0) {
            return false;
        }
        return k.startsWith("club.")
                || k.startsWith("federation.")
                || k.startsWith("competition.");
    }

    public static Optional<Parsed> tryParseActivity(String key) {
        Parsed p = parse(key);
        return p.isActivityFormat() ? Optional.of(p) : Optional.empty();
    }
}
