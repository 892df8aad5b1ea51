/*
 * Federation-specific type of the shared welcome view object, adding no state.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.welcome;

import net.lanvilin.manager.client.common.ui.home.AreaWelcomeViewObject;

public final class FederationAreaWelcomeViewObject extends AreaWelcomeViewObject {
}
