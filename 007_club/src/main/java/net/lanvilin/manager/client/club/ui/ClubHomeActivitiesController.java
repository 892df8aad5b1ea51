/*
 * Controller for the club home activities view; both event hooks are empty, so it wires no
 * adapters or handlers and only passes the view to the base class.
 */
package net.lanvilin.manager.client.club.ui;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

public final class ClubHomeActivitiesController extends AbstractController<ClubHomeActivitiesModel, ClubHomeActivitiesView> {

   public ClubHomeActivitiesController(final ClubHomeActivitiesView view) throws CoreException {
      super(view);
   }

   @Override
   protected void initEventAdapters() throws CoreException {
   }

   @Override
   protected void initEventHandlers() throws CoreException {
   }
}
