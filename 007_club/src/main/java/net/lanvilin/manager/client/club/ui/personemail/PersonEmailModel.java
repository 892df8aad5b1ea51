/*
 * Backs the bulk email screen. It loads clubs and season years, then fetches a person catalog and
 * the club's email templates for the chosen club and season. From the selected people it builds a
 * recipient preview, and it sends one message per recipient while reporting progress. Each remote
 * call runs as a CompletableFuture task, and its result is applied through Platform.runLater so
 * observable state changes on the JavaFX thread. Other screens preselect people through a static
 * pending list. Choosing another club or season reloads the catalog, and that reload clears the
 * preview, the deliveries and the exclusions.
 */
package net.lanvilin.manager.client.club.ui.personemail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

import net.lanvilin.manager.client.club.api.ClubApiService;
import net.lanvilin.manager.client.club.api.LicenceApiService;
import net.lanvilin.manager.client.common.api.EmailTemplateApiService;
import net.lanvilin.manager.client.common.api.PersonEmailApiService;
import net.lanvilin.manager.client.common.fxo.FamilyMemberFxo;
import net.lanvilin.manager.client.common.ui.listadd.FormListAddField;
import net.lanvilin.manager.dto.ClubDto;
import net.lanvilin.manager.dto.EmailTemplateDto;
import net.lanvilin.manager.dto.GroupEmailDeliveryStatusDto;
import net.lanvilin.manager.dto.GroupEmailSendProgressDto;
import net.lanvilin.manager.dto.GroupEmailSendResultDto;
import net.lanvilin.manager.dto.PersonEmailChoicesDto;
import net.lanvilin.manager.dto.PersonEmailPersonChoiceDto;
import net.lanvilin.manager.dto.PersonEmailPreviewRequestDto;
import net.lanvilin.manager.dto.PersonEmailPreviewResultDto;
import net.lanvilin.manager.dto.PersonEmailRecipientDto;
import net.lanvilin.manager.dto.PersonEmailScope;
import net.lanvilin.manager.dto.PersonEmailSendRequestDto;
import net.lanvilin.manager.util.SportSeasonYears;

