/*
 * Converts a diploma-obtained DTO to its JavaFX form object and back. toFxo and fillFxo copy DTO
 * fields into form properties, turning null strings into empty ones. They also resolve the person
 * reference against a list of choices. toDto reads the properties back, keeps only the person id,
 * and trims text, sending blank text as null.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.DiplomeObtenuFxo;
import net.lanvilin.manager.dto.DiplomeObtenuDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PersonDto;

/**
 * Diplôme hors grade technique : liaison personne ↔ ligne DTO.
 */
public interface DiplomeObtenuFxMapper {

    DiplomeObtenuFxMapper INSTANCE = new DiplomeObtenuFxMapper() {};

    default DiplomeObtenuFxo toFxo(final DiplomeObtenuDto dto) {
        DiplomeObtenuFxo fxo = new DiplomeObtenuFxo();
        fillFxo(fxo, dto, List.of());
        // With no choices passed, matchPerson always leaves the person null, so this builds a stub
        // that carries only the id. For example, a DTO person with id 7 gives a PersonDto with id
        // 7 and no other data.
        if (dto != null && dto.getPerson() != null && dto.getPerson().getId() != null && fxo.personProperty().get() == null) {
            PersonDto p = new PersonDto();
            p.setId(dto.getPerson().getId());
            fxo.personProperty().set(p);
        }
        return fxo;
    }

    default DiplomeObtenuDto toDto(final DiplomeObtenuFxo fxo) {
        DiplomeObtenuDto d = new DiplomeObtenuDto();
        d.setId(fxo.formIdProperty().get());
        PersonDto p = fxo.personProperty().get();
        if (p != null && p.getId() != null) {
            LongRefDto r = new LongRefDto();
            r.setId(p.getId());
            d.setPerson(r);
        }
        d.setObtainedOn(fxo.obtainedOnProperty().get());
        d.setValidUntil(fxo.validUntilProperty().get());
        d.setPathway(emptyToNull(fxo.pathwayProperty().get()));
        d.setDiplomaNumber(emptyToNull(fxo.diplomaNumberProperty().get()));
        d.setDiscipline(emptyToNull(fxo.disciplineProperty().get()));
        return d;
    }

    default void fillFxo(
            final DiplomeObtenuFxo fxo,
            final DiplomeObtenuDto x,
            final Iterable<PersonDto> personChoices) {
        // A null DTO resets the whole form through clear and sets nothing else.
        if (x == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(x.getId());
        matchPerson(fxo, x.getPerson(), personChoices);
        fxo.obtainedOnProperty().set(x.getObtainedOn());
        fxo.validUntilProperty().set(x.getValidUntil());
        fxo.pathwayProperty().set(Optional.ofNullable(x.getPathway()).orElse(""));
        fxo.diplomaNumberProperty().set(Optional.ofNullable(x.getDiplomaNumber()).orElse(""));
        fxo.disciplineProperty().set(Optional.ofNullable(x.getDiscipline()).orElse(""));
    }

    private static void matchPerson(
            final DiplomeObtenuFxo fxo, final LongRefDto ref, final Iterable<PersonDto> personChoices) {
        if (ref == null || ref.getId() == null) {
            fxo.personProperty().set(null);
            return;
        }
        PersonDto found = null;
        // If no choice has the same id, found stays null and the person property is cleared, even
        // though the DTO referenced someone.
        for (PersonDto p : personChoices) {
            if (p.getId() != null && p.getId().equals(ref.getId())) {
                found = p;
                break;
            }
        }
        fxo.personProperty().set(found);
    }

    /**
     * For example, "  A1 " becomes "A1" and "   " becomes null, so blank form text is sent as
     * null.
     */
    private static String emptyToNull(final String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
