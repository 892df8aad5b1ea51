/*
 * Publishes global navigation state in two static JavaFX properties shared by all callers. The
 * first holds a snapshot of the menu: its groups plus callbacks that open an activity or the home
 * dashboard. The second holds the menu entry currently displayed. A host publishes a snapshot, and
 * other code opens activities or the home dashboard through it; those calls also update the
 * displayed entry, which is matched against the snapshot's groups. Stable ASCII ids for groups and
 * entries are derived from their names.
 */
package net.lanvilin.manager.client.common.ui.home;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Publie la navigation active (chrome JavaFX).
 */
public final class NavigationBridge {

    /** Entrée de menu actuellement montrée (par module + label). */
    public record DisplayedActivity(String groupName, Activity activity) {
        /**
         * Both parts are mandatory; a blank group name or null activity throws
         * IllegalArgumentException.
         */
        public DisplayedActivity {
            if (groupName == null || groupName.isBlank()) {
                throw new IllegalArgumentException("groupName required");
            }
            if (activity == null) {
                throw new IllegalArgumentException("activity required");
            }
        }
    }

    /** Snapshot navigation active + callbacks (ré)affichage. */
    public record Snapshot(
            List<ActivityGroup> groups,
            Consumer<Activity> openActivity,
            Runnable showHomeDashboard) {
        /**
         * No groups and no-op callbacks; this is the initial value and the reset value of the
         * snapshot property.
         */
        public static final Snapshot EMPTY = new Snapshot(List.of(), a -> {
        }, () -> {
        });

        /**
         * Null arguments become empty or no-op. List.copyOf detaches the groups from the caller's
         * list and rejects null elements.
         */
        public Snapshot {
            groups = groups != null ? List.copyOf(groups) : List.of();
            openActivity = openActivity != null ? openActivity : a -> {
            };
            showHomeDashboard = showHomeDashboard != null ? showHomeDashboard : () -> {
            };
        }
    }

    /**
     * Exposed for binding, so it can be set to null from outside; get() guards against that.
     */
    private static final ObjectProperty<Snapshot> snapshot = new SimpleObjectProperty<>(Snapshot.EMPTY);
    private static final ObjectProperty<DisplayedActivity> displayedActivity = new SimpleObjectProperty<>();

    private NavigationBridge() {
    }

    public static ObjectProperty<Snapshot> snapshotProperty() {
        return snapshot;
    }

    public static ObjectProperty<DisplayedActivity> displayedActivityProperty() {
        return displayedActivity;
    }

    public static Snapshot get() {
        Snapshot s = snapshot.get();
        return s != null ? s : Snapshot.EMPTY;
    }

    /**
     * Replaces the snapshot so listeners fire; the displayed entry is left unchanged.
     */
    public static void publish(final List<ActivityGroup> groups,
                               final Consumer<Activity> openActivity,
                               final Runnable showHomeDashboard) {
        snapshot.set(new Snapshot(groups, openActivity, showHomeDashboard));
    }

    /**
     * Resets both the menu snapshot and the displayed entry.
     */
    public static void clear() {
        snapshot.set(Snapshot.EMPTY);
        clearDisplayedActivity();
    }

    /** Ouvre une activity via le snapshot courant. */
    public static void openActivity(final Activity activity) {
        // The displayed entry is set before the open callback runs; a null activity does nothing
        // at all.
        if (activity != null) {
            activityDisplayed(activity);
            get().openActivity().accept(activity);
        }
    }

    /**
     * Activité du snapshot courant dont la classe de modèle correspond à {@code modelClass}.
     */
    public static Activity findActivityByModelClass(final Class<?> modelClass) {
        // Matched by class name rather than Class identity, so same-named classes from different
        // loaders match.
        if (modelClass == null) {
            return null;
        }
        return findActivityByModelClassName(modelClass.getName());
    }

    /**
     * Returns the first match in group order, or null when the name is null or blank or nothing
     * matches.
     */
    public static Activity findActivityByModelClassName(final String className) {
        if (className == null || className.isBlank()) {
            return null;
        }
        for (ActivityGroup group : get().groups()) {
            for (Activity activity : group.activities()) {
                Class<?> resolved = activity.resolveModelClass();
                if (resolved != null && className.equals(resolved.getName())) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Affiche le tableau de bord d'accueil via le snapshot courant. */
    public static void showHomeDashboard() {
        // The selection is cleared before the home callback runs.
        clearDisplayedActivity();
        get().showHomeDashboard().run();
    }

    /**
     * Marque l'activity de menu actuellement affichee ; efface la sélection
     * si aucune entrée du snapshot ne correspond.
     */
    public static void activityDisplayed(final Activity activity) {
        // Stores the snapshot's own matching entry with its group name, not the argument. A
        // matching group with a blank name makes DisplayedActivity throw, and no match clears the
        // selection.
        if (activity == null) {
            clearDisplayedActivity();
            return;
        }
        for (ActivityGroup group : get().groups()) {
            for (Activity candidate : group.activities()) {
                if (matchesActivity(candidate, activity)) {
                    displayedActivity.set(new DisplayedActivity(group.name(), candidate));
                    return;
                }
            }
        }
        clearDisplayedActivity();
    }

    /**
     * Activities match if equal, or if they have the same label and the same resolved model class,
     * possibly both null.
     */
    private static boolean matchesActivity(final Activity candidate, final Activity requested) {
        if (candidate.equals(requested)) {
            return true;
        }
        return candidate.label().equals(requested.label())
                && Objects.equals(candidate.resolveModelClass(), requested.resolveModelClass());
    }

    public static void clearDisplayedActivity() {
        displayedActivity.set(null);
    }

    /** Identifiant stable pour un groupe de menu. */
    public static String groupId(final String groupName) {
        // For example, "Équipes & Stages" is lowercased, "é" becomes "e", the run " & " becomes
        // "-", and the result is "equipes-stages". Other accented letters become hyphens, and
        // leading or trailing hyphens are stripped.
        if (groupName == null || groupName.isBlank()) {
            return "section";
        }
        return groupName.toLowerCase(Locale.ROOT)
                .replace('é', 'e').replace('è', 'e').replace('ê', 'e')
                .replace('à', 'a').replace('ù', 'u').replace('ô', 'o')
                .replace('ç', 'c')
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-+|-+$", "");
    }

    /** Identifiant stable pour une entrée de menu. */
    public static String activityId(final String groupName, final String activityLabel) {
        // For example, ("Équipes & Stages", "Liste") gives "equipes-stages:liste"; a blank label
        // yields "section" after the colon.
        return groupId(groupName) + ':' + groupId(activityLabel);
    }
}
