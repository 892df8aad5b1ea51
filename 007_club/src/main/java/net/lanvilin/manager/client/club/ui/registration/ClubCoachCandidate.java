package net.lanvilin.manager.client.club.ui.registration;

/**
 * Coach du club proposé à l'inscription d'une compétition.
 *
 * @param personId l'identifiant de la personne coach
 * @param label    le libellé affiché (nom, code)
 */
public record ClubCoachCandidate(long personId, String label) {

}
