package net.lanvilin.manager.auth;

/**
 * Scope de permission associé à un segment de zone web.
 * Segment absent ou inconnu : CLUB ; segment {@code competition} : null.
 */
public final class WorkspacePermissionScope {

    public static final String CLUB = "CLUB";
    public static final String DISTRICT = "DISTRICT";
    public static final String LEAGUE = "LEAGUE";
    public static final String FEDERATION = "FEDERATION";
    /**
     * These names match the ones hubKeyForScopeLevel accepts, except MEMBER, which maps to no hub.
     */
    public static final String MEMBER = "MEMBER";

    private WorkspacePermissionScope() {
    }

    public static String forWebAreaSegment(String areaSegment) {
        if (areaSegment == null || areaSegment.isBlank()) {
            return CLUB;
        }
        // Unknown segments fall back to CLUB rather than null. Only "competition" gives null,
        // which callers must handle.
        return switch (areaSegment.trim().toLowerCase()) {
            case "club" -> CLUB;
            case "district" -> DISTRICT;
            case "league" -> LEAGUE;
            case "federation" -> FEDERATION;
            case "member" -> MEMBER;
            case "competition" -> null;
            default -> CLUB;
        };
    }
}
