/*
 * Turns permission catalog parts into display text through a message lookup. fromLookup returns an
 * anonymous implementation in which each method builds a message key, resolves it through the
 * lookup, and falls back to a built-in French word or the raw identifier. leaf tries an
 * activity-specific key first, then delegates to fieldGrant, field or operation.
 */
package net.lanvilin.manager.auth;

import java.util.Locale;
import java.util.function.BiFunction;

/**
 * Display labels for permission catalog entries — group, activity, operation, field, grant.
 * <p>
 * Labels are looked up by key; French fallbacks are used when a key is missing.
 */
public interface PermissionDisplayLabels {

    String group(String groupId);

    String activity(String activityId);

    /** Operation segment only, e.g. "Lire", "Modifier". */
    String operation(String operation);

    /** Field label; an activity-specific key is tried before the generic one. */
    String field(String activityId, String field);

    /** Autoriser / Interdire for boolean field grants. */
    String fieldGrant(boolean allowed);

    /**
     * Label for a leaf permission: activity-specific key first, then grant, field or operation.
     */
    String leaf(String activityId, String operation, String field, Boolean fieldGrant);

    /** Migration / legacy key display (fallback only). */
    String legacy(String key);

    String otherGroup();

    /** Labels that always use the built-in French fallbacks. */
    static PermissionDisplayLabels identityFrench() {
        // The lookup always returns the fallback, so every label is the French default or the raw
        // id.
        return fromLookup((key, fallback) -> fallback);
    }

    /**
     * @param lookup {@code key -> fallback} where resolved value equal to {@code key} means missing.
     */
    static PermissionDisplayLabels fromLookup(BiFunction<String, String, String> lookup) {
        // A null lookup behaves like identityFrench.
        BiFunction<String, String, String> safeLookup = lookup != null ? lookup : (key, fallback) -> fallback;
        return new PermissionDisplayLabels() {

            // A blank key skips the lookup. A null or blank result, or a result equal to the key
            // itself, counts as missing. Example: if the lookup echoes
            // "permission.operation.read", the result is "Lire".
            private String t(String key, String fallback) {
                if (key == null || key.isBlank()) {
                    return fallback;
                }
                String resolved = safeLookup.apply(key, fallback);
                if (resolved == null || resolved.isBlank() || resolved.equals(key)) {
                    return fallback;
                }
                return resolved;
            }

            @Override
            public String group(String groupId) {
                if (groupId == null || groupId.isBlank()) {
                    return "";
                }
                // Example: group "club" looks up "activityGroup.club" and falls back to "club".
                return t("activityGroup." + groupId, groupId);
            }

            @Override
            public String activity(String activityId) {
                if (activityId == null || activityId.isBlank()) {
                    return "";
                }
                // The activity id itself is the message key, and also its own fallback.
                return t(activityId, activityId);
            }

            @Override
            public String operation(String operation) {
                if (operation == null || operation.isBlank()) {
                    return "";
                }
                String op = operation.toLowerCase(Locale.ROOT);
                // Lowercasing means "READ" and "read" resolve through the same key and fallback.
                return t("permission.operation." + op, frenchOperation(op));
            }

            @Override
            public String field(String activityId, String field) {
                if (field == null || field.isBlank()) {
                    return "";
                }
                if (activityId != null && !activityId.isBlank()) {
                    // The null fallback makes t return null when the specific key is missing,
                    // which drops through to the generic "permission.field.<field>" key.
                    String specific = t("permission.field." + activityId + "." + field, null);
                    if (specific != null && !specific.equals("permission.field." + activityId + "." + field)) {
                        return specific;
                    }
                }
                return t("permission.field." + field, field);
            }

            @Override
            public String fieldGrant(boolean allowed) {
                return t(allowed ? "permission.field.grant.true" : "permission.field.grant.false",
                        allowed ? "Autoriser" : "Interdire");
            }

            @Override
            public String leaf(String activityId, String operation, String field, Boolean fieldGrant) {
                // Example: activity "club", operation "UPDATE", field "name" tries
                // "permission.activity.club.update.name" first. The specific key is skipped when
                // either activityId or operation is null.
                if (activityId != null && operation != null) {
                    StringBuilder specificKey = new StringBuilder("permission.activity.")
                            .append(activityId).append('.').append(operation.toLowerCase(Locale.ROOT));
                    if (field != null && !field.isBlank()) {
                        specificKey.append('.').append(field);
                    }
                    String specific = t(specificKey.toString(), null);
                    if (specific != null && !specific.equals(specificKey.toString())) {
                        return specific;
                    }
                }
                // A non-null grant flag takes precedence over both the field and the operation
                // label.
                if (fieldGrant != null) {
                    return fieldGrant(fieldGrant);
                }
                if (field != null && !field.isBlank()) {
                    return field(activityId, field);
                }
                // A null operation yields an empty string.
                return operation(operation);
            }

            @Override
            public String legacy(String key) {
                if (key == null || key.isBlank()) {
                    return "";
                }
                return t("permission.key." + key, key);
            }

            @Override
            public String otherGroup() {
                return t("permission.group.other", "Autres");
            }
        };
    }

    private static String frenchOperation(String operation) {
        // Unknown operations are shown as given, already lowercased by the caller.
        return switch (operation) {
            case "read" -> "Lire";
            case "create" -> "Créer";
            case "update" -> "Modifier";
            case "delete" -> "Supprimer";
            default -> operation;
        };
    }
}
