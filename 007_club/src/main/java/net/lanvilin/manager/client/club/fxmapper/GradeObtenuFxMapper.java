/*
 * Maps a grade-obtained DTO to its JavaFX form object and back, including the grade referential
 * entry and one organisation level. The four-argument fillFxo fills scalar fields and resolves
 * person and grade against choice lists. It infers the scope level from whichever organisation id
 * is set and attaches id-only organisation stubs. The eight-argument overload runs it first, then
 * replaces each stub with the matching entry from the given lists when one exists. toDto clears
 * all four organisation references and sends only the one for the selected scope.
 */
package net.lanvilin.manager.client.club.fxmapper;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.GradeObtenuDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.LeagueRefDto;
import net.lanvilin.manager.dto.LongRefDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.dto.ScopeLevel;

/**
 * Grade obtenu : liaisons référentiel + organisations + référence FX.
 */
public interface GradeObtenuFxMapper {

    /**
     * Anonymous implementation, so callers can use the default methods without declaring their own
     * class.
     */
    GradeObtenuFxMapper INSTANCE = new GradeObtenuFxMapper() {};

    default GradeObtenuFxo toFxo(final GradeObtenuDto dto) {
        GradeObtenuFxo fxo = new GradeObtenuFxo();
        // Empty lists make matchPerson and matchGrade set null whenever the DTO has references, so
        // the two blocks below rebuild them as stubs from the DTO.
        fillFxo(fxo, dto, List.of(), List.of());
        if (dto != null && dto.getPerson() != null && dto.getPerson().getId() != null && fxo.personProperty().get() == null) {
            PersonDto p = new PersonDto();
            p.setId(dto.getPerson().getId());
            fxo.personProperty().set(p);
        }
        // The stub copies code, name and both labels from the DTO's referential, so the form can
        // show the grade without a grade list.
        if (dto != null && dto.getReferentielGrade() != null && dto.getReferentielGrade().getDiplomeCode() != null
                && fxo.gradeRefProperty().get() == null) {
            ReferentielGradeDto g = new ReferentielGradeDto();
            g.setDiplomeCode(dto.getReferentielGrade().getDiplomeCode());
            g.setName(dto.getReferentielGrade().getName());
            g.setLibelleFederal(dto.getReferentielGrade().getLibelleFederal());
            g.setLibelleLanviLin(dto.getReferentielGrade().getLibelleLanviLin());
            fxo.gradeRefProperty().set(g);
        }
        return fxo;
    }

    default GradeObtenuDto toDto(final GradeObtenuFxo fxo) {
        GradeObtenuDto d = new GradeObtenuDto();
        d.setId(fxo.formIdProperty().get());
        PersonDto p = fxo.personProperty().get();
        if (p != null && p.getId() != null) {
            LongRefDto pr = new LongRefDto();
            pr.setId(p.getId());
            d.setPerson(pr);
        }
        // Only diplome code and name are copied into the outgoing referential; both labels stay
        // unset.
        ReferentielGradeDto g = fxo.gradeRefProperty().get();
        if (g != null) {
            ReferentielGradeDto gr = new ReferentielGradeDto();
            gr.setDiplomeCode(g.getDiplomeCode());
            gr.setName(g.getName());
            d.setReferentielGrade(gr);
        }
        d.setObtainedOn(fxo.obtainedOnProperty().get());
        d.setVoieObtention(emptyToNull(fxo.voieProperty().get()));
        d.setCommission(emptyToNull(fxo.commissionProperty().get()));
        d.setStyleGrade(emptyToNull(fxo.styleGradeProperty().get()));
        // The text field is parsed back to an Integer: " 12 " gives 12, while "", blank or
        // non-numeric text gives null.
        d.setSeasonExport(parseSeasonExport(fxo.seasonExportProperty().get()));
        // All four organisation references are reset first, so at most one is set below, chosen by
        // the scope.
        d.setClub(null);
        d.setDistrict(null);
        d.setLeague(null);
        d.setFederation(null);
        // A null scope sends no organisation. LEAGUE sends a LeagueRefDto with id, code and name.
        // The other levels send id-only refs. A scope whose property holds nothing sends null.
        ScopeLevel scope = fxo.workAreaScopeProperty().get();
        if (scope != null) {
            switch (scope) {
                case FEDERATION -> d.setFederation(toLongRef(fxo.federationProperty().get() != null
                        ? fxo.federationProperty().get().getId() : null));
                case LEAGUE -> d.setLeague(toLeagueRef(fxo.leagueProperty().get()));
                case DISTRICT -> d.setDistrict(toLongRef(fxo.comiteProperty().get() != null
                        ? fxo.comiteProperty().get().getId() : null));
                case CLUB -> d.setClub(toLongRef(fxo.clubProperty().get() != null
                        ? fxo.clubProperty().get().getId() : null));
                // Any other ScopeLevel value leaves all four organisation references null.
                default -> {
                }
            }
        }
        return d;
    }

