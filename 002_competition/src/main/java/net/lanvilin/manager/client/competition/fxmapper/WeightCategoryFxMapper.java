/*
 * Maps between WeightCategoryDto and WeightCategoryFxo, with a shared INSTANCE. toDto copies the
 * form fields as they stand, with no trimming or defaults, and does not write the category name
 * back. fillFxo reads that name from the DTO for display.
 */
package net.lanvilin.manager.client.competition.fxmapper;


import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.competition.fxo.WeightCategoryFxo;
import net.lanvilin.manager.dto.WeightCategoryDto;

/**
 * Conversions {@link WeightCategoryDto} / {@link WeightCategoryFxo}.
 */
public interface WeightCategoryFxMapper extends FxoMapper<WeightCategoryFxo, WeightCategoryDto> {

    WeightCategoryFxMapper INSTANCE = new WeightCategoryFxMapper() { };

    @Override
    default WeightCategoryDto toDto(final WeightCategoryFxo fxo) {
        final WeightCategoryDto d = new WeightCategoryDto();
        d.setId(fxo.formIdProperty().get());
        d.setCategoryId(fxo.categoryIdProperty().get());
        d.setGender(fxo.genderProperty().get());
        d.setName(fxo.nameProperty().get());
        d.setMinWeightKg(fxo.minWeightKgProperty().get());
        d.setMaxWeightKg(fxo.maxWeightKgProperty().get());
        d.setWithoutWeight(fxo.withoutWeightProperty().get());
        return d;
    }

    @Override
    default WeightCategoryFxo toFxo(final WeightCategoryDto dto) {
        final WeightCategoryFxo fxo = new WeightCategoryFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final WeightCategoryFxo fxo, final WeightCategoryDto d) {
        // A null DTO clears the form.
        if (d == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(d.getId());
        fxo.categoryIdProperty().set(d.getCategoryId());
        // A missing category name or weight-category name becomes "", and a missing gender becomes
        // "M".
        fxo.categoryNameProperty().set(d.getCategoryName() != null ? d.getCategoryName() : "");
        fxo.genderProperty().set(d.getGender() != null ? d.getGender() : "M");
        fxo.nameProperty().set(d.getName() != null ? d.getName() : "");
        // Weight bounds are copied unchanged; this mapper does not check that the minimum is below
        // the maximum.
        fxo.minWeightKgProperty().set(d.getMinWeightKg());
        fxo.maxWeightKgProperty().set(d.getMaxWeightKg());
        fxo.withoutWeightProperty().set(d.isWithoutWeight());
    }
}
