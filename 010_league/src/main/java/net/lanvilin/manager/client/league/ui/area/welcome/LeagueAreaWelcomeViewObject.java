/*
 * The league area reuses the shared welcome view object without changes.
 */
package net.lanvilin.manager.client.league.ui.area.welcome;

import net.lanvilin.manager.client.common.ui.home.AreaWelcomeViewObject;

public final class LeagueAreaWelcomeViewObject extends AreaWelcomeViewObject {
}
