/*
 * Maps between the grade-passing form object, its read DTO and the create request. fillFxo infers
 * which organisation level a record belongs to and sets id-only stubs for each organisation
 * present. It then swaps each stub for the matching item from the supplied choice lists and looks
 * the grade up by diploma code. toFxo calls fillFxo with empty lists and builds the grade stub
 * itself, while toCreateRequest sends only the organisation reference for the selected scope.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.util.List;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PassageDeGradeCreateRequest;
import net.lanvilin.manager.dto.PassageDeGradeDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Mapper JavaFX pour le formulaire Passage de grade.
 */
public interface PassageDeGradeFxMapper {

    /**
     * Shared instance; every method is default or static, so the anonymous class adds no state.
     */
    PassageDeGradeFxMapper INSTANCE = new PassageDeGradeFxMapper() {};

    /**
     * Because every list passed to fillFxo is empty, matchGrade finds nothing and sets the grade
     * to null whenever the DTO's grade has a diploma code. The block below therefore always runs
     * in that case and builds a copy carrying code, name, both labels and bandeau, while
     * organisation properties stay id-only stubs.
     */
    default PassageDeGradeFxo toFxo(final PassageDeGradeDto dto) {
        PassageDeGradeFxo fxo = new PassageDeGradeFxo();
        fillFxo(fxo, dto, List.of(), List.of(), List.of(), List.of(), List.of());
        if (dto != null && dto.getReferentielGrade() != null && dto.getReferentielGrade().getDiplomeCode() != null
                && fxo.gradeRefProperty().get() == null) {
            ReferentielGradeDto stub = new ReferentielGradeDto();
            stub.setDiplomeCode(dto.getReferentielGrade().getDiplomeCode());
            stub.setName(dto.getReferentielGrade().getName());
            stub.setLibelleFederal(dto.getReferentielGrade().getLibelleFederal());
            stub.setLibelleLanviLin(dto.getReferentielGrade().getLibelleLanviLin());
            stub.setBandeau(dto.getReferentielGrade().getBandeau());
            fxo.gradeRefProperty().set(stub);
        }
        return fxo;
    }

    default PassageDeGradeCreateRequest toCreateRequest(
            final PassageDeGradeFxo fxo,
            final List<Long> juryPersonIds,
            final List<Long> candidatePersonIds) {
        PassageDeGradeCreateRequest request = new PassageDeGradeCreateRequest();
        // The text fields are trimmed, and blank ones are sent as null.
        request.setObtainedOn(fxo.obtainedOnProperty().get());
        request.setVoieObtention(emptyToNull(fxo.voieObtentionProperty().get()));
        request.setCommission(emptyToNull(fxo.commissionProperty().get()));
        request.setStyleGrade(emptyToNull(fxo.styleGradeProperty().get()));

        // Only the diploma code and name of the selected grade are sent; labels and bandeau stay
        // out of the request.
        ReferentielGradeDto grade = fxo.gradeRefProperty().get();
        if (grade != null) {
            ReferentielGradeDto gradeRef = new ReferentielGradeDto();
            gradeRef.setDiplomeCode(grade.getDiplomeCode());
            gradeRef.setName(grade.getName());
            request.setReferentielGrade(gradeRef);
        }

        // All four organisation references are cleared first, so the request carries at most the
        // one chosen by the scope below, and none when the scope is null.
        request.setClub(null);
        request.setDistrict(null);
        request.setLeague(null);
        request.setFederation(null);

        // Federation, district and club send only the id, and league also sends code and name. A
        // scope whose selected organisation is null or has no id leaves that reference null as
        // well.
        ScopeLevel scope = fxo.workAreaScopeProperty().get();
        if (scope != null) {
            switch (scope) {
                case FEDERATION -> request.setFederation(toLongRef(fxo.federationProperty().get() != null
                        ? fxo.federationProperty().get().getId()
                        : null));
                case LEAGUE -> request.setLeague(toLeagueRef(fxo.leagueProperty().get()));
                case DISTRICT -> request.setDistrict(toLongRef(fxo.districtProperty().get() != null
                        ? fxo.districtProperty().get().getId()
                        : null));
                case CLUB -> request.setClub(toLongRef(fxo.clubProperty().get() != null
                        ? fxo.clubProperty().get().getId()
                        : null));
                default -> {
                }
            }
        }

        // Both id lists go to the request setters as received.
        request.setJuryPersonIds(juryPersonIds);
        request.setCandidatePersonIds(candidatePersonIds);
        return request;
    }

    /**
     * gradeChoices is iterated without a null check, so it must not be null when the DTO's grade
     * has a diploma code. The organisation lists may be null, which leaves the id-only stubs in
     * place.
     */
    default void fillFxo(
            final PassageDeGradeFxo fxo,
            final PassageDeGradeDto dto,
            final Iterable<ReferentielGradeDto> gradeChoices,
            final Iterable<FederationDto> federations,
            final Iterable<LeagueDto> leagues,
            final Iterable<DistrictDto> districts,
            final Iterable<ClubDto> clubs) {
        if (dto == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(dto.getId());
        matchGrade(fxo, dto.getReferentielGrade(), gradeChoices);
        fxo.obtainedOnProperty().set(dto.getObtainedOn());
        // Missing texts become "" for the form fields.
        fxo.voieObtentionProperty().set(Optional.ofNullable(dto.getVoieObtention()).orElse(""));
        fxo.commissionProperty().set(Optional.ofNullable(dto.getCommission()).orElse(""));
        fxo.styleGradeProperty().set(Optional.ofNullable(dto.getStyleGrade()).orElse(""));
        fxo.candidateCountProperty().set(dto.getCandidateCount());
        fxo.organizerLabelProperty().set(Optional.ofNullable(dto.getOrganizerLabel()).orElse(""));

        // attachOrgStubsFromDto sets or clears every organisation property, so a value left from a
        // previously loaded record is reset to null when this DTO lacks it.
        fxo.workAreaScopeProperty().set(inferScopeLevel(dto));
        attachOrgStubsFromDto(fxo, dto);

        // A matching choice replaces the stub; without a match the stub keeps the id
        if (dto.getFederation() != null && dto.getFederation().getId() != null) {
            FederationDto federation = matchFederation(dto.getFederation().getId(), federations);
            if (federation != null) {
                fxo.federationProperty().set(federation);
            }
        }
        if (dto.getLeague() != null && dto.getLeague().getId() != null) {
            LeagueDto league = matchLeague(dto.getLeague().getId(), leagues);
            if (league != null) {
                fxo.leagueProperty().set(league);
            }
        }
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) {
            DistrictDto district = matchDistrict(dto.getDistrict().getId(), districts);
            if (district != null) {
                fxo.districtProperty().set(district);
            }
        }
        if (dto.getClub() != null && dto.getClub().getId() != null) {
            ClubDto club = matchClub(dto.getClub().getId(), clubs);
            if (club != null) {
                fxo.clubProperty().set(club);
            }
        }
    }

