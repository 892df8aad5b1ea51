package net.lanvilin.manager.client.app.ui.welcome.navigation;

import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;

import org.jrebirth.af.api.ui.Model;

/**
 * Menu action for the welcome hub shell.
 */
public sealed interface WelcomeHubAction {

    /**
     * The label is never validated and may be null; only the navigation target is required.
     */
    String label();

    /** Open a CRUD model page. */
    record OpenCrud(String label, Class<? extends Model> modelClass) implements WelcomeHubAction {
        public OpenCrud {
            if (modelClass == null) {
                throw new IllegalArgumentException("modelClass");
            }
        }
    }

    /** Navigate to a non-CRUD competition page. */
    record OpenPage(String label, CompetitionStackPage page) implements WelcomeHubAction {
        /**
         * A null page would leave the menu entry with nothing to open, so it fails construction
         * instead.
         */
        public OpenPage {
            if (page == null) {
                throw new IllegalArgumentException("page");
            }
        }
    }
}
