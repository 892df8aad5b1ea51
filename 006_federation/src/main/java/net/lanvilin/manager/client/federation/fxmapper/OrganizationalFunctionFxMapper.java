/*
 * Maps an organizational function between its form object and DTO. toDto trims code and label and
 * sends an unset sort order as 0, while toFxo builds a new form object that fillFxo fills, or
 * clears when the DTO is null.
 */
package net.lanvilin.manager.client.federation.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.federation.fxo.OrganizationalFunctionFxo;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;

public interface OrganizationalFunctionFxMapper extends FxoMapper<OrganizationalFunctionFxo, OrganizationalFunctionDto> {

    @Override
    default OrganizationalFunctionDto toDto(final OrganizationalFunctionFxo fxo) {
        final OrganizationalFunctionDto d = new OrganizationalFunctionDto();
        d.setId(fxo.formIdProperty().get());
        d.setCode(trim(fxo.codeProperty().get()));
        d.setLabel(trim(fxo.labelProperty().get()));
        // An empty sort order field is sent as 0 instead of null.
        d.setSortOrder(fxo.sortOrderProperty().get() != null ? fxo.sortOrderProperty().get() : 0);
        d.setActive(fxo.activeProperty().get());
        return d;
    }

    @Override
    default OrganizationalFunctionFxo toFxo(final OrganizationalFunctionDto dto) {
        final OrganizationalFunctionFxo fxo = new OrganizationalFunctionFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final OrganizationalFunctionFxo fxo, final OrganizationalFunctionDto dto) {
        if (dto == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(dto.getId());
        fxo.codeProperty().set(Optional.ofNullable(dto.getCode()).orElse(""));
        fxo.labelProperty().set(Optional.ofNullable(dto.getLabel()).orElse(""));
        // Unlike code and label, the sort order is copied without a default.
        fxo.sortOrderProperty().set(dto.getSortOrder());
        fxo.activeProperty().set(dto.isActive());
    }

    /**
     * Null becomes "", so the DTO never receives a null code or label.
     */
    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }
}
