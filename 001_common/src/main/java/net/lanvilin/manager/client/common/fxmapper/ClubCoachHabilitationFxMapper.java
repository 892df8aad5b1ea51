/*
 * Converts a club coach habilitation form object into the create and update DTOs, and loads a read
 * DTO back into the form. Both outgoing paths trim text and send a blank discipline as null. The
 * incoming path turns null text into empty strings and always fills a season label, taken from the
 * DTO or else from the current sport season. applyNewDefaults prepares the form for a new entry.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.time.LocalDate;

import net.lanvilin.manager.client.common.fxo.ClubCoachHabilitationFxo;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubCoachHabilitationCreateDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationDto;
import net.lanvilin.manager.dto.ClubCoachHabilitationUpdateDto;
import net.lanvilin.manager.util.SportSeasonYears;

/** Entre {@link ClubCoachHabilitationFxo} et les DTOs. */
public class ClubCoachHabilitationFxMapper {

    /**
     * The club id comes from the caller, not from the form. A form with no coach selected yields a
     * null coach id.
     */
    @SuppressWarnings("null")
    public ClubCoachHabilitationCreateDto toCreateDto(final ClubCoachHabilitationFxo fxo, final long clubId) {
        ClubCoachHabilitationCreateDto d = new ClubCoachHabilitationCreateDto();
        d.setClubId(clubId);
        PersonFxo coach = fxo.coachProperty().get();
        d.setCoachId(coach != null ? coach.getId() : null);
        // Qualification is trimmed and sent as an empty string when missing, never as null.
        // Discipline is set to null when blank: "  Judo " gives "Judo", while "   " gives null.
        d.setQualification(trim(fxo.qualificationProperty().get()));
        String disc = trim(fxo.disciplineProperty().get());
        d.setDiscipline(disc.isEmpty() ? null : disc);
        d.setIssueDate(fxo.issueDateProperty().get());
        d.setExpiryDate(fxo.expiryDateProperty().get());
        return d;
    }

    /**
     * Uses the same field rules as toCreateDto, but the update DTO carries no club or coach.
     */
    public ClubCoachHabilitationUpdateDto toUpdateDto(final ClubCoachHabilitationFxo fxo) {
        ClubCoachHabilitationUpdateDto d = new ClubCoachHabilitationUpdateDto();
        d.setQualification(trim(fxo.qualificationProperty().get()));
        String disc = trim(fxo.disciplineProperty().get());
        d.setDiscipline(disc.isEmpty() ? null : disc);
        d.setIssueDate(fxo.issueDateProperty().get());
        d.setExpiryDate(fxo.expiryDateProperty().get());
        return d;
    }

    /**
     * The coach is supplied by the caller as a form object instead of being read from the DTO.
     * Null text fields become empty strings for the form.
     */
    @SuppressWarnings("null")
    public void applyDtoToFxo(final ClubCoachHabilitationDto dto, final ClubCoachHabilitationFxo fxo, final PersonFxo coach) {
        fxo.formIdProperty().set(dto.getId());
        fxo.coachProperty().set(coach);
        fxo.qualificationProperty().set(dto.getQualification() != null ? dto.getQualification() : "");
        fxo.disciplineProperty().set(dto.getDiscipline() != null ? dto.getDiscipline() : "");
        fxo.issueDateProperty().set(dto.getIssueDate());
        fxo.expiryDateProperty().set(dto.getExpiryDate());
        // A DTO without a season year still shows a label, computed from the current season.
        if (dto.getSeasonYear() != null) {
            fxo.seasonYearDisplayProperty().set(SportSeasonYears.formatSeasonFormLabel(dto.getSeasonYear()));
        } else {
            fxo.seasonYearDisplayProperty().set(SportSeasonYears.formatSeasonFormLabel(SportSeasonYears.currentSeasonYear()));
        }
    }

    public void applyNewDefaults(final ClubCoachHabilitationFxo fxo) {
        // The season label is set after clear(), so whatever clear() resets, the new form ends
        // with the current season shown.
        fxo.clear();
        fxo.seasonYearDisplayProperty().set(SportSeasonYears.formatSeasonFormLabel(SportSeasonYears.currentSeasonYear()));
    }

    /**
     * Null-safe trim: null becomes "", so callers can test isEmpty() without a null check.
     */
    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }
}
