/*
 * Lists the application's root areas, each tied to an APP_HUB permission key and to a
 * TerritorialHub. AppContext filters the areas through territorialHub, not through
 * hubPermissionKey.
 */
package net.lanvilin.manager.client.common.context;

import net.lanvilin.manager.auth.LanvilinPermission;
import net.lanvilin.manager.auth.TerritorialHub;

/**
 * Zones racines de l’application, alignées sur les hubs territoriaux.
 */
public enum ClientAppArea {

    /**
     * Declaration order sets the order of AppContext's allowed list, since it walks values().
     */
    FEDERATION(LanvilinPermission.APP_HUB_FEDERATION.permissionKey()),
    LEAGUE(LanvilinPermission.APP_HUB_LEAGUE.permissionKey()),
    DISTRICT(LanvilinPermission.APP_HUB_DEPARTEMENT.permissionKey()),
    CLUB(LanvilinPermission.APP_HUB_CLUB.permissionKey()),
    COMPETITIONS(LanvilinPermission.APP_HUB_COMPETITION.permissionKey()),
    MEMBER(LanvilinPermission.APP_HUB_MEMBER.permissionKey());

    private final String hubPermissionKey;

    ClientAppArea(final String hubPermissionKey) {
        this.hubPermissionKey = hubPermissionKey;
    }

    public String hubPermissionKey() {
        return hubPermissionKey;
    }

    /** Hub territorial correspondant à cette zone. */
    public TerritorialHub territorialHub() {
        return switch (this) {
            case FEDERATION -> TerritorialHub.FEDERATION;
            case LEAGUE -> TerritorialHub.LEAGUE;
            // DISTRICT is the one constant whose hub name differs: it maps to DEPARTEMENT,
            // matching APP_HUB_DEPARTEMENT above.
            case DISTRICT -> TerritorialHub.DEPARTEMENT;
            case CLUB -> TerritorialHub.CLUB;
            case COMPETITIONS -> TerritorialHub.COMPETITION;
            case MEMBER -> TerritorialHub.MEMBER;
        };
    }
}
