/*
 * Works out the permission keys a territorial mandate implies. hubKeyForScopeLevel maps a scope
 * level name to an app.hub key, and enrichActivityKeys uses it to add that hub and shell access to
 * the mandate's own keys.
 */
package net.lanvilin.manager.auth;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Dérivation du hub territorial depuis l'argument territorial du mandat.
 */
public final class TerritorialMandatePermissions {

    private TerritorialMandatePermissions() {
    }

    /** Clé {@code app.hub.*} correspondant à l'argument territorial, ou null. */
    public static String hubKeyForScopeLevel(String scopeLevelName) {
        if (scopeLevelName == null) {
            return null;
        }
        // Uses trim and uppercase, so " district " maps to the departement hub. MEMBER,
        // COMPETITION and unknown names give null.
        return switch (scopeLevelName.trim().toUpperCase()) {
            case "CLUB" -> LanvilinPermission.APP_HUB_CLUB.permissionKey();
            case "DISTRICT" -> LanvilinPermission.APP_HUB_DEPARTEMENT.permissionKey();
            case "LEAGUE" -> LanvilinPermission.APP_HUB_LEAGUE.permissionKey();
            case "FEDERATION" -> LanvilinPermission.APP_HUB_FEDERATION.permissionKey();
            default -> null;
        };
    }

    /** Ajoute le hub dérivé et {@code app.shell.access} si absent. */
    public static Set<String> enrichActivityKeys(String scopeLevelName, Set<String> activityKeys) {
        // Null and blank keys are dropped, and the rest are trimmed and deduplicated exactly, with
        // no case folding.
        Set<String> keys = new LinkedHashSet<>();
        if (activityKeys != null) {
            for (String key : activityKeys) {
                if (key != null && !key.isBlank()) {
                    keys.add(key.trim());
                }
            }
        }
        // Shell access is added in every case, even with null or empty input, while a hub is added
        // only when the scope level maps to one.
        keys.add(LanvilinPermission.APP_SHELL_ACCESS.permissionKey());
        String hubKey = hubKeyForScopeLevel(scopeLevelName);
        if (hubKey != null) {
            keys.add(hubKey);
        }
        // Set.copyOf returns an unmodifiable set whose iteration order is unspecified, so the
        // insertion order built above is not kept.
        return Set.copyOf(keys);
    }
}
