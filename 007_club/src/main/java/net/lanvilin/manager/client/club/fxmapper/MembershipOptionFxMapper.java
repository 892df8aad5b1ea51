/*
 * Converts membership options both ways between the server DTO and the editable FX object. fillFxo
 * copies a DTO in, filling missing name and selection group with "", type with "FIXED_PRICE" and
 * status with "ACTIVE"; toFxo creates a fresh object and delegates to it. toDto reverses the
 * mapping, trimming text and copying the time-slot list. The two-argument toDto replaces those
 * slot ids with a caller-supplied selection.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.MembershipOptionFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.MembershipOptionDto;

/**
 * Mapping {@link MembershipOptionDto} ↔ {@link MembershipOptionFxo}.
 */
public interface MembershipOptionFxMapper extends FxoMapper<MembershipOptionFxo, MembershipOptionDto> {

	/**
	 * The club id comes from clubIdProperty; only when that is null and a club object is set is
	 * the club's own id used.
	 */
	@Override
	default MembershipOptionDto toDto(final MembershipOptionFxo fxo) {
		MembershipOptionDto d = new MembershipOptionDto();
		d.setId(fxo.formIdProperty().get());
		Long clubId = fxo.clubIdProperty().get();
		if (clubId == null && fxo.clubProperty().get() != null) {
			clubId = fxo.clubProperty().get().getId();
		}
		d.setClubId(clubId);
		// The name is trimmed, with null sent as "". A blank selection group is sent as null, and
		// a null sort order as 0.
		d.setName(trim(fxo.nameProperty().get()));
		d.setOptionType(Optional.ofNullable(fxo.optionTypeProperty().get()).orElse("FIXED_PRICE"));
		d.setPrice(fxo.priceProperty().get());
		d.setStatus(fxo.statusProperty().get());
		d.setMandatory(fxo.mandatoryProperty().get());
		d.setDefaultActive(fxo.defaultActiveProperty().get());
		d.setSelectionGroup(emptyToNull(trim(fxo.selectionGroupProperty().get())));
		d.setSortOrder(fxo.sortOrderProperty().get() != null ? fxo.sortOrderProperty().get() : 0);
		List<Long> slotIds = fxo.timeSlotIdsProperty().get();
		// The slot list is copied, so the DTO and the FX property never share one list instance.
		d.setTimeSlotIds(slotIds != null ? new ArrayList<>(slotIds) : new ArrayList<>());
		return d;
	}

	/**
	 * Runs the one-argument toDto, then overwrites its slot ids with a copy of the selection; a
	 * null selection gives an empty list.
	 */
	default MembershipOptionDto toDto(final MembershipOptionFxo fxo,
			final List<Long> selectedTimeSlotIds) {
		MembershipOptionDto dto = toDto(fxo);
		dto.setTimeSlotIds(selectedTimeSlotIds != null
				? new ArrayList<>(selectedTimeSlotIds)
				: new ArrayList<>());
		return dto;
	}

	@Override
	default MembershipOptionFxo toFxo(final MembershipOptionDto dto) {
		MembershipOptionFxo fxo = new MembershipOptionFxo();
		fillFxo(fxo, dto);
		return fxo;
	}

	@Override
	default void fillFxo(final MembershipOptionFxo fxo, final MembershipOptionDto d) {
		if (d == null) {
			fxo.clear();
			return;
		}
		fxo.formIdProperty().set(d.getId());
		fxo.clubIdProperty().set(d.getClubId());
		fxo.nameProperty().set(Optional.ofNullable(d.getName()).orElse(""));
		fxo.optionTypeProperty().set(Optional.ofNullable(d.getOptionType()).orElse("FIXED_PRICE"));
		fxo.priceProperty().set(d.getPrice());
		fxo.statusProperty().set(Optional.ofNullable(d.getStatus()).orElse("ACTIVE"));
		fxo.mandatoryProperty().set(d.isMandatory());
		fxo.defaultActiveProperty().set(d.isDefaultActive());
		fxo.selectionGroupProperty().set(Optional.ofNullable(d.getSelectionGroup()).orElse(""));
		fxo.sortOrderProperty().set(d.getSortOrder());
		// Copies the DTO's slot list into a new list, so later edits in the FX object do not
		// change the DTO.
		fxo.timeSlotIdsProperty().set(d.getTimeSlotIds() != null ? new ArrayList<>(d.getTimeSlotIds())
				: new ArrayList<>());
	}

	/**
	 * Null becomes "" rather than null, so the name and selection group fields never pass null on.
	 */
	private static String trim(final String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Null or blank gives null; unlike blankToNull in the enrollment mapper, it does not trim
	 * here.
	 */
	private static String emptyToNull(final String s) {
		return s == null || s.isBlank() ? null : s;
	}
}
