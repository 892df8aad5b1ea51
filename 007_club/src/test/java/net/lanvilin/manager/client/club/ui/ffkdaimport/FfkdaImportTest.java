/*
 * Writes a three-row CSV of active licences to a temporary file and imports it through the import
 * service. The test checks the counts of persons and licences created and updated, the first
 * divergence and the first warning. It then confirms through the person and licence services that
 * the new person exists in the club and is linked to the licence number from the file. The three
 * rows cover a person with no member code, a known person whose mobile differs, and a known person
 * with no email and no mobile.
 */
package net.lanvilin.manager.client.club.ui.ffkdaimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.api.LicenceApiService;
import net.lanvilin.manager.client.common.api.FfkdaImportApiService;
import net.lanvilin.manager.client.common.api.PersonApiService;
import net.lanvilin.manager.dto.FfkdaImportResultDto;
import net.lanvilin.manager.dto.LicenceDto;
import net.lanvilin.manager.dto.PersonDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Travail « import FFKDA » : un CSV de licences actives (une nouvelle personne, une connue au mobile changé, une sans
 * e-mail) crée et met à jour personnes et licences, avec divergence et avertissement.
 */
class FfkdaImportTest {

    /**
     * Static so the import runs inside one session opened before the class and closed after it.
     */
    private static ClubStandinSession session;

    @BeforeAll
    static void open() throws Exception {
        session = ClubStandinSession.open();
    }

    @AfterAll
    static void close() {
        session.close();
    }

    @Test
    void activeLicencesCsvCreatesAndUpdatesPersonsAndLicences(@TempDir final Path dir) throws Exception {
        // @TempDir gives a fresh directory that JUnit removes after the test.
        final Path csv = dir.resolve("licences-actives.csv");
        // The header names the columns, and the separator is a semicolon; empty fields between
        // separators mean a missing value, as in the member code of the first row and the email
        // and mobile of the last.
        Files.writeString(csv, """
                noLicence;codeAdherent;lastName;firstName;birthDate;sex;email;mobile
                0750001-26-00401;;Durand;Léa;2001-05-17;Femme;lea.durand@example.org;06 11 22 33 44
                0750001-26-00381;A0000010;Fournier;Camille;1995-12-08;Femme;camille.fournier@example.org;06 98 76 54 10
                0750001-26-00380;A0000009;Roux;Nathan;2009-10-02;Homme;;
                """, StandardCharsets.UTF_8);

        // The file is imported by its path.
        final FfkdaImportResultDto result = new FfkdaImportApiService().importActiveLicencesFile(csv);
        // Counts in this order: persons created 1, persons updated 2, licences created 2, licences
        // updated 1.
        assertEquals(List.of(1, 2, 2, 1), List.of(result.getPersonsCreated(), result.getPersonsUpdated(),
                result.getLicencesCreated(), result.getLicencesUpdated()));
        // The display name, the key of the first field and that field's value are joined with
        // spaces, so one string checks which person, which field and which value was reported for
        // the first divergence.
        assertEquals("Fournier Camille mobile 06 98 76 54 10", result.getDivergences().getFirst().getDisplayName() + " "
                + result.getDivergences().getFirst().getFields().getFirst().getFieldKey() + " "
                + result.getDivergences().getFirst().getFields().getFirst().getSikadaValue());
        // The first warning must name the row with no email and no mobile.
        assertTrue(result.getWarnings().getFirst().contains("Roux Nathan"));

        // The new person is found by last name in the club's list; orElseThrow fails the test if
        // the import did not create her.
        final PersonDto lea = new PersonApiService().listByClub(ClubStandinSession.CLUB_ID).stream()
                .filter(p -> "Durand".equals(p.getLastName())).findFirst().orElseThrow();
        // Both filters are passed as null, and a match requires the licence number from the file
        // and the new person's id on the same licence.
        assertTrue(new LicenceApiService().listFiltered(ClubStandinSession.CLUB_ID, null, null).stream()
                .anyMatch(l -> "0750001-26-00401".equals(l.getNoLicence()) && lea.getId().equals(personId(l))));
    }

    /**
     * Returns null when a licence has no person, so the equality check above gives false instead
     * of throwing.
     */
    private static Long personId(final LicenceDto licence) {
        return licence.getPerson() == null ? null : licence.getPerson().getId();
    }
}
