/*
 * Exercises the e-mail-to-persons flow against one ClubStandinSession, opened before the tests and
 * closed after them. The season 2026 choice list is narrowed to two persons by label prefix. Their
 * ids then drive first a preview and then a send. The test checks that the preview and the
 * deliveries name exactly those two persons and that progress was reported for the send.
 */
package net.lanvilin.manager.client.club.ui.personemail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.api.PersonEmailApiService;
import net.lanvilin.manager.dto.GroupEmailDeliveryStatusDto;
import net.lanvilin.manager.dto.GroupEmailSendProgressDto;
import net.lanvilin.manager.dto.GroupEmailSendResultDto;
import net.lanvilin.manager.dto.PersonEmailPersonChoiceDto;
import net.lanvilin.manager.dto.PersonEmailPreviewRequestDto;
import net.lanvilin.manager.dto.PersonEmailPreviewResultDto;
import net.lanvilin.manager.dto.PersonEmailRecipientDto;
import net.lanvilin.manager.dto.PersonEmailSendRequestDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « e-mail à des personnes » : personnes du club au choix, aperçu des seules personnes choisies, envoi suivi. */
class PersonEmailTest {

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
    void previewNamesExactlyTheChosenPersonsThenTheSendReachesThem() throws Exception {
        final long club = ClubStandinSession.CLUB_ID;
        final PersonEmailApiService api = new PersonEmailApiService();
        // The ids are taken from the club's choice list, not hard-coded, so they follow whatever
        // ids the session data holds. If either label prefix matched nothing, the list would be
        // shorter and the later counts of two would fail.
        final List<Long> ids = api.loadChoices(club, 2026).getPersons().stream()
                .filter(p -> p.getLabel().startsWith("Martin Claire") || p.getLabel().startsWith("Roux Nathan"))
                .map(PersonEmailPersonChoiceDto::getId).toList();

        final PersonEmailPreviewRequestDto preview = new PersonEmailPreviewRequestDto();
        preview.setPersonIds(ids);
        preview.setSeasonYear(2026);
        final PersonEmailPreviewResultDto previewed = api.preview(club, preview);
        // Each recipient is reduced to last name, first name and address, so the assertion checks
        // both who is previewed and which address is used. Roux Nathan is expected at a family
        // address, not a personal one.
        assertEquals(List.of("Martin Claire claire.martin@example.org", "Roux Nathan famille.roux@example.org"),
                ClubStandinSession.labels(previewed.getRecipients(),
                        (PersonEmailRecipientDto r) -> r.getLastName() + " " + r.getFirstName() + " " + r.getEmail()));
        // Both chosen persons are counted as having an address.
        assertEquals(2, previewed.getWithEmailCount());

        final PersonEmailSendRequestDto send = new PersonEmailSendRequestDto();
        send.setPersonIds(ids);
        send.setSubject("Stage d'hiver");
        send.setHtmlBody("<p>Inscriptions ouvertes.</p>");
        final List<GroupEmailSendProgressDto> progress = new ArrayList<>();
        // progress::add collects each progress update the send reports, so the list size
        // afterwards tells how many updates arrived.
        final GroupEmailSendResultDto result = api.sendWithProgress(club, send, progress::add);
        assertEquals(List.of("Martin", "Roux"), ClubStandinSession.labels(result.getDeliveries(), GroupEmailDeliveryStatusDto::getLastName));
        // Two progress updates are expected for the two chosen persons.
        assertEquals(2, progress.size());
        // The send still returns a delivery per person even though the result reports mail as not
        // enabled.
        assertFalse(result.isMailEnabled(), "aucun courrier ne part d'ici");
    }
}
