/*
 * One catalogue permission with its scopes, CRUD binding and legacy keys; appliesToScope matches
 * scope names exactly.
 */
package net.lanvilin.manager.auth;

import java.util.List;
import java.util.Set;

public record PermissionCatalogEntry(
        String key,
        Set<String> scopes,
        String crudModel,
        String operation,
        String field,
        List<String> migrateFrom
) {

    public boolean appliesToScope(String scopeLevel) {
        return scopeLevel != null && scopes != null && scopes.contains(scopeLevel);
    }
}
