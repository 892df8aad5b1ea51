/*
 * Empty view object type for the tab hub; it holds no state.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activities;

public final class ActivitiesViewObject {
}
