/*
 * Write-side mandate payload that carries only the scope level and the permission keys, with no id
 * or function id. It has no ignoreUnknown setting. A null permission set given to the setter
 * becomes an empty HashSet.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashSet;
import java.util.Set;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class OrganizationalFunctionScopeMandateWriteDto {

    private ScopeLevel scopeLevel;
    private Set<String> permissionKeys = new HashSet<>();

    public ScopeLevel getScopeLevel() {
        return scopeLevel;
    }

    public void setScopeLevel(final ScopeLevel scopeLevel) {
        this.scopeLevel = scopeLevel;
    }

    public Set<String> getPermissionKeys() {
        return permissionKeys;
    }

    public void setPermissionKeys(final Set<String> permissionKeys) {
        this.permissionKeys = permissionKeys != null ? permissionKeys : new HashSet<>();
    }
}
