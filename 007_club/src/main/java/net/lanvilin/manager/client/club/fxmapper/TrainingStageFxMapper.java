/*
 * Converts training stages between their editable JavaFX form object and their transfer object, in
 * both directions. The organizer kind string picks which one of the four organizer references
 * (club, district, league, federation) goes into the DTO. Organizer person and place are always
 * copied. Loading an existing DTO into a form goes through fillFxo, which toFxo also uses, so both
 * paths fill the form the same way. Private helpers wrap bare ids into LongRefDto references and
 * unwrap them again, turning a null id into a null reference.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.TrainingStageFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.TrainingStageDto;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;

/**
 * Mapper Dto / Fxo des stages de formation.
 */
public interface TrainingStageFxMapper extends FxoMapper<TrainingStageFxo, TrainingStageDto> {

    /**
     * Builds a new DTO on each call. The name is trimmed, and a null name becomes "". A structure
     * reference is filled only for the level that the organizer kind maps to, so stale ids left in
     * the form for other kinds are never sent.
     */
    @Override
    default TrainingStageDto toDto(final TrainingStageFxo fxo) {
        final TrainingStageDto d = new TrainingStageDto();
        d.setId(fxo.formIdProperty().get());
        d.setName(trim(fxo.nameProperty().get()));
        d.setSeasonYear(fxo.seasonYearProperty().get());
        d.setOrganizerKind(fxo.organizerKindProperty().get());
        // All organizer slots start out null, so at most one structure reference ends up set by
        // the switch below.
        d.setOrganizerClub(null);
        d.setOrganizerDistrict(null);
        d.setOrganizerLeague(null);
        d.setOrganizerFederation(null);
        d.setOrganizerPerson(null);
        d.setPlace(null);
        // If the kind maps to no level (null), or to a level the switch does not list, no
        // structure reference is set at all.
        final ScopeLevel level = GradeObtenuWorkAreaSupport.scopeLevelForCommission(fxo.organizerKindProperty().get());
        if (level != null) {
            switch (level) {
                case CLUB -> d.setOrganizerClub(toRef(fxo.organizerClubIdProperty().get()));
                case DISTRICT -> d.setOrganizerDistrict(toRef(fxo.organizerDistrictIdProperty().get()));
                case LEAGUE -> d.setOrganizerLeague(toRef(fxo.organizerLeagueIdProperty().get()));
                case FEDERATION -> d.setOrganizerFederation(toRef(fxo.organizerFederationIdProperty().get()));
                default -> {
                }
            }
        }
        // Person and place do not depend on the organizer kind. Each becomes null when its form id
        // is null.
        d.setOrganizerPerson(toRef(fxo.organizerPersonIdProperty().get()));
        d.setPlace(toRef(fxo.placeIdProperty().get()));
        return d;
    }

    @Override
    default TrainingStageFxo toFxo(final TrainingStageDto dto) {
        final TrainingStageFxo fxo = new TrainingStageFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    /**
     * A null DTO resets the whole form instead of failing. Null name or kind become "". Every
     * organizer id is copied even when it does not match the kind, so switching the kind in the
     * form can reveal previously loaded ids.
     */
    @Override
    default void fillFxo(final TrainingStageFxo fxo, final TrainingStageDto d) {
        if (d == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(d.getId());
        fxo.nameProperty().set(Optional.ofNullable(d.getName()).orElse(""));
        fxo.seasonYearProperty().set(d.getSeasonYear());
        fxo.organizerKindProperty().set(Optional.ofNullable(d.getOrganizerKind()).orElse(""));
        fxo.organizerClubIdProperty().set(refId(d.getOrganizerClub()));
        fxo.organizerDistrictIdProperty().set(refId(d.getOrganizerDistrict()));
        fxo.organizerLeagueIdProperty().set(refId(d.getOrganizerLeague()));
        fxo.organizerFederationIdProperty().set(refId(d.getOrganizerFederation()));
        fxo.organizerPersonIdProperty().set(refId(d.getOrganizerPerson()));
        fxo.placeIdProperty().set(refId(d.getPlace()));
    }

    /**
     * Returns null for a null id, so an empty form field yields no reference rather than a
     * reference with a null id.
     */
    private static LongRefDto toRef(final Long id) {
        if (id == null) {
            return null;
        }
        final LongRefDto ref = new LongRefDto();
        ref.setId(id);
        return ref;
    }

    private static Long refId(final LongRefDto ref) {
        return ref != null ? ref.getId() : null;
    }

    /**
     * Never returns null: null gives "" and "  Stage A  " gives "Stage A".
     */
    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }
}
