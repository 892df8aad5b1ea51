/*
 * Searches activity groups for a menu Activity, either by label or by model class in three steps.
 * Exact class comes first, then the form-to-crud naming convention, then an optional
 * caller-supplied host lookup. Every search walks the groups and their activities in list order
 * and returns the first match.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.jrebirth.af.api.ui.Model;

/**
 * Finds an {@link Activity} in activity groups by model class or label.
 */
public final class ActivityResolver {

    private ActivityResolver() {
    }

    /**
     * Finds the activity by model class. CRUD-associated form models also resolve
     * to crud activity entries (e.g. ClubFormModel → ClubCrudModel).
     */
    public static Optional<Activity> findByModelClass(final List<ActivityGroup> groups,
                                                      final Class<? extends Model> modelClass) {
        // A lookup that always answers empty makes the host step a no-op.
        return findByModelClass(groups, modelClass, m -> Optional.empty());
    }

    /**
     * Same as {@link #findByModelClass(List, Class)}, plus optional host resolution
     * of the model class when no menu entry matches directly.
     */
    public static Optional<Activity> findByModelClass(final List<ActivityGroup> groups,
                                                      final Class<? extends Model> modelClass,
                                                      final Function<Class<? extends Model>, Optional<Class<? extends Model>>> hostLookup) {
        // An exact model class match wins before any convention is tried.
        Optional<Activity> direct = findDirectByModelClass(groups, modelClass);
        if (direct.isPresent()) {
            return direct;
        }

        // For example, a FooFormModel with no menu entry resolves to the entry of FooCrudModel, if
        // that class exists and is listed.
        Optional<Activity> viaForm = CrudFormActivityRegistry.crudModelFor(modelClass)
                .flatMap(crud -> findDirectByModelClass(groups, crud));
        if (viaForm.isPresent()) {
            return viaForm;
        }

        // A null hostLookup skips host resolution instead of failing.
        if (hostLookup == null) {
            return Optional.empty();
        }

        // The host class is matched directly only, with no further form or host chaining.
        return hostLookup.apply(modelClass).flatMap(host -> findDirectByModelClass(groups, host));
    }

    private static Optional<Activity> findDirectByModelClass(final List<ActivityGroup> groups,
                                                             final Class<? extends Model> modelClass) {
        // modelClass must be non-null here, since equals is called on it.
        for (final ActivityGroup group : groups) {
            for (final Activity activity : group.activities()) {
                if (modelClass.equals(activity.resolveModelClass())) {
                    return Optional.of(activity);
                }
            }
        }
        return Optional.empty();
    }

    public static Optional<Activity> findByLabel(final List<ActivityGroup> groups, final String label) {
        for (final ActivityGroup group : groups) {
            for (final Activity activity : group.activities()) {
                // label must be non-null; an activity whose label is null never matches.
                if (label.equals(activity.label())) {
                    return Optional.of(activity);
                }
            }
        }
        return Optional.empty();
    }
}
