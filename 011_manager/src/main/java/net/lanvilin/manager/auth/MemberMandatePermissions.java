/*
 * Normalises the keys of member mandates and recognises member-only key sets, keeping the four
 * territorial hub keys out of them. Every set built by enrichActivityKeys passes
 * isMemberSelfServiceKeys, because it always holds the member hub key and none of the territorial
 * keys.
 */
package net.lanvilin.manager.auth;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Mandat membre = socle self-service : les hubs territoriaux en sont exclus.
 */
public final class MemberMandatePermissions {

    private static final Set<String> TERRITORIAL_HUB_KEYS = Set.of(
            LanvilinPermission.APP_HUB_CLUB.permissionKey(),
            LanvilinPermission.APP_HUB_DEPARTEMENT.permissionKey(),
            LanvilinPermission.APP_HUB_LEAGUE.permissionKey(),
            LanvilinPermission.APP_HUB_FEDERATION.permissionKey()
    );

    private MemberMandatePermissions() {
    }

    /** Ajoute shell + hub membre ; retire les hubs territoriaux. */
    public static Set<String> enrichActivityKeys(Set<String> activityKeys) {
        var keys = new LinkedHashSet<String>();
        if (activityKeys != null) {
            for (String key : activityKeys) {
                if (key == null || key.isBlank()) {
                    continue;
                }
                keys.add(key.trim());
            }
        }
        // Runs after trimming, so a territorial key given with surrounding spaces is still
        // removed. The shell and member keys are then added even for null or empty input.
        keys.removeAll(TERRITORIAL_HUB_KEYS);
        keys.add(LanvilinPermission.APP_SHELL_ACCESS.permissionKey());
        keys.add(LanvilinPermission.APP_HUB_MEMBER.permissionKey());
        return Set.copyOf(keys);
    }

    /** Mandat « membre seul » : hub membre sans hub territorial. */
    public static boolean isMemberSelfServiceKeys(Set<String> permissionKeys) {
        if (permissionKeys == null || permissionKeys.isEmpty()) {
            return false;
        }
        // The competition key and any other non-territorial keys do not affect the result. Only
        // the member key and the four territorial keys are tested.
        if (!permissionKeys.contains(LanvilinPermission.APP_HUB_MEMBER.permissionKey())) {
            return false;
        }
        for (String territorialHub : TERRITORIAL_HUB_KEYS) {
            if (permissionKeys.contains(territorialHub)) {
                return false;
            }
        }
        return true;
    }
}
