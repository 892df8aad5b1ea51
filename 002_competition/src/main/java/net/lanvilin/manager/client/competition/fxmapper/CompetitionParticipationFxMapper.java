/*
 * Converts between CompetitionParticipationDto and CompetitionParticipationFxo. Filling the form
 * also needs the list of loaded competitions, so that the DTO's competition reference can be
 * matched to one of those objects. toDto sends back only the competition id. Text fields read as
 * "" in the form, and toDto turns blank values back into null, except the member code, which stays
 * a string.
 */
package net.lanvilin.manager.client.competition.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.competition.fxo.CompetitionParticipationFxo;
import net.lanvilin.manager.dto.CompetitionDto;
import net.lanvilin.manager.dto.CompetitionParticipationDto;
import net.lanvilin.manager.dto.LongRefDto;

/**
 * Conversions {@link CompetitionParticipationDto} / {@link CompetitionParticipationFxo}.
 */
public interface CompetitionParticipationFxMapper {

    /**
     * A shared implementation with no state of its own.
     */
    CompetitionParticipationFxMapper INSTANCE = new CompetitionParticipationFxMapper() { };

    default CompetitionParticipationFxo toFxo(final CompetitionParticipationDto dto, final Iterable<CompetitionDto> competitionChoices) {
        final CompetitionParticipationFxo fxo = new CompetitionParticipationFxo();
        fillFxo(fxo, dto, competitionChoices);
        return fxo;
    }

    default CompetitionParticipationDto toDto(final CompetitionParticipationFxo fxo) {
        final CompetitionParticipationDto d = new CompetitionParticipationDto();
        d.setId(fxo.formIdProperty().get());
        final CompetitionDto c = fxo.competitionProperty().get();
        // The competition reference is set only when a competition with an id is selected;
        // otherwise the DTO's competition stays unset.
        if (c != null && c.getId() != null) {
            final LongRefDto competitionRef = new LongRefDto();
            competitionRef.setId(c.getId());
            d.setCompetition(competitionRef);
        }
        // The member code is trimmed, and null becomes "". The following four fields go through
        // emptyToNull instead.
        d.setCodeAdherent(fxo.codeAdherentProperty().get() == null ? "" : fxo.codeAdherentProperty().get().trim());
        d.setCodeClub(emptyToNull(fxo.codeClubProperty().get()));
        d.setStatus(emptyToNull(fxo.statusProperty().get()));
        d.setRegisteredCategory(emptyToNull(fxo.categoryProperty().get()));
        d.setNotes(emptyToNull(fxo.notesProperty().get()));
        return d;
    }

    default void fillFxo(final CompetitionParticipationFxo fxo, final CompetitionParticipationDto dto, final Iterable<CompetitionDto> competitionChoices) {
        // A null DTO clears the form.
        if (dto == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(dto.getId());
        matchCompetition(fxo, dto.getCompetition(), competitionChoices);
        fxo.codeAdherentProperty().set(Optional.ofNullable(dto.getCodeAdherent()).orElse(""));
        fxo.codeClubProperty().set(Optional.ofNullable(dto.getCodeClub()).orElse(""));
        fxo.statusProperty().set(Optional.ofNullable(dto.getStatus()).orElse(""));
        fxo.categoryProperty().set(Optional.ofNullable(dto.getRegisteredCategory()).orElse(""));
        fxo.notesProperty().set(Optional.ofNullable(dto.getNotes()).orElse(""));
    }

    /**
     * Picks the first choice whose id equals the reference id. With id 7 and choices with ids 3
     * and 7, the second choice is used. With id 7 and no match, a new CompetitionDto holding only
     * id 7 is used. A null or id-less reference clears the selection. When the reference has an
     * id, competitionChoices must not be null, since the for-each loop would throw
     * NullPointerException.
     */
    private static void matchCompetition(final CompetitionParticipationFxo fxo, final LongRefDto ref, final Iterable<CompetitionDto> competitionChoices) {
        if (ref == null || ref.getId() == null) {
            fxo.competitionProperty().set(null);
            return;
        }
        CompetitionDto found = null;
        for (CompetitionDto c : competitionChoices) {
            if (c.getId() != null && c.getId().equals(ref.getId())) {
                found = c;
                break;
            }
        }
        if (found == null) {
            // Compétitions pas encore chargées : la référence (id) est gardée jusqu'au rapprochement.
            found = new CompetitionDto();
            found.setId(ref.getId());
        }
        fxo.competitionProperty().set(found);
    }

    /**
     * Trims the value and returns null when nothing is left. For example, "  " gives null and " X
     * " gives "X".
     */
    private static String emptyToNull(final String s) {
        if (s == null) {
            return null;
        }
        final String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
