package net.lanvilin.manager.client.common.auth;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.lanvilin.manager.auth.LanvilinPermission;
import net.lanvilin.manager.auth.MandateScopeView;
import net.lanvilin.manager.auth.MandateTerritorialAccess;
import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.auth.TerritorialHub;

/**
 * Autorisation de l'utilisateur connecté, figée à partir de la réponse {@code GET /api/auth/me}.
 * <p>
 * Immuable : elle se lit sans verrou depuis le fil JavaFX comme depuis les fils de travail.
 * Les clés accordées sont l'union des clés hors mandat et des clés de chaque mandat ; un compte
 * {@linkplain #permissionBypass() réservé} reçoit en plus toutes les clés du catalogue.
 * </p>
 */
public final class AuthorizationSnapshot {

    private final String login;
    private final Long personId;
    private final boolean permissionBypass;
    private final List<ClientMandateSnapshot> mandates;
    private final List<MandateScopeView> mandateViews;
    private final Set<String> allPermissionKeys;
    private final Set<Long> clubIdsFromMandates;

    /**
     * This constructor is private and only fromMe calls it, passing mandates and keys that are
     * already cleaned and unmodifiable.
     */
    private AuthorizationSnapshot(final String login, final Long personId, final boolean permissionBypass,
            final List<ClientMandateSnapshot> mandates, final Set<String> allPermissionKeys) {
        this.login = login;
        this.personId = personId;
        this.permissionBypass = permissionBypass;
        this.mandates = mandates;
        // Views and club ids are derived once here. They depend only on mandates, which never
        // change after construction.
        this.mandateViews = mandates.stream().map(AuthorizationSnapshot::toScopeView).toList();
        this.allPermissionKeys = allPermissionKeys;
        this.clubIdsFromMandates = MandateTerritorialAccess.clubIds(mandateViews);
    }

    /**
     * Construit l'autorisation depuis la réponse {@code /api/auth/me}.
     *
     * @param me réponse du serveur
     * @return l'autorisation, ou {@code null} si la réponse est absente
     */
    public static AuthorizationSnapshot fromMe(final ClientAuthMeResponse me) {
        if (me == null) {
            return null;
        }
        // A null mandate list becomes empty and null entries are dropped. So mandates() is never
        // null and holds no null.
        final List<ClientMandateSnapshot> mandates = me.mandates() == null
                ? List.of()
                : me.mandates().stream().filter(Objects::nonNull).toList();
        // The set keeps insertion order while collecting. A key granted both to the account and by
        // a mandate ends up as one entry.
        final Set<String> keys = new LinkedHashSet<>();
        if (me.permissionKeys() != null) {
            for (final String key : me.permissionKeys()) {
                // Account keys are trimmed, and null or blank ones are skipped, the same cleaning
                // that ClientMandateSnapshot applies to mandate keys.
                if (key != null && !key.isBlank()) {
                    keys.add(key.trim());
                }
            }
        }
        for (final ClientMandateSnapshot mandate : mandates) {
            keys.addAll(mandate.permissionKeys());
        }
        // Bypass also adds the whole catalogue. Code that reads allPermissionKeys() directly,
        // instead of calling hasPermission, then still sees every key.
        if (me.permissionBypass()) {
            keys.addAll(PermissionCatalogKeys.index().allKeys());
        }
        return new AuthorizationSnapshot(me.login(), me.personId(), me.permissionBypass(), mandates, Set.copyOf(keys));
    }

    /** Identifiant de connexion. */
    public String login() {
        return login;
    }

    /** Personne liée au compte, ou {@code null}. */
    public Long personId() {
        return personId;
    }

    /** Compte réservé qui passe outre les contrôles de permission. */
    public boolean permissionBypass() {
        return permissionBypass;
    }

    /** Mandats actifs (liste figée, jamais {@code null}). */
    public List<ClientMandateSnapshot> mandates() {
        return mandates;
    }

    /** Mandats sous la forme attendue par {@link MandateTerritorialAccess}. */
    public List<MandateScopeView> mandateViews() {
        return mandateViews;
    }

    /** Toutes les clés de permission accordées (hors mandat et par mandat). */
    public Set<String> allPermissionKeys() {
        return allPermissionKeys;
    }

    /** Clubs portés par les mandats de niveau club. */
    public Set<Long> clubIdsFromMandates() {
        return clubIdsFromMandates;
    }

    /**
     * Indique si la clé de permission est accordée (toujours vrai pour un compte réservé).
     *
     * @param permissionKey clé recherchée
     * @return vrai si la clé figure parmi les clés accordées
     */
    public boolean hasPermission(final String permissionKey) {
        if (permissionBypass) {
            return true;
        }
        // The argument is trimmed because stored keys are trimmed, so " app.shell.access "
        // matches. A null key is false.
        return permissionKey != null && allPermissionKeys.contains(permissionKey.trim());
    }

    /** Accès au shell applicatif ({@code app.shell.access}). */
    public boolean hasShellAccess() {
        return hasPermission(LanvilinPermission.APP_SHELL_ACCESS.permissionKey());
    }

    /**
     * Indique si un hub est accessible : clé du hub accordée et mandat de niveau suffisant.
     *
     * @param hub hub demandé
     * @return vrai si le hub est accessible
     */
    public boolean canAccessHub(final TerritorialHub hub) {
        // A null hub is refused even for a bypass account.
        if (hub == null) {
            return false;
        }
        return permissionBypass || MandateTerritorialAccess.canAccessHub(hub, mandateViews, this::hasPermission);
    }

    private static MandateScopeView toScopeView(final ClientMandateSnapshot mandate) {
        return MandateScopeView.fromScopeLevelString(mandate.scopeLevel(), mandate.federationId(),
                mandate.leagueId(), mandate.districtId(), mandate.clubId(), mandate.permissionKeys());
    }
}