import org.jrebirth.af.api.wave.Wave;
import org.jrebirth.af.core.ui.object.DefaultObjectModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PersonEmailModel extends DefaultObjectModel<PersonEmailModel, PersonEmailView, PersonEmailViewObject> {

    private static final Logger LOG = LoggerFactory.getLogger(PersonEmailModel.class);

    /**
     * Shared by every instance, and volatile so a write from another screen is seen here. It holds
     * a one-shot hand-off: consumePendingPersonIds reads it and resets it to null, so each batch
     * of ids is applied once.
     */
    private static volatile List<Long> pendingPersonIds;

    /** Mémorise les licenciés à présélectionner au prochain chargement du module. */
    public static void setPendingPersonIds(final List<Long> personIds) {
        // List.copyOf stores an unmodifiable copy, so later changes to the caller's list have no
        // effect here.
        pendingPersonIds = personIds != null ? List.copyOf(personIds) : null;
    }

    /** Mémorise un seul licencié à présélectionner au prochain chargement du module. */
    public static void setPendingPersonId(final Long personId) {
        if (personId == null) {
            pendingPersonIds = null;
        } else {
            pendingPersonIds = List.of(personId);
        }
    }

    /**
     * Stays false until the first season list arrives, so the default season filter is forced only
     * once and a later reload keeps the user's choice.
     */
    private boolean seasonYearsLoaded;
    /**
     * Set while applySeasonYears rewrites the season choices, so the season listener does not
     * start a catalog reload for a value set by code.
     */
    private boolean syncingSeasonFilter;

    @Override
    protected void initModel() {
    }

    @Override
    protected void initInnerComponents() {
    }

    @Override
    protected void bind() {
        // The label is bound one way, so every status update here goes through
        // statusMessageProperty rather than the label itself.
        view().statusLabel().textProperty().bind(statusMessageProperty());
    }

    @Override
    protected void processWave(final Wave wave) {
    }

    /** Écran déjà chargé : les licenciés demandés par un autre écran remplacent la sélection, nommés par le catalogue relu. */
    @Override
    protected void showView() {
        // A non-empty club list means loadInitialData has already finished. On the first load the
        // pending ids are consumed there instead, so this branch only handles a return to a screen
        // that is already loaded.
        if (pendingPersonIds != null && !clubChoices().isEmpty()) {
            consumePendingPersonIds();
            reloadPersonChoices();
        }
    }

    public ObservableList<ClubDto> clubChoices() {
        return object().clubChoices();
    }

    public StringProperty selectedClubIdProperty() {
        return object().selectedClubIdProperty();
    }

    public ObservableList<Integer> seasonYearChoices() {
        return object().seasonYearChoices();
    }

    public ObjectProperty<Integer> seasonYearFilterProperty() {
        return object().seasonYearFilterProperty();
    }

    public StringProperty emailScopeProperty() {
        return object().emailScopeProperty();
    }

    public ObservableList<FormListAddField.PersonChoice> personCatalog() {
        return object().personCatalog();
    }

    public ObservableList<FamilyMemberFxo> selectedPersons() {
        return object().selectedPersons();
    }

    public ObservableList<EmailTemplateDto> emailTemplateChoices() {
        return object().emailTemplateChoices();
    }

    public ObjectProperty<EmailTemplateDto> selectedEmailTemplateProperty() {
        return object().selectedEmailTemplateProperty();
    }

    public StringProperty subjectProperty() {
        return object().subjectProperty();
    }

    public StringProperty htmlBodyProperty() {
        return object().htmlBodyProperty();
    }

    public ObservableList<PersonEmailRecipientDto> recipients() {
        return object().recipients();
    }

    public ObservableList<String> excludedRecipientKeys() {
        return object().excludedRecipientKeys();
    }

    public ObservableList<GroupEmailDeliveryStatusDto> deliveries() {
        return object().deliveries();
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

    public void loadInitialData() {
        statusMessageProperty().set("Chargement…");
        // The listeners are added before the fetch, so setting the club id after the fetch already
        // triggers the person and template reloads.
        seasonYearFilterProperty().addListener((obs, prev, next) -> {
            if (!syncingSeasonFilter) {
                reloadPersonChoices();
            }
        });
        selectedClubIdProperty().addListener((obs, prev, next) -> {
            reloadPersonChoices();
            reloadEmailTemplates();
        });
        // Clubs and season years are fetched in one worker task and returned as a two-slot array.
        // A checked failure is wrapped in a RuntimeException so it completes the future
        // exceptionally.
        CompletableFuture.supplyAsync(() -> {
            try {
                List<ClubDto> clubs = new ClubApiService().listAll();
                List<Integer> years = new LicenceApiService().listSeasonYears();
                return new Object[]{clubs, years};
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((payload, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur : " + rootMessage(err));
                return;
            }
            @SuppressWarnings("unchecked")
            List<ClubDto> clubs = (List<ClubDto>) payload[0];
            @SuppressWarnings("unchecked")
            List<Integer> years = (List<Integer>) payload[1];
            clubChoices().setAll(clubs);
            applySeasonYears(years);
            // The first club is chosen only when no club is selected yet, so a club the user
            // already picked is kept.
            if (!clubs.isEmpty() && selectedClubIdProperty().isEmpty().get()) {
                selectedClubIdProperty().set(Long.toString(clubs.getFirst().getId()));
            }
            // Pending ids are turned into selected rows before the catalog reload, so applyChoices
            // can fill in their names from the new catalog.
            consumePendingPersonIds();
            // These explicit calls also cover the case where the club id was already set and the
            // club listener did not fire.
            reloadPersonChoices();
            reloadEmailTemplates();
        }));
    }

    public void reloadEmailTemplates() {
        // A null club id is passed on to the template service unchanged. That happens when no club
        // is selected or the stored id is not numeric.
        final Long clubId = parseClubId();
        CompletableFuture.supplyAsync(() -> {
            try {
                return new EmailTemplateApiService().listAvailable(clubId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((templates, err) -> Platform.runLater(() -> {
            // On failure the template list and the selection are cleared rather than left stale.
            if (err != null) {
                emailTemplateChoices().clear();
                selectedEmailTemplateProperty().set(null);
                return;
            }
            emailTemplateChoices().setAll(templates);
            EmailTemplateDto selected = selectedEmailTemplateProperty().get();
            if (selected != null) {
                // The previous selection survives only if a template with the same non-null id is
                // in the new list. For example, if id 5 was selected and the new list holds ids 3
                // and 7, the selection becomes null.
                EmailTemplateDto match = templates.stream()
                        .filter(t -> selected.getId() != null && selected.getId().equals(t.getId()))
                        .findFirst()
                        .orElse(null);
                selectedEmailTemplateProperty().set(match);
            }
        }));
    }

    /**
     * Overwrites the current subject and body with the template text, turning missing parts into
     * empty strings. The user can still edit the fields afterwards.
     */
    public void applySelectedEmailTemplate() {
        EmailTemplateDto template = selectedEmailTemplateProperty().get();
        if (template == null) {
            statusMessageProperty().set("Choisissez un modèle d'e-mail.");
            return;
        }
        subjectProperty().set(template.getSubjectTemplate() != null ? template.getSubjectTemplate() : "");
        htmlBodyProperty().set(template.getHtmlBodyTemplate() != null ? template.getHtmlBodyTemplate() : "");
        statusMessageProperty().set("Modèle « " + template.getName() + " » appliqué. Vous pouvez encore le modifier.");
    }

    public void reloadPersonChoices() {
        // The club id and season are read on the JavaFX thread before the task starts, so the
        // worker never touches observable properties.
        final Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            personCatalog().clear();
            return;
        }
        final Integer seasonYear = seasonYearFilterProperty().get();
        statusMessageProperty().set("Chargement des licenciés…");
        CompletableFuture.<PersonEmailChoicesDto>supplyAsync(() -> {
            try {
                return new PersonEmailApiService().loadChoices(clubId, seasonYear);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((choices, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur : " + rootMessage(err));
                return;
            }
            // applyChoices also clears the recipients, deliveries and exclusions, since a preview
            // built from the old catalog no longer applies.
            applyChoices(choices);
        }));
    }

    public void previewRecipients() {
        final Long clubId = parseClubId();
        if (clubId == null) {
            statusMessageProperty().set("Sélectionnez un club.");
            return;
        }
        // Checks run in order: club first, then selection. Only the first problem found is
        // reported.
        final List<Long> personIds = object().selectedPersonIds();
        if (personIds.isEmpty()) {
            statusMessageProperty().set("Sélectionnez au moins une personne.");
            return;
        }
        statusMessageProperty().set("Prévisualisation…");
        // The request takes the scope and season as they are at this moment, not when the server
        // answers.
        final PersonEmailPreviewRequestDto request = buildPreviewRequest(personIds);
        CompletableFuture.supplyAsync(() -> {
            try {
                return new PersonEmailApiService().preview(clubId, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((preview, err) -> Platform.runLater(() -> {
            if (err != null) {
                statusMessageProperty().set("Erreur : " + rootMessage(err));
                return;
            }
            applyPreview(preview);
        }));
    }

    /**
     * The key is added at most once. Every recipient row carrying that key is removed, and the
     * status counts only the remaining rows flagged as having an email. For example, with 4 rows
     * of which 3 have an email, excluding one with an email reports 2 remaining.
     */
    public void excludeRecipient(final PersonEmailRecipientDto recipient) {
        if (recipient == null || recipient.getRecipientKey() == null) {
            return;
        }
        if (!excludedRecipientKeys().contains(recipient.getRecipientKey())) {
            excludedRecipientKeys().add(recipient.getRecipientKey());
        }
        recipients().removeIf(r -> recipient.getRecipientKey().equals(r.getRecipientKey()));
        statusMessageProperty().set(recipients().stream().filter(PersonEmailRecipientDto::isHasEmail).count()
                + " destinataire(s) avec e-mail restant(s).");
    }

    /**
     * Validation order is club, subject, body, then selected people, and the first failure stops
     * the send. A blank subject or body counts as missing.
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
        final List<Long> personIds = object().selectedPersonIds();
        if (personIds.isEmpty()) {
            statusMessageProperty().set("Sélectionnez au moins une personne.");
            return;
        }
        final PersonEmailSendRequestDto request = new PersonEmailSendRequestDto();
        // The person ids and exclusion keys are copied into new lists, so UI changes made during
        // the send do not alter the request.
        request.setPersonIds(new ArrayList<>(personIds));
        request.setEmailScope(resolveEmailScope());
        request.setSeasonYear(seasonYearFilterProperty().get());
        // Only the subject is trimmed; the HTML body is sent exactly as typed.
        request.setSubject(subject.trim());
        request.setHtmlBody(body);
        request.setExcludedRecipientKeys(new ArrayList<>(excludedRecipientKeys()));
        sendInProgressProperty().set(true);
        sendProgressProperty().set(0);
        statusMessageProperty().set("Envoi en cours (un e-mail par destinataire)…");
        CompletableFuture.<GroupEmailSendResultDto>supplyAsync(() -> {
            try {
                // The service calls the progress callback on the worker thread. Each update is
                // queued onto the JavaFX thread before the progress bar and status change.
                return new PersonEmailApiService().sendWithProgress(clubId, request,
                        progress -> Platform.runLater(() -> applySendProgress(progress)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((result, err) -> Platform.runLater(() -> {
            // The in-progress flag is cleared in both outcomes. Progress is set to -1 on failure
            // and to 1 on success.
            sendInProgressProperty().set(false);
            if (err != null) {
                sendProgressProperty().set(-1);
                statusMessageProperty().set("Erreur envoi : " + rootMessage(err));
                return;
            }
            sendProgressProperty().set(1);
            applySendResult(result);
        }));
    }

    private void consumePendingPersonIds() {
        // The slot is read once and then cleared before use, so a new batch stored meanwhile is
        // kept for the next consumption. A null or empty batch leaves the current selection
        // untouched.
        List<Long> pending = pendingPersonIds;
        pendingPersonIds = null;
        if (pending == null || pending.isEmpty()) {
            return;
        }
        selectedPersons().clear();
        for (Long personId : pending) {
            if (personId == null) {
                continue;
            }
            // Each row starts with only its id. Names and licence codes are filled later by
            // enrichSelectedPersonLabels, and null ids are skipped.
            FamilyMemberFxo row = new FamilyMemberFxo();
            row.personIdProperty().set(personId);
            selectedPersons().add(row);
        }
    }

    private void applySeasonYears(final List<Integer> years) {
        // The server years are merged with the default and renewal seasons, duplicates are
        // dropped, and the result is sorted newest first. For example, server years [2023, 2024]
        // with default 2024 and renewal 2025 give [2025, 2024, 2023].
        Set<Integer> merged = new LinkedHashSet<>();
        if (years != null) {
            merged.addAll(years);
        }
        merged.add(PersonEmailViewObject.defaultSeasonYear());
        merged.add(SportSeasonYears.renewalTargetSeasonYear());
        List<Integer> sorted = new ArrayList<>(merged);
        sorted.sort(Comparator.reverseOrder());
        syncingSeasonFilter = true;
        // The finally block resets the sync flag even if setting the choices throws, so later
        // season changes still reload the catalog.
        try {
            seasonYearChoices().setAll(sorted);
            if (!seasonYearsLoaded) {
                seasonYearFilterProperty().set(PersonEmailViewObject.defaultSeasonYear());
                seasonYearsLoaded = true;
            }
        } finally {
            syncingSeasonFilter = false;
        }
    }

    private void applyChoices(final PersonEmailChoicesDto choices) {
        List<FormListAddField.PersonChoice> catalog = new ArrayList<>();
        for (PersonEmailPersonChoiceDto choice : choices.getPersons()) {
            // Entries without an id are left out. A null label becomes an empty string.
            if (choice.getId() == null) {
                continue;
            }
            catalog.add(new FormListAddField.PersonChoice(
                    choice.getId(),
                    choice.getLabel() != null ? choice.getLabel() : "",
                    choice.getLastName(),
                    choice.getFirstName(),
                    choice.getCodeAdherent(),
                    null,
                    null));
        }
        personCatalog().setAll(catalog);
        // The selected rows get their names before the picker is synced, so it shows the refreshed
        // labels.
        enrichSelectedPersonLabels(catalog);
        view().syncPersonPicker();
        recipients().clear();
        deliveries().clear();
        excludedRecipientKeys().clear();
        statusMessageProperty().set(catalog.size() + " licencié(s) dans le catalogue.");
    }

    /**
     * Each selected row is matched to the catalog by person id, and its last name, first name and
     * licence code are copied over, with null parts becoming empty strings. If a row still has a
     * blank last name and a positive id, it is not in the filtered catalog, so the whole club is
     * fetched again with a null season to find it. Rows with id 0 are ignored.
     */
    private void enrichSelectedPersonLabels(final List<FormListAddField.PersonChoice> catalog) {
        for (FamilyMemberFxo row : selectedPersons()) {
            long id = row.personIdProperty().get();
            catalog.stream()
                    .filter(c -> c.personId() == id)
                    .findFirst()
                    .ifPresent(c -> {
                        row.lastNameProperty().set(c.lastName() != null ? c.lastName() : "");
                        row.firstNameProperty().set(c.firstName() != null ? c.firstName() : "");
                        row.licenceCodeProperty().set(c.licenceCode() != null ? c.licenceCode() : "");
                    });
        }
        // Licenciés hors filtre catalogue : recharger le club sans filtre pour retrouver les fiches sélectionnées.
        final var missing = selectedPersons().stream()
                .filter(r -> r.lastNameProperty().get() == null || r.lastNameProperty().get().isBlank())
                .map(r -> r.personIdProperty().get())
                .filter(id -> id > 0)
                .toList();
        // When every selected row already has a name, no second request is made.
        if (missing.isEmpty()) {
            return;
        }
        final Long clubId = parseClubId();
        if (clubId == null) {
            return;
        }
        CompletableFuture.<PersonEmailChoicesDto>supplyAsync(() -> {
            try {
                return new PersonEmailApiService().loadChoices(clubId, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((allChoices, err) -> Platform.runLater(() -> {
            // A failed or empty unfiltered load is dropped without a message, and the rows keep
            // their blank names.
            if (err != null || allChoices == null) {
                return;
            }
            // This loop runs over the selection as it is when the reply arrives, which may differ
            // from the selection when the request was sent.
            for (FamilyMemberFxo row : selectedPersons()) {
                long id = row.personIdProperty().get();
                // The null check comes before the comparison because getId is a Long that is
                // unboxed to compare with the primitive id.
                allChoices.getPersons().stream()
                        .filter(c -> c.getId() != null && c.getId() == id)
                        .findFirst()
                        .ifPresent(c -> {
                            row.lastNameProperty().set(c.getLastName() != null ? c.getLastName() : "");
                            row.firstNameProperty().set(c.getFirstName() != null ? c.getFirstName() : "");
                            row.licenceCodeProperty().set(c.getCodeAdherent() != null ? c.getCodeAdherent() : "");
                        });
            }
            view().syncPersonPicker();
        }));
    }

    private PersonEmailPreviewRequestDto buildPreviewRequest(final List<Long> personIds) {
        PersonEmailPreviewRequestDto request = new PersonEmailPreviewRequestDto();
        request.setPersonIds(new ArrayList<>(personIds));
        request.setEmailScope(resolveEmailScope());
        request.setSeasonYear(seasonYearFilterProperty().get());
        return request;
    }

    private void applyPreview(final PersonEmailPreviewResultDto preview) {
        excludedRecipientKeys().clear();
        recipients().setAll(preview.getRecipients());
        deliveries().clear();
        statusMessageProperty().set(preview.getWithEmailCount() + " destinataire(s) avec e-mail · "
                + preview.getWithoutEmailCount() + " sans e-mail.");
    }

    private void applySendProgress(final GroupEmailSendProgressDto progress) {
        // A missing update or a total of zero or less is ignored, which also avoids dividing by
        // zero. For example, current 3 of total 12 sets progress to 0.25.
        if (progress == null || progress.getTotal() <= 0) {
            return;
        }
        sendProgressProperty().set(progress.getCurrent() / (double) progress.getTotal());
        GroupEmailDeliveryStatusDto delivery = progress.getDelivery();
        if (delivery != null) {
            // The status names the person just processed only when the update carries a delivery.
            statusMessageProperty().set("Envoi " + progress.getCurrent() + "/" + progress.getTotal()
                    + " — " + delivery.getLastName() + " " + delivery.getFirstName());
        }
    }

    private void applySendResult(final GroupEmailSendResultDto result) {
        deliveries().setAll(result.getDeliveries());
        StringBuilder sb = new StringBuilder(160);
        sb.append("Envoi terminé — ").append(result.getSentCount()).append(" envoyé(s)");
        sb.append(", ").append(result.getFailedCount()).append(" échec(s)");
        sb.append(", ").append(result.getSkippedNoEmailCount()).append(" sans e-mail");
        // Skipped duplicates are mentioned only when there is at least one, and the simulation
        // note appears only when mail is disabled.
        if (result.getSkippedDuplicateCount() > 0) {
            sb.append(", ").append(result.getSkippedDuplicateCount()).append(" doublon(s) ignoré(s)");
        }
        sb.append('.');
        if (!result.isMailEnabled()) {
            sb.append(" (SMTP désactivé — simulation journalisée)");
        }
        statusMessageProperty().set(sb.toString());
        // The log records only the no-email skip count, not the duplicate count.
        LOG.info("Person email result: sent={}, failed={}, skipped={}",
                result.getSentCount(), result.getFailedCount(), result.getSkippedNoEmailCount());
    }

    private PersonEmailScope resolveEmailScope() {
        return PersonEmailScope.fromOrDefault(emailScopeProperty().get());
    }

    /**
     * Returns null for a null, blank or non-numeric id; otherwise the id is parsed after trimming.
     * For example, " 12 " gives 12 and "abc" gives null.
     */
    private Long parseClubId() {
        final String raw = selectedClubIdProperty().get();
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * supplyAsync wraps the RuntimeException thrown by a task in a CompletionException, so one
     * level of unwrapping reaches that RuntimeException. Its message is the original exception's
     * toString, for example "java.io.IOException: timeout". If there is no message, the simple
     * class name is used.
     */
    private static String rootMessage(final Throwable err) {
        Throwable c = err.getCause() != null ? err.getCause() : err;
        return c.getMessage() != null ? c.getMessage() : c.getClass().getSimpleName();
    }
}
