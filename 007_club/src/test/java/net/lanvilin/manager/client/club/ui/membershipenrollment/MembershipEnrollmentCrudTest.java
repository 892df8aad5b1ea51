/*
 * Checks the membership enrollments of the club, each test working on different seeded enrollments
 * in the shared session. The first test reads documents and the invoice, validates an enrollment,
 * saves its edited content, reads it back and deletes another enrollment. The second test previews
 * the amount through the edit form for an unsaved draft, then saves the draft and reads it back.
 * The third test adds cash payments and reads the list row for its paid amount and statuses.
 * applyEditForm fills an enrollment object from an edit form, and toContentUpdateDto turns it back
 * into the payload for saving, so most steps chain these two calls.
 */
package net.lanvilin.manager.client.club.ui.membershipenrollment;

import static net.lanvilin.manager.client.club.ClubStandinSession.CLUB_ID;
import static net.lanvilin.manager.client.club.ClubStandinSession.labels;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import net.lanvilin.manager.client.club.ClubStandinSession;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentFxo;
import net.lanvilin.manager.client.club.fxo.MembershipEnrollmentPaymentFxo;
import net.lanvilin.manager.client.club.service.MembershipEnrollmentRestService;
import net.lanvilin.manager.dto.MembershipEnrollmentContentUpdateDto;
import net.lanvilin.manager.dto.MembershipEnrollmentEditFormDto;

import org.jrebirth.af.api.wave.Wave;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Travail « inscriptions » : dossier, pièce jointe, facture, validation, contenu et options enregistrés, suppression ;
 * formulaire dont le montant suit le type d'adhésion et les réductions choisis ; paiements enregistrés que la liste
 * reprend.
 */
