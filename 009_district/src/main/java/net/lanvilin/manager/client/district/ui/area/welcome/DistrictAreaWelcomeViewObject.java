/*
 * Welcome view object type for the district area; its body is empty.
 */
package net.lanvilin.manager.client.district.ui.area.welcome;

import net.lanvilin.manager.client.common.ui.home.AreaWelcomeViewObject;

public final class DistrictAreaWelcomeViewObject extends AreaWelcomeViewObject {}
