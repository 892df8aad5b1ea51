// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : destinataires et envois des e-mails à des personnes, à un groupe de cours et des diplômes, sans serveur de courrier.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * E-mails du club, calculés depuis le magasin ; aucun courrier ne part ({@code mailEnabled} faux), chaque adresse retenue
 * est comptée envoyée, comme le journal d'un serveur sans SMTP.
 * <ul>
 * <li>{@code /api/clubs/{id}/person-email/…} : les choix sont les personnes du club ({@code clubId} ou une licence du
 * club) ; l'aperçu donne, par personne choisie, son e-mail (portée {@code PRIMARY}), et avec la portée {@code ALL} son
 * second e-mail et celui du référent de sa famille ; une personne sans e-mail est comptée « sans e-mail ».</li>
 * <li>{@code /api/clubs/{id}/group-email/…} : les choix sont les cours actifs du club et leurs créneaux ; les
 * destinataires, les personnes dont une inscription au club (filtrée par l'étape de son dossier) a une option liée à
 * un créneau des cours ou créneaux choisis, et leurs professeurs si demandé.</li>
 * <li>{@code …/send} rend le bilan, {@code …/send-progress} le flux d'événements {@code progress} puis {@code complete}.</li>
 * <li>Diplômes : un envoi par grade ({@code grades-obtenus/{id}}) ou par candidat d'un passage de grade.</li>
 * </ul>
 */
final class MailAnswers implements Computed {

    private static final Pattern CLUB_MAIL = Pattern.compile("/api/clubs/(\\d+)/(person|group)-email/(choices|preview|send|send-progress)");
    private static final Pattern GRADE_DIPLOMA = Pattern.compile("/api/grades-obtenus/(\\d+)/send-diploma-email");
    private static final Pattern PASSAGE_DIPLOMAS = Pattern.compile("/api/passages-de-grade/(\\d+)/send-diploma-emails");
    private static final String EVENT_STREAM = "text/event-stream";
    private static final String NO_EMAIL = "Aucune adresse e-mail";
    private static final Map<String, String> DAYS = Map.of("MONDAY", "Lundi", "TUESDAY", "Mardi", "WEDNESDAY", "Mercredi",
            "THURSDAY", "Jeudi", "FRIDAY", "Vendredi", "SATURDAY", "Samedi", "SUNDAY", "Dimanche");
    private static final Map<String, String> KINDS = Map.of("PRIMARY", "Principal", "SECONDARY", "Secondaire", "REFERENT", "Référent");

    private final StoreFacts facts;
    private final DocumentStore store;
    private final ObjectMapper mapper;

    MailAnswers(final StoreFacts facts) {
        this.facts = facts;
        this.store = facts.store();
        this.mapper = facts.mapper();
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) throws IOException {
        if (!"POST".equals(method) && !"GET".equals(method)) {
            return null;
        }
        final Matcher grade = GRADE_DIPLOMA.matcher(path);
        final Matcher passage = PASSAGE_DIPLOMAS.matcher(path);
        if ("POST".equals(method) && grade.matches()) {
            final ObjectNode record = store.findRecord("/api/grades-obtenus", r -> r.path("id").asText().equals(grade.group(1)));
            return record == null ? Answer.empty(404) : facts.json(diplomas(List.of(record)));
        }
        if ("POST".equals(method) && passage.matches()) {
            final ObjectNode record = store.findRecord("/api/passages-de-grade", r -> r.path("id").asText().equals(passage.group(1)));
            return record == null ? Answer.empty(404) : facts.json(diplomas(candidates(record)));
        }
        final Matcher mail = CLUB_MAIL.matcher(path);
        if (!mail.matches() || "GET".equals(method) != "choices".equals(mail.group(3))) {
            return null;
        }
        final long club = Long.parseLong(mail.group(1));
        final boolean persons = "person".equals(mail.group(2));
        if ("GET".equals(method)) {
            return facts.json(persons ? personChoices(club, query) : groupChoices(club));
        }
        final JsonNode request = body.length == 0 ? mapper.createObjectNode() : mapper.readTree(body);
        final List<ObjectNode> recipients = persons ? personRecipients(request) : groupRecipients(club, request);
        return switch (mail.group(3)) {
            case "preview" -> facts.json(preview(recipients));
            case "send" -> facts.json(send(recipients, request, null));
            default -> stream(recipients, request);
        };
    }

    // ----- E-mail à des personnes -----

    private ObjectNode personChoices(final long club, final Map<String, String> query) {
        final Set<String> licensed = new HashSet<>();
        store.records("/api/licences").stream().filter(l -> StoreFacts.ofClub(l, club))
                .forEach(l -> licensed.add(StoreFacts.refKey(l, "person")));
        final ObjectNode out = mapper.createObjectNode().put("seasonYear", StoreFacts.season(query, "seasonYear"));
        final ArrayNode list = out.putArray("persons");
        StoreFacts.persons(store).values().stream()
                .filter(p -> StoreFacts.ofClub(p, club) || licensed.contains(p.path("id").asText()))
                .sorted(Comparator.comparing(StoreFacts::name, String.CASE_INSENSITIVE_ORDER))
                .forEach(p -> {
                    final String code = StoreFacts.text(p, "codeAdherent");
                    list.addObject().put("id", p.path("id").asLong())
                            .put("label", StoreFacts.name(p) + (code == null ? "" : " (" + code + ")"))
                            .put("lastName", p.path("lastName").asText(null)).put("firstName", p.path("firstName").asText(null))
                            .put("codeAdherent", code);
                });
        return out;
    }

    /** Une ligne par adresse que la portée nomme pour chaque personne choisie (une ligne sans e-mail si elle n'en a pas). */
    private List<ObjectNode> personRecipients(final JsonNode request) {
        final Map<String, ObjectNode> persons = StoreFacts.persons(store);
        final boolean all = "ALL".equals(request.path("emailScope").asText());
        final List<ObjectNode> rows = new ArrayList<>();
        final Set<String> seen = new HashSet<>();
        for (final JsonNode id : request.path("personIds")) {
            final ObjectNode person = persons.get(id.asText());
            if (person == null || !seen.add(id.asText())) {
                continue;
            }
            rows.add(personRow(person, "PRIMARY", StoreFacts.text(person, "email"), null));
            if (all && StoreFacts.text(person, "email2") != null) {
                rows.add(personRow(person, "SECONDARY", StoreFacts.text(person, "email2"), null));
            }
            final ObjectNode referent = all ? referent(person, persons) : null;
            if (referent != null && StoreFacts.text(referent, "email") != null) {
                rows.add(personRow(person, "REFERENT", StoreFacts.text(referent, "email"), StoreFacts.name(referent)));
            }
        }
        return rows;
    }

    private ObjectNode personRow(final ObjectNode person, final String kind, final String email, final String related) {
        final ObjectNode row = mapper.createObjectNode()
                .put("recipientKey", person.path("id").asText() + ":" + kind + ":" + (email == null ? "" : email))
                .put("personId", person.path("id").asLong())
                .put("lastName", person.path("lastName").asText(null)).put("firstName", person.path("firstName").asText(null))
                .put("email", email).put("hasEmail", email != null).put("kind", kind).put("kindLabel", KINDS.get(kind));
        return related == null ? row : row.put("relatedPersonLabel", related);
    }

    /** Responsable du foyer d'une famille de la personne, s'il n'est pas elle. */
    private ObjectNode referent(final ObjectNode person, final Map<String, ObjectNode> persons) {
        final String id = person.path("id").asText();
        for (final ObjectNode family : store.records("/api/families")) {
            final List<String> members = new ArrayList<>();
            String manager = null;
            for (final JsonNode member : family.path("members")) {
                final String memberId = member.has("person") ? StoreFacts.refKey(member, "person") : member.path("id").asText();
                members.add(memberId);
                if (member.path("householdManager").asBoolean()) {
                    manager = memberId;
                }
            }
            if (members.contains(id) && manager != null && !manager.equals(id)) {
                return persons.get(manager);
            }
        }
        return null;
    }

    // ----- E-mail de groupe -----

    private List<ObjectNode> courses(final long club) {
        return store.records("/api/courses").stream()
                .filter(c -> StoreFacts.ofClub(c, club) && c.path("active").asBoolean(true))
                .sorted(Comparator.comparingInt((ObjectNode c) -> c.path("sortOrder").asInt()).thenComparing(c -> c.path("name").asText()))
                .toList();
    }

    private ObjectNode groupChoices(final long club) {
        final Map<String, ObjectNode> persons = StoreFacts.persons(store);
        final Map<String, String> places = new LinkedHashMap<>();
        store.records("/api/places").forEach(p -> places.put(p.path("id").asText(), p.path("name").asText()));
        final ObjectNode out = mapper.createObjectNode();
        final ArrayNode courses = out.putArray("courses");
        final ArrayNode slots = out.putArray("timeSlots");
        for (final ObjectNode course : courses(club)) {
            final List<String> teachers = new ArrayList<>();
            course.path("instructors").forEach(i -> {
                final ObjectNode p = persons.get(StoreFacts.refKey(i, "person"));
                teachers.add(p == null ? i.path("firstName").asText("") + " " + i.path("lastName").asText("")
                        : p.path("firstName").asText("") + " " + p.path("lastName").asText(""));
            });
            courses.addObject().put("id", course.path("id").asLong()).put("name", course.path("name").asText())
                    .put("dayOfWeek", course.path("timeSlots").path(0).path("dayOfWeek").asText(null))
                    .put("sortOrder", course.path("sortOrder").asInt()).put("instructorNames", String.join(", ", teachers).trim());
            for (final JsonNode slot : course.path("timeSlots")) {
                final String place = slot.path("placeName").asText(places.get(StoreFacts.refKey(slot, "place")));
                slots.addObject().put("id", slot.path("id").asLong()).put("label", course.path("name").asText() + " — "
                        + DAYS.getOrDefault(slot.path("dayOfWeek").asText(), slot.path("dayOfWeek").asText()) + " "
                        + slot.path("startTime").asText() + "-" + slot.path("endTime").asText()
                        + (place == null || place.isEmpty() ? "" : " (" + place + ")"));
            }
        }
        return out;
    }

    /**
     * Inscrits aux cours ou créneaux choisis (une option de leur inscription porte un de ces créneaux), gardés par le
     * filtre d'adhésion, puis leurs professeurs si {@code includeInstructors} (vrai par défaut).
     */
    private List<ObjectNode> groupRecipients(final long club, final JsonNode request) {
        final Set<String> wantedCourses = new HashSet<>();
        request.path("courseIds").forEach(id -> wantedCourses.add(id.asText()));
        final Set<String> wantedSlots = new HashSet<>();
        request.path("timeSlotIds").forEach(id -> wantedSlots.add(id.asText()));
        final Map<String, String> courseOfSlot = new LinkedHashMap<>();
        final Map<String, ObjectNode> chosen = new LinkedHashMap<>();
        for (final ObjectNode course : courses(club)) {
            for (final JsonNode slot : course.path("timeSlots")) {
                final String slotId = slot.path("id").asText();
                if (wantedCourses.contains(course.path("id").asText()) || wantedSlots.contains(slotId)) {
                    courseOfSlot.put(slotId, course.path("id").asText());
                    chosen.put(course.path("id").asText(), course);
                }
            }
        }
        final Map<String, ObjectNode> persons = StoreFacts.persons(store);
        final Map<String, ObjectNode> rows = new LinkedHashMap<>();
        for (final ObjectNode enrollment : facts.enrollments(club, request.path("membershipFilter").asText(null))) {
            final Set<String> courseIds = new HashSet<>();
            facts.enrollmentTimeSlots(enrollment, club).forEach(s -> {
                if (courseOfSlot.containsKey(String.valueOf(s))) {
                    courseIds.add(courseOfSlot.get(String.valueOf(s)));
                }
            });
            final ObjectNode person = persons.get(StoreFacts.refKey(enrollment, "person"));
            if (!courseIds.isEmpty() && person != null) {
                final ObjectNode row = rows.computeIfAbsent(person.path("id").asText(), k -> groupRow(person, false));
                row.put("validated", row.path("validated").asBoolean() || enrollment.path("validated").asBoolean());
                courseIds.forEach(c -> row.withArray("courses").add(chosen.get(c).path("name").asText()));
            }
        }
        if (request.path("includeInstructors").asBoolean(true)) {
            for (final ObjectNode course : chosen.values()) {
                final List<JsonNode> teachers = new ArrayList<>();
                course.path("instructors").forEach(teachers::add);
                course.path("timeSlots").forEach(s -> {
                    if (courseOfSlot.containsKey(s.path("id").asText())) {
                        s.path("instructors").forEach(teachers::add);
                    }
                });
                for (final JsonNode teacher : teachers) {
                    final ObjectNode person = persons.get(StoreFacts.refKey(teacher, "person"));
                    if (person != null) {
                        final ObjectNode row = rows.computeIfAbsent(person.path("id").asText(), k -> groupRow(person, true));
                        row.put("instructor", true).put("roleLabel", "Professeur");
                        row.withArray("courses").add(course.path("name").asText());
                    }
                }
            }
        }
        final List<ObjectNode> out = new ArrayList<>(rows.values());
        out.sort(Comparator.comparing(StoreFacts::name, String.CASE_INSENSITIVE_ORDER));
        for (final ObjectNode row : out) {
            final List<String> names = new ArrayList<>();
            row.remove("courses").forEach(n -> {
                if (!names.contains(n.asText())) {
                    names.add(n.asText());
                }
            });
            row.put("coursesLabel", String.join(", ", names)).put("validatedLabel", row.path("validated").asBoolean() ? "Oui" : "Non")
                    .put("searchText", (StoreFacts.name(row) + " " + row.path("email").asText("") + " " + String.join(" ", names))
                            .toLowerCase(Locale.ROOT));
        }
        return out;
    }

    private ObjectNode groupRow(final ObjectNode person, final boolean instructor) {
        final String email = StoreFacts.text(person, "email");
        return mapper.createObjectNode().put("personId", person.path("id").asLong())
                .put("lastName", person.path("lastName").asText(null)).put("firstName", person.path("firstName").asText(null))
                .put("email", email).put("hasEmail", email != null).put("validated", false)
                .put("instructor", instructor).put("referent", false).put("roleLabel", instructor ? "Professeur" : "Adhérent");
    }

    // ----- Aperçu et envoi -----

    private ObjectNode preview(final List<ObjectNode> recipients) {
        final ObjectNode out = mapper.createObjectNode();
        out.putArray("recipients").addAll(recipients);
        final long withEmail = recipients.stream().filter(r -> r.path("hasEmail").asBoolean()).count();
        return out.put("withEmailCount", withEmail).put("withoutEmailCount", recipients.size() - withEmail);
    }

    /**
     * Bilan d'envoi aux destinataires non écartés ({@code excludedRecipientKeys}) : une adresse déjà servie est un
     * doublon, une personne sans adresse est comptée à part ; chaque envoi est aussi noté dans {@code events}.
     */
    private ObjectNode send(final List<ObjectNode> recipients, final JsonNode request, final List<ObjectNode> events) {
        final Set<String> excluded = new HashSet<>();
        request.path("excludedRecipientKeys").forEach(k -> excluded.add(k.asText()));
        final List<ObjectNode> kept = recipients.stream().filter(r -> !excluded.contains(r.path("recipientKey").asText())).toList();
        final Set<String> served = new HashSet<>();
        final List<ObjectNode> deliveries = new ArrayList<>();
        int noEmail = 0;
        int duplicates = 0;
        for (final ObjectNode row : kept) {
            final String email = StoreFacts.text(row, "email");
            if (email == null) {
                noEmail++;
            } else if (!served.add(email.toLowerCase(Locale.ROOT))) {
                duplicates++;
            } else {
                deliveries.add(mapper.createObjectNode().put("lastName", row.path("lastName").asText(null))
                        .put("firstName", row.path("firstName").asText(null)).put("email", email).put("sent", true));
            }
        }
        for (int i = 0; events != null && i < deliveries.size(); i++) {
            final ObjectNode event = mapper.createObjectNode().put("current", i + 1).put("total", deliveries.size());
            event.set("delivery", deliveries.get(i));
            events.add(event);
        }
        final ObjectNode out = mapper.createObjectNode().put("sentCount", deliveries.size()).put("failedCount", 0)
                .put("skippedNoEmailCount", noEmail).put("skippedDuplicateCount", duplicates).put("mailEnabled", false);
        out.putArray("deliveries").addAll(deliveries);
        return out;
    }

    /** Envoi suivi : un événement {@code progress} par adresse, puis {@code complete} avec le bilan. */
    private Answer stream(final List<ObjectNode> recipients, final JsonNode request) throws IOException {
        final List<ObjectNode> events = new ArrayList<>();
        final ObjectNode result = send(recipients, request, events);
        final StringBuilder text = new StringBuilder();
        for (final ObjectNode event : events) {
            text.append("event: progress\ndata: ").append(mapper.writeValueAsString(event)).append("\n\n");
        }
        text.append("event: complete\ndata: ").append(mapper.writeValueAsString(result)).append("\n\n");
        return new Answer(200, EVENT_STREAM, text.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ----- Diplômes -----

    /** Candidats d'un passage : son tableau {@code candidates}, sinon les grades qui le désignent. */
    private List<JsonNode> candidates(final ObjectNode passage) {
        final List<JsonNode> out = new ArrayList<>();
        passage.path("candidates").forEach(out::add);
        if (out.isEmpty()) {
            store.records("/api/grades-obtenus").stream()
                    .filter(g -> StoreFacts.refKey(g, "passageDeGrade").equals(passage.path("id").asText())).forEach(out::add);
        }
        return out;
    }

    /** Un envoi par grade, à l'adresse de sa personne ; sans adresse, il est compté à part. */
    private ObjectNode diplomas(final List<? extends JsonNode> grades) {
        final Map<String, ObjectNode> persons = StoreFacts.persons(store);
        final ObjectNode out = mapper.createObjectNode();
        final ArrayNode deliveries = out.putArray("deliveries");
        int sent = 0;
        for (final JsonNode grade : grades) {
            final String personId = StoreFacts.refKey(grade, "person");
            final JsonNode person = persons.containsKey(personId) ? persons.get(personId) : mapper.createObjectNode();
            final String email = StoreFacts.text(person, "email");
            final ObjectNode delivery = deliveries.addObject().put("gradeObtenuId", grade.path("id").asLong());
            if (!personId.isEmpty()) {
                delivery.put("personId", Long.parseLong(personId));
            }
            delivery.put("lastName", person.path("lastName").asText(grade.path("personLastName").asText(null)))
                    .put("firstName", person.path("firstName").asText(grade.path("personFirstName").asText(null)))
                    .put("email", email).put("sent", email != null).put("skippedNoEmail", email == null);
            if (email == null) {
                delivery.put("errorMessage", NO_EMAIL);
            } else {
                sent++;
            }
        }
        return out.put("sentCount", sent).put("failedCount", 0).put("skippedNoEmailCount", grades.size() - sent)
                .put("mailEnabled", false);
    }
}
