/*
 * Converts between the style form model and the style DTO. A discipline crosses the boundary only
 * as its id: the DTO gets a reference holding the id, and the form gets a stub DisciplineDto
 * holding the id. The three-argument fillFxo then replaces that stub with the matching element of
 * a choice list.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.DisciplineDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.StyleDto;

/**
 * Mapping {@link StyleFxo} ↔ {@link StyleDto} ; sans liste de choix, la discipline n'est qu'un stub portant l'id.
 */
public interface StyleFxMapper extends FxoMapper<StyleFxo, StyleDto> {

	/**
	 * Code and label are never sent as null: null becomes "" and other values are trimmed. The
	 * discipline goes out as a LongRefDto holding only its id, and is left unset when there is no
	 * discipline or it has no id.
	 */
	@Override
	default StyleDto toDto(final StyleFxo fxo) {
		final StyleDto d = new StyleDto();
		d.setId(fxo.formIdProperty().get());
		d.setCode(fxo.codeProperty().get() == null ? "" : fxo.codeProperty().get().trim());
		d.setLabel(fxo.labelProperty().get() == null ? "" : fxo.labelProperty().get().trim());
		final DisciplineDto discipline = fxo.disciplineProperty().get();
		if (discipline != null && discipline.getId() != null) {
			final LongRefDto ref = new LongRefDto();
			ref.setId(discipline.getId());
			d.setDiscipline(ref);
		}
		return d;
	}

	@Override
	default StyleFxo toFxo(final StyleDto dto) {
		final StyleFxo fxo = new StyleFxo();
		fillFxo(fxo, dto);
		return fxo;
	}

	/**
	 * A null DTO clears the form. Otherwise the discipline becomes a new DisciplineDto holding
	 * only the id, or null when the DTO has no discipline id.
	 */
	@Override
	default void fillFxo(final StyleFxo fxo, final StyleDto dto) {
		if (dto == null) {
			fxo.clear();
			return;
		}
		fxo.formIdProperty().set(dto.getId());
		fxo.codeProperty().set(Optional.ofNullable(dto.getCode()).orElse(""));
		fxo.labelProperty().set(Optional.ofNullable(dto.getLabel()).orElse(""));
		if (dto.getDiscipline() != null && dto.getDiscipline().getId() != null) {
			final DisciplineDto stub = new DisciplineDto();
			stub.setId(dto.getDiscipline().getId());
			fxo.disciplineProperty().set(stub);
		} else {
			fxo.disciplineProperty().set(null);
		}
	}

	/**
	 * Variante avec liste pour réaligner l'élément exact du combo.
	 */
	default void fillFxo(final StyleFxo fxo, final StyleDto dto, final Iterable<DisciplineDto> disciplineChoices) {
		// Runs the stub mapping first, then swaps the stub for the first list element with the
		// same id; when nothing matches, the stub stays. disciplineChoices must be non-null
		// whenever the DTO carries a discipline id, since it is iterated without a check.
		fillFxo(fxo, dto);
		if (dto != null && dto.getDiscipline() != null && dto.getDiscipline().getId() != null) {
			final Long disciplineId = dto.getDiscipline().getId();
			for (final DisciplineDto x : disciplineChoices) {
				if (x.getId() != null && x.getId().equals(disciplineId)) {
					fxo.disciplineProperty().set(x);
					return;
				}
			}
		}
	}
}
