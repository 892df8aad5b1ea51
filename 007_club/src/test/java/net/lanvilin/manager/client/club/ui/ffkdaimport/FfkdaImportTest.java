package net.lanvilin.manager.client.club.ui.ffkdaimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.api.FfkdaImportApiService;
import net.lanvilin.manager.dto.FfkdaImportResultDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Travail « import FFKDA » : l'export CSV des licences actives est envoyé et le bilan revient avec avertissements et divergences. */
class FfkdaImportTest {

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
    void activeLicencesCsvIsUploadedAndReported(@TempDir final Path dir) throws Exception {
        final Path csv = dir.resolve("licences-actives.csv");
        final String content = "N° licence;Nom;Prénom\n0750001-26-00377;BERNARD;Lucas\n";
        Files.writeString(csv, content, StandardCharsets.UTF_8);

        final FfkdaImportResultDto result = new FfkdaImportApiService().importActiveLicencesFile(csv);
        assertEquals(1, result.getLicencesCreated());
        assertEquals("Fournier Camille", result.getDivergences().getFirst().getDisplayName());
        assertTrue(result.getWarnings().getFirst().contains("Roux Nathan"));
    }
}
