/*
 * Turns one GradeObtenuFxo into display strings for tables and cards. Each method reads the row's
 * properties and falls back when the row or a value is missing: personName returns "" and the
 * others return "—" for a null row. The discipline/style and delivering-organisation wording is
 * built by shared helpers in GradeObtenuListDisplaySupport and LicenceStyleChoiceSupport.
 */
package net.lanvilin.manager.client.club.ui.gradeObtenu;

import java.time.format.DateTimeFormatter;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.GradeObtenuFxo;
import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.dto.PersonDto;
import net.lanvilin.manager.dto.ReferentielGradeDto;
import net.lanvilin.manager.util.GradeObtenuListDisplaySupport;

/** Libellés d’affichage communs (tableau, cartes) pour une ligne de grade obtenu. */
public final class GradeObtenuRowLabels {

    /**
     * Formats dates as a two-digit day and month and a four-digit year, separated by slashes.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private GradeObtenuRowLabels() {
        // utility
    }

    /**
     * Gives the trimmed last name then the trimmed first name; the outer trim removes the space
     * left by a missing part. A null first name gives just the last name, and both missing gives
     * "".
     */
    public static String personName(final GradeObtenuFxo row) {
        if (row == null) {
            return "";
        }
        final PersonDto person = row.personProperty().get();
        if (person == null) {
            return "";
        }
        final String ln = Optional.ofNullable(person.getLastName()).orElse("").trim();
        final String fn = Optional.ofNullable(person.getFirstName()).orElse("").trim();
        final String name = (ln + " " + fn).trim();
        return name;
    }

    /**
     * Fallback order is the name, then the federal label, then the diploma code, then "—". A value
     * that is blank after trimming counts as missing.
     */
    static String gradeLabel(final GradeObtenuFxo row) {
        if (row == null) {
            return "—";
        }
        final ReferentielGradeDto grade = row.gradeRefProperty().get();
        if (grade == null) {
            return "—";
        }
        final String name = Optional.ofNullable(grade.getName()).orElse("").trim();
        if (!name.isEmpty()) {
            return name;
        }
        final String federal = Optional.ofNullable(grade.getLibelleFederal()).orElse("").trim();
        if (!federal.isEmpty()) {
            return federal;
        }
        final String code = Optional.ofNullable(grade.getDiplomeCode()).orElse("").trim();
        return code.isEmpty() ? "—" : code;
    }

    /** Libellé « Discipline / style » pour un enregistrement du formulaire. */
    public static String styleLabel(
            final GradeObtenuFxo row,
            final Iterable<StyleFxo> styleChoices) {
        if (row == null) {
            return "—";
        }
        // A null style becomes "" and is trimmed before matching. With no matching choice the
        // discipline is empty, and the final wording is left to disciplineStyleLabel.
        final String styleText = Optional.ofNullable(row.styleGradeProperty().get())
                .orElse("")
                .trim();
        final StyleFxo matched = LicenceStyleChoiceSupport.findMatching(styleChoices, styleText);
        final String discipline = matched != null
                ? LicenceStyleChoiceSupport.disciplineLabel(matched)
                : "";
        return GradeObtenuListDisplaySupport.disciplineStyleLabel(discipline, styleText);
    }

    /**
     * Passes the code and name of the club, comité, league and federation, with null for any level
     * that is not set; deliveredByLabel decides which of them appear.
     */
    public static String deliveredByLabel(final GradeObtenuFxo row) {
        if (row == null) {
            return "—";
        }
        final ClubDto club = row.clubProperty().get();
        final DistrictDto district = row.comiteProperty().get();
        final LeagueDto league = row.leagueProperty().get();
        final FederationDto federation = row.federationProperty().get();
        return GradeObtenuListDisplaySupport.deliveredByLabel(
                club != null ? club.getCodeStructure() : null,
                club != null ? club.getName() : null,
                district != null ? district.getCode() : null,
                district != null ? district.getName() : null,
                league != null ? league.getCode() : null,
                league != null ? league.getName() : null,
                federation != null ? federation.getCode() : null,
                federation != null ? federation.getName() : null);
    }

    /**
     * Returns "—" when there is no row or no obtained date.
     */
    public static String dateLabel(final GradeObtenuFxo row) {
        if (row == null || row.obtainedOnProperty().get() == null) {
            return "—";
        }
        return DATE.format(row.obtainedOnProperty().get());
    }
}
