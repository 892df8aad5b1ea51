/*
 * Converts a training group between its form object and its DTO. The organizer is described by a
 * kind string. toDto asks GradeObtenuWorkAreaSupport which scope level that kind maps to and sends
 * only the organizer reference for that level, plus member person ids and child group ids. fillFxo
 * copies all four organizer ids back, drops null member ids and turns a missing name, kind or list
 * into an empty value.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.TrainingGroupFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.ScopeLevel;
import net.lanvilin.manager.dto.TrainingGroupDto;
import net.lanvilin.manager.dto.TrainingGroupMemberDto;
import net.lanvilin.manager.util.GradeObtenuWorkAreaSupport;

/**
 * Conversion bidirectionnelle {@link TrainingGroupFxo} ↔ {@link TrainingGroupDto}.
 */
public interface TrainingGroupFxMapper extends FxoMapper<TrainingGroupFxo, TrainingGroupDto> {

    @Override
    default TrainingGroupDto toDto(final TrainingGroupFxo fxo) {
        TrainingGroupDto d = new TrainingGroupDto();
        d.setId(fxo.formIdProperty().get());
        d.setName(trim(fxo.nameProperty().get()));
        d.setSeasonYear(fxo.seasonYearProperty().get());
        d.setOrganizerKind(fxo.organizerKindProperty().get());
        // Toutes les cibles d'organisateur restent null par défaut ; seule celle
        // correspondant au scope déduit du type de commission est renseignée.
        d.setOrganizerClub(null);
        d.setOrganizerDistrict(null);
        d.setOrganizerLeague(null);
        d.setOrganizerFederation(null);
        // When the kind maps to no level, the switch is skipped and no organizer reference is
        // sent. Example: if the kind maps to CLUB and the form holds club id 7 and district id 3,
        // only organizerClub with id 7 is sent.
        ScopeLevel level = GradeObtenuWorkAreaSupport.scopeLevelForCommission(fxo.organizerKindProperty().get());
        if (level != null) {
            switch (level) {
                case CLUB      -> d.setOrganizerClub(toRef(fxo.organizerClubIdProperty().get()));
                case DISTRICT  -> d.setOrganizerDistrict(toRef(fxo.organizerDistrictIdProperty().get()));
                case LEAGUE    -> d.setOrganizerLeague(toRef(fxo.organizerLeagueIdProperty().get()));
                case FEDERATION -> d.setOrganizerFederation(toRef(fxo.organizerFederationIdProperty().get()));
            }
        }
        List<TrainingGroupMemberDto> members = new ArrayList<>();
        // Each non-null person id becomes a member DTO holding only that id; null ids are skipped.
        for (Long personId : fxo.memberPersonIds()) {
            if (personId == null) continue;
            TrainingGroupMemberDto m = new TrainingGroupMemberDto();
            m.setPersonId(personId);
            members.add(m);
        }
        d.setMembers(members);
        // The child ids are copied into a new list, so the DTO does not share the form's list.
        d.setChildGroupIds(new ArrayList<>(fxo.childGroupIds()));
        return d;
    }

    @Override
    default TrainingGroupFxo toFxo(final TrainingGroupDto dto) {
        TrainingGroupFxo fxo = new TrainingGroupFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final TrainingGroupFxo fxo, final TrainingGroupDto d) {
        // A null DTO resets the form via clear(), and nothing else is set.
        if (d == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(d.getId());
        fxo.nameProperty().set(Optional.ofNullable(d.getName()).orElse(""));
        fxo.seasonYearProperty().set(d.getSeasonYear());
        // A null kind becomes "". Which scope level "" maps to is decided by
        // GradeObtenuWorkAreaSupport when toDto runs.
        fxo.organizerKindProperty().set(Optional.ofNullable(d.getOrganizerKind()).orElse(""));
        // All four organizer ids are copied whatever the kind, so the form may hold ids for levels
        // that toDto will not send.
        fxo.organizerClubIdProperty().set(refId(d.getOrganizerClub()));
        fxo.organizerDistrictIdProperty().set(refId(d.getOrganizerDistrict()));
        fxo.organizerLeagueIdProperty().set(refId(d.getOrganizerLeague()));
        fxo.organizerFederationIdProperty().set(refId(d.getOrganizerFederation()));
        // A null member list gives an empty list, and members whose person id is null are dropped.
        fxo.memberPersonIds().setAll(
                d.getMembers() == null ? List.<Long>of()
                        : d.getMembers().stream()
                                .map(TrainingGroupMemberDto::getPersonId)
                                .filter(Objects::nonNull)
                                .toList());
        // A null child id list becomes an empty one.
        fxo.childGroupIds().setAll(d.getChildGroupIds() != null ? d.getChildGroupIds() : List.<Long>of());
    }

    private static LongRefDto toRef(final Long id) {
        if (id == null) return null;
        LongRefDto ref = new LongRefDto();
        ref.setId(id);
        return ref;
    }

    private static Long refId(final LongRefDto ref) {
        return ref != null ? ref.getId() : null;
    }

    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }
}
