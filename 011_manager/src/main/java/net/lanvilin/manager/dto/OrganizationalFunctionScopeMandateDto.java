/*
 * Holds one mandate that links an organizational function id to a scope level and a set of
 * permission key strings, for JSON read and write. Neither the initializer nor the setter leaves
 * the permission set null: it starts empty, and a null argument is swapped for a fresh empty
 * HashSet.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashSet;
import java.util.Set;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class OrganizationalFunctionScopeMandateDto {

    private Long id;
    private Long organizationalFunctionId;
    private ScopeLevel scopeLevel;
    /**
     * As a Set, duplicate keys collapse to one entry. The getter hands out this live set, so a
     * caller that adds to it changes the DTO.
     */
    private Set<String> permissionKeys = new HashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getOrganizationalFunctionId() {
        return organizationalFunctionId;
    }

    public void setOrganizationalFunctionId(final Long organizationalFunctionId) {
        this.organizationalFunctionId = organizationalFunctionId;
    }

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
