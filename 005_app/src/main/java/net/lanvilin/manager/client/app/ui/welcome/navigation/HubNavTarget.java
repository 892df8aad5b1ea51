/*
 * Two kinds of hub menu target, a CRUD model class or a competition stack page; each record
 * refuses null at construction.
 */
package net.lanvilin.manager.client.app.ui.welcome.navigation;

import net.lanvilin.manager.client.app.ui.area.competition.navigation.CompetitionStackPage;

import org.jrebirth.af.api.ui.Model;

/**
 * Hub menu navigation target.
 */
public sealed interface HubNavTarget {

    /** CRUD model page. */
    record CrudModel(Class<? extends Model> modelClass) implements HubNavTarget {
        /**
         * The compact constructor throws IllegalArgumentException naming the missing field, so no
         * target is built without its payload.
         */
        public CrudModel {
            if (modelClass == null) {
                throw new IllegalArgumentException("modelClass");
            }
        }
    }

    /** Competition stack page. */
    record StackPage(CompetitionStackPage page) implements HubNavTarget {
        public StackPage {
            if (page == null) {
                throw new IllegalArgumentException("page");
            }
        }
    }
}
