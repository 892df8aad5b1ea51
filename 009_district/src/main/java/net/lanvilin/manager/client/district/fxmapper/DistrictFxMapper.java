/*
 * Converts between the editable district form object and the district DTO in both directions,
 * trimming code and name and turning null into an empty string. toDto sends only the selected
 * league's id, while toCatalogDto prefers the league reference kept from loading. fillFxo stores
 * the received reference and puts a stub league built from it into the selection. The
 * three-argument fillFxo runs that fill first, then swaps the stub for a matching entry from the
 * supplied choices.
 */
package net.lanvilin.manager.client.district.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxmapper.FxoMapper;
import net.lanvilin.manager.client.district.fxo.DistrictFxo;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;

/**
 * Mapping {@link DistrictFxo} ↔ {@link DistrictDto}.
 */
public interface DistrictFxMapper extends FxoMapper<DistrictFxo, DistrictDto> {

    /**
     * Ligue minimale construite à partir d’une référence (id, code, nom).
     *
     * @param ref référence de ligue
     * @return {@link LeagueDto} stub ou null
     */
    private static LeagueDto stubLeagueFromRef(final LeagueRefDto ref) {
        // A null reference, or one with no id, gives null, so the selection is cleared instead of
        // holding an id-less league.
        if (ref == null || ref.getId() == null) {
            return null;
        }
        final LeagueDto l = new LeagueDto();
        l.setId(ref.getId());
        l.setCode(ref.getCode());
        l.setName(ref.getName());
        return l;
    }

    @Override
    default DistrictDto toDto(final DistrictFxo fxo) {
        final DistrictDto d = new DistrictDto();
        d.setId(fxo.formIdProperty().get());
        // A null code becomes "" and surrounding blanks are removed, so " 75 " is sent as "75".
        d.setCode(Optional.ofNullable(fxo.codeProperty().get()).orElse("").trim());
        d.setName(Optional.ofNullable(fxo.nameProperty().get()).orElse("").trim());
        final LeagueDto lSel = fxo.leagueProperty().get();
        // Only the id is copied into the new reference; its code and name stay unset. With no
        // selection, or a selection without an id, setLeague is never called.
        if (lSel != null && lSel.getId() != null) {
            final LeagueRefDto lr = new LeagueRefDto();
            lr.setId(lSel.getId());
            d.setLeague(lr);
        }
        return d;
    }

    default DistrictDto toCatalogDto(final DistrictFxo fxo) {
        final DistrictDto d = new DistrictDto();
        d.setId(fxo.formIdProperty().get());
        d.setCode(Optional.ofNullable(fxo.codeProperty().get()).orElse("").trim());
        d.setName(Optional.ofNullable(fxo.nameProperty().get()).orElse("").trim());

        // The reference stored at load time is used even if the selected league has changed since
        // then. The selection is copied, with id, code and name, only when no reference was
        // stored.
        if (fxo.leagueRefProperty().get() != null) {
            d.setLeague(fxo.leagueRefProperty().get());
        } else if (fxo.leagueProperty().get() != null && fxo.leagueProperty().get().getId() != null) {
            final LeagueDto lg = fxo.leagueProperty().get();
            final LeagueRefDto lr = new LeagueRefDto();
            lr.setId(lg.getId());
            lr.setCode(lg.getCode());
            lr.setName(lg.getName());
            d.setLeague(lr);
        }
        return d;
    }

    @Override
    default DistrictFxo toFxo(final DistrictDto dto) {
        final DistrictFxo fxo = new DistrictFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    @Override
    default void fillFxo(final DistrictFxo fxo, final DistrictDto c) {
        // A null DTO resets every field through clear() rather than failing.
        if (c == null) {
            fxo.clear();
            return;
        }
        fxo.leagueRefProperty().set(c.getLeague());
        fxo.formIdProperty().set(c.getId());
        fxo.codeProperty().set(Optional.ofNullable(c.getCode()).orElse("").trim());
        fxo.nameProperty().set(Optional.ofNullable(c.getName()).orElse("").trim());

        // The stub carries only id, code and name, so a league id received in the DTO is
        // selectable even before any league choices are known.
        fxo.leagueProperty().set(stubLeagueFromRef(c.getLeague()));
    }

    default void fillFxo(final DistrictFxo fxo, final DistrictDto c, final Iterable<LeagueDto> leagueChoices) {
        fillFxo(fxo, c);
        // Returning early here keeps whatever fillFxo selected, which is the stub or null.
        if (c == null || c.getLeague() == null || c.getLeague().getId() == null) {
            return;
        }
        final Long lid = c.getLeague().getId();
        // Choices with a null id are skipped. Long.equals compares by value, so boxed ids match
        // correctly. If no choice matches, the stub stays selected. leagueChoices must be non-null
        // whenever the DTO has a league id.
        for (final LeagueDto x : leagueChoices) {
            if (x.getId() != null && x.getId().equals(lid)) {
                fxo.leagueProperty().set(x);
                return;
            }
        }
    }
}