    /** Idempotent partiel. Sélecteurs organisation : voir {@link #fillFxo(GradeObtenuFxo, GradeObtenuDto, Iterable, Iterable, Iterable, Iterable, Iterable, Iterable)}. */
    default void fillFxo(
            final GradeObtenuFxo fxo,
            final GradeObtenuDto x,
            final Iterable<PersonDto> personChoices,
            final Iterable<ReferentielGradeDto> gradeChoices) {
        // A null DTO clears the form and nothing else is set.
        if (x == null) {
            fxo.clear();
            return;
        }
        fxo.formIdProperty().set(x.getId());
        matchPerson(fxo, x.getPerson(), personChoices);
        matchGrade(fxo, x.getReferentielGrade(), gradeChoices);
        fxo.obtainedOnProperty().set(x.getObtainedOn());
        fxo.voieProperty().set(Optional.ofNullable(x.getVoieObtention()).orElse(""));
        fxo.commissionProperty().set(Optional.ofNullable(x.getCommission()).orElse(""));
        fxo.styleGradeProperty().set(Optional.ofNullable(x.getStyleGrade()).orElse(""));
        // The season is kept as text; null becomes "", which parseSeasonExport later turns back
        // into null.
        fxo.seasonExportProperty().set(x.getSeasonExport() != null ? x.getSeasonExport().toString() : "");
        fxo.workAreaScopeProperty().set(inferScopeLevel(x));
        // Stubs hold only ids, and levels without an id are set to null, so a selection from an
        // earlier fill does not survive a refill.
        attachOrgStubsFromDto(fxo, x);
    }

    /**
     * Tout le contenu de {@link #fillFxo(GradeObtenuFxo, GradeObtenuDto, Iterable, Iterable)} plus les sélecteurs organisation (si {@code x} non nul).
     */
    default void fillFxo(
            final GradeObtenuFxo fxo,
            final GradeObtenuDto x,
            final Iterable<PersonDto> personChoices,
            final Iterable<ReferentielGradeDto> gradeChoices,
            final Iterable<FederationDto> federations,
            final Iterable<LeagueDto> leagues,
            final Iterable<DistrictDto> comites,
            final Iterable<ClubDto> clubs) {
        // This call already installed the stubs. Each block below replaces a stub only when its
        // list has a match, because requireNonNullElse keeps the current stub otherwise. For
        // example, federation id 3 missing from federations keeps the stub with id 3.
        fillFxo(fxo, x, personChoices, gradeChoices);
        // For a null x, the inner call has already cleared the form.
        if (x == null) {
            return;
        }
        if (x.getFederation() != null && x.getFederation().getId() != null) {
            fxo.federationProperty().set(Objects.requireNonNullElse(
                    matchFederation(x.getFederation().getId(), federations), fxo.federationProperty().get()));
        }
        if (x.getLeague() != null && x.getLeague().getId() != null) {
            fxo.leagueProperty().set(Objects.requireNonNullElse(
                    matchLeague(x.getLeague().getId(), leagues), fxo.leagueProperty().get()));
        }
        if (x.getDistrict() != null && x.getDistrict().getId() != null) {
            fxo.comiteProperty().set(Objects.requireNonNullElse(
                    matchComite(x.getDistrict().getId(), comites), fxo.comiteProperty().get()));
        }
        if (x.getClub() != null && x.getClub().getId() != null) {
            fxo.clubProperty().set(Objects.requireNonNullElse(
                    matchClub(x.getClub().getId(), clubs), fxo.clubProperty().get()));
        }
    }

