/*
 * Two id sets, for persons and licences; `empty()` returns both as immutable empty sets.
 */
package net.lanvilin.manager.dto;

import java.util.Set;

public record CancelledAdhesionIndexDto(Set<Long> personIds, Set<Long> licenceIds) {

    public static CancelledAdhesionIndexDto empty() {
        return new CancelledAdhesionIndexDto(Set.of(), Set.of());
    }
}
