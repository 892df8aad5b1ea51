/*
 * Converts licence records between the DTOs exchanged with the server and the property-backed form
 * object edited in the client. fillFxo copies a DTO into an existing form object and resolves the
 * person and club references against caller-supplied choice lists. toFxo reuses fillFxo with empty
 * lists, then installs id-only stubs so those references survive. toDtoOrNullOnInvalidSeason goes
 * the other way: it trims and normalises text, turns blank optional strings into null and joins
 * the split date and time fields. It gives up with null when the season year is not an integer.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.LicenceFxo;
import net.lanvilin.manager.client.club.ui.licence.LicenceFormDateTimes;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.util.FfkdaAgeCategorySupport;
import net.lanvilin.manager.util.LicenceEditionStateSupport;
import net.lanvilin.manager.util.LicenceKindSupport;
import net.lanvilin.manager.util.LicenceTariffLabelSupport;
import net.lanvilin.manager.util.MembershipEnrollmentFederationLicenceModeLabels;

public interface LicenceFxMapper {

    /**
     * Shared stateless instance; every method has a default body, so an empty anonymous subclass
     * is enough.
     */
    LicenceFxMapper INSTANCE = new LicenceFxMapper() {};

    default LicenceFxo toFxo(final LicenceDto dto) {
        var fxo = new LicenceFxo();
        // With empty choice lists matchPerson and matchClub can never find a match, so both
        // references are null after this call even when the DTO carried them.
        fillFxo(fxo, dto, List.of(), List.of());
        // Rebuilds a bare PersonDto holding only the id, so the reference is not lost when the
        // form is converted back; no other person field is filled.
        if (dto != null && dto.getPerson() != null && dto.getPerson().getId() != null
                && fxo.personProperty().get() == null) {
            var stub = new PersonDto();
            stub.setId(dto.getPerson().getId());
            fxo.personProperty().set(stub);
        }
        // Same id-only stub for the club reference.
        if (dto != null && dto.getClub() != null && dto.getClub().getId() != null
                && fxo.clubProperty().get() == null) {
            var stub = new ClubDto();
            stub.setId(dto.getClub().getId());
            fxo.clubProperty().set(stub);
        }
        return fxo;
    }

    /**
     * Returns null only when a non-blank season year fails Integer.parseInt, e.g. "2024a"; a blank
     * season leaves seasonYear unset. Person and club go out as id-only LongRefDto references and
     * are omitted when the form holds no object or one without an id.
     */
    default LicenceDto toDtoOrNullOnInvalidSeason(final LicenceFxo fxo) {
        var d = new LicenceDto();
        d.setId(fxo.formIdProperty().get());
        // A null licence number is sent as an empty string, not null, unlike style and discipline
        // below.
        d.setNoLicence(fxo.noLicenceProperty().get() == null ? "" : fxo.noLicenceProperty().get().trim());
        var p = fxo.personProperty().get();
        if (p != null && p.getId() != null) {
            var r = new LongRefDto();
            r.setId(p.getId());
            d.setPerson(r);
        }
        var c = fxo.clubProperty().get();
        if (c != null && c.getId() != null) {
            var r = new LongRefDto();
            r.setId(c.getId());
            d.setClub(r);
        }
        var sy = fxo.seasonYearProperty().get() == null ? "" : fxo.seasonYearProperty().get().trim();
        if (!sy.isEmpty()) {
            try {
                // The value was trimmed above, so " 2024 " parses to 2024.
                d.setSeasonYear(Integer.parseInt(sy));
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        d.setLicenceState(LicenceKindSupport.normalize(fxo.licenceStateProperty().get()));
        d.setEditionState(LicenceEditionStateSupport.normalize(fxo.editionStateProperty().get()));
        // The enrollment flag and federation mode are set only when the form marks the licence as
        // linked; otherwise both keep the new DTO's defaults.
        if (fxo.linkedMembershipEnrollmentProperty().get()) {
            d.setLinkedMembershipEnrollment(true);
            d.setFederationLicenceMode(
                    MembershipEnrollmentFederationLicenceModeLabels.normalize(fxo.federationLicenceModeProperty().get()));
        }
        d.setTariffLabel(LicenceTariffLabelSupport.normalize(fxo.tariffLabelProperty().get()));
        // The category label is normalised first, then trimmed; a blank result becomes null.
        d.setCategoryAge(emptyToNull(FfkdaAgeCategorySupport.normalizeLabel(fxo.categoryAgeProperty().get())));
        d.setStyle(emptyToNull(fxo.styleProperty().get()));
        d.setMainDiscipline(emptyToNull(fxo.mainDisciplineProperty().get()));
        d.setMedicalCertificateDate(fxo.medicalCertificateDateProperty().get());
        // The form keeps date and time in separate properties; combine merges each pair into one
        // value.
        d.setValidFrom(LicenceFormDateTimes.combine(
                fxo.validFromDateProperty().get(), fxo.validFromTimeProperty().get()));
        d.setValidTo(LicenceFormDateTimes.combine(
                fxo.validToDateProperty().get(), fxo.validToTimeProperty().get()));
        d.setEditionDate(fxo.editionDateProperty().get());
        d.setEntryDate(fxo.entryDateProperty().get());
        return d;
    }

    /**
     * A null x clears the form and sets nothing else. personChoices and clubChoices must be
     * non-null, because they are iterated whenever the DTO carries a reference id.
     */
    default void fillFxo(final LicenceFxo fxo, final LicenceDto x,
            final Iterable<PersonDto> personChoices, final Iterable<ClubDto> clubChoices) {
        if (x == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(x.getId());
        fxo.noLicenceProperty().set(Optional.ofNullable(x.getNoLicence()).orElse(""));
        matchPerson(fxo, x.getPerson(), personChoices);
        matchClub(fxo, x.getClub(), clubChoices);
        fxo.seasonYearProperty().set(x.getSeasonYear() != null ? x.getSeasonYear().toString() : "");
        fxo.licenceStateProperty().set(LicenceKindSupport.normalize(x.getLicenceState()));
        // Edition state goes through forForm on the way in but normalize on the way out.
        fxo.editionStateProperty().set(LicenceEditionStateSupport.forForm(x.getEditionState()));
        var linkedEnrollment = Boolean.TRUE.equals(x.getLinkedMembershipEnrollment());
        fxo.linkedMembershipEnrollmentProperty().set(linkedEnrollment);
        // The mode falls back to NONE when the licence is not linked or has no mode, so an
        // unlinked DTO's mode is ignored.
        fxo.federationLicenceModeProperty().set(linkedEnrollment
                && x.getFederationLicenceMode() != null
                ? MembershipEnrollmentFederationLicenceModeLabels.normalize(x.getFederationLicenceMode())
                : "NONE");
        fxo.tariffLabelProperty().set(LicenceTariffLabelSupport.normalize(x.getTariffLabel()));
        fxo.categoryAgeProperty().set(categoryAgeForForm(x.getCategoryAge()));
        fxo.styleProperty().set(Optional.ofNullable(x.getStyle()).orElse(""));
        fxo.mainDisciplineProperty().set(Optional.ofNullable(x.getMainDiscipline()).orElse(""));
        fxo.medicalCertificateDateProperty().set(x.getMedicalCertificateDate());
        LicenceFormDateTimes.split(x.getValidFrom(), fxo.validFromDateProperty(), fxo.validFromTimeProperty());
        LicenceFormDateTimes.split(x.getValidTo(), fxo.validToDateProperty(), fxo.validToTimeProperty());
        fxo.editionDateProperty().set(x.getEditionDate());
        fxo.entryDateProperty().set(x.getEntryDate());
        // latestGrade is only read into the form; toDtoOrNullOnInvalidSeason never copies it back.
        fxo.latestGradeProperty().set(x.getLatestGrade());
    }

    /**
     * Selects the first choice whose id equals the reference id, or null when none matches;
     * choices with a null id are skipped.
     */
    private static void matchPerson(final LicenceFxo fxo, final LongRefDto ref, final Iterable<PersonDto> personChoices) {
        if (ref == null || ref.getId() == null) {
            fxo.personProperty().set(null);
            return;
        }
        PersonDto found = null;
        for (final PersonDto p : personChoices) {
            if (p.getId() != null && p.getId().equals(ref.getId())) {
                found = p;
                break;
            }
        }
        fxo.personProperty().set(found);
    }

    /**
     * Same lookup as matchPerson, over clubs.
     */
    private static void matchClub(final LicenceFxo fxo, final LongRefDto ref, final Iterable<ClubDto> clubChoices) {
        if (ref == null || ref.getId() == null) {
            fxo.clubProperty().set(null);
            return;
        }
        ClubDto found = null;
        for (final ClubDto c : clubChoices) {
            if (c.getId() != null && c.getId().equals(ref.getId())) {
                found = c;
                break;
            }
        }
        fxo.clubProperty().set(found);
    }

    /**
     * Trims, then maps null and whitespace-only strings to null; e.g. "  Judo " becomes "Judo" and
     * "   " becomes null.
     */
    private static String emptyToNull(final String s) {
        if (s == null) {
            return null;
        }
        final var t = s.trim();
        return t.isEmpty() ? null : t;
    }

    /**
     * A null or blank stored category shows as null in the form instead of being passed to
     * normalizeLabel.
     */
    private static String categoryAgeForForm(final String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        return FfkdaAgeCategorySupport.normalizeLabel(raw);
    }
}
