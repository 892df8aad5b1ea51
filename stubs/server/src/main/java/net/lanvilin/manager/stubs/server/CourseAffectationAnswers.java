// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : affectations aux cours d'un club.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code GET /api/clubs/{id}/course-affectations} (404 pour un club inconnu) : les personnes des cours actifs choisis
 * du club ({@code courseId} répété ; avec {@code mode=timeslots}, les créneaux {@code timeSlotId} ; aucun choix : tous),
 * c'est-à-dire celles dont une inscription au club, gardée par le filtre d'adhésion ({@code membershipFilter},
 * {@link StoreFacts#enrollments}), a une option liée à un de leurs créneaux, et leurs professeurs (ceux du cours et de
 * ses créneaux). {@code selectionLogic} combine les choix : au moins un (OU, par défaut), tous (ET), un seul (XOR) ou
 * aucun (NOT) ; les deux derniers ne gardent que les inscrits, sans les lignes professeur.
 * <p>
 * Une ligne par personne, triée par nom, avec les champs que lit {@code CourseAffectationRowDto} : identité, licence
 * au club la plus récente, cours actifs du club qu'elle suit ou donne, dernier grade, et pour un inscrit l'alerte de son
 * inscription ({@code UNPAID}, {@code NOT_VALIDATED}, {@code NOT_LICENSED}, selon l'état que comptent les statistiques
 * du club).
 * </p>
 */
final class CourseAffectationAnswers implements Computed {

    private static final Pattern PATH = Pattern.compile("/api/clubs/(\\d+)/course-affectations");
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** Alertes des trois premiers états de {@link ClubFigureAnswers#STATES} : non payée, non validée, sans licence. */
    private static final List<String> ALERTS = List.of("UNPAID", "NOT_VALIDATED", "NOT_LICENSED");

    private final StoreFacts facts;

    CourseAffectationAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) {
        final Matcher club = PATH.matcher(path);
        if (!"GET".equals(method) || !club.matches()) {
            return null;
        }
        final long clubId = Long.parseLong(club.group(1));
        return facts.byId("/api/clubs", clubId) == null ? Answer.empty(404) : facts.json(rows(clubId, query));
    }

    /**
     * La personne est-elle de ces créneaux du cours : une de ses inscriptions ({@code followed}, créneaux par personne)
     * y mène, ou elle en est professeur ?
     */
    static boolean attends(final long person, final JsonNode course, final List<JsonNode> slots,
            final Map<Long, Set<Long>> followed) {
        return StoreFacts.teachers(course, slots).contains(person) || enrolled(person, slots, followed);
    }

    /** Une inscription de la personne ({@code followed}, créneaux par personne) mène-t-elle à un de ces créneaux ? */
    private static boolean enrolled(final long person, final List<JsonNode> slots, final Map<Long, Set<Long>> followed) {
        final Set<Long> own = followed.getOrDefault(person, Set.of());
        return slots.stream().anyMatch(s -> own.contains(s.path("id").asLong()));
    }

    private ArrayNode rows(final long clubId, final Map<String, String> query) {
        final boolean bySlot = "timeslots".equals(query.get("mode"));
        final Set<Long> wanted = StoreFacts.ids(query.get(bySlot ? "timeSlotId" : "courseId"));
        final String logic = query.getOrDefault("selectionLogic", "OR").toUpperCase(Locale.ROOT);
        final boolean withTeachers = !"XOR".equals(logic) && !"NOT".equals(logic);
        final List<ObjectNode> courses = facts.activeCourses(clubId);
        final List<Choice> choices = new ArrayList<>();
        for (final ObjectNode course : courses) {
            if (bySlot) {
                slots(course).forEach(s -> choices.add(new Choice(s.path("id").asLong(), course, List.of(s))));
            } else {
                choices.add(new Choice(course.path("id").asLong(), course, slots(course)));
            }
        }
        choices.removeIf(c -> !wanted.isEmpty() && !wanted.contains(c.id()));
        final List<ObjectNode> enrollments = facts.enrollments(clubId, query.get("membershipFilter"));
        final Map<Long, Set<Long>> followed = facts.slotsByPerson(enrollments, clubId);
        final Set<Long> people = new LinkedHashSet<>(followed.keySet());
        if (withTeachers) {
            choices.forEach(c -> people.addAll(StoreFacts.teachers(c.course(), c.slots())));
        }
        final Map<String, ObjectNode> persons = StoreFacts.persons(facts.store());
        final List<ObjectNode> out = new ArrayList<>();
        for (final long person : people) {
            final long in = choices.stream().filter(c -> withTeachers ? attends(person, c.course(), c.slots(), followed)
                    : enrolled(person, c.slots(), followed)).count();
            final boolean kept = switch (logic) {
                case "AND" -> in == choices.size();
                case "XOR" -> in == 1;
                case "NOT" -> in == 0;
                default -> in > 0;
            };
            final ObjectNode record = persons.get(Long.toString(person));
            if (kept && record != null) {
                final boolean teacher = withTeachers
                        && choices.stream().anyMatch(c -> StoreFacts.teachers(c.course(), c.slots()).contains(person));
                out.add(row(record, clubId, courses, followed, teacher, enrollments));
            }
        }
        out.sort(Comparator.comparing(StoreFacts::name, String.CASE_INSENSITIVE_ORDER));
        return facts.mapper().createArrayNode().addAll(out);
    }

    private ObjectNode row(final ObjectNode person, final long clubId, final List<ObjectNode> courses,
            final Map<Long, Set<Long>> followed, final boolean teacher, final List<ObjectNode> enrollments) {
        final long id = person.path("id").asLong();
        final List<String> names = new ArrayList<>();
        for (final ObjectNode course : courses) {
            if (attends(id, course, slots(course), followed)) {
                names.add(course.path("name").asText());
            }
        }
        final String coursesLabel = String.join(", ", names);
        final String mobile = StoreFacts.text(person, "mobile");
        final ObjectNode row = facts.mapper().createObjectNode().put("personId", id)
                .put("lastName", StoreFacts.text(person, "lastName")).put("firstName", StoreFacts.text(person, "firstName"))
                .put("sex", StoreFacts.text(person, "sex")).put("email", StoreFacts.text(person, "email"))
                .put("phone", mobile != null ? mobile : StoreFacts.text(person, "phone"))
                .put("coursesLabel", coursesLabel).put("instructor", teacher)
                .put("searchText", (StoreFacts.name(person) + " " + coursesLabel).toLowerCase(Locale.ROOT));
        final String birth = StoreFacts.text(person, "birthDate");
        if (birth != null && birth.length() >= 10) {
            final LocalDate date = LocalDate.parse(birth.substring(0, 10));
            row.put("birthDate", date.toString()).put("birthDateLabel", BIRTH.format(date));
        }
        facts.ofClub("/api/licences", clubId).stream().filter(l -> StoreFacts.ref(l, "person") == id)
                .max(Comparator.comparingInt(l -> l.path("seasonYear").asInt()))
                .ifPresent(l -> row.put("licenceNumber", StoreFacts.text(l, "noLicence")));
        enrollments.stream().filter(e -> !teacher && StoreFacts.ref(e, "person") == id).findFirst().ifPresent(e -> {
            final int state = ClubFigureAnswers.STATES.indexOf(ClubFigureAnswers.state(e));
            if (state < ALERTS.size()) {
                row.put("adhesionAlert", ALERTS.get(state));
            }
        });
        final ObjectNode grade = facts.latestGrade(id);
        if (grade != null) {
            row.set("latestGrade", grade);
        }
        return row;
    }

    private static List<JsonNode> slots(final JsonNode course) {
        final List<JsonNode> slots = new ArrayList<>();
        course.path("timeSlots").forEach(slots::add);
        return slots;
    }

    /** Un choix de l'écran : un cours et tous ses créneaux, ou un créneau seul ({@code mode=timeslots}). */
    private record Choice(long id, ObjectNode course, List<JsonNode> slots) {
    }
}
