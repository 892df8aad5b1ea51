package net.lanvilin.manager.client.club.ui.seasonconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.api.ClubSeasonConfigApiService;
import net.lanvilin.manager.dto.ClubSeasonConfigExportDto;
import net.lanvilin.manager.dto.ClubSeasonConfigImportResultDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Travail « configuration de saison » : export vers un fichier JSON, relu puis réimporté ; purge d'une saison. */
class SeasonConfigExchangeTest {

    private static ClubSeasonConfigApiService api;

    private static ClubStandinSession session;

    @BeforeAll
    static void open() throws Exception {
        session = ClubStandinSession.open();
        api = new ClubSeasonConfigApiService();
    }

    @AfterAll
    static void close() {
        session.close();
    }

    @Test
    void exportedFileIsImportedBack(@TempDir final Path dir) throws Exception {
        final long club = ClubStandinSession.CLUB_ID;
        final Path file = dir.resolve("saison-2026.json");
        api.writeExportFile(file, api.export(club, 2026));

        final ClubSeasonConfigExportDto read = api.readExportFile(file);
        assertEquals("0750001", read.getClubCode());
        assertEquals(3, read.getMembershipCategories().size());
        assertEquals(4, read.getCourses().size());

        final ClubSeasonConfigImportResultDto result = api.importConfig(club, 2027, read);
        assertEquals(4, result.getCoursesUpdated());
        assertEquals(1, result.getMembershipOptionsCreated());
    }

    @Test
    void purgeReportsWhatTheSeasonLost() throws Exception {
        assertEquals(2, api.purge(ClubStandinSession.CLUB_ID, 2025).getCoursesDeleted());
    }
}
