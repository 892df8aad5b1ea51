/*
 * Converts between the person form model and the person DTO in both directions, turning blank
 * optional text into null on the way out and null into "" on the way in. toFxo creates a fresh
 * form object and hands it to fillFxo, so both share one field mapping. Photo bytes are copied in
 * both directions, so the form and the DTO never share an array. Two helpers carry the photo rule:
 * a null array in the form leaves the DTO photo fields as a new PersonDto holds them, while an
 * empty array clears them.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.Arrays;
import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.util.PersonSexSupport;

/**
 * Mapper métier {@link PersonFxo} ↔ {@link PersonDto} (formulaire personne).
 */
public interface PersonFxMapper extends FxoMapper<PersonFxo, PersonDto> {

	/**
	 * Reads every form property into a new DTO; fxo must be non-null. Optional text goes through
	 * emptyToNull, so "" or "  " become null and other values are trimmed, e.g. firstName2 "
	 * Marie " becomes "Marie". formId, birthDate, both boolean consents and latestGrade are copied
	 * unchanged.
	 */
	@Override
	default PersonDto toDto(final PersonFxo fxo) {
		final PersonDto dto = new PersonDto();
		dto.setId(fxo.formIdProperty().get());
		dto.setCodeAdherent(emptyToNull(fxo.codeAdherentProperty().get()));
		dto.setPersonStatus(emptyToNull(fxo.personStatusProperty().get()));
		// Last and first names are never null here: null maps to "" and any other value is only
		// trimmed, so a blank name is sent as "" rather than null.
		dto.setLastName(fxo.lastNameProperty().get() == null ? "" : fxo.lastNameProperty().get().trim());
		dto.setFirstName(fxo.firstNameProperty().get() == null ? "" : fxo.firstNameProperty().get().trim());
		dto.setFirstName2(emptyToNull(fxo.firstName2Property().get()));
		dto.setFirstName3(emptyToNull(fxo.firstName3Property().get()));
		dto.setBirthDate(fxo.birthDateProperty().get());
		dto.setSex(emptyToNull(fxo.sexProperty().get()));
		dto.setCivilite(emptyToNull(fxo.civiliteProperty().get()));
		dto.setNationality(emptyToNull(fxo.nationalityProperty().get()));
		dto.setBirthLastName(emptyToNull(fxo.birthLastNameProperty().get()));
		dto.setBirthCountry(emptyToNull(fxo.birthCountryProperty().get()));
		dto.setBirthDepartment(emptyToNull(fxo.birthDepartmentProperty().get()));
		dto.setBirthCity(emptyToNull(fxo.birthCityProperty().get()));
		dto.setFatherLastName(emptyToNull(fxo.fatherLastNameProperty().get()));
		dto.setFatherFirstName(emptyToNull(fxo.fatherFirstNameProperty().get()));
		dto.setMotherLastName(emptyToNull(fxo.motherLastNameProperty().get()));
		dto.setMotherFirstName(emptyToNull(fxo.motherFirstNameProperty().get()));
		// Photos are handled apart because null and an empty array mean different things for the
		// DTO, as the helpers below show.
		applyPhotoToDraft(fxo, dto);
		applyPublicPhotoToDraft(fxo, dto);
		dto.setPhotoFederationConsent(fxo.photoFederationConsentProperty().get());
		dto.setPhotoClubConsent(fxo.photoClubConsentProperty().get());
		dto.setAddrStreet(emptyToNull(fxo.addrStreetProperty().get()));
		dto.setAddrAppartment(emptyToNull(fxo.addrAppartmentProperty().get()));
		dto.setAddrBuilding(emptyToNull(fxo.addrBuildingProperty().get()));
		dto.setAddrHamlet(emptyToNull(fxo.addrHamletProperty().get()));
		dto.setPostalCode(emptyToNull(fxo.postalCodeProperty().get()));
		dto.setCity(emptyToNull(fxo.cityProperty().get()));
		dto.setCountry(emptyToNull(fxo.countryProperty().get()));
		dto.setEmail(emptyToNull(fxo.emailProperty().get()));
		dto.setEmail2(emptyToNull(fxo.email2Property().get()));
		dto.setMobile(emptyToNull(fxo.mobileProperty().get()));
		dto.setMobile2(emptyToNull(fxo.mobile2Property().get()));
		dto.setPhone(emptyToNull(fxo.phoneProperty().get()));
		dto.setPhone2(emptyToNull(fxo.phone2Property().get()));
		dto.setFax(emptyToNull(fxo.faxProperty().get()));
		dto.setFamilySituation(emptyToNull(fxo.familySituationProperty().get()));
		dto.setProfession(emptyToNull(fxo.professionProperty().get()));
		dto.setSocioProfessionalCategory(emptyToNull(fxo.socioProfessionalCategoryProperty().get()));
		dto.setAddressUseConsent(emptyToNull(fxo.addressUseConsentProperty().get()));
		dto.setPhotoPublishConsent(emptyToNull(fxo.photoPublishConsentProperty().get()));
		dto.setNewsletterConsent(emptyToNull(fxo.newsletterConsentProperty().get()));
		dto.setDisabilityFlag(emptyToNull(fxo.disabilityFlagProperty().get()));
		dto.setIban(emptyToNull(fxo.ibanProperty().get()));
		dto.setBic(emptyToNull(fxo.bicProperty().get()));
		dto.setBankTransferBeneficiary(emptyToNull(fxo.bankTransferBeneficiaryProperty().get()));
		// Dernier grade lu du serveur, gardé pour les listes de personnes des formulaires (fiche licence).
		dto.setLatestGrade(fxo.latestGradeProperty().get());
		return dto;
	}

