/*
 * Converts a person's organizational assignment between its editable form object and its transfer
 * DTO, in both directions. toDto sends the person, the function and at most one scope reference,
 * chosen by the form's scope level. fillFxo rebuilds the form from a DTO, infers the scope level
 * from whichever reference is present and installs id-only stubs for each referenced entity. The
 * wider fillFxo overload runs the plain one first and then swaps each stub for the element with
 * the same id from caller-supplied lists, keeping the stub when no element matches.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.time.LocalDate;
import java.util.Objects;

import net.lanvilin.manager.client.club.fxo.PersonOrganizationAssignmentFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.common.fxo.PersonFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.OrganizationalFunctionDto;
import net.lanvilin.manager.dto.PersonOrganizationAssignmentDto;
import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Convertisseur entre {@link PersonOrganizationAssignmentFxo} et
 * {@link PersonOrganizationAssignmentDto}. Une seule sous-référence est non nulle : celle
 * correspondant au niveau {@link ScopeLevel} capturé dans {@code scopeLevel}.
 */
public interface PersonOrganizationAssignmentFxMapper
        extends FxoMapper<PersonOrganizationAssignmentFxo, PersonOrganizationAssignmentDto> {

    @Override
    default PersonOrganizationAssignmentDto toDto(final PersonOrganizationAssignmentFxo fxo) {
        // The fxo is read without a null check, so callers must always pass a form object.
        PersonOrganizationAssignmentDto d = new PersonOrganizationAssignmentDto();
        d.setId(fxo.formIdProperty().get());

        // Person and function are sent as id-only references, and only when the selected object
        // has an id. A selected object with a null id leaves the reference unset.
        if (fxo.personProperty().get() != null && fxo.personProperty().get().getId() != null) {
            LongRefDto personRef = new LongRefDto();
            personRef.setId(fxo.personProperty().get().getId());
            d.setPerson(personRef);
        }
        if (fxo.organizationalFunctionProperty().get() != null
                && fxo.organizationalFunctionProperty().get().getId() != null) {
            LongRefDto fnRef = new LongRefDto();
            fnRef.setId(fxo.organizationalFunctionProperty().get().getId());
            d.setOrganizationalFunction(fnRef);
        }

        // All four scope references are reset before the switch so the DTO carries at most one of
        // them, even when the form holds objects for several levels.
        d.setClub(null);
        d.setDistrict(null);
        d.setLeague(null);
        d.setFederation(null);

        // A null scope level matches no case and leaves all four references null. Example: level
        // LEAGUE with a league of id 5 produces a league reference with id 5, code and name, and
        // null club, district and federation; LEAGUE with no league selected yields four nulls.
        ScopeLevel level = fxo.scopeLevelProperty().get();
        if (level != null) {
            switch (level) {
                // For FEDERATION, DISTRICT and CLUB only the id travels, and toLongRef turns a
                // missing object or id into null.
                case FEDERATION -> d.setFederation(toLongRef(fxo.federationProperty().get() != null
                        ? fxo.federationProperty().get().getId() : null));
                // The league reference carries code and name as well as the id, copied by
                // toLeagueRef.
                case LEAGUE -> d.setLeague(toLeagueRef(fxo.leagueProperty().get()));
                case DISTRICT -> d.setDistrict(toLongRef(fxo.comiteProperty().get() != null
                        ? fxo.comiteProperty().get().getId() : null));
                case CLUB -> d.setClub(toLongRef(fxo.clubProperty().get() != null
                        ? fxo.clubProperty().get().getId() : null));
            }
        }

        d.setStartDate(fxo.startDateProperty().get());
        d.setEndDate(fxo.endDateProperty().get());
        return d;
    }

    @Override
    default PersonOrganizationAssignmentFxo toFxo(final PersonOrganizationAssignmentDto dto) {
        PersonOrganizationAssignmentFxo fxo = new PersonOrganizationAssignmentFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final PersonOrganizationAssignmentFxo fxo, final PersonOrganizationAssignmentDto dto) {
        // A null DTO resets the whole form through clear(), and nothing else is written.
        if (dto == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(dto.getId());

        // Person and function are set only when the DTO references an id; otherwise these
        // properties keep whatever the form held before this call. The person stub carries just
        // the id.
        if (dto.getPerson() != null && dto.getPerson().getId() != null) {
            PersonFxo stub = new PersonFxo();
            stub.setId(dto.getPerson().getId());
            fxo.personProperty().set(stub);
        }
        if (dto.getOrganizationalFunction() != null && dto.getOrganizationalFunction().getId() != null) {
            OrganizationalFunctionDto stub = new OrganizationalFunctionDto();
            stub.setId(dto.getOrganizationalFunction().getId());
            // The function stub takes its code and label from the assignment DTO's own flat fields
            // rather than from the reference.
            stub.setCode(dto.getOrganizationalFunctionCode());
            stub.setLabel(dto.getOrganizationalFunctionLabel());
            fxo.organizationalFunctionProperty().set(stub);
        }

        // Derive the scope level from whichever sub-field is set. Fall back to CLUB if
        // none is.
        fxo.scopeLevelProperty().set(inferScopeLevel(dto));

        // Each scope reference with an id becomes a stub, whatever the inferred level. If several
        // are present, all of them are installed, and absent references leave the matching
        // property untouched.
        if (dto.getFederation() != null && dto.getFederation().getId() != null) {
            FederationDto stub = new FederationDto();
            stub.setId(dto.getFederation().getId());
            fxo.federationProperty().set(stub);
        }
        if (dto.getLeague() != null && dto.getLeague().getId() != null) {
            LeagueDto stub = new LeagueDto();
            stub.setId(dto.getLeague().getId());
            // Code and name are copied only when non-null, so otherwise the stub keeps LeagueDto's
            // own defaults.
            if (dto.getLeague().getCode() != null) stub.setCode(dto.getLeague().getCode());
            if (dto.getLeague().getName() != null) stub.setName(dto.getLeague().getName());
            fxo.leagueProperty().set(stub);
        }
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) {
            DistrictDto stub = new DistrictDto();
            stub.setId(dto.getDistrict().getId());
            fxo.comiteProperty().set(stub);
        }
        if (dto.getClub() != null && dto.getClub().getId() != null) {
            ClubDto stub = new ClubDto();
            stub.setId(dto.getClub().getId());
            fxo.clubProperty().set(stub);
        }

        fxo.startDateProperty().set(dto.getStartDate());
        fxo.endDateProperty().set(dto.getEndDate());
    }

    /**
     * Variante de {@link #fillFxo} qui résout chaque id présent vers l'instance équivalente de
     * la liste fournie.
     */
    default void fillFxo(final PersonOrganizationAssignmentFxo fxo,
            final PersonOrganizationAssignmentDto dto,
            final Iterable<PersonFxo> persons,
            final Iterable<OrganizationalFunctionDto> functions,
            final Iterable<FederationDto> federations,
            final Iterable<LeagueDto> leagues,
            final Iterable<DistrictDto> comites,
            final Iterable<ClubDto> clubs) {
        // The plain fillFxo must run first. It installs the stubs that serve as fallbacks below,
        // and it handles a null DTO by clearing the form, after which there is nothing to resolve.
        fillFxo(fxo, dto);
        if (dto == null) return;

        if (dto.getPerson() != null && dto.getPerson().getId() != null) {
            // Each guard repeats the one under which the plain fillFxo set a stub, so the fallback
            // passed to requireNonNullElse is never null here. A matching list element replaces
            // the stub, while no match or a null list keeps the id-only stub.
            fxo.personProperty().set(Objects.requireNonNullElse(
                    matchPerson(dto.getPerson().getId(), persons), fxo.personProperty().get()));
        }
        if (dto.getOrganizationalFunction() != null && dto.getOrganizationalFunction().getId() != null) {
            fxo.organizationalFunctionProperty().set(Objects.requireNonNullElse(
                    matchOrganizationalFunction(dto.getOrganizationalFunction().getId(), functions),
                    fxo.organizationalFunctionProperty().get()));
        }
        if (dto.getFederation() != null && dto.getFederation().getId() != null) {
            fxo.federationProperty().set(Objects.requireNonNullElse(
                    matchFederation(dto.getFederation().getId(), federations), fxo.federationProperty().get()));
        }
        if (dto.getLeague() != null && dto.getLeague().getId() != null) {
            fxo.leagueProperty().set(Objects.requireNonNullElse(
                    matchLeague(dto.getLeague().getId(), leagues), fxo.leagueProperty().get()));
        }
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) {
            fxo.comiteProperty().set(Objects.requireNonNullElse(
                    matchComite(dto.getDistrict().getId(), comites), fxo.comiteProperty().get()));
        }
        if (dto.getClub() != null && dto.getClub().getId() != null) {
            fxo.clubProperty().set(Objects.requireNonNullElse(
                    matchClub(dto.getClub().getId(), clubs), fxo.clubProperty().get()));
        }
    }

    /**
     * Checks from the most local level outward, CLUB, DISTRICT, LEAGUE, FEDERATION, and the first
     * reference with an id wins. Example: club null, district id 4 and league id 2 gives DISTRICT;
     * no reference at all gives CLUB.
     */
    private static ScopeLevel inferScopeLevel(final PersonOrganizationAssignmentDto dto) {
        if (dto.getClub() != null && dto.getClub().getId() != null)         return ScopeLevel.CLUB;
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) return ScopeLevel.DISTRICT;
        if (dto.getLeague() != null && dto.getLeague().getId() != null)     return ScopeLevel.LEAGUE;
        if (dto.getFederation() != null && dto.getFederation().getId() != null) return ScopeLevel.FEDERATION;
        return ScopeLevel.CLUB;
    }

    /**
     * Linear scan returning the first element whose id equals the given one, so with duplicate ids
     * the earliest wins. A null id, a null list or no match returns null. The other match methods
     * work the same way.
     */
    private static PersonFxo matchPerson(final Long id, final Iterable<PersonFxo> items) {
        if (id == null || items == null) return null;
        for (var i : items) if (id.equals(i.getId())) return i;
        return null;
    }

    private static OrganizationalFunctionDto matchOrganizationalFunction(
            final Long id, final Iterable<OrganizationalFunctionDto> items) {
        if (id == null || items == null) return null;
        for (var i : items) if (id.equals(i.getId())) return i;
        return null;
    }

    private static FederationDto matchFederation(final Long id, final Iterable<FederationDto> items) {
        if (id == null || items == null) return null;
        for (var i : items) if (id.equals(i.getId())) return i;
        return null;
    }

    private static LeagueDto matchLeague(final Long id, final Iterable<LeagueDto> items) {
        if (id == null || items == null) return null;
        for (var i : items) if (id.equals(i.getId())) return i;
        return null;
    }

    private static DistrictDto matchComite(final Long id, final Iterable<DistrictDto> items) {
        if (id == null || items == null) return null;
        for (var i : items) if (id.equals(i.getId())) return i;
        return null;
    }

    private static ClubDto matchClub(final Long id, final Iterable<ClubDto> items) {
        if (id == null || items == null) return null;
        for (var i : items) if (id.equals(i.getId())) return i;
        return null;
    }

    /**
     * Wraps an id in an id-only reference; a null id gives null.
     */
    private static LongRefDto toLongRef(final Long id) {
        if (id == null) return null;
        LongRefDto ref = new LongRefDto();
        ref.setId(id);
        return ref;
    }

    /**
     * Returns null when there is no league or it has no id; otherwise it returns a reference with
     * id, code and name.
     */
    private static LeagueRefDto toLeagueRef(final LeagueDto league) {
        if (league == null || league.getId() == null) return null;
        LeagueRefDto ref = new LeagueRefDto();
        ref.setId(league.getId());
        ref.setCode(league.getCode());
        ref.setName(league.getName());
        return ref;
    }
}
