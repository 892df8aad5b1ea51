/*
 * Converts between the assignment DTO, which refers to person and club only by id, and the FX form
 * object, which holds full PersonDto and ClubDto selections plus text fields. fillFxo resolves
 * each id against caller-supplied choice lists. toFxo calls it with empty lists and then puts
 * id-only placeholder objects into the selections, while toDto reduces the selections back to id
 * references. Text fields become empty strings on the way in and are trimmed, or set to null, on
 * the way out.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.AffectationInstanceFxo;
import net.lanvilin.manager.dto.AffectationInstanceDto;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PersonDto;

/**
 * Mapping {@link AffectationInstanceFxo} ↔ {@link AffectationInstanceDto}.
 */
public interface AffectationInstanceFxMapper {

	/**
	 * An anonymous implementation with no overrides, so every call runs the default methods.
	 */
	AffectationInstanceFxMapper INSTANCE = new AffectationInstanceFxMapper() {
	};

	default AffectationInstanceFxo toFxo(final AffectationInstanceDto dto) {
		final AffectationInstanceFxo fxo = new AffectationInstanceFxo();
		fillFxo(fxo, dto, List.of(), List.of());
		// With empty choice lists, both selections are always null at this point, so any id in the
		// dto yields a placeholder holding just that id.
		if (dto != null && dto.getPerson() != null && dto.getPerson().getId() != null
				&& fxo.personProperty().get() == null) {
			PersonDto p = new PersonDto();
			p.setId(dto.getPerson().getId());
			fxo.personProperty().set(p);
		}
		if (dto != null && dto.getClub() != null && dto.getClub().getId() != null
				&& fxo.clubProperty().get() == null) {
			ClubDto c = new ClubDto();
			c.setId(dto.getClub().getId());
			fxo.clubProperty().set(c);
		}
		return fxo;
	}

	/**
	 * fxo must not be null. A selection without an id is left out of the DTO, and blank text such
	 * as "  " becomes null.
	 */
	default AffectationInstanceDto toDto(final AffectationInstanceFxo fxo) {
		AffectationInstanceDto d = new AffectationInstanceDto();
		d.setId(fxo.formIdProperty().get());
		PersonDto p = fxo.personProperty().get();
		if (p != null && p.getId() != null) {
			LongRefDto pr = new LongRefDto();
			pr.setId(p.getId());
			d.setPerson(pr);
		}
		ClubDto c = fxo.clubProperty().get();
		if (c != null && c.getId() != null) {
			LongRefDto cr = new LongRefDto();
			cr.setId(c.getId());
			d.setClub(cr);
		}
		d.setInstanceType(emptyToNull(fxo.instanceTypeProperty().get()));
		d.setFonction(emptyToNull(fxo.fonctionProperty().get()));
		d.setStyles(emptyToNull(fxo.stylesProperty().get()));
		return d;
	}

	default void fillFxo(final AffectationInstanceFxo fxo, final AffectationInstanceDto x,
			final Iterable<PersonDto> personChoices, final Iterable<ClubDto> clubChoices) {
		if (x == null) {
			fxo.clear();
			return;
		}
		fxo.formIdProperty().set(x.getId());
		matchPerson(fxo, x.getPerson(), personChoices);
		matchClub(fxo, x.getClub(), clubChoices);
		fxo.instanceTypeProperty().set(Optional.ofNullable(x.getInstanceType()).orElse(""));
		fxo.fonctionProperty().set(Optional.ofNullable(x.getFonction()).orElse(""));
		fxo.stylesProperty().set(Optional.ofNullable(x.getStyles()).orElse(""));
	}

	private static void matchPerson(final AffectationInstanceFxo fxo, final LongRefDto ref, final Iterable<PersonDto> personChoices) {
		if (ref == null || ref.getId() == null) {
			fxo.personProperty().set(null);
			return;
		}
		PersonDto found = null;
		// The choices must be non-null and contain no null elements. The first element with a
		// matching id wins, and an id with no match sets the selection to null.
		for (PersonDto p : personChoices) {
			if (p.getId() != null && p.getId().equals(ref.getId())) {
				found = p;
				break;
			}
		}
		fxo.personProperty().set(found);
	}

	private static void matchClub(final AffectationInstanceFxo fxo, final LongRefDto ref, final Iterable<ClubDto> clubChoices) {
		if (ref == null || ref.getId() == null) {
			fxo.clubProperty().set(null);
			return;
		}
		ClubDto found = null;
		for (ClubDto c : clubChoices) {
			if (c.getId() != null && c.getId().equals(ref.getId())) {
				found = c;
				break;
			}
		}
		fxo.clubProperty().set(found);
	}

	private static String emptyToNull(final String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		return t.isEmpty() ? null : t;
	}
}