	/**
	 * Builds a fresh form object and delegates, so a new form and a refilled form get exactly the
	 * same values.
	 */
	@Override
	default PersonFxo toFxo(final PersonDto dto) {
		final PersonFxo fxo = new PersonFxo();
		fillFxo(fxo, dto);
		return fxo;
	}

	/**
	 * Writes every DTO field into an existing form object; dto must be non-null, as it is read
	 * without a check. Null text becomes "" so bound controls never see null, with two defaults:
	 * personStatus "Valide" and addressUseConsent "O". These defaults survive a round trip, e.g. a
	 * DTO with null personStatus comes back from toDto with "Valide".
	 */
	@Override
	default void fillFxo(final PersonFxo fxo, final PersonDto dto) {
		fxo.formIdProperty().set(dto.getId());
		fxo.codeAdherentProperty().set(Optional.ofNullable(dto.getCodeAdherent()).orElse(""));
		fxo.personStatusProperty().set(Optional.ofNullable(dto.getPersonStatus()).orElse("Valide"));
		fxo.lastNameProperty().set(Optional.ofNullable(dto.getLastName()).orElse(""));
		fxo.firstNameProperty().set(Optional.ofNullable(dto.getFirstName()).orElse(""));
		fxo.firstName2Property().set(Optional.ofNullable(dto.getFirstName2()).orElse(""));
		fxo.firstName3Property().set(Optional.ofNullable(dto.getFirstName3()).orElse(""));
		fxo.birthDateProperty().set(dto.getBirthDate());
		// Sex goes through PersonSexSupport.normalize before display; a null result is shown as
		// "".
		fxo.sexProperty().set(Optional.ofNullable(PersonSexSupport.normalize(dto.getSex())).orElse(""));
		fxo.civiliteProperty().set(Optional.ofNullable(dto.getCivilite()).orElse(""));
		fxo.nationalityProperty().set(Optional.ofNullable(dto.getNationality()).orElse(""));
		fxo.birthLastNameProperty().set(Optional.ofNullable(dto.getBirthLastName()).orElse(""));
		fxo.birthCountryProperty().set(Optional.ofNullable(dto.getBirthCountry()).orElse(""));
		fxo.birthDepartmentProperty().set(Optional.ofNullable(dto.getBirthDepartment()).orElse(""));
		fxo.birthCityProperty().set(Optional.ofNullable(dto.getBirthCity()).orElse(""));
		fxo.fatherLastNameProperty().set(Optional.ofNullable(dto.getFatherLastName()).orElse(""));
		fxo.fatherFirstNameProperty().set(Optional.ofNullable(dto.getFatherFirstName()).orElse(""));
		fxo.motherLastNameProperty().set(Optional.ofNullable(dto.getMotherLastName()).orElse(""));
		fxo.motherFirstNameProperty().set(Optional.ofNullable(dto.getMotherFirstName()).orElse(""));
		// copyNullable keeps null apart from an empty array, so toDto later sees the same case: a
		// null photo stays unset and an empty one stays empty.
		fxo.photoDataProperty().set(copyNullable(dto.getPhotoData()));
		fxo.photoMimeTypeProperty().set(Optional.ofNullable(dto.getPhotoMimeType()).orElse(""));
		fxo.publicPhotoDataProperty().set(copyNullable(dto.getPublicPhotoData()));
		fxo.publicPhotoMimeTypeProperty().set(Optional.ofNullable(dto.getPublicPhotoMimeType()).orElse(""));
		fxo.photoFederationConsentProperty().set(dto.isPhotoFederationConsent());
		fxo.photoClubConsentProperty().set(dto.isPhotoClubConsent());
		fxo.addrStreetProperty().set(Optional.ofNullable(dto.getAddrStreet()).orElse(""));
		fxo.addrAppartmentProperty().set(Optional.ofNullable(dto.getAddrAppartment()).orElse(""));
		fxo.addrBuildingProperty().set(Optional.ofNullable(dto.getAddrBuilding()).orElse(""));
		fxo.addrHamletProperty().set(Optional.ofNullable(dto.getAddrHamlet()).orElse(""));
		fxo.postalCodeProperty().set(Optional.ofNullable(dto.getPostalCode()).orElse(""));
		fxo.cityProperty().set(Optional.ofNullable(dto.getCity()).orElse(""));
		fxo.countryProperty().set(Optional.ofNullable(dto.getCountry()).orElse(""));
		fxo.emailProperty().set(Optional.ofNullable(dto.getEmail()).orElse(""));
		fxo.email2Property().set(Optional.ofNullable(dto.getEmail2()).orElse(""));
		fxo.mobileProperty().set(Optional.ofNullable(dto.getMobile()).orElse(""));
		fxo.mobile2Property().set(Optional.ofNullable(dto.getMobile2()).orElse(""));
		fxo.phoneProperty().set(Optional.ofNullable(dto.getPhone()).orElse(""));
		fxo.phone2Property().set(Optional.ofNullable(dto.getPhone2()).orElse(""));
		fxo.faxProperty().set(Optional.ofNullable(dto.getFax()).orElse(""));
		fxo.familySituationProperty().set(Optional.ofNullable(dto.getFamilySituation()).orElse(""));
		fxo.professionProperty().set(Optional.ofNullable(dto.getProfession()).orElse(""));
		fxo.socioProfessionalCategoryProperty().set(Optional.ofNullable(dto.getSocioProfessionalCategory()).orElse(""));
		fxo.addressUseConsentProperty().set(Optional.ofNullable(dto.getAddressUseConsent()).orElse("O"));
		fxo.photoPublishConsentProperty().set(Optional.ofNullable(dto.getPhotoPublishConsent()).orElse(""));
		fxo.newsletterConsentProperty().set(Optional.ofNullable(dto.getNewsletterConsent()).orElse(""));
		fxo.disabilityFlagProperty().set(Optional.ofNullable(dto.getDisabilityFlag()).orElse(""));
		fxo.ibanProperty().set(Optional.ofNullable(dto.getIban()).orElse(""));
		fxo.bicProperty().set(Optional.ofNullable(dto.getBic()).orElse(""));
		fxo.bankTransferBeneficiaryProperty().set(Optional.ofNullable(dto.getBankTransferBeneficiary()).orElse(""));
		fxo.latestGradeProperty().set(dto.getLatestGrade());
	}

