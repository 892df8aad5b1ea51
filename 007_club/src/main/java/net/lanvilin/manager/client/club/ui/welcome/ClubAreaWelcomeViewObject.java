package net.lanvilin.manager.client.club.ui.welcome;

import net.lanvilin.manager.client.common.ui.home.AreaWelcomeViewObject;

/**
 * État de la vue d'accueil de l'espace club.
 * <p>
 * Les listes {@link #upcomingCompetitions()} et {@link #upcomingStageEvents()} sont héritées de
 * {@link net.lanvilin.manager.client.common.ui.home.AreaWelcomeViewObject}.
 */
public final class ClubAreaWelcomeViewObject extends AreaWelcomeViewObject {
}