class MembershipEnrollmentCrudTest {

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
    void enrollmentFileDocumentsInvoiceStateAndDeletion() {
        final MembershipEnrollmentRestService rest = new MembershipEnrollmentRestService();
        final Wave wave = ClubStandinSession.wave();
        // Five seeded references in order; the later deletion of enrollment 5 should leave four.
        assertEquals(List.of("ADH-2026-0001", "ADH-2026-0002", "ADH-2026-0003", "ADH-2026-0004", "ADH-2026-0005"),
                references(rest, wave));
        final MembershipEnrollmentFxo claire = rest.doGetMembershipEnrollment(1L, wave);
        // Enrollment 1 must have at least one document, or getFirst throws.
        final var document = claire.documents().getFirst();
        assertEquals("certificat-medical.pdf", document.fileName());
        // Both downloads are checked only by their first five bytes.
        assertTrue(pdf(rest.doDownloadMembershipEnrollmentDocument(1L, document.documentId(), wave)));
        assertTrue(pdf(rest.doDownloadMembershipEnrollmentInvoice(1L, wave)));
        // The edit form is asked for with no category override and no draft, and it offers three
        // categories.
        assertEquals(3, rest.doGetMembershipEnrollmentEditForm(2L, null, null, wave).getCategories().size());

        final MembershipEnrollmentFxo lucas = rest.doGetMembershipEnrollment(2L, wave);
        lucas.validatedProperty().set(true);
        // Validating the enrollment keeps its reference unchanged.
        assertEquals("ADH-2026-0002", rest.doUpdateMembershipEnrollmentState(2L, lucas, wave).confirmationReferenceProperty().get());
        assertTrue(rest.doGetMembershipEnrollment(2L, wave).validatedProperty().get());
        // The enrollment and its edit form must both report the validated state.
        assertTrue(rest.doGetMembershipEnrollmentEditForm(2L, null, null, wave).isValidated());
        final MembershipEnrollmentFxo ines = rest.doGetMembershipEnrollment(3L, wave);
        // The object is filled from the edit form first, so the payload built below carries all
        // its current content and not just the comment.
        rest.applyEditForm(ines, rest.doGetMembershipEnrollmentEditForm(3L, null, null, wave));
        ines.medicalCertificateModeCommentProperty().set("Asthme léger");
        // « Cours enfants » (3) décoché : le formulaire relu ne le coche plus.
        final MembershipEnrollmentContentUpdateDto content = rest.toContentUpdateDto(ines);
        // Emptying the optional option ids unchecks the course that was ticked before.
        content.setOptionalOptionIds(List.of());
        rest.doUpdateMembershipEnrollmentContent(3L, content, wave);
        final MembershipEnrollmentEditFormDto form = rest.doGetMembershipEnrollmentEditForm(3L, null, null, wave);
        assertEquals(Set.of(), form.getSelectedOptionalOptionIds());
        // A fresh object filled only from the reread form shows that the comment and the other
        // answers came back through the save.
        final MembershipEnrollmentFxo reopened = new MembershipEnrollmentFxo();
        rest.applyEditForm(reopened, form);
        assertEquals(List.of("Asthme léger", "QUESTIONNAIRE_ALL_NO", "Oui, j'autorise", "Accordé"), List.of(
                reopened.medicalCertificateModeCommentProperty().get(), reopened.medicalCertificateModeProperty().get(),
                reopened.parentalAuthorizationProperty().get(), reopened.imageRightsProperty().get()));
        rest.doDeleteMembershipEnrollment(5L, wave);
        assertEquals(4, references(rest, wave).size());
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void previewTotalFollowsChangedCategory() {
        final MembershipEnrollmentRestService rest = new MembershipEnrollmentRestService();
        final Wave wave = ClubStandinSession.wave();
        // Camille (4), Étudiant à 60 € : son brouillon passé en Adulte garde Adulte, ses options et son prix.
        final MembershipEnrollmentFxo camille = rest.doGetMembershipEnrollment(4L, wave);
        // The label starts at 60.0 € before any change.
        rest.applyEditForm(camille, rest.doGetMembershipEnrollmentEditForm(4L, null, null, wave));
        assertEquals("60.0 €", camille.paidAmountLabelProperty().get());
        final MembershipEnrollmentContentUpdateDto draft = rest.toContentUpdateDto(camille);
        draft.setMembershipCategoryId(1L);
        draft.setOptionalOptionIds(List.of(2L));
        // The second argument overrides the category, and the draft carries the unsaved content,
        // so the form previews the amount without saving anything.
        final MembershipEnrollmentEditFormDto adult = rest.doGetMembershipEnrollmentEditForm(4L, 1L, draft, wave);
        rest.applyEditForm(camille, adult);
        assertEquals(1L, camille.membershipCategoryIdProperty().get());
        // The option ids of the first section's group for the new category, in order.
        assertEquals(List.of(1L, 2L, 5L), adult.getOptionSections().getFirst().getGroup().getOptions().stream()
                .map(o -> o.getId()).toList());
        // Labels are compared as strings, so their scale matters: one decimal here, two once the
        // reduction applies.
        assertEquals("277.0 €", camille.paidAmountLabelProperty().get());
        // 2e adhésion du foyer : la réduction famille (10 % des cours) est ôtée, et reste après l'enregistrement.
        draft.setFamilyReductionAdhesionCount(2);
        rest.applyEditForm(camille, rest.doGetMembershipEnrollmentEditForm(4L, 1L, draft, wave));
        assertEquals("271.00 €", camille.paidAmountLabelProperty().get());
        // Saving the same draft returns the row with the new category name.
        assertEquals("Adulte", rest.doUpdateMembershipEnrollmentContent(4L, draft, wave).categoryNameProperty().get());
        final MembershipEnrollmentFxo reopened = rest.doGetMembershipEnrollment(4L, wave);
        // Reopening from the server shows the same reduced amount, so the reduction was stored and
        // not just previewed.
        assertEquals("271.00 €", reopened.paidAmountLabelProperty().get());
        rest.applyEditForm(reopened, rest.doGetMembershipEnrollmentEditForm(4L, null, null, wave));
        // List.of(1L, 2) mixes Long and Integer, so equality holds only if the id property returns
        // a Long and the count property an Integer.
        assertEquals(List.of(1L, 2), List.of(reopened.membershipCategoryIdProperty().get(),
                reopened.familyReductionAdhesionCountProperty().get()));
        assertNull(ClubStandinSession.error(wave));
    }

    @Test
    void savedPaymentsChangePaidAmountAndStatusInTheList() {
        final MembershipEnrollmentRestService rest = new MembershipEnrollmentRestService();
        final Wave wave = ClubStandinSession.wave();
        // Inès (3), rien de payé : 20 € en espèces encaissés la disent partiellement payée, le reste payé en espèces.
        final MembershipEnrollmentFxo ines = rest.doGetMembershipEnrollment(3L, wave);
        rest.applyEditForm(ines, rest.doGetMembershipEnrollmentEditForm(3L, null, null, wave));
        // The payment is added to the object's list, then the whole content is saved with it.
        ines.payments().add(cash(new BigDecimal("20")));
        rest.doUpdateMembershipEnrollmentContent(3L, rest.toContentUpdateDto(ines), wave);
        // The list row is read again by reference, because the amount paid and the statuses come
        // from the server.
        final MembershipEnrollmentFxo partly = row(rest, wave, "ADH-2026-0003");
        // stripTrailingZeros makes 20, 20.0 and 20.00 all give "20".
        assertEquals(List.of("20", "Partiellement payé", "En attente de paiement"), List.of(
                partly.amountPaidProperty().get().stripTrailingZeros().toPlainString(),
                partly.paymentStatusLabelProperty().get(), partly.statusProperty().get()));
        // The second payment equals the balance left, so the balance drops to zero.
        ines.payments().add(cash(partly.balanceProperty().get()));
        rest.doUpdateMembershipEnrollmentContent(3L, rest.toContentUpdateDto(ines), wave);
        final MembershipEnrollmentFxo paid = row(rest, wave, "ADH-2026-0003");
        // signum is 0 for any zero, whatever its scale.
        assertEquals(List.of(0, "Payé en espèces", "Payé et encaissé"), List.of(paid.balanceProperty().get().signum(),
                paid.paymentStatusLabelProperty().get(), paid.statusProperty().get()));
        assertNull(ClubStandinSession.error(wave));
    }

    /**
     * Builds a validated cash payment of the given amount.
     */
    private static MembershipEnrollmentPaymentFxo cash(final BigDecimal amount) {
        final MembershipEnrollmentPaymentFxo payment = new MembershipEnrollmentPaymentFxo();
        payment.amountProperty().set(amount);
        payment.paymentMethodProperty().set("CASH");
        payment.statusProperty().set("VALIDATED");
        return payment;
    }

    private static MembershipEnrollmentFxo row(final MembershipEnrollmentRestService rest, final Wave wave,
            final String reference) {
        // orElseThrow fails the test if no row has that reference.
        return rest.doListAllMembershipEnrollments(CLUB_ID, wave).stream()
                .filter(e -> reference.equals(e.confirmationReferenceProperty().get())).findFirst().orElseThrow();
    }

    private static boolean pdf(final byte[] data) {
        // Reads the first five bytes as ASCII and compares them with the PDF header; an array
        // shorter than five bytes throws.
        return new String(data, 0, 5, StandardCharsets.US_ASCII).equals("%PDF-");
    }

    private static List<String> references(final MembershipEnrollmentRestService rest, final Wave wave) {
        // Labels in list order, so the first check compares the exact order of references.
        return labels(rest.doListAllMembershipEnrollments(CLUB_ID, wave), e -> e.confirmationReferenceProperty().get());
    }
}
