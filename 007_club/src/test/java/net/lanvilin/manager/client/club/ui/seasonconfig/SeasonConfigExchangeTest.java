/*
 * Round-trips a club's season 2026 configuration through a JSON file in a JUnit temporary
 * directory. A category is added, then the configuration is exported and written, the season is
 * purged, and the file is read back and imported. The checks compare the purge counts with the
 * import counts, and the category and course lists before and after. The export must be written
 * before the purge, since the file is the only copy restored afterwards.
 */
package net.lanvilin.manager.client.club.ui.seasonconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.api.ClubSeasonConfigApiService;
import net.lanvilin.manager.client.common.api.CourseApiService;
import net.lanvilin.manager.client.common.api.MembershipCategoryApiService;
import net.lanvilin.manager.dto.ClubSeasonConfigExportDto;
import net.lanvilin.manager.dto.ClubSeasonConfigImportResultDto;
import net.lanvilin.manager.dto.ClubSeasonConfigPurgeResultDto;
import net.lanvilin.manager.dto.CourseDto;
import net.lanvilin.manager.dto.MembershipCategoryDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Travail « configuration de saison » : export vers un fichier JSON, purge de la saison, puis le fichier réimporté la rétablit. */
class SeasonConfigExchangeTest {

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
    void purgedSeasonIsRestoredByImportingItsExport(@TempDir final Path dir) throws Exception {
        final long club = ClubStandinSession.CLUB_ID;
        final ClubSeasonConfigApiService api = new ClubSeasonConfigApiService();
        final MembershipCategoryApiService categories = new MembershipCategoryApiService();
        final MembershipCategoryDto veteran = new MembershipCategoryDto();
        veteran.setClubId(club);
        veteran.setSeasonYear(2026);
        veteran.setName("Vétéran");
        // The added Vétéran category is among the four categories the purge later reports
        // deleting.
        categories.create(veteran);
        // Category names are captured after the addition, so the comparison after the import
        // expects Vétéran too.
        final List<String> before = ClubStandinSession.labels(categories.listAll(club), MembershipCategoryDto::getName);
        final Path file = dir.resolve("saison-2026.json");
        api.writeExportFile(file, api.export(club, 2026));

        final ClubSeasonConfigPurgeResultDto purged = api.purge(club, 2026);
        // Four categories are deleted for 2026, Vétéran included.
        assertEquals(4, purged.getMembershipCategoriesDeleted());
        assertTrue(categories.listAll(club).isEmpty());
        // Courses are emptied by the purge as well. This listing is by club, with no season
        // argument.
        assertTrue(new CourseApiService().listAll(club).isEmpty());

        final ClubSeasonConfigExportDto read = api.readExportFile(file);
        final ClubSeasonConfigImportResultDto imported = api.importConfig(club, 2026, read);
        // Each kind of record created by the import must match the number the purge deleted:
        // categories, options and courses, compared pairwise in that order.
        assertEquals(List.of(purged.getMembershipCategoriesDeleted(), purged.getMembershipOptionsDeleted(), purged.getCoursesDeleted()),
                List.of(imported.getMembershipCategoriesCreated(), imported.getMembershipOptionsCreated(), imported.getCoursesCreated()));
        // The category names match the list taken before the export.
        assertEquals(before, ClubStandinSession.labels(categories.listAll(club), MembershipCategoryDto::getName));
        // All four courses come back by name, including Kobudo.
        assertEquals(List.of("Karaté adultes", "Karaté enfants", "Kata compétition", "Kobudo"),
                ClubStandinSession.labels(new CourseApiService().listAll(club), CourseDto::getName));
    }
}