    /**
     * The most specific level with an id wins, checked in the order club, district, league,
     * federation. A DTO with league id 4 and district id 9 gives DISTRICT, and one with no ids at
     * all defaults to CLUB.
     */
    private static ScopeLevel inferScopeLevel(final PassageDeGradeDto dto) {
        if (dto.getClub() != null && dto.getClub().getId() != null) {
            return ScopeLevel.CLUB;
        }
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) {
            return ScopeLevel.DISTRICT;
        }
        if (dto.getLeague() != null && dto.getLeague().getId() != null) {
            return ScopeLevel.LEAGUE;
        }
        if (dto.getFederation() != null && dto.getFederation().getId() != null) {
            return ScopeLevel.FEDERATION;
        }
        return ScopeLevel.CLUB;
    }

    /**
     * Each stub holds only the id, which is all the match step needs. A league stub that is never
     * matched is later sent by toLeagueRef with a null code and name.
     */
    private static void attachOrgStubsFromDto(final PassageDeGradeFxo fxo, final PassageDeGradeDto dto) {
        if (dto.getFederation() != null && dto.getFederation().getId() != null) {
            FederationDto stub = new FederationDto();
            stub.setId(dto.getFederation().getId());
            fxo.federationProperty().set(stub);
        } else {
            fxo.federationProperty().set(null);
        }
        if (dto.getLeague() != null && dto.getLeague().getId() != null) {
            LeagueDto stub = new LeagueDto();
            stub.setId(dto.getLeague().getId());
            fxo.leagueProperty().set(stub);
        } else {
            fxo.leagueProperty().set(null);
        }
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) {
            DistrictDto stub = new DistrictDto();
            stub.setId(dto.getDistrict().getId());
            fxo.districtProperty().set(stub);
        } else {
            fxo.districtProperty().set(null);
        }
        if (dto.getClub() != null && dto.getClub().getId() != null) {
            ClubDto stub = new ClubDto();
            stub.setId(dto.getClub().getId());
            fxo.clubProperty().set(stub);
        } else {
            fxo.clubProperty().set(null);
        }
    }

    private static void matchGrade(
            final PassageDeGradeFxo fxo,
            final ReferentielGradeDto grade,
            final Iterable<ReferentielGradeDto> gradeChoices) {
        // A grade without a diploma code clears the selection.
        if (grade == null || grade.getDiplomeCode() == null) {
            fxo.gradeRefProperty().set(null);
            return;
        }
        ReferentielGradeDto found = null;
        // The first choice with an equal diploma code is taken. With no match the grade is set to
        // null, which drops the DTO's grade from the form.
        for (ReferentielGradeDto choice : gradeChoices) {
            if (grade.getDiplomeCode().equals(choice.getDiplomeCode())) {
                found = choice;
                break;
            }
        }
        fxo.gradeRefProperty().set(found);
    }

    /**
     * All four matchers share one rule: a null id or a null list gives null, and otherwise they
     * return the first item whose id equals the given one.
     */
    private static FederationDto matchFederation(final Long id, final Iterable<FederationDto> items) {
        if (id == null || items == null) {
            return null;
        }
        for (FederationDto item : items) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private static LeagueDto matchLeague(final Long id, final Iterable<LeagueDto> items) {
        if (id == null || items == null) {
            return null;
        }
        for (LeagueDto item : items) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private static DistrictDto matchDistrict(final Long id, final Iterable<DistrictDto> items) {
        if (id == null || items == null) {
            return null;
        }
        for (DistrictDto item : items) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private static ClubDto matchClub(final Long id, final Iterable<ClubDto> items) {
        if (id == null || items == null) {
            return null;
        }
        for (ClubDto item : items) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * A null id yields no reference rather than a reference holding a null id.
     */
    private static LongRefDto toLongRef(final Long id) {
        if (id == null) {
            return null;
        }
        LongRefDto ref = new LongRefDto();
        ref.setId(id);
        return ref;
    }

    /**
     * Unlike toLongRef, the league reference carries code and name as well as the id.
     */
    private static LeagueRefDto toLeagueRef(final LeagueDto league) {
        if (league == null || league.getId() == null) {
            return null;
        }
        LeagueRefDto ref = new LeagueRefDto();
        ref.setId(league.getId());
        ref.setCode(league.getCode());
        ref.setName(league.getName());
        return ref;
    }

    /**
     * Unlike the reduction mapper's helper, this returns the trimmed text: "  CN " becomes "CN"
     * and "   " becomes null.
     */
    private static String emptyToNull(final String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
