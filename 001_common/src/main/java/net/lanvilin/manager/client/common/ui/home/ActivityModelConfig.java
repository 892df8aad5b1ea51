/*
 * Model configuration that carries the menu's activity groups alongside the model class given to
 * ModelConfig. The groups stay an empty immutable list until set.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.util.List;

import org.jrebirth.af.api.ui.Model;
import org.jrebirth.af.core.ui.object.ModelConfig;

/**
 * Model configuration carrying the menu activity groups.
 */
public class ActivityModelConfig<M extends Model> extends ModelConfig<M, ActivityModelConfig<M>> {

    private List<ActivityGroup> groups = List.of();

    public ActivityModelConfig(final Class<M> modelClass) {
        super(modelClass);
    }

    public List<ActivityGroup> groups() {
        return groups;
    }

    /**
     * The list is stored as passed, with no copy and no null check.
     */
    public void groups(final List<ActivityGroup> groups) {
        this.groups = groups;
    }
}
