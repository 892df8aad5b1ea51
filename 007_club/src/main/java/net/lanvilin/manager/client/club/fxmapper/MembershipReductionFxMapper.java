/*
 * Converts between the reduction form's JavaFX object and its transfer DTO in both directions.
 * toDto reads each property, normalises the strings and copies the category list. toFxo builds a
 * new form object and hands it to fillFxo, which writes every property from the DTO and replaces
 * missing strings with defaults.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.MembershipReductionFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.MembershipReductionDto;

/**
 * Mapper JavaFX pour le formulaire Réductions de tarif.
 */
public interface MembershipReductionFxMapper extends FxoMapper<MembershipReductionFxo, MembershipReductionDto> {

    /**
     * The club id property is used first. The selected club's id is used only when that property
     * is null, and the DTO gets a null club when both are missing.
     */
    @Override
    default MembershipReductionDto toDto(final MembershipReductionFxo fxo) {
        MembershipReductionDto d = new MembershipReductionDto();
        d.setId(fxo.formIdProperty().get());
        Long clubId = fxo.clubIdProperty().get();
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        d.setClubId(clubId);
        // The name is trimmed but kept as "" when blank, while description, code pattern and group
        // are also turned to null; "   " becomes "" for the name but null for the description.
        d.setName(trim(fxo.nameProperty().get()));
        d.setDescription(emptyToNull(trim(fxo.descriptionProperty().get())));
        d.setReductionType(fxo.reductionTypeProperty().get());
        d.setAmount(fxo.amountProperty().get());
        d.setPercent(fxo.percentProperty().get());
        d.setAppliesToOptionsWithCourse(fxo.appliesToOptionsWithCourseProperty().get());
        d.setCodePattern(emptyToNull(trim(fxo.codePatternProperty().get())));
        d.setReductionGroup(emptyToNull(trim(fxo.reductionGroupProperty().get())));
        d.setFamilyCount(fxo.familyCountProperty().get());
        d.setValidFrom(fxo.validFromProperty().get());
        d.setValidUntil(fxo.validUntilProperty().get());
        d.setStatus(fxo.statusProperty().get());
        // A missing sort order is sent as 0.
        d.setSortOrder(fxo.sortOrderProperty().get() != null ? fxo.sortOrderProperty().get() : 0);
        List<Long> categoryIds = fxo.categoryIdsProperty().get();
        // The DTO gets a new ArrayList, so later edits to the form's list leave it unchanged; a
        // null list becomes an empty one.
        d.setCategoryIds(categoryIds != null ? new ArrayList<>(categoryIds) : new ArrayList<>());
        return d;
    }

    @Override
    default MembershipReductionFxo toFxo(final MembershipReductionDto dto) {
        MembershipReductionFxo fxo = new MembershipReductionFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final MembershipReductionFxo fxo, final MembershipReductionDto d) {
        // A null DTO resets the form through clear instead of writing any property.
        if (d == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(d.getId());
        fxo.clubIdProperty().set(d.getClubId());
        fxo.nameProperty().set(Optional.ofNullable(d.getName()).orElse(""));
        fxo.descriptionProperty().set(Optional.ofNullable(d.getDescription()).orElse(""));
        // A missing type or status loads as "FIXED_AMOUNT" or "ACTIVE".
        fxo.reductionTypeProperty().set(Optional.ofNullable(d.getReductionType()).orElse("FIXED_AMOUNT"));
        fxo.amountProperty().set(d.getAmount());
        fxo.percentProperty().set(d.getPercent());
        fxo.appliesToOptionsWithCourseProperty().set(d.isAppliesToOptionsWithCourse());
        fxo.codePatternProperty().set(Optional.ofNullable(d.getCodePattern()).orElse(""));
        fxo.reductionGroupProperty().set(Optional.ofNullable(d.getReductionGroup()).orElse(""));
        fxo.familyCountProperty().set(d.getFamilyCount());
        fxo.validFromProperty().set(d.getValidFrom());
        fxo.validUntilProperty().set(d.getValidUntil());
        fxo.statusProperty().set(Optional.ofNullable(d.getStatus()).orElse("ACTIVE"));
        fxo.sortOrderProperty().set(d.getSortOrder());
        fxo.categoryIdsProperty().set(
                d.getCategoryIds() != null ? new ArrayList<>(d.getCategoryIds()) : new ArrayList<>());
    }

    /**
     * Maps null to "", so emptyToNull only ever sees null from blank input after trimming.
     */
    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }

    private static String emptyToNull(final String s) {
        return s == null || s.isBlank() ? null : s;
    }
}
