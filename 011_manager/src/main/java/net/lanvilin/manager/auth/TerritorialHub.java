/*
 * Gives each app-shell hub its permission key and a rank, from MEMBER 0 through FEDERATION 4 in
 * territorial order. COMPETITION has -1, which places it outside the territorial hierarchy.
 */
package net.lanvilin.manager.auth;

/**
 * Hubs app-shell avec leur rang territorial (négatif hors hiérarchie territoriale).
 */
public enum TerritorialHub {

    MEMBER(0, LanvilinPermission.APP_HUB_MEMBER.permissionKey()),
    CLUB(1, LanvilinPermission.APP_HUB_CLUB.permissionKey()),
    DEPARTEMENT(2, LanvilinPermission.APP_HUB_DEPARTEMENT.permissionKey()),
    LEAGUE(3, LanvilinPermission.APP_HUB_LEAGUE.permissionKey()),
    FEDERATION(4, LanvilinPermission.APP_HUB_FEDERATION.permissionKey()),
    COMPETITION(-1, LanvilinPermission.APP_HUB_COMPETITION.permissionKey());

    private final int rank;
    private final String hubPermissionKey;

    TerritorialHub(int rank, String hubPermissionKey) {
        this.rank = rank;
        this.hubPermissionKey = hubPermissionKey;
    }

    public int rank() {
        return rank;
    }

    public String hubPermissionKey() {
        return hubPermissionKey;
    }

    /**
     * True for every hub except COMPETITION, the only one with a negative rank.
     */
    public boolean isTerritorial() {
        return rank >= 0;
    }
}
