package net.lanvilin.manager.client.club.ui.passageDeGrade;

import java.time.format.DateTimeFormatter;
import java.util.Optional;

import net.lanvilin.manager.client.club.fxo.PassageDeGradeFxo;
import net.lanvilin.manager.client.club.ui.licence.LicenceStyleChoiceSupport;
import net.lanvilin.manager.client.common.fxo.StyleFxo;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.DistrictDto;
import net.lanvilin.manager.dto.FederationDto;
import net.lanvilin.manager.dto.LeagueDto;
import net.lanvilin.manager.util.GradeObtenuListDisplaySupport;

/**
 * Libellés affichés dans la liste des passages de grade.
 */
public final class PassageDeGradeRowLabels {

    /**
     * Day and month are padded to two digits and the year has four digits.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private PassageDeGradeRowLabels() {
        // utility
    }

    /**
     * Libellé « livré par » : priorité au libellé calculé, sinon construction depuis club ou structures de commission.
     *
     * @param row ligne FXO
     * @return texte d'affichage, jamais {@code null}
     */
    public static String organizerLabel(final PassageDeGradeFxo row) {
        // A null row gives the "—" placeholder, like the other labels here except the count, which
        // gives "0".
        if (row == null) {
            return "—";
        }
        // A non-blank precomputed label always wins. The structures are only consulted when it is
        // null or blank.
        final String computed = row.organizerLabelProperty().get();
        if (computed != null && !computed.isBlank()) {
            return computed;
        }
        final ClubDto club = row.clubProperty().get();
        final DistrictDto district = row.districtProperty().get();
        final LeagueDto league = row.leagueProperty().get();
        final FederationDto federation = row.federationProperty().get();
        // A missing structure passes null for both its code and its name.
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
     * Libellé discipline / style pour une ligne de passage de grade.
     *
     * @param row            ligne FXO
     * @param styleChoices   styles disponibles
     * @return texte d'affichage, jamais {@code null}
     */
    public static String styleLabel(final PassageDeGradeFxo row, final Iterable<StyleFxo> styleChoices) {
        if (row == null) {
            return "—";
        }
        // A null style becomes "". The text is trimmed so surrounding spaces do not prevent a
        // match.
        final String styleText = Optional.ofNullable(row.styleGradeProperty().get()).orElse("").trim();
        final StyleFxo matched = LicenceStyleChoiceSupport.findMatching(styleChoices, styleText);
        // With no matching style the discipline is "", but the raw style text is still passed on.
        final String discipline = matched != null ? LicenceStyleChoiceSupport.disciplineLabel(matched) : "";
        return GradeObtenuListDisplaySupport.disciplineStyleLabel(discipline, styleText);
    }

    /**
     * Date formatée pour la ligne de liste.
     *
     * @param row ligne FXO
     * @return texte d'affichage, jamais {@code null}
     */
    public static String dateLabel(final PassageDeGradeFxo row) {
        // A row without a date shows "—" instead of formatting null.
        if (row == null || row.obtainedOnProperty().get() == null) {
            return "—";
        }
        return DATE.format(row.obtainedOnProperty().get());
    }

    /**
     * Nombre de candidats.
     *
     * @param row ligne FXO
     * @return compteur sous forme de texte
     */
    public static String candidateCountLabel(final PassageDeGradeFxo row) {
        if (row == null) {
            return "0";
        }
        return String.valueOf(row.candidateCountProperty().get());
    }
}