	/**
	 * Recopie les octets photo FXO vers le DTO.
	 */
	private static void applyPhotoToDraft(final PersonFxo fxo, final PersonDto dto) {
		final byte[] raw = fxo.photoDataProperty().get();
		// No bytes in the form: photoData and photoMimeType keep whatever a new PersonDto gives
		// them.
		if (raw == null) {
			return;
		}
		// An empty array is passed on as empty with a null MIME type, even if the MIME property
		// still holds text.
		if (raw.length == 0) {
			dto.setPhotoData(new byte[0]);
			dto.setPhotoMimeType(null);
			return;
		}
		// Copies the bytes so later edits to the form array cannot reach the DTO; the MIME type is
		// trimmed, or null when blank.
		dto.setPhotoData(Arrays.copyOf(raw, raw.length));
		dto.setPhotoMimeType(emptyToNull(fxo.photoMimeTypeProperty().get()));
	}

	/**
	 * Recopie les octets de la photo publique FXO vers le DTO.
	 */
	private static void applyPublicPhotoToDraft(final PersonFxo fxo, final PersonDto dto) {
		// Same three cases as applyPhotoToDraft (null leaves fields unset, empty clears them,
		// otherwise copy), applied to the public photo fields.
		final byte[] raw = fxo.publicPhotoDataProperty().get();
		if (raw == null) {
			return;
		}
		if (raw.length == 0) {
			dto.setPublicPhotoData(new byte[0]);
			dto.setPublicPhotoMimeType(null);
			return;
		}
		dto.setPublicPhotoData(Arrays.copyOf(raw, raw.length));
		dto.setPublicPhotoMimeType(emptyToNull(fxo.publicPhotoMimeTypeProperty().get()));
	}

	/**
	 * Returns a separate copy so form and DTO never share an array; null stays null and an empty
	 * array gives an empty copy.
	 */
	private static byte[] copyNullable(final byte[] raw) {
		return raw == null ? null : Arrays.copyOf(raw, raw.length);
	}

	/**
	 * Trims and maps null, empty and whitespace-only strings to null, e.g. " a " gives "a" and "
	 * " gives null.
	 */
	private static String emptyToNull(final String s) {
		if (s == null) {
			return null;
		}
		final String t = s.trim();
		return t.isEmpty() ? null : t;
	}
}
