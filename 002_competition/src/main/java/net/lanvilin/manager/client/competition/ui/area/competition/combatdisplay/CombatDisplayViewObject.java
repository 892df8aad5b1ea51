/*
 * Empty class that the combat display model names as its view-object type.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

public final class CombatDisplayViewObject {

    // Nothing
}
