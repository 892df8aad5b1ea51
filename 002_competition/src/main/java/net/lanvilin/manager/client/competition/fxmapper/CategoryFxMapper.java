/*
 * Maps between CategoryDto and CategoryFxo with default methods. toFxo creates a new form object
 * and fills it through fillFxo, so both paths share the same null handling and defaults.
 */
package net.lanvilin.manager.client.competition.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.competition.fxo.CategoryFxo;
import net.lanvilin.manager.dto.CategoryDto;

/**
 * Conversions {@link CategoryDto} / {@link CategoryFxo}.
 */
public interface CategoryFxMapper extends FxoMapper<CategoryFxo, CategoryDto> {

    @Override
    default CategoryDto toDto(final CategoryFxo fxo) {
        final CategoryDto d = new CategoryDto();
        d.setId(fxo.formIdProperty().get());
        // A null code or name becomes "" and any other value is trimmed, so the DTO never carries
        // null for either field.
        d.setCode(fxo.codeProperty().get() == null ? "" : fxo.codeProperty().get().trim());
        d.setName(fxo.nameProperty().get() == null ? "" : fxo.nameProperty().get().trim());
        d.setCategoryType(fxo.categoryTypeProperty().get());
        // Ages are copied as they stand, with no range check here.
        d.setMinAge(fxo.minAgeProperty().get());
        d.setMaxAge(fxo.maxAgeProperty().get());
        return d;
    }

    @Override
    default CategoryFxo toFxo(final CategoryDto dto) {
        final CategoryFxo fxo = new CategoryFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final CategoryFxo fxo, final CategoryDto c) {
        // A null DTO resets the form instead of throwing.
        if (c == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(c.getId());
        fxo.codeProperty().set(Optional.ofNullable(c.getCode()).orElse(""));
        fxo.nameProperty().set(Optional.ofNullable(c.getName()).orElse(""));
        // Missing values fall back to type "SENIOR" and ages 18 to 99.
        fxo.categoryTypeProperty().set(Optional.ofNullable(c.getCategoryType()).orElse("SENIOR"));
        fxo.minAgeProperty().set(c.getMinAge() != null ? c.getMinAge() : 18);
        fxo.maxAgeProperty().set(c.getMaxAge() != null ? c.getMaxAge() : 99);
    }
}
