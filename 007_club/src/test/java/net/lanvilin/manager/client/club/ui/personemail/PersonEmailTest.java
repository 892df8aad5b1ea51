package net.lanvilin.manager.client.club.ui.personemail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.api.LicenceApiService;
import net.lanvilin.manager.client.common.api.PersonEmailApiService;
import net.lanvilin.manager.dto.PersonEmailChoicesDto;
import net.lanvilin.manager.dto.PersonEmailPersonChoiceDto;
import net.lanvilin.manager.dto.PersonEmailPreviewRequestDto;
import net.lanvilin.manager.dto.PersonEmailRecipientDto;
import net.lanvilin.manager.dto.PersonEmailSendRequestDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travail « e-mail à des personnes » : licenciés de la saison, aperçu des adresses, envoi sans un destinataire écarté. */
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
    void chosenPersonsArePreviewedThenSent() throws Exception {
        final long club = ClubStandinSession.CLUB_ID;
        final Integer season = new LicenceApiService().listSeasonYears().getFirst();
        final PersonEmailApiService api = new PersonEmailApiService();
        final PersonEmailChoicesDto choices = api.loadChoices(club, season);
        assertEquals(2026, choices.getSeasonYear());
        final List<Long> ids = choices.getPersons().stream().map(PersonEmailPersonChoiceDto::getId).limit(3).toList();

        final PersonEmailPreviewRequestDto preview = new PersonEmailPreviewRequestDto();
        preview.setPersonIds(ids);
        preview.setSeasonYear(season);
        final List<PersonEmailRecipientDto> recipients = api.preview(club, preview).getRecipients();
        assertEquals(List.of("Bernard", "Petit", "Roux"), ClubStandinSession.labels(recipients, PersonEmailRecipientDto::getLastName));

        final PersonEmailSendRequestDto send = new PersonEmailSendRequestDto();
        send.setPersonIds(ids);
        send.setSubject("Stage d'hiver");
        send.setHtmlBody("<p>Inscriptions ouvertes.</p>");
        send.setExcludedRecipientKeys(List.of(recipients.getLast().getRecipientKey()));
        assertEquals(3, api.sendWithProgress(club, send, p -> { }).getSentCount());
    }
}
