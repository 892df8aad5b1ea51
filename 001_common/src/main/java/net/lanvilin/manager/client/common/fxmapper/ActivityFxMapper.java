/*
 * Converts between the editable ActivityFxo form object and the ActivityDto sent over REST. toDto
 * trims the text and reduces the selected group to an id reference. fillFxo goes the other way,
 * putting into the form a group object that holds only that id. Its three-argument overload then
 * replaces that object with the matching full group from a list of choices, so a selector can show
 * it.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.ActivityFxo;
import net.lanvilin.manager.dto.ActivityDto;
import net.lanvilin.manager.dto.ActivityGroupDto;
import net.lanvilin.manager.dto.LongRefDto;

public interface ActivityFxMapper extends FxoMapper<ActivityFxo, ActivityDto> {

	public default ActivityDto toDto(final ActivityFxo fxo) {
		ActivityDto d = new ActivityDto();
		// The id may be null for a form that has not been saved yet, and it is copied unchanged.
		d.setId(fxo.formIdProperty().get());
		// Null text becomes "" and any other text is trimmed, e.g. "  RUN " is sent as "RUN".
		d.setCode(fxo.codeProperty().get() == null ? "" : fxo.codeProperty().get().trim());
		d.setLabel(fxo.labelProperty().get() == null ? "" : fxo.labelProperty().get().trim());
		ActivityGroupDto grp = fxo.activityGroupProperty().get();
		// A missing group, or a group without an id, produces no reference at all, so
		// activityGroup is never set on the DTO.
		if (grp != null && grp.getId() != null) {
			LongRefDto ref = new LongRefDto();
			ref.setId(grp.getId());
			d.setActivityGroup(ref);
		}
		return d;
	}

	public default ActivityFxo toFxo(final ActivityDto dto) {
		ActivityFxo fxo = new ActivityFxo();
		fillFxo(fxo, dto);
		return fxo;
	}

	/**
	 * Fill using keys; nested display is enriched via overloaded method.
	 */
	public default void fillFxo(final ActivityFxo fxo, final ActivityDto dto) {
		// A null DTO resets every form field instead of leaving old values behind.
		if (dto == null) {
			fxo.clear();
			return;
		}
		fxo.formIdProperty().set(dto.getId());
		fxo.codeProperty().set(Optional.ofNullable(dto.getCode()).orElse(""));
		fxo.labelProperty().set(Optional.ofNullable(dto.getLabel()).orElse(""));
		if (dto.getActivityGroup() != null && dto.getActivityGroup().getId() != null) {
			// Only the id is known here, so this group object carries no code or label.
			ActivityGroupDto stub = new ActivityGroupDto();
			stub.setId(dto.getActivityGroup().getId());
			fxo.activityGroupProperty().set(stub);
		} else {
			fxo.activityGroupProperty().set(null);
		}
	}

	/**
	 * Enriched mapping for Activity: resolve `activityGroup` object from choices by id.
	 */
	public default void fillFxo(final ActivityFxo fxo, final ActivityDto dto, final Iterable<ActivityGroupDto> activityGroupChoices) {
		fillFxo(fxo, dto);
		if (dto != null && dto.getActivityGroup() != null && dto.getActivityGroup().getId() != null) {
			Long gid = dto.getActivityGroup().getId();
			// activityGroupChoices must not be null whenever the DTO has a group id. The first
			// choice whose id equals gid wins, and if none matches, the id-only group set above
			// stays in place.
			for (ActivityGroupDto x : activityGroupChoices) {
				if (x.getId() != null && x.getId().equals(gid)) {
					fxo.activityGroupProperty().set(x);
					return;
				}
			}
		}
	}
}
