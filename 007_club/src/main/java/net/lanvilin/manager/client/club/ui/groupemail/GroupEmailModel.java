/*
 * Holds the group email panel's behaviour on top of a view object that owns all observable state:
 * clubs, course and time-slot choices, selections, templates, recipients, deliveries, subject,
 * body and status. Each server call runs off the FX thread through CompletableFuture.supplyAsync,
 * and its result is applied back on the FX thread through Platform.runLater. loadInitialData is
 * the entry point: it fills the clubs, selects one, then loads course/slot choices and templates
 * for it. Preview and send both build their audience from the current selection mode. Every
 * outcome, error or validation failure is reported through the status message, which is bound to
 * the status label.
 */
package net.lanvilin.manager.client.club.ui.groupemail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.api.ClubApiService;
import net.lanvilin.manager.client.common.api.EmailTemplateApiService;
import net.lanvilin.manager.client.common.api.GroupEmailApiService;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EmailTemplateDto;
import net.lanvilin.manager.dto.GroupEmailAudienceRequestDto;
import net.lanvilin.manager.dto.GroupEmailChoicesDto;
import net.lanvilin.manager.dto.GroupEmailCourseChoiceDto;
import net.lanvilin.manager.dto.GroupEmailDeliveryStatusDto;
import net.lanvilin.manager.dto.GroupEmailMembershipFilter;
import net.lanvilin.manager.dto.GroupEmailPreviewResultDto;
import net.lanvilin.manager.dto.GroupEmailRecipientDto;
import net.lanvilin.manager.dto.GroupEmailSendProgressDto;
import net.lanvilin.manager.dto.GroupEmailSendRequestDto;
import net.lanvilin.manager.dto.GroupEmailSendResultDto;
import net.lanvilin.manager.dto.GroupEmailTimeSlotChoiceDto;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model for the group email panel.
 */
