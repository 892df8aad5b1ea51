package net.lanvilin.manager.client.common.auth;

import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.auth.WorkspacePermissionScope;
import net.lanvilin.manager.client.common.ui.home.Activity;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;

/**
 * Filtre les activités d'un tableau de bord d'espace selon les clés de lecture accordées à l'utilisateur.
 */
public final class ActivityPermissionFilter {

    /** Noms d'espace à passer à {@link #visibleGroups(AuthorizationSnapshot, String, List)}. */
    public static final class Scopes {

        /** Espace compétition : aucun scope territorial, toute clé de lecture du modèle suffit. */
        public static final String COMPETITION = "COMPETITION";

        private Scopes() {
        }
    }

    private ActivityPermissionFilter() {
    }

    /**
     * Groupes d'activités visibles pour l'utilisateur : une activité l'est si une clé de lecture de
     * son activité ou de son modèle est accordée pour le scope de l'espace ; un groupe sans activité
     * visible est écarté. Hors session, rien n'est visible ; un compte réservé voit tout.
     *
     * @param auth autorisation de l'utilisateur connecté, ou {@code null}
     * @param workspace espace ({@code CLUB}, {@code LEAGUE}, {@code FEDERATION}, {@code MEMBER},
     *        {@link Scopes#COMPETITION}…)
     * @param groups groupes d'activités de l'espace
     * @return groupes réduits aux activités visibles
     */
    public static List<ActivityGroup> visibleGroups(final AuthorizationSnapshot auth, final String workspace,
            final List<ActivityGroup> groups) {
        // With no session or no groups the result is an empty list, never null.
        if (auth == null || groups == null) {
            return List.of();
        }
        // A bypass account gets every group as given, as an unmodifiable copy. Groups whose
        // activities would all be filtered out are included.
        if (auth.permissionBypass()) {
            return List.copyOf(groups);
        }
        // scopeLevel may be null for a workspace with no territorial scope, such as COMPETITION.
        // isVisible then accepts any read key of the model.
        final String scopeLevel = WorkspacePermissionScope.forWebAreaSegment(workspace);
        final List<ActivityGroup> visible = new ArrayList<>();
        for (final ActivityGroup group : groups) {
            final List<Activity> activities = group.activities().stream()
                    .filter(activity -> isVisible(auth, activity, scopeLevel))
                    .toList();
            // A group with no visible activity is dropped. A kept group is rebuilt under the same
            // name with only its visible activities, in their original order.
            if (!activities.isEmpty()) {
                visible.add(new ActivityGroup(group.name(), activities));
            }
        }
        // The returned list is unmodifiable.
        return List.copyOf(visible);
    }

    /**
     * The key for this activity and scope is checked first. The scope-free fallback applies only
     * when scopeLevel is null, so in a territorial workspace a read key held at another level does
     * not show the activity.
     */
    private static boolean isVisible(final AuthorizationSnapshot auth, final Activity activity,
            final String scopeLevel) {
        final Class<?> modelClass = activity.resolveModelClass();
        if (PermissionCatalogKeys.hasReadKeyForActivity(auth.allPermissionKeys(), modelClass, activity.label(),
                scopeLevel)) {
            return true;
        }
        // Sans scope territorial, la clé de lecture du modèle vaut quel que soit son scope.
        return scopeLevel == null && PermissionCatalogKeys.hasAnyReadKey(auth.allPermissionKeys(), modelClass);
    }
}
