/*
 * Converts between an item assignation DTO and its JavaFX form object, fulfilling FxoMapper with
 * overloads that take person and item-kind choice lists. Filling resolves both references against
 * those lists and falls back to id-only stubs. It then writes the person and item-kind names
 * carried by the DTO onto the resolved objects. toDto sends back the id, club id, dates, giveback
 * flag and comment, plus only the ids of the two references.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.ItemAssignationFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.ItemAssignationDto;
import net.lanvilin.manager.dto.ItemKindDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PersonDto;

/**
 * Équivalent MapStruct context-aware : une interface par entité FX.
 */
public interface ItemAssignationFxMapper extends FxoMapper<ItemAssignationFxo, ItemAssignationDto> {

    @Override
    default ItemAssignationDto toDto(final ItemAssignationFxo fxo) {
        ItemAssignationDto d = new ItemAssignationDto();
        d.setId(fxo.formIdProperty().get());
        // clubIdProperty takes precedence; the selected club's id is used only when it is null.
        // For example, a null clubId with a club of id 5 sends 5.
        Long clubId = fxo.clubIdProperty().get();
        if (clubId == null && fxo.clubProperty().get() != null) {
            clubId = fxo.clubProperty().get().getId();
        }
        d.setClubId(clubId);
        PersonDto p = fxo.personProperty().get();
        if (p != null && p.getId() != null) {
            LongRefDto pr = new LongRefDto();
            pr.setId(p.getId());
            d.setPerson(pr);
        }
        ItemKindDto k = fxo.itemKindProperty().get();
        if (k != null && k.getId() != null) {
            LongRefDto kr = new LongRefDto();
            kr.setId(k.getId());
            d.setItemKind(kr);
        }
        // trim turns null into "" and emptyToNull turns blank into null. So null, "" and "  " all
        // send null, and " ok " sends "ok".
        d.setComment(emptyToNull(trim(fxo.commentProperty().get())));
        d.setStartDate(fxo.startDateProperty().get());
        d.setEndDate(fxo.endDateProperty().get());
        d.setGiveback(fxo.givebackProperty().get());
        return d;
    }

    @Override
    default ItemAssignationFxo toFxo(final ItemAssignationDto dto) {
        // The one-argument contract methods pass empty lists, so any reference present becomes an
        // id-only stub.
        return toFxo(dto, List.of(), List.of());
    }

    default ItemAssignationFxo toFxo(
            final ItemAssignationDto dto,
            final Iterable<PersonDto> personChoices,
            final Iterable<ItemKindDto> itemKindChoices) {
        ItemAssignationFxo fxo = new ItemAssignationFxo();
        fillFxo(fxo, dto, personChoices, itemKindChoices);
        return fxo;
    }

    @Override
    default void fillFxo(final ItemAssignationFxo fxo, final ItemAssignationDto d) {
        fillFxo(fxo, d, List.of(), List.of());
    }

    default void fillFxo(
            final ItemAssignationFxo fxo,
            final ItemAssignationDto d,
            final Iterable<PersonDto> personChoices,
            final Iterable<ItemKindDto> itemKindChoices) {
        if (d == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(d.getId());
        fxo.clubIdProperty().set(d.getClubId());
        matchPerson(fxo, d.getPerson(), personChoices);
        matchItemKind(fxo, d.getItemKind(), itemKindChoices);
        // The names are written onto the resolved object itself, which may be the same instance
        // held in the caller's personChoices. First name is set only when the last name is
        // non-null, and it may be set to null.
        if (fxo.personProperty().get() != null && d.getPersonLastName() != null) {
            fxo.personProperty().get().setLastName(d.getPersonLastName());
            fxo.personProperty().get().setFirstName(d.getPersonFirstName());
        }
        // Same overwrite for the item kind, also applied to the instance taken from
        // itemKindChoices when one matched.
        if (fxo.itemKindProperty().get() != null && d.getItemKindName() != null) {
            fxo.itemKindProperty().get().setName(d.getItemKindName());
        }
        fxo.commentProperty().set(Optional.ofNullable(d.getComment()).orElse(""));
        fxo.startDateProperty().set(d.getStartDate());
        fxo.endDateProperty().set(d.getEndDate());
        fxo.givebackProperty().set(d.isGiveback());
    }

    private static void matchPerson(
            final ItemAssignationFxo fxo, final LongRefDto ref, final Iterable<PersonDto> personChoices) {
        if (ref == null || ref.getId() == null) {
            fxo.personProperty().set(null);
            return;
        }
        PersonDto found = null;
        for (PersonDto p : personChoices) {
            if (p.getId() != null && p.getId().equals(ref.getId())) {
                found = p;
                break;
            }
        }
        // An id with no match in the list still yields a stub, so toDto keeps sending that person
        // id.
        if (found == null) {
            found = new PersonDto();
            found.setId(ref.getId());
        }
        fxo.personProperty().set(found);
    }

    private static void matchItemKind(
            final ItemAssignationFxo fxo, final LongRefDto ref, final Iterable<ItemKindDto> itemKindChoices) {
        if (ref == null || ref.getId() == null) {
            fxo.itemKindProperty().set(null);
            return;
        }
        ItemKindDto found = null;
        for (ItemKindDto k : itemKindChoices) {
            if (k.getId() != null && k.getId().equals(ref.getId())) {
                found = k;
                break;
            }
        }
        // Same stub fallback as for persons, keeping the item-kind id through a round trip without
        // a choice list.
        if (found == null) {
            found = new ItemKindDto();
            found.setId(ref.getId());
        }
        fxo.itemKindProperty().set(found);
    }

    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }

    private static String emptyToNull(final String s) {
        return s != null && !s.isBlank() ? s : null;
    }
}