public final class GroupEmailModel extends DefaultObjectModel<GroupEmailModel, GroupEmailView, GroupEmailViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(GroupEmailModel.class);

    @Override
    protected void initModel() {
        // Nothing to do.
    }

    @Override
    protected void initInnerComponents() {
        // Nothing to do.
    }

    @Override
    protected void bind() {
        // Because of this binding, every statusMessageProperty().set below updates the label. The
        // label's text can no longer be set directly while bound.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
        // Nothing to do.
    }

    /**
     * This accessor and the ones down to includeInstructorsProperty forward to the view object;
     * the model keeps no state of its own.
     */
    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty selectedClubIdProperty() {
        return object().selectedClubIdProperty();
    }

    public StringProperty selectionModeProperty() {
        return object().selectionModeProperty();
    }

    public ObservableList<Long> selectedCourseIds() {
        return object().selectedCourseIds();
    }

    public ObservableList<Long> selectedTimeSlotIds() {
        return object().selectedTimeSlotIds();
    }

    public ObservableList<GroupEmailRecipientDto> recipients() {
        return object().recipients();
    }

    public ObservableList<GroupEmailDeliveryStatusDto> deliveries() {
        return object().deliveries();
    }

    public ObservableList<GroupEmailCourseChoiceDto> courseChoices() {
        return object().courseChoices();
    }

    public ObservableList<GroupEmailTimeSlotChoiceDto> timeSlotChoices() {
        return object().timeSlotChoices();
    }

    public StringProperty subjectProperty() {
        return object().subjectProperty();
    }

    public StringProperty htmlBodyProperty() {
        return object().htmlBodyProperty();
    }

    public StringProperty membershipFilterProperty() {
        return object().membershipFilterProperty();
    }

    public ObservableList<EmailTemplateDto> emailTemplateChoices() {
        return object().emailTemplateChoices();
    }

    public ObjectProperty<EmailTemplateDto> selectedEmailTemplateProperty() {
        return object().selectedEmailTemplateProperty();
    }

    public StringProperty statusMessageProperty() {
        return object().statusMessageProperty();
    }

    public DoubleProperty sendProgressProperty() {
        return object().sendProgressProperty();
    }

    public BooleanProperty sendInProgressProperty() {
        return object().sendInProgressProperty();
    }

    public BooleanProperty includeInstructorsProperty() {
        return object().includeInstructorsProperty();
    }

    /**
     * Load club list then courses/time slots for the selected club.
     */
    public void loadInitialData() {
        statusMessageProperty().set("Chargement…");
        // The listener fires on every club id change, including the automatic pick of the first
        // club further down, so templates follow the selected club.
        selectedClubIdProperty().addListener((obs, oldVal, newVal) -> reloadEmailTemplates());
        // listAll runs on the common pool. Checked exceptions are wrapped in RuntimeException so
        // the lambda fits supplyAsync, and whenComplete then receives the failure wrapped in a
        // CompletionException.
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return new ClubApiService().listAll();
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                })
                .whenComplete((clubs, err) -> Platform.runLater(() -> {
                    if (err != null) {
                        statusMessageProperty().set("Erreur clubs : " + rootMessage(err));
                        return;
                    }
                    clubChoices().setAll(clubs);
                    // An existing selection is kept; the first club is chosen only when none is
                    // set. For example, clubs with ids 7 and 9 and no selection give "7".
                    if (!clubs.isEmpty() && selectedClubIdProperty().isEmpty().get()) {
                        selectedClubIdProperty().set(Long.toString(clubs.getFirst().getId()));
                    }
                    // reloadChoices reads the club id just set above, so it must run after that
                    // assignment.
                    reloadChoices();
                    reloadEmailTemplates();
                }));
    }

    public void reloadEmailTemplates() {
        // The club id is read on the FX thread before going async, so a later change of selection
        // does not alter this request.
        final Long clubId = parseClubId();
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return new EmailTemplateApiService().listAvailable(clubId);
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                })
                .whenComplete((templates, err) -> Platform.runLater(() -> {
                    // On failure the list is emptied and the selection cleared, so no template
                    // from a previous club remains selectable.
                    if (err != null) {
                        emailTemplateChoices().clear();
                        selectedEmailTemplateProperty().set(null);
                        return;
                    }
                    emailTemplateChoices().setAll(templates);
                    // The old selection is matched by id against the fresh instances. If template
                    // 4 was selected and the new list contains id 4, that new instance is
                    // selected; otherwise, or if the old id is null, the selection becomes null.
                    final EmailTemplateDto selected = selectedEmailTemplateProperty().get();
                    if (selected != null) {
                        final EmailTemplateDto match = templates.stream()
                                .filter(t -> selected.getId() != null && selected.getId().equals(t.getId()))
                                .findFirst()
                                .orElse(null);
                        selectedEmailTemplateProperty().set(match);
                    }
                }));
    }

    public void applySelectedEmailTemplate() {
        final EmailTemplateDto template = selectedEmailTemplateProperty().get();
        if (template == null) {
            statusMessageProperty().set("Choisissez un modèle d'e-mail.");
            return;
        }
        // These lines overwrite whatever the user had typed. Null template parts become empty
        // strings, so the editors never hold null.
        subjectProperty().set(template.getSubjectTemplate() != null ? template.getSubjectTemplate() : "");
        htmlBodyProperty().set(template.getHtmlBodyTemplate() != null ? template.getHtmlBodyTemplate() : "");
        statusMessageProperty().set("Modèle « " + template.getName() + " » appliqué. Vous pouvez encore le modifier.");
    }

    public void reloadChoices() {
        final Long clubId = parseClubId();
        // A null id covers both a blank and a non-numeric selection. The lists are cleared so they
        // never show the previous club's courses.
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            object().courseChoices().clear();
            object().timeSlotChoices().clear();
            return;
        }
        statusMessageProperty().set("Chargement des cours et créneaux…");
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return new GroupEmailApiService().loadChoices(clubId);
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                })
                .whenComplete((choices, err) -> Platform.runLater(() -> {
                    if (err != null) {
                        statusMessageProperty().set("Erreur : " + rootMessage(err));
                        return;
                    }
                    applyChoices(choices);
                    statusMessageProperty().set(choices.getCourses().size() + " cours · "
                            + choices.getTimeSlots().size() + " créneaux.");
                }));
    }

    private void applyChoices(final GroupEmailChoicesDto choices) {
        // Courses are sorted by sort order, then by name case-insensitively. For two courses with
        // the same order named "boxe" and "Danse", "boxe" comes first, whereas plain String order
        // would put "Danse" first.
        object().courseChoices()
                .setAll(choices.getCourses().stream()
                        .sorted(Comparator.comparingInt(GroupEmailCourseChoiceDto::getSortOrder)
                                .thenComparing(GroupEmailCourseChoiceDto::getName, String.CASE_INSENSITIVE_ORDER))
                        .toList());
        // Time slots keep the order the server returned.
        object().timeSlotChoices().setAll(choices.getTimeSlots());
        // Selected ids missing from the new choices are pruned; with courses 3 and 8 selected and
        // only 3 returned, 3 remains. Recipients and deliveries are cleared because they described
        // the previous audience.
        selectedCourseIds().removeIf(id -> choices.getCourses().stream().noneMatch(c -> id.equals(c.getId())));
        selectedTimeSlotIds().removeIf(id -> choices.getTimeSlots().stream().noneMatch(s -> id.equals(s.getId())));
        recipients().clear();
        deliveries().clear();
    }

    public void previewRecipients() {
        final Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        final GroupEmailAudienceRequestDto request = buildAudienceRequest();
        // buildAudienceRequest fills only the list for the active mode, so this rejects an empty
        // selection in that mode before any request is made.
        if (request.getCourseIds().isEmpty() && request.getTimeSlotIds().isEmpty()) {
            statusMessageProperty().set("Sélectionnez au moins un cours ou un créneau.");
            return;
        }
        statusMessageProperty().set("Prévisualisation…");
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return new GroupEmailApiService().preview(clubId, request);
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                })
                .whenComplete((preview, err) -> Platform.runLater(() -> {
                    if (err != null) {
                        statusMessageProperty().set("Erreur : " + rootMessage(err));
                        return;
                    }
                    applyPreview(preview);
                }));
    }

    /**
     * Checks run in order: club, subject, body, then audience. Each failure sets a message and
     * returns without any server call.
     */
    public void sendEmails() {
        final Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        final String subject = subjectProperty().get();
        if (subject == null || subject.isBlank()) {
            statusMessageProperty().set("Le sujet est obligatoire.");
            return;
        }
        final String body = htmlBodyProperty().get();
        if (body == null || body.isBlank()) {
            statusMessageProperty().set("Le message est obligatoire.");
            return;
        }
        final GroupEmailSendRequestDto request = new GroupEmailSendRequestDto();
        // Only the subject is trimmed; the HTML body is sent exactly as entered.
        request.setSubject(subject.trim());
        request.setHtmlBody(body);
        request.setMembershipFilter(resolveMembershipFilter());

        final GroupEmailAudienceRequestDto audience = buildAudienceRequest();
        // The audience lists are copied into the send request, which carries its own membership
        // filter and instructor flag.
        request.setCourseIds(new ArrayList<>(audience.getCourseIds()));
        request.setTimeSlotIds(new ArrayList<>(audience.getTimeSlotIds()));
        request.setIncludeInstructors(audience.isIncludeInstructors());

        if (request.getCourseIds().isEmpty() && request.getTimeSlotIds().isEmpty()) {
            statusMessageProperty().set("Sélectionnez au moins un cours ou un créneau.");
            return;
        }

        // The flag and a zero progress are set before the async call, so the view reflects a
        // running send at once.
        sendInProgressProperty().set(true);
        sendProgressProperty().set(0);
        statusMessageProperty().set("Envoi en cours (un e-mail par destinataire)…");
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        // The progress callback is invoked off the FX thread, so each update is
                        // marshalled through Platform.runLater.
                        return new GroupEmailApiService()
                                .sendWithProgress(clubId, request, progress ->
                                        Platform.runLater(() -> applySendProgress(progress)));
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                })
                .whenComplete((result, err) -> Platform.runLater(() -> {
                    // The in-progress flag is cleared first, on both success and failure.
                    sendInProgressProperty().set(false);
                    if (err != null) {
                        // -1 marks a failed send, outside the 0 to 1 range used for progress; 1
                        // marks completion.
                        sendProgressProperty().set(-1);
                        statusMessageProperty().set("Erreur envoi : " + rootMessage(err));
                        return;
                    }
                    sendProgressProperty().set(1);
                    applySendResult(result);
                }));
    }

    private void applySendProgress(final GroupEmailSendProgressDto progress) {
        // A null progress or a total of zero or less is ignored, which also avoids dividing by
        // zero.
        if (progress == null || progress.getTotal() <= 0) {
            return;
        }
        // The fraction is computed in double; for example, current 3 of total 12 gives 0.25.
        sendProgressProperty().set((double) progress.getCurrent() / progress.getTotal());
        final GroupEmailDeliveryStatusDto delivery = progress.getDelivery();
        if (delivery != null) {
            // The recipient's name is shown only when the update carries a delivery; otherwise
            // only the bar moves.
            statusMessageProperty().set("Envoi " + progress.getCurrent() + "/" + progress.getTotal()
                    + " — " + delivery.getLastName() + " " + delivery.getFirstName());
        }
    }

    private GroupEmailAudienceRequestDto buildAudienceRequest() {
        final GroupEmailAudienceRequestDto request = new GroupEmailAudienceRequestDto();
        request.setMembershipFilter(resolveMembershipFilter());
        request.setIncludeInstructors(includeInstructorsProperty().get());
        // Only COURSES selects course ids. Any other mode value, including null, sends the
        // selected time slots instead.
        if (GroupEmailViewObject.SelectionMode.COURSES.name().equals(selectionModeProperty().get())) {
            request.setCourseIds(new ArrayList<>(selectedCourseIds()));
        } else {
            request.setTimeSlotIds(new ArrayList<>(selectedTimeSlotIds()));
        }
        return request;
    }

    private void applyPreview(final GroupEmailPreviewResultDto preview) {
        recipients().setAll(preview.getRecipients());
        // Deliveries from an earlier send are cleared so they are not shown alongside a new
        // preview.
        deliveries().clear();
        statusMessageProperty().set(preview.getWithEmailCount() + " destinataire(s) avec e-mail · "
                + preview.getWithoutEmailCount() + " sans e-mail.");
    }

    private void applySendResult(final GroupEmailSendResultDto result) {
        deliveries().setAll(result.getDeliveries());
        final StringBuilder sb = new StringBuilder(160);
        // Sent, failed and no-email counts are always reported.
        sb.append("Envoi terminé — ").append(result.getSentCount()).append(" envoyé(s)");
        sb.append(", ").append(result.getFailedCount()).append(" échec(s)");
        sb.append(", ").append(result.getSkippedNoEmailCount()).append(" sans e-mail");
        // Duplicates are mentioned only when at least one was skipped.
        if (result.getSkippedDuplicateCount() > 0) {
            sb.append(", ").append(result.getSkippedDuplicateCount()).append(" doublon(s) ignoré(s)");
        }
        sb.append('.');
        if (!result.isMailEnabled()) {
            sb.append(" (SMTP désactivé — simulation journalisée)");
        }
        statusMessageProperty().set(sb.toString());
        // The log line records sent, failed and no-email counts only, not skipped duplicates.
        LOG.info("Group email result: sent={}, failed={}, skipped={}",
                result.getSentCount(), result.getFailedCount(), result.getSkippedNoEmailCount());
    }

    private GroupEmailMembershipFilter resolveMembershipFilter() {
        try {
            // valueOf throws NullPointerException for a null name and IllegalArgumentException for
            // an unknown one. Both fall back to ALL, so an empty or unset filter means ALL.
            return GroupEmailMembershipFilter.valueOf(membershipFilterProperty().get()).canonical();
        } catch (final IllegalArgumentException | NullPointerException ex) {
            return GroupEmailMembershipFilter.ALL;
        }
    }

    private Long parseClubId() {
        final String raw = selectedClubIdProperty().get();
        // Blank and unparsable values both yield null; " 42 " parses to 42 after trimming, while
        // "abc" gives null.
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    private static String rootMessage(final Throwable err) {
        // One level is unwrapped, which turns the CompletionException into the RuntimeException
        // thrown in the async lambda. That exception's message is the original exception's
        // toString, or the class name is used when there is no message.
        final Throwable c = err.getCause() != null ? err.getCause() : err;
        return c.getMessage() != null ? c.getMessage() : c.getClass().getSimpleName();
    }
}
