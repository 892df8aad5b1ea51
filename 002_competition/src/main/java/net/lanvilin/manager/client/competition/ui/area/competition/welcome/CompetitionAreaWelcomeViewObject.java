package net.lanvilin.manager.client.competition.ui.area.competition.welcome;

import net.lanvilin.manager.client.common.ui.home.AreaWelcomeViewObject;

/**
 * Data holder for the competition area home dashboard.
 */
public final class CompetitionAreaWelcomeViewObject extends AreaWelcomeViewObject {

}
