/*
 * Checks that the resource files the client reads exist and load, going through the classes that
 * read them rather than the files themselves. For each of three languages, one text from each
 * section is looked up; a missing text comes back as its own key, so each result is compared
 * against that key. A second test loads the permission catalogue and checks that a user holding a
 * workspace's scope keys sees every dashboard activity group of that workspace. The JVM language
 * and the application locale are global, so both are captured when the instance is built and
 * restored after each test.
 */
package net.lanvilin.manager.client.app.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.lanvilin.manager.auth.PermissionCatalogIndex;
import net.lanvilin.manager.auth.PermissionCatalogKeys;
import net.lanvilin.manager.auth.WorkspacePermissionScope;
import net.lanvilin.manager.client.club.ui.ClubActivityGroups;
import net.lanvilin.manager.client.club.ui.club.ClubLabels;
import net.lanvilin.manager.client.club.ui.course.CourseDayOfWeekLabels;
import net.lanvilin.manager.client.club.ui.course.CourseTeachingRoleLabels;
import net.lanvilin.manager.client.club.ui.membershipoption.MembershipOptionLabels;
import net.lanvilin.manager.client.common.auth.ActivityPermissionFilter;
import net.lanvilin.manager.client.common.auth.AuthorizationSnapshot;
import net.lanvilin.manager.client.common.auth.ClientAuthMeResponse;
import net.lanvilin.manager.client.common.ui.home.ActivityGroup;
import net.lanvilin.manager.client.common.ui.person.PersonScopeFilter;
import net.lanvilin.manager.client.competition.ui.area.competition.CompetitionActivityGroups;
import net.lanvilin.manager.client.federation.ui.area.federation.FederationActivityGroups;
import net.lanvilin.manager.client.league.ui.area.LeagueActivityGroups;
import net.lanvilin.manager.client.member.ui.MemberActivityGroups;

/**
 * Fichiers de ressources lus par le code : chaque section de textes dans chaque langue et le catalogue des
 * autorisations, chargés par les classes qui les lisent. Un fichier absent fait échouer le test (exception
 * du lecteur, ou clé rendue telle quelle faute de texte).
 */
class ResourceFilesTest {

    /**
     * Spanish is built from its language tag because Locale has no constant for it.
     */
    private static final List<Locale> LANGUAGES = List.of(Locale.ENGLISH, Locale.FRENCH, Locale.forLanguageTag("es"));

    private final String userLanguage = System.getProperty("user.language");

    /**
     * Captured before any test switches it, so the after-each step can restore it.
     */
    private final Locale appLocale = CompetitionI18n.locale();

    @AfterEach
    void restoreLanguage() {
        System.setProperty("user.language", userLanguage);
        CompetitionI18n.setLocale(appLocale);
    }

    @Test
    void everyTextSectionLoadsInEveryLanguage() {
        for (final Locale language : LANGUAGES) {
            // Both the JVM language and the application locale are switched; the tag is passed as
            // each assertion's message so a failure names the language.
            System.setProperty("user.language", language.getLanguage());
            CompetitionI18n.setLocale(language);
            final String tag = language.getLanguage();
            // Each assertion reads a different section: person scopes, club, course days, teaching
            // roles, membership options, navigation, settings, logs and activity group names. For
            // example, label("MONDAY") returning "MONDAY" means the day section failed to load in
            // that language.
            assertNotEquals("person.scope.club", PersonScopeFilter.CLUB.label(), tag);
            assertNotEquals("publicSubdomain.info", ClubLabels.publicSubdomainInfo(), tag);
            assertNotEquals("MONDAY", CourseDayOfWeekLabels.label("MONDAY"), tag);
            assertNotEquals("teachingRole.PROFESSEUR_PRINCIPAL", CourseTeachingRoleLabels.label("PROFESSEUR_PRINCIPAL"), tag);
            assertNotEquals("selectionGroup.label", MembershipOptionLabels.selectionGroupLabel(), tag);
            assertNotEquals("hub.club.title", CompetitionI18n.text("navigation", "hub.club.title"), tag);
            assertNotEquals("title", CompetitionI18n.text("settings", "title"), tag);
            assertNotEquals("appSettings.ready", CompetitionI18n.text("logs", "appSettings.ready"), tag);
            // The group has no entries; it is built only to read the display name for that key.
            assertNotEquals("club.managePeople", new ActivityGroup("club.managePeople", List.of()).displayName(), tag);
        }
    }

    @Test
    void catalogueShowsEveryDashboardActivityToHoldersOfTheScopeKeys() {
        // Loading the index reads the permission catalogue, so a missing catalogue fails here.
        final PermissionCatalogIndex index = PermissionCatalogKeys.index();
        // Maps each workspace segment to its activity groups; the competition segment comes from
        // the filter's own constant.
        final Map<String, List<ActivityGroup>> areas = Map.of(
                "CLUB", ClubActivityGroups.all(),
                "FEDERATION", FederationActivityGroups.all(),
                "LEAGUE", LeagueActivityGroups.all(),
                "MEMBER", MemberActivityGroups.all(),
                ActivityPermissionFilter.Scopes.COMPETITION, CompetitionActivityGroups.all());
        areas.forEach((workspace, groups) -> {
            // A segment with no permission scope gets every key in the catalogue; otherwise the
            // user holds only the activity keys listed for that scope.
            final String scope = WorkspacePermissionScope.forWebAreaSegment(workspace);
            final Set<String> keys = new HashSet<>(scope == null ? index.allKeys() : index.activityKeysForScope(scope));
            // Builds an authorization snapshot holding exactly those keys.
            final AuthorizationSnapshot user = AuthorizationSnapshot.fromMe(
                    new ClientAuthMeResponse("test", 1L, false, keys, List.of()));
            // The filter must keep every group, so a group that needs a key the catalogue does not
            // list for its scope would be dropped and fail, with the workspace named as the
            // message.
            assertEquals(groups, ActivityPermissionFilter.visibleGroups(user, workspace, groups), workspace);
        });
    }
}
