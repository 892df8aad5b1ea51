package net.lanvilin.manager.client.club.ui.membership;

import net.lanvilin.manager.dto.ClubDto;

/**
 * Shared cell formatting helpers for membership tables.
 */
public final class MembershipTableSupport {

    private MembershipTableSupport() {
    }

    /**
     * Formats a club for table cells.
     *
     * @param club the club DTO
     * @return club name or an empty string when absent
     */
    public static String clubLabel(final ClubDto club) {
        if (club == null) {
            return "";
        }
        String name = club.getName();
        return name == null ? "" : name;
    }
}
