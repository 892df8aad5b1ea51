/*
 * Runs the group e-mail flow of one club against the shared ClubStandinSession. The test loads the
 * club's course choices and previews the recipients of the first course with its instructors left
 * out. It then sends the subject and body of an available template to the same course with its
 * instructors included, collecting each progress event streamed during the send. The session is
 * opened once before the test and closed after it, so every assertion depends on the data already
 * in that session.
 */
package net.lanvilin.manager.client.club.ui.groupemail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.common.api.EmailTemplateApiService;
import net.lanvilin.manager.client.common.api.GroupEmailApiService;
import net.lanvilin.manager.dto.EmailTemplateDto;
import net.lanvilin.manager.dto.GroupEmailAudienceRequestDto;
import net.lanvilin.manager.dto.GroupEmailChoicesDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;
import net.lanvilin.manager.dto.GroupEmailRecipientDto;
import net.lanvilin.manager.dto.GroupEmailSendProgressDto;
import net.lanvilin.manager.dto.GroupEmailSendRequestDto;
import net.lanvilin.manager.dto.GroupEmailSendResultDto;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Travaux « modèles d'e-mail » et « e-mail de groupe » : audience d'un cours, avec ou sans ses professeurs, modèle, envoi suivi en flux. */
class GroupEmailTest {

    /**
     * Shared by every test in the class: open must run before any service call, and close after
     * the last one.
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
    void courseAudienceIsPreviewedThenSentWithTheTemplate() throws Exception {
        final long club = ClubStandinSession.CLUB_ID;
        final GroupEmailApiService api = new GroupEmailApiService();
        // The course names are asserted in the order the server returns them, because later steps
        // rely on that order.
        final GroupEmailChoicesDto choices = api.loadChoices(club);
        assertEquals(List.of("Karaté adultes", "Karaté enfants", "Kata compétition"),
                ClubStandinSession.labels(choices.getCourses(), GroupEmailCourseChoiceDto::getName));

        // Inscrits aux créneaux de « Karaté adultes » par l'option de leur adhésion ; ses professeurs à part.
        final GroupEmailAudienceRequestDto audience = new GroupEmailAudienceRequestDto();
        // getFirst depends on the order checked above, so the audience is the first listed course.
        audience.setCourseIds(List.of(choices.getCourses().getFirst().getId()));
        // With instructors left out, the preview holds only the three enrolled members, sorted
        // here by last name.
        audience.setIncludeInstructors(false);
        assertEquals(List.of("Bernard", "Fournier", "Martin"),
                ClubStandinSession.labels(api.preview(club, audience).getRecipients(), GroupEmailRecipientDto::getLastName));

        // get(1) takes the second available template and throws IndexOutOfBoundsException if fewer
        // than two exist.
        final EmailTemplateDto template = new EmailTemplateApiService().listAvailable(club).get(1);
        final GroupEmailSendRequestDto request = new GroupEmailSendRequestDto();
        request.setSubject(template.getSubjectTemplate());
        request.setHtmlBody(template.getHtmlBodyTemplate());
        request.setCourseIds(audience.getCourseIds());
        // Unlike the preview, instructors are included, so four recipients are expected: the three
        // enrolled members plus one instructor.
        request.setIncludeInstructors(true);
        final List<GroupEmailSendProgressDto> progress = new ArrayList<>();
        // progress::add receives each progress event while the send runs, so the list fills before
        // the result returns.
        final GroupEmailSendResultDto result = api.sendWithProgress(club, request, progress::add);
        assertEquals(4, result.getSentCount(), "les trois inscrits et Karim Benali, professeur");
        // One progress event per sent message, which matches getSentCount above.
        assertEquals(4, progress.size());
    }
}
