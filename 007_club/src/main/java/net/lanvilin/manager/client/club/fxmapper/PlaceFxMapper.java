/*
 * Converts a place between its form object and its DTO. toDto trims the text fields, turns blank
 * optional ones into null and sends only the reference for the form's scope level. fillFxo turns
 * null text into empty strings, infers the scope level from the references present and installs
 * id-only stubs. The overload with lists runs the plain fillFxo and then replaces each stub with
 * the list element that has the same id, keeping the stub when none matches.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.PlaceFxo;
import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PlaceDto;
import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Convertit {@link PlaceFxo} ↔ {@link PlaceDto}. Chaîne vide ↔ {@code null} sur
 * address, city, postalCode, shortName.
 */
public interface PlaceFxMapper extends FxoMapper<PlaceFxo, PlaceDto> {

    @Override
    default PlaceDto toDto(final PlaceFxo fxo) {
        PlaceDto d = new PlaceDto();
        d.setId(fxo.formIdProperty().get());
        // The name is trimmed but never turned into null, so a null name becomes "". The four
        // optional fields go through trim and then emptyToNull, so "  " becomes null and " Lyon "
        // becomes "Lyon".
        d.setName(trim(fxo.nameProperty().get()));
        d.setShortName(emptyToNull(trim(fxo.shortNameProperty().get())));
        d.setAddress(emptyToNull(trim(fxo.addressProperty().get())));
        d.setCity(emptyToNull(trim(fxo.cityProperty().get())));
        d.setPostalCode(emptyToNull(trim(fxo.postalCodeProperty().get())));
        // Coordinates are passed through unchanged, with no trimming or range check.
        d.setLatitude(fxo.latitudeProperty().get());
        d.setLongitude(fxo.longitudeProperty().get());

        // Only the sub-field for the chosen scope is non-null.
        d.setClub(null);
        d.setDistrict(null);
        d.setLeague(null);
        d.setFederation(null);
        // A null scope level matches no case and leaves all four references null. Otherwise
        // toLongRef or toLeagueRef yields null when the matching object or its id is missing.
        ScopeLevel level = fxo.scopeLevelProperty().get();
        if (level != null) {
            switch (level) {
                case FEDERATION -> d.setFederation(toLongRef(fxo.federationProperty().get() != null
                        ? fxo.federationProperty().get().getId() : null));
                case LEAGUE ->     d.setLeague(toLeagueRef(fxo.leagueProperty().get()));
                case DISTRICT ->   d.setDistrict(toLongRef(fxo.comiteProperty().get() != null
                        ? fxo.comiteProperty().get().getId() : null));
                case CLUB ->       d.setClub(toLongRef(fxo.clubProperty().get() != null
                        ? fxo.clubProperty().get().getId() : null));
            }
        }
        return d;
    }

    @Override
    default PlaceFxo toFxo(final PlaceDto dto) {
        PlaceFxo fxo = new PlaceFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final PlaceFxo fxo, final PlaceDto dto) {
        // A null DTO resets the form through clear() and stops there.
        if (dto == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(dto.getId());
        // Null text becomes "", so these string properties are never set to null. toDto maps empty
        // optional fields back to null, while an empty name stays "".
        fxo.nameProperty().set(Optional.ofNullable(dto.getName()).orElse(""));
        fxo.shortNameProperty().set(Optional.ofNullable(dto.getShortName()).orElse(""));
        fxo.addressProperty().set(Optional.ofNullable(dto.getAddress()).orElse(""));
        fxo.cityProperty().set(Optional.ofNullable(dto.getCity()).orElse(""));
        fxo.postalCodeProperty().set(Optional.ofNullable(dto.getPostalCode()).orElse(""));
        fxo.latitudeProperty().set(dto.getLatitude());
        fxo.longitudeProperty().set(dto.getLongitude());

        // Derive the scope level from whichever sub-ref is set (defaulting to CLUB).
        fxo.scopeLevelProperty().set(inferScopeLevel(dto));

        // Every reference with an id becomes a stub regardless of the inferred level. References
        // without an id leave the matching property as it was.
        if (dto.getFederation() != null && dto.getFederation().getId() != null) {
            FederationDto stub = new FederationDto();
            stub.setId(dto.getFederation().getId());
            fxo.federationProperty().set(stub);
        }
        if (dto.getLeague() != null && dto.getLeague().getId() != null) {
            LeagueDto stub = new LeagueDto();
            stub.setId(dto.getLeague().getId());
            // Code and name are copied into the league stub only when present.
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
    }

    default void fillFxo(final PlaceFxo fxo, final PlaceDto dto,
            final Iterable<FederationDto> federations,
            final Iterable<LeagueDto> leagues,
            final Iterable<DistrictDto> comites,
            final Iterable<ClubDto> clubs) {
        // This call must come first. It installs the stubs used as fallbacks below and clears the
        // form on a null DTO.
        fillFxo(fxo, dto);
        if (dto == null) return;
        // The guards mirror those in the plain fillFxo, so the fallback given to
        // requireNonNullElse is the freshly set stub and never null. A list element with the same
        // id replaces it, while no match or a null list keeps the stub.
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
     * Not private, so it can be called as PlaceFxMapper.inferScopeLevel. It checks CLUB, DISTRICT,
     * LEAGUE, then FEDERATION, and the first reference with an id wins; no reference gives CLUB.
     * Example: only a federation with id 1 gives FEDERATION.
     */
    static ScopeLevel inferScopeLevel(final PlaceDto dto) {
        if (dto.getClub() != null && dto.getClub().getId() != null)         return ScopeLevel.CLUB;
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) return ScopeLevel.DISTRICT;
        if (dto.getLeague() != null && dto.getLeague().getId() != null)     return ScopeLevel.LEAGUE;
        if (dto.getFederation() != null && dto.getFederation().getId() != null) return ScopeLevel.FEDERATION;
        return ScopeLevel.CLUB;
    }

    /**
     * Returns the first element with an equal id, so duplicates resolve to the earliest. A null
     * id, a null list or no match returns null. The other three match methods follow the same
     * pattern.
     */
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
     * Builds an id-only reference; a null id gives null.
     */
    private static LongRefDto toLongRef(final Long id) {
        if (id == null) return null;
        LongRefDto ref = new LongRefDto();
        ref.setId(id);
        return ref;
    }

    /**
     * Returns null unless both the league and its id are present; otherwise the reference carries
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

    /**
     * Null becomes "", which is why the DTO name is never null.
     */
    private static String trim(final String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Both null and whitespace-only strings become null; other strings are returned unchanged.
     */
    private static String emptyToNull(final String s) {
        return s == null || s.isBlank() ? null : s;
    }
}
