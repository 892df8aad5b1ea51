/*
 * Controller that ties the public combat display view to its model; both event hooks are empty, so
 * it registers no adapters or handlers and adds no behaviour of its own.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.combatdisplay;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class CombatDisplayController
        extends AbstractController<CombatDisplayModel, CombatDisplayView> {

    public CombatDisplayController(final CombatDisplayView view) throws CoreException {
        super(view);
    }

    @Override
    protected void initEventAdapters() throws CoreException {
    }

    @Override
    protected void initEventHandlers() throws CoreException {
    }

}
