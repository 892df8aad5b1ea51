/*
 * Maps a grade between its form model and its DTO, and prepares the form for three uses: new
 * entry, edit and duplicate. fillFxo sets the shared field values. The edit and duplicate variants
 * call it first, then adjust the code lock, the original code and the images. Images and banners
 * are copied in both directions so the form and the DTO never share byte arrays.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.ReferentielGradeFxo;
import net.lanvilin.manager.dto.ReferentielGradeDto;

/** FXO ↔ DTO pour les formulaires grades. */
public interface ReferentielGradeFxMapper extends FxoMapper<ReferentielGradeFxo, ReferentielGradeDto> {

	/**
	 * Code, name and federal label never go out null: null becomes "" and other values are
	 * trimmed, while the LanviLin label becomes null when blank. Image and banner are sent only
	 * when non-empty, as copied arrays with a trimmed or null MIME type; a null or empty array
	 * leaves both DTO fields unset.
	 */
	@Override
	default ReferentielGradeDto toDto(final ReferentielGradeFxo fxo) {
		final ReferentielGradeDto d = new ReferentielGradeDto();
		d.setDiplomeCode(fxo.diplomeCodeProperty().get() == null ? "" : fxo.diplomeCodeProperty().get().trim());
		d.setName(fxo.nameProperty().get() == null ? "" : fxo.nameProperty().get().trim());
		d.setLibelleFederal(fxo.libelleFederalProperty().get() == null ? "" : fxo.libelleFederalProperty().get().trim());
		final String libelleLanviLin = fxo.libelleLanviLinProperty().get();
		d.setLibelleLanviLin(libelleLanviLin == null || libelleLanviLin.isBlank() ? null : libelleLanviLin.trim());
		final byte[] image = fxo.imageProperty().get();
		if (image != null && image.length > 0) {
			d.setImage(image.clone());
			d.setImageMimeType(emptyToNull(fxo.imageMimeTypeProperty().get()));
		}
		final byte[] bandeau = fxo.bandeauProperty().get();
		if (bandeau != null && bandeau.length > 0) {
			d.setBandeau(bandeau.clone());
			d.setBandeauMimeType(emptyToNull(fxo.bandeauMimeTypeProperty().get()));
		}
		return d;
	}

	@Override
	default ReferentielGradeFxo toFxo(final ReferentielGradeDto dto) {
		final ReferentielGradeFxo fxo = new ReferentielGradeFxo();
		fillFxo(fxo, dto);
		return fxo;
	}

	/**
	 * A null grade clears the form. originalDiplomeCode keeps the raw code, possibly null, while
	 * the editable code gets "" for null. The code field is always unlocked here, and callers
	 * decide whether to lock it.
	 */
	@Override
	default void fillFxo(final ReferentielGradeFxo fxo, final ReferentielGradeDto c) {
		if (c == null) {
			fxo.clear();
			return;
		}
		fxo.originalDiplomeCodeProperty().set(c.getDiplomeCode());
		fxo.diplomeCodeProperty().set(Optional.ofNullable(c.getDiplomeCode()).orElse(""));
		fxo.nameProperty().set(Optional.ofNullable(c.getName()).orElse(""));
		fxo.libelleFederalProperty().set(Optional.ofNullable(c.getLibelleFederal()).orElse(""));
		fxo.libelleLanviLinProperty().set(Optional.ofNullable(c.getLibelleLanviLin()).orElse(""));
		fxo.imageProperty().set(copyNullable(c.getImage()));
		fxo.imageMimeTypeProperty().set(Optional.ofNullable(c.getImageMimeType()).orElse(""));
		fxo.bandeauProperty().set(copyNullable(c.getBandeau()));
		fxo.bandeauMimeTypeProperty().set(Optional.ofNullable(c.getBandeauMimeType()).orElse(""));
		fxo.codeDisabledProperty().set(false);
	}

	/**
	 * Same as fillFxo, then locks the code field when a grade was loaded; a null grade leaves the
	 * form cleared and unlocked.
	 */
	default void fillFxoForEdit(final ReferentielGradeFxo fxo, final ReferentielGradeDto c) {
		fillFxo(fxo, c);
		if (c != null) {
			fxo.codeDisabledProperty().set(true);
		}
	}

	/**
	 * Loads the source grade, then turns it into a new entry: no original code, the code gets the
	 * suffix "_COPIE" (e.g. "CN1" becomes "CN1_COPIE", while a blank code stays ""), images and
	 * MIME types are dropped and the code stays editable.
	 */
	default void fillFxoForDuplicate(final ReferentielGradeFxo fxo, final ReferentielGradeDto c) {
		fillFxo(fxo, c);
		fxo.originalDiplomeCodeProperty().set(null);
		final String oc = Optional.ofNullable(c != null ? c.getDiplomeCode() : null).orElse("");
		fxo.diplomeCodeProperty().set(oc.isBlank() ? "" : oc + "_COPIE");
		fxo.imageProperty().set(null);
		fxo.imageMimeTypeProperty().set("");
		fxo.bandeauProperty().set(null);
		fxo.bandeauMimeTypeProperty().set("");
		fxo.codeDisabledProperty().set(false);
	}

	/**
	 * Gives the form its own array: null stays null, an empty array gives a new empty array, and
	 * anything else is cloned.
	 */
	private static byte[] copyNullable(final byte[] raw) {
		if (raw == null) {
			return null;
		}
		if (raw.length == 0) {
			return new byte[0];
		}
		return raw.clone();
	}

	private static String emptyToNull(final String s) {
		return s == null || s.isBlank() ? null : s.trim();
	}
}
