// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : chiffres d'un club (statistiques, mes cours, préparation, impact d'une suppression).
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Chiffres qu'un club tire du magasin :
 * <ul>
 * <li>{@code GET /api/clubs/{id}/dashboard/stats} : inscriptions non annulées du club pour la saison
 * ({@code seasonYear}, sinon celle en cours), comptées par cours et par créneau (créneaux de leurs options, sinon
 * de celles de leur type d'adhésion) sous les libellés d'état que lit le client, plus les professeurs de chacun ;</li>
 * <li>{@code GET /api/clubs/{id}/dashboard/my-courses} et {@code GET /api/member/dashboard/my-courses} : séances de
 * la personne connectée, de la semaine passée aux trois semaines à venir autour d'aujourd'hui, tirées des créneaux des
 * cours actifs qu'elle donne (du club) ou auxquels elle est affectée (adhérent, avec le nombre de ses inscrits) ;</li>
 * <li>{@code GET /api/clubs/{id}/setup/readiness} : compte et état de chaque étape depuis les enregistrements du club ;</li>
 * <li>{@code GET /api/clubs/{id}/deletion-impact} : enregistrements du club, comptés par sorte.</li>
 * </ul>
 */
final class ClubFigureAnswers implements Computed {

    /** Libellés d'état des inscriptions, dans l'ordre de {@code ClubDashboardAdhesionState}. */
    static final List<String> STATES = List.of("Non payée", "Payée non validée", "Payée, validée sans licence",
            "Payée, validée et licenciée", "Payée, validée et externe", "Professeur");
    private static final List<String> PIE = List.of("notPaid", "paidNotValidated", "paidValidatedNoLicence",
            "paidValidatedLicensed", "paidValidatedExternal");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE d MMM", Locale.FRENCH);
    private static final DateTimeFormatter WEEKDAY = DateTimeFormatter.ofPattern("EEE", Locale.FRENCH);
    private static final int PAST_DAYS = 7;
    private static final int UPCOMING_DAYS = 21;

    /** Compte de la suppression → collection et référence au club. */
    private static final Map<String, String> IMPACT = new LinkedHashMap<>();

    static {
        IMPACT.put("mandates", "/api/person-scope-mandates");
        IMPACT.put("licences", "/api/licences");
        IMPACT.put("courses", "/api/courses");
        IMPACT.put("membershipEnrollments", "/api/membership-enrollments");
        IMPACT.put("membershipCategories", "/api/membership-categories");
        IMPACT.put("membershipOptions", "/api/membership-options");
        IMPACT.put("membershipReductions", "/api/membership-reductions");
        IMPACT.put("places", "/api/places");
        IMPACT.put("affectationInstances", "/api/affectations-instances");
        IMPACT.put("personOrganizationAssignments", "/api/person-organization-assignments");
        IMPACT.put("itemKinds", "/api/item-kinds");
        IMPACT.put("itemAssignations", "/api/item-assignations");
        IMPACT.put("coachHabilitations", "/api/club-coach-habilitations");
        IMPACT.put("gradesClubLinkCleared", "/api/grades-obtenus");
    }

    private final StoreFacts facts;

    ClubFigureAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) throws IOException {
        if (!"GET".equals(method)) {
            return null;
        }
        final long person = StoreFacts.id(personId);
        if ("/api/member/dashboard/my-courses".equals(path)) {
            return facts.json(memberSessions(person));
        }
        if (!path.matches("/api/clubs/\\d+/(dashboard/stats|dashboard/my-courses|setup/readiness|deletion-impact)")) {
            return null;
        }
        final long clubId = StoreFacts.pathId(path, 3);
        final ObjectNode club = facts.byId("/api/clubs", clubId);
        if (club == null) {
            return Answer.empty(404);
        }
        return switch (path.replaceAll("^/api/clubs/\\d+", "")) {
            case "/dashboard/stats" -> facts.json(stats(clubId, StoreFacts.season(query)));
            case "/dashboard/my-courses" -> facts.json(teacherSessions(clubId, person));
            case "/setup/readiness" -> facts.json(readiness(club, StoreFacts.season(query)));
            case "/deletion-impact" -> facts.json(impact(club));
            default -> null;
        };
    }

    // ---- Statistiques ----

    private ObjectNode stats(final long clubId, final int season) {
        final ObjectNode out = facts.mapper().createObjectNode();
        out.put("seasonYear", season);
        out.put("seasonLabel", "Saison " + season + "-" + (season + 1));
        STATES.forEach(out.putArray("stateLabels")::add);
        final Map<ObjectNode, String> states = new LinkedHashMap<>();
        final Map<ObjectNode, Set<Long>> slots = new LinkedHashMap<>();
        for (final ObjectNode e : facts.ofClub("/api/membership-enrollments", clubId)) {
            if (!e.path("cancelled").asBoolean() && StoreFacts.enrollmentSeason(e) == season) {
                states.put(e, state(e));
                slots.put(e, facts.enrollmentTimeSlots(e, clubId));
            }
        }
        final ArrayNode byCourse = out.putArray("histogramByCourse");
        final ArrayNode bySlot = out.putArray("histogramByTimeSlot");
        for (final ObjectNode course : facts.activeCourses(clubId)) {
            final Set<Long> courseSlots = new HashSet<>();
            for (final JsonNode slot : course.path("timeSlots")) {
                courseSlots.add(slot.path("id").asLong());
                final Set<Long> slotTeachers = new HashSet<>();
                slot.path("instructors").forEach(i -> slotTeachers.add(i.path("personId").asLong()));
                final ObjectNode bucket = bucket(bySlot, course, states, e -> slots.get(e).contains(slot.path("id").asLong()),
                        slotTeachers.isEmpty() ? course.path("instructors").size() : slotTeachers.size());
                final DayOfWeek day = DayOfWeek.valueOf(slot.path("dayOfWeek").asText("MONDAY"));
                bucket.put("dayLabel", capitalized(WEEKDAY.format(day)) + " " + slot.path("startTime").asText());
            }
            bucket(byCourse, course, states, e -> slots.get(e).stream().anyMatch(courseSlots::contains),
                    StoreFacts.teachers(course, course.path("timeSlots")).size());
        }
        final ObjectNode pie = out.putObject("membershipPie");
        PIE.forEach(key -> pie.put(key, (int) states.values().stream().filter(STATES.get(PIE.indexOf(key))::equals).count()));
        pie.put("total", states.size());
        return out;
    }

    private ObjectNode bucket(final ArrayNode into, final ObjectNode course, final Map<ObjectNode, String> states,
            final Predicate<ObjectNode> in, final int teachers) {
        final ObjectNode bucket = into.addObject();
        bucket.set("label", course.path("name"));
        final ObjectNode counts = bucket.putObject("countsByState");
        STATES.forEach(s -> counts.put(s, 0));
        states.forEach((e, s) -> {
            if (in.test(e)) {
                counts.put(s, counts.path(s).asInt() + 1);
            }
        });
        counts.put(STATES.getLast(), teachers);
        return bucket;
    }

    /** État d'une inscription : payée ({@code PAID_*}), validée, puis selon sa licence fédérale. */
    static String state(final ObjectNode e) {
        final boolean paid = e.hasNonNull("paymentStatus") ? e.path("paymentStatus").asText().startsWith("PAID")
                : e.path("paymentSettled").asBoolean();
        if (!paid) {
            return STATES.get(0);
        }
        if (!e.path("validated").asBoolean()) {
            return STATES.get(1);
        }
        return switch (e.path("federationLicenceMode").asText()) {
            case "EDITED" -> STATES.get(3);
            case "EXTERNAL" -> STATES.get(4);
            default -> STATES.get(2);
        };
    }


    // ---- Mes cours ----

    private ObjectNode teacherSessions(final long clubId, final long person) {
        final ObjectNode out = sessionGroups();
        for (final ObjectNode course : facts.activeCourses(clubId)) {
            for (final JsonNode slot : course.path("timeSlots")) {
                if (teaches(course, slot, person)) {
                    sessions(out, course, slot, null, person);
                }
            }
        }
        return sorted(out);
    }

    /**
     * Séances de l'adhérent : celles des créneaux des cours actifs de chaque club où les affectations aux cours le
     * placent ({@link CourseAffectationAnswers#attends} : inscrit ou professeur) ; chacune compte les personnes que leurs
     * inscriptions au club non annulées y inscrivent.
     */
    private ObjectNode memberSessions(final long person) {
        final ObjectNode out = sessionGroups();
        for (final ObjectNode club : facts.store().records("/api/clubs")) {
            final long clubId = club.path("id").asLong();
            final Map<Long, Set<Long>> followed = facts.slotsByPerson(facts.enrollments(clubId, null), clubId);
            for (final ObjectNode course : facts.activeCourses(clubId)) {
                for (final JsonNode slot : course.path("timeSlots")) {
                    if (CourseAffectationAnswers.attends(person, course, List.of(slot), followed)) {
                        final long count = followed.values().stream().filter(s -> s.contains(slot.path("id").asLong())).count();
                        final ObjectNode member = facts.mapper().createObjectNode();
                        member.put("participantsLabel", count + (count > 1 ? " inscrits" : " inscrit"));
                        sessions(out, course, slot, member, person);
                    }
                }
            }
        }
        return sorted(out);
    }

    /** La personne donne-t-elle ce créneau (ses professeurs, sinon ceux du cours) ? */
    private static boolean teaches(final ObjectNode course, final JsonNode slot, final long person) {
        final JsonNode teachers = slot.path("instructors").isEmpty() ? course.path("instructors") : slot.path("instructors");
        for (final JsonNode t : teachers) {
            if (t.path("personId").asLong() == person) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode sessionGroups() {
        final ObjectNode out = facts.mapper().createObjectNode();
        out.putArray("past");
        out.putArray("today");
        out.putArray("upcoming");
        return out;
    }

    /**
     * Ajoute les séances du créneau autour d'aujourd'hui ; {@code member} (champs de l'accueil adhérent) est
     * {@code null} pour l'accueil du professeur.
     */
    private void sessions(final ObjectNode out, final ObjectNode course, final JsonNode slot, final ObjectNode member,
            final long person) {
        final LocalDate today = LocalDate.now();
        final DayOfWeek day = DayOfWeek.valueOf(slot.path("dayOfWeek").asText("MONDAY"));
        final boolean teaching = teaches(course, slot, person);
        final LocalDate last = today.plusDays(UPCOMING_DAYS);
        for (LocalDate date = today.minusDays(PAST_DAYS); !date.isAfter(last); date = date.plusDays(1)) {
            if (date.getDayOfWeek() != day) {
                continue;
            }
            final String group = date.isBefore(today) ? "past" : date.isEqual(today) ? "today" : "upcoming";
            final ObjectNode row = ((ArrayNode) out.get(group)).addObject();
            row.put("sessionId", slot.path("id").asLong() * 100_000 + date.toEpochDay());
            row.set("courseName", course.path("name"));
            row.put("sessionDate", date.toString());
            row.put("dateLabel", capitalized(DAY.format(date)));
            row.put("timeLabel", slot.path("startTime").asText() + " – " + slot.path("endTime").asText());
            row.put("placeLabel", slot.path("placeName").asText(placeName(slot.path("placeId").asLong())));
            final boolean past = "past".equals(group);
            row.put("statusLabel", past ? (teaching ? "Appel à faire" : "Passée") : "Prévu");
            row.put("statusTone", past ? (teaching ? "warning" : "done") : "planned");
            row.put("rollcallEditable", teaching && !"upcoming".equals(group));
            if (member != null) {
                row.setAll(member.deepCopy());
                row.set("courseId", course.path("id"));
                row.put("clubId", StoreFacts.ref(course, "club"));
                final JsonNode teachers = slot.path("instructors").isEmpty()
                        ? course.path("instructors") : slot.path("instructors");
                if (!teachers.isEmpty()) {
                    row.set("teacherPersonId", teachers.get(0).path("personId"));
                }
                row.put("courseHasImage", false);
                row.put("courseInitial", course.path("name").asText("?").substring(0, 1).toUpperCase(Locale.FRENCH));
                row.put("sessionKind", teaching ? "TEACHING" : "ENROLLED");
                row.put("sessionKindLabel", teaching ? "Cours donné" : "Cours");
            }
        }
    }

    private String placeName(final long placeId) {
        final ObjectNode place = facts.byId("/api/places", placeId);
        return place == null ? "" : place.path("name").asText();
    }

    private static ObjectNode sorted(final ObjectNode out) {
        for (final String group : List.of("past", "today", "upcoming")) {
            final List<JsonNode> rows = new ArrayList<>();
            out.get(group).forEach(rows::add);
            rows.sort(Comparator.comparing((JsonNode r) -> r.path("sessionDate").asText())
                    .thenComparing(r -> r.path("timeLabel").asText()));
            out.putArray(group).addAll(rows);
        }
        return out;
    }

    private static String capitalized(final String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    // ---- Préparation du club ----

    private ObjectNode readiness(final ObjectNode club, final int season) {
        final long clubId = club.path("id").asLong();
        final ObjectNode out = facts.mapper().createObjectNode();
        out.put("clubId", clubId);
        out.put("seasonYear", season);
        final ArrayNode methods = out.putArray("paymentMethods");
        int usable = 0;
        for (final JsonNode code : club.path("acceptedPaymentMethods")) {
            final ObjectNode method = methods.addObject();
            final boolean ok = !"TRANSFER".equals(code.asText()) || !club.path("iban").asText().isBlank();
            method.put("label", switch (code.asText()) {
                case "CHEQUE" -> "Chèque";
                case "CASH" -> "Espèces";
                case "TRANSFER" -> "Virement";
                case "CARD" -> "Carte bancaire";
                default -> code.asText();
            });
            method.put("detail", switch (code.asText()) {
                case "CHEQUE" -> "À l'ordre du " + club.path("shortName").asText(club.path("name").asText());
                case "CASH" -> "Au bureau du club";
                case "TRANSFER" -> ok ? "IBAN " + club.path("iban").asText() : "IBAN non renseigné";
                default -> "";
            });
            method.put("usable", ok);
            usable += ok ? 1 : 0;
        }
        final boolean paymentsDone = !methods.isEmpty() && usable == methods.size();
        final int categories = (int) facts.ofClub("/api/membership-categories", clubId).stream()
                .filter(c -> c.path("seasonYear").asInt(season) == season).count();
        final int previous = (int) facts.ofClub("/api/membership-categories", clubId).stream()
                .filter(c -> c.path("seasonYear").asInt() == season - 1).count();
        final int licences = (int) facts.ofClub("/api/licences", clubId).stream()
                .filter(l -> l.path("seasonYear").asInt() == season).count();
        final List<Step> rows = List.of(
                new Step("CLUB", "identity", "Fiche du club", 1, true),
                new Step("TEAM", "identity", "Bureau et équipe",
                        facts.ofClub("/api/person-organization-assignments", clubId).size(), false),
                new Step("IMPORT", "identity", "Import des licences FFKDA", licences, null),
                new Step("PLACES", "planning", "Lieux d'entraînement", facts.ofClub("/api/places", clubId).size(), true),
                new Step("COURSES", "planning", "Cours et créneaux", facts.ofClub("/api/courses", clubId).size(), true),
                new Step("OPTIONS", "offer", "Options d'adhésion", facts.ofClub("/api/membership-options", clubId).size(), true),
                new Step("CATEGORIES", "offer", "Types d'adhésion", categories, true),
                new Step("REDUCTIONS", "offer", "Réductions", facts.ofClub("/api/membership-reductions", clubId).size(), false),
                new Step("SEASON_EXCHANGE", "offer", "Reprise de la saison précédente", previous, null),
                new Step("PAYMENTS", "finance", "Moyens de paiement", usable, true),
                new Step("ONLINE_FORM", "finance", "Formulaire d'inscription en ligne", 0, null));
        final ArrayNode steps = out.putArray("steps");
        int required = 0;
        int done = 0;
        for (final Step row : rows) {
            final boolean complete = "PAYMENTS".equals(row.key()) ? paymentsDone : row.count() > 0;
            final ObjectNode step = steps.addObject();
            step.put("key", row.key());
            step.put("group", row.group());
            step.put("label", row.label());
            step.put("status", row.required() == null ? "AVAILABLE"
                    : complete ? "DONE" : row.required() ? "MISSING" : "SKIPPABLE");
            step.put("count", row.count());
            step.put("webOnly", "ONLINE_FORM".equals(row.key()));
            if ("ONLINE_FORM".equals(row.key())) {
                step.put("targetPath", "/app/club-settings/online-form");
            }
            required += Boolean.TRUE.equals(row.required()) ? 1 : 0;
            done += Boolean.TRUE.equals(row.required()) && complete ? 1 : 0;
        }
        out.put("requiredSteps", required);
        out.put("completedRequiredSteps", done);
        out.put("readyForAdhesion", done == required);
        return out;
    }

    /**
     * Étape de la préparation : {@code required} vrai pour une étape requise (À faire tant que son compte est nul),
     * faux pour une facultative, {@code null} pour une étape toujours disponible.
     */
    private record Step(String key, String group, String label, int count, Boolean required) {
    }

    // ---- Impact d'une suppression ----

    private ObjectNode impact(final ObjectNode club) {
        final long clubId = club.path("id").asLong();
        final ObjectNode out = facts.mapper().createObjectNode();
        out.put("clubId", clubId);
        out.set("clubCode", club.path("codeStructure"));
        out.set("clubName", club.path("name"));
        IMPACT.forEach((count, collection) -> out.put(count, facts.ofClub(collection, clubId).size()));
        return out;
    }
}
