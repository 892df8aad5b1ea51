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

    CompetitionParticipationFxMapper INSTANCE = new CompetitionParticipationFxMapper() { };

    default CompetitionParticipationFxo toFxo(final CompetitionParticipationDto x, final Iterable<CompetitionDto> competitionChoices) {
        final CompetitionParticipationFxo o = new CompetitionParticipationFxo();
        fillFxo(o, x, competitionChoices);
        return o;
    }

    default CompetitionParticipationDto toDto(final CompetitionParticipationFxo o) {
        final CompetitionParticipationDto d = new CompetitionParticipationDto();
        d.setId(o.formIdProperty().get());
        final CompetitionDto c = o.competitionProperty().get();
        if (c != null && c.getId() != null) {
            final LongRefDto cr = new LongRefDto();
            cr.setId(c.getId());
            d.setCompetition(cr);
        }
        d.setCodeAdherent(o.codeAdherentProperty().get() == null ? "" : o.codeAdherentProperty().get().trim());
        d.setCodeClub(emptyToNull(o.codeClubProperty().get()));
        d.setStatus(emptyToNull(o.statusProperty().get()));
        d.setRegisteredCategory(emptyToNull(o.categoryProperty().get()));
        d.setNotes(emptyToNull(o.notesProperty().get()));
        return d;
    }

    default void fillFxo(final CompetitionParticipationFxo o, final CompetitionParticipationDto x, final Iterable<CompetitionDto> competitionChoices) {
        if (x == null) {
            o.clear();
            return;
        }
        o.formIdProperty().set(x.getId());
        matchCompetition(o, x.getCompetition(), competitionChoices);
        o.codeAdherentProperty().set(Optional.ofNullable(x.getCodeAdherent()).orElse(""));
        o.codeClubProperty().set(Optional.ofNullable(x.getCodeClub()).orElse(""));
        o.statusProperty().set(Optional.ofNullable(x.getStatus()).orElse(""));
        o.categoryProperty().set(Optional.ofNullable(x.getRegisteredCategory()).orElse(""));
        o.notesProperty().set(Optional.ofNullable(x.getNotes()).orElse(""));
    }

    private static void matchCompetition(final CompetitionParticipationFxo o, final LongRefDto ref, final Iterable<CompetitionDto> competitionChoices) {
        if (ref == null || ref.getId() == null) {
            o.competitionProperty().set(null);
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
        o.competitionProperty().set(found);
    }

    private static String emptyToNull(final String s) {
        if (s == null) {
            return null;
        }
        final String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
