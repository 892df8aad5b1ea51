/*
 * Maps activity groups between the ActivityGroupFxo form object and ActivityGroupDto. toDto trims
 * code and label and turns null into "", while toFxo and fillFxo copy id, code and label back into
 * the form, showing null text as "".
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.ActivityGroupFxo;
import net.lanvilin.manager.dto.ActivityGroupDto;

public interface ActivityGroupFxMapper extends FxoMapper<ActivityGroupFxo, ActivityGroupDto> {

	public default ActivityGroupDto toDto(final ActivityGroupFxo fxo) {
		ActivityGroupDto d = new ActivityGroupDto();
		d.setId(fxo.formIdProperty().get());
		d.setCode(fxo.codeProperty().get() == null ? "" : fxo.codeProperty().get().trim());
		d.setLabel(fxo.labelProperty().get() == null ? "" : fxo.labelProperty().get().trim());
		return d;
	}

	public default ActivityGroupFxo toFxo(final ActivityGroupDto dto) {
		ActivityGroupFxo fxo = new ActivityGroupFxo();
		fillFxo(fxo, dto);
		return fxo;
	}

	public default void fillFxo(final ActivityGroupFxo fxo, final ActivityGroupDto g) {
		// A null DTO clears the form, so reusing one form object for an empty selection leaves no
		// stale values.
		if (g == null) {
			fxo.clear();
			return;
		}

		fxo.formIdProperty().set(g.getId());
		fxo.codeProperty().set(Optional.ofNullable(g.getCode()).orElse(""));
		fxo.labelProperty().set(Optional.ofNullable(g.getLabel()).orElse(""));
	}
}
