/*
 * Gives the tab-line base model its child model classes for the styles area: disciplines first,
 * then styles.
 */
package net.lanvilin.manager.client.federation.ui.area.federation.styles;

import java.util.List;

import net.lanvilin.manager.client.common.ui.tab.AbstractTabLineModel;
import net.lanvilin.manager.client.federation.ui.area.federation.discipline.DisciplineCrudModel;
import net.lanvilin.manager.client.federation.ui.area.federation.style.StyleCrudModel;

import org.jrebirth.af.api.ui.Model;

public final class StylesModel extends AbstractTabLineModel<StylesModel, StylesView, StylesViewObject> {

    /**
     * Listed in the same order as the tabs StylesView creates, because the controller passes a raw
     * tab index to attachCrudForTabIndex.
     */
    private static final List<Class<? extends Model>> TAB_MODELS = List.of(
            DisciplineCrudModel.class,
            StyleCrudModel.class
    );

    @Override
    protected List<Class<? extends Model>> tabModelClasses() {
        return TAB_MODELS;
    }

    @Override
    protected void bind() {
    }


}
