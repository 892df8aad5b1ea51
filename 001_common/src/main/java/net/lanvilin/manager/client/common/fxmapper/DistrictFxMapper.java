/*
 * Maps district form objects to DistrictDto and back. The form keeps the league twice:
 * leagueRefProperty holds the reference as received, and leagueProperty holds a LeagueDto used for
 * selection. That LeagueDto is first built as a stub from the reference and can then be swapped
 * for a matching instance from a list of choices. toDto sends only the league id, while
 * toCatalogDto sends the stored reference or, failing that, one rebuilt from the selected league
 * with its code and name.
 */
package net.lanvilin.manager.client.common.fxmapper;

import java.util.Optional;

import net.lanvilin.manager.client.common.fxo.DistrictFxo;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;

public interface DistrictFxMapper extends FxoMapper<DistrictFxo, DistrictDto> {
    /**
     * Copies id, code and name into a bare LeagueDto. A missing reference or id gives null, so the
     * form shows no league.
     */
    private static LeagueDto stubLeagueFromRef(final LeagueRefDto ref) {
        if (ref == null || ref.getId() == null) {
            return null;
        }
        LeagueDto l = new LeagueDto();
        l.setId(ref.getId());
        l.setCode(ref.getCode());
        l.setName(ref.getName());
        return l;
    }

    /** FXO → {@link DistrictDto} (ligue réduite à son id)
     *
     * @param fxo source
     * @return districtDto
     */
    @Override
    default DistrictDto toDto(final DistrictFxo fxo) {
        DistrictDto d = new DistrictDto();
        d.setId(fxo.formIdProperty().get());
        d.setCode(Optional.ofNullable(fxo.codeProperty().get()).orElse("").trim());
        d.setName(Optional.ofNullable(fxo.nameProperty().get()).orElse("").trim());
        // Only the id is copied into the league reference. A selected league without an id leaves
        // the district without a league.
        LeagueDto lSel = fxo.leagueProperty().get();
        if (lSel != null && lSel.getId() != null) {
            LeagueRefDto lr = new LeagueRefDto();
            lr.setId(lSel.getId());
            d.setLeague(lr);
        }
        return d;
    }

     /** FXO → {@link DistrictDto} pour le catalogue (référence de ligue complète)
     *
     * @param fxo source
     * @return districtDto
     */
    default DistrictDto toCatalogDto(final DistrictFxo fxo) {
        DistrictDto d = new DistrictDto();
        d.setId(fxo.formIdProperty().get());
        d.setCode(Optional.ofNullable(fxo.codeProperty().get()).orElse("").trim());
        d.setName(Optional.ofNullable(fxo.nameProperty().get()).orElse("").trim());
        // The reference kept by fillFxo takes precedence over the current selection and is sent
        // unchanged when present.
        if (fxo.leagueRefProperty().get() != null) {
            d.setLeague(fxo.leagueRefProperty().get());
        } else if (fxo.leagueProperty().get() != null && fxo.leagueProperty().get().getId() != null) {
            LeagueDto lg = fxo.leagueProperty().get();
            LeagueRefDto lr = new LeagueRefDto();
            lr.setId(lg.getId());
            lr.setCode(lg.getCode());
            lr.setName(lg.getName());
            d.setLeague(lr);
        }
        return d;
    }

    /** DTO → nouveau FXO
     *
     * @param dto source
     * @return fxo
     */
    @Override
    default DistrictFxo toFxo(final DistrictDto dto) {
        DistrictFxo fxo = new DistrictFxo();
        fillFxo(fxo, dto);
        return fxo;
    }

    /** {@link DistrictDto} → FXO existant
     *
     * @param fxo cible
     * @param c source (ou {@code null} pour vider)
     */
    @Override
    default void fillFxo(final DistrictFxo fxo, final DistrictDto c) {
        if (c == null) {
            fxo.clear();
            return;
        }
        // The raw reference is stored before the stub is built, so toCatalogDto can return it
        // later.
        fxo.leagueRefProperty().set(c.getLeague());
        fxo.formIdProperty().set(c.getId());
        // Code and name are trimmed on the way in as well as on the way out.
        fxo.codeProperty().set(Optional.ofNullable(c.getCode()).orElse("").trim());
        fxo.nameProperty().set(Optional.ofNullable(c.getName()).orElse("").trim());
        fxo.leagueProperty().set(stubLeagueFromRef(c.getLeague()));
    }

    default void fillFxo(final DistrictFxo fxo, final DistrictDto c, final Iterable<LeagueDto> leagueChoices) {
        fillFxo(fxo, c);
        // When no choice has the same id, the stub from fillFxo stays selected. Choices without an
        // id are skipped, and the first match ends the search.
        if (c != null && c.getLeague() != null && c.getLeague().getId() != null) {
            Long lid = c.getLeague().getId();
            // remplace la ligue minimale par l'instance correspondante parmi les choix
            for (LeagueDto x : leagueChoices) {
                if (x.getId() == null) {
                    continue;
                }
                if (x.getId().equals(lid)) {
                    fxo.leagueProperty().set(x);
                    break;
                }
            }
        }
    }
}
