/*
 * Supplies the hub's tab content model classes to the inherited tab-line logic, which the
 * controller drives through attachCrudForTabIndex.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.activities;

import java.util.List;

import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineModel;
import net.lanvilin.manager.client.federation.ui.area.federation.activity.ActivityCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.activitygroup.ActivityGroupCrudModel;

import org.jrebirth.af.api.ui.Model;

/**
 * Tab content models: one model class per tab.
 */
public final class ActivitiesModel extends AbstractTabLineModel<ActivitiesModel, ActivitiesView, ActivitiesViewObject> {

    /**
     * Positions follow the view's tab order: index 0 is the groups tab and index 1 the activities
     * tab, so keep both lists in the same order.
     */
    private static final List<Class<? extends Model>> TAB_MODELS = List.of(
            ActivityGroupCrudModel.class,
            ActivityCrudModel.class
    );

    @Override
    protected List<Class<? extends Model>> tabModelClasses() {
        return TAB_MODELS;
    }

    @Override
    protected void bind() {
    }
}
