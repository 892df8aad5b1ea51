package net.lanvilin.manager.util;

import java.util.List;

/**
 * Valeurs proposées dans les formulaires de grades obtenus et de passages de grade.
 */
public final class GradeObtenuChoiceSupport {

    /**
     * Commissions (et organisateurs de compétitions, groupes et stages), du club à la fédération :
     * l'indice suit le niveau d'organisation (club 0, comité 1, ligue 2, national 3).
     */
    public static final List<String> COMMISSION_CHOICES = List.of("Club", "Comité Départemental", "Ligue", "National");

    /** Voies d'obtention d'un grade ; la première est la voie par défaut. */
    public static final List<String> VOIE_CHOICES = List.of("Examen", "Compétition", "Équivalence", "Honorifique");

    /**
     * Both lists are read by position: GradeObtenuWorkAreaSupport maps commissions by index and
     * uses the first voie as the default, so reordering them changes behaviour.
     */
    private GradeObtenuChoiceSupport() {
    }
}
