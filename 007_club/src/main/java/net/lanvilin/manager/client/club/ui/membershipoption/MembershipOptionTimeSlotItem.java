package net.lanvilin.manager.client.club.ui.membershipoption;

/**
 * Créneau horaire de cours proposé dans le formulaire d'option d'adhésion.
 *
 * @param id    l'identifiant du créneau
 * @param label le libellé affiché (cours, jour, horaire, salle)
 */
public record MembershipOptionTimeSlotItem(long id, String label) {

}
