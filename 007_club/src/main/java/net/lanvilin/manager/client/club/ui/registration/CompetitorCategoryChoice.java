package net.lanvilin.manager.client.club.ui.registration;

/**
 * Choix de catégorie d'un compétiteur en cours d'inscription.
 */
public enum CompetitorCategoryChoice {

    /** Le compétiteur concourt dans sa catégorie d'âge courante. */
    CURRENT
}
