package net.lanvilin.manager.util;

import java.util.List;

import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Correspondance entre les commissions ({@link GradeObtenuChoiceSupport#COMMISSION_CHOICES}) et les niveaux
 * d'organisation de la zone de travail.
 */
public final class GradeObtenuWorkAreaSupport {

    /** Niveaux dans l'ordre des commissions : club, comité départemental, ligue, national. */
    private static final List<ScopeLevel> COMMISSION_LEVELS =
            List.of(ScopeLevel.CLUB, ScopeLevel.DISTRICT, ScopeLevel.LEAGUE, ScopeLevel.FEDERATION);

    private GradeObtenuWorkAreaSupport() {
    }

    /**
     * @param commission commission ou type d'organisateur (« Club », « Comité Départemental », « Ligue », « National »)
     * @return niveau d'organisation correspondant ; {@link ScopeLevel#CLUB} pour une valeur vide ou inconnue
     */
    public static ScopeLevel scopeLevelForCommission(final String commission) {
        if (commission != null) {
            final String trimmed = commission.trim();
            // Index i of COMMISSION_CHOICES must match index i of COMMISSION_LEVELS. Matching
            // ignores case and surrounding spaces.
            for (int i = 0; i < GradeObtenuChoiceSupport.COMMISSION_CHOICES.size(); i++) {
                if (GradeObtenuChoiceSupport.COMMISSION_CHOICES.get(i).equalsIgnoreCase(trimmed)) {
                    return COMMISSION_LEVELS.get(i);
                }
            }
        }
        return ScopeLevel.CLUB;
    }

    /**
     * @param workAreaScope niveau de la zone de travail, ou {@code null}
     * @return commission proposée par défaut pour ce niveau ; « Club » sans niveau
     */
    public static String defaultCommission(final ScopeLevel workAreaScope) {
        // A non-null level must be one of the four listed. Any other gives -1 from indexOf, and
        // get then throws IndexOutOfBoundsException.
        final int index = workAreaScope != null ? COMMISSION_LEVELS.indexOf(workAreaScope) : 0;
        return GradeObtenuChoiceSupport.COMMISSION_CHOICES.get(index);
    }

    /** @return voie d'obtention proposée par défaut : l'examen */
    public static String defaultVoie() {
        // Depends on Examen staying first in VOIE_CHOICES.
        return GradeObtenuChoiceSupport.VOIE_CHOICES.getFirst();
    }
}
