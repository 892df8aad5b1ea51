package net.lanvilin.manager.client.club.ui.membership;

import java.util.List;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;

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
        // A missing club or a missing name both give an empty cell text, never "null".
        if (club == null) {
            return "";
        }
        String name = club.getName();
        return name == null ? "" : name;
    }

    /**
     * Pose sur chaque ligne le club des choix qui porte son id (les lignes reçues du serveur n'ont que l'id).
     *
     * @param rows   les lignes
     * @param clubs  les clubs chargés
     * @param clubId l'id du club d'une ligne
     * @param club   le club d'une ligne
     */
    public static <R> void matchClubs(final List<R> rows, final List<ClubDto> clubs,
            final Function<R, ObjectProperty<Long>> clubId, final Function<R, ObjectProperty<ClubDto>> club) {
        for (final R row : rows) {
            for (final ClubDto c : clubs) {
                // The first club with a matching id wins. Clubs with a null id are skipped. A row
                // whose id matches no loaded club keeps the club it already held.
                if (c.getId() != null && c.getId().equals(clubId.apply(row).get())) {
                    club.apply(row).set(c);
                    break;
                }
            }
        }
    }
}
