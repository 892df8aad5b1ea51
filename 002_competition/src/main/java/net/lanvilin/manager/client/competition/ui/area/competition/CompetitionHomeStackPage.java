package net.lanvilin.manager.client.competition.ui.area.competition;

import org.jrebirth.af.api.key.UniqueKey;
import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.component.ui.stack.PageEnum;
import org.jrebirth.af.core.key.Key;

/**
 * Page du {@code StackModel} compétition au départ : la page « activités » uniquement.
 */
public enum CompetitionHomeStackPage implements PageEnum {

    /** Page des activités. */
    ACTIVITIES(Key.create(CompetitionHomeActivitiesModel.class));

    /**
     * The only starting page. Its key matches the one onRootBreadcrumbNavigate sends to return to
     * the dashboard.
     */
    private final UniqueKey<? extends Model> modelKey;

    CompetitionHomeStackPage(final UniqueKey<? extends Model> modelKey) {
        this.modelKey = modelKey;
    }

    @Override
    public UniqueKey<? extends Model> getModelKey() {
        return modelKey;
    }
}