    /**
     * Club wins over district, district over league, league over federation. A DTO carrying both a
     * league id and a club id gives CLUB, and a DTO with no organisation id also defaults to CLUB.
     */
    private static ScopeLevel inferScopeLevel(final GradeObtenuDto dto) {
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

    private static void attachOrgStubsFromDto(final GradeObtenuFxo fxo, final GradeObtenuDto dto) {
        if (dto.getFederation() != null && dto.getFederation().getId() != null) {
            FederationDto s = new FederationDto();
            s.setId(dto.getFederation().getId());
            fxo.federationProperty().set(s);
        } else {
            fxo.federationProperty().set(null);
        }
        if (dto.getLeague() != null && dto.getLeague().getId() != null) {
            LeagueDto s = new LeagueDto();
            s.setId(dto.getLeague().getId());
            fxo.leagueProperty().set(s);
        } else {
            fxo.leagueProperty().set(null);
        }
        if (dto.getDistrict() != null && dto.getDistrict().getId() != null) {
            DistrictDto s = new DistrictDto();
            s.setId(dto.getDistrict().getId());
            fxo.comiteProperty().set(s);
        } else {
            fxo.comiteProperty().set(null);
        }
        if (dto.getClub() != null && dto.getClub().getId() != null) {
            ClubDto s = new ClubDto();
            s.setId(dto.getClub().getId());
            fxo.clubProperty().set(s);
        } else {
            fxo.clubProperty().set(null);
        }
    }

    /**
     * No stub fallback here: an id with no match in personChoices leaves the person null, and
     * toFxo is what rebuilds the stub.
     */
    private static void matchPerson(
            final GradeObtenuFxo fxo, final LongRefDto ref, final Iterable<PersonDto> personChoices) {
        if (ref == null || ref.getId() == null) {
            fxo.personProperty().set(null);
            return;
        }
        PersonDto found = null;
        for (PersonDto p : personChoices) {
            if (p.getId() != null && p.getId().equals(ref.getId())) {
                found = p;
                break;
            }
        }
        fxo.personProperty().set(found);
    }

    /**
     * Matching uses the diplome code alone; name and labels are ignored. A missing reference or
     * null code clears the grade.
     */
    private static void matchGrade(
            final GradeObtenuFxo fxo,
            final ReferentielGradeDto g,
            final Iterable<ReferentielGradeDto> gradeChoices) {
        if (g == null || g.getDiplomeCode() == null) {
            fxo.gradeRefProperty().set(null);
            return;
        }
        ReferentielGradeDto found = null;
        for (ReferentielGradeDto r : gradeChoices) {
            // The guard makes g's code non-null, so equals is called on it and choices with a null
            // code simply do not match.
            if (g.getDiplomeCode().equals(r.getDiplomeCode())) {
                found = r;
                break;
            }
        }
        fxo.gradeRefProperty().set(found);
    }

    /**
     * The four organisation matchers share one rule: a null id or null list returns null,
     * otherwise the first element with an equal id is returned.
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

    private static DistrictDto matchComite(final Long id, final Iterable<DistrictDto> items) {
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
     * A null id gives null, so a scope with no selection sends no reference instead of an empty
     * one.
     */
    private static LongRefDto toLongRef(final Long id) {
        if (id == null) {
            return null;
        }
        LongRefDto r = new LongRefDto();
        r.setId(id);
        return r;
    }

    /**
     * Unlike the other levels, the league reference also carries code and name next to the id.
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
     * Parse failures are swallowed and return null, so bad text in the season field never stops
     * the conversion.
     */
    private static Integer parseSeasonExport(final String raw) {
        if (raw == null) {
            return null;
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(trimmed);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Trims before testing, so surrounding spaces are dropped from what is sent.
     */
    private static String emptyToNull(final String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
