// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : lectures du magasin que partagent les réponses calculées.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ce que les réponses calculées lisent du {@link DocumentStore} : références ({@code clubId} ou {@code club.id}),
 * saison sportive, personnes d'un périmètre, licences, dernier grade, cours actifs et leurs professeurs, inscriptions
 * qu'un filtre d'adhésion garde et créneaux qu'elles suivent.
 */
final class StoreFacts {

    /** Mois où commence la saison sportive (septembre). */
    private static final int SEASON_START_MONTH = 9;
    private static final Pattern ID = Pattern.compile("\\d+");

    private final DocumentStore store;
    private final ObjectMapper mapper;

    StoreFacts(final DocumentStore store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
    }

    DocumentStore store() {
        return store;
    }

    ObjectMapper mapper() {
        return mapper;
    }

    /** Réponse JSON 200 de ce document. */
    Answer json(final JsonNode doc) {
        try {
            return Answer.json(200, mapper.writeValueAsBytes(doc));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Id de la référence {@code name} : {@code nameId} ou {@code name.id} ; {@code -1} sans référence. */
    static long ref(final JsonNode record, final String name) {
        final JsonNode byId = record.path(name + "Id");
        if (byId.canConvertToLong()) {
            return byId.asLong();
        }
        final JsonNode nested = record.path(name).path("id");
        return nested.canConvertToLong() ? nested.asLong() : -1;
    }

    /** Id de la référence {@code name} en texte (clé des enregistrements du magasin), ou {@code ""} sans référence. */
    static String refKey(final JsonNode record, final String name) {
        final long id = ref(record, name);
        return id < 0 ? "" : Long.toString(id);
    }

    /** Vrai si l'enregistrement est à ce club ({@code clubId} ou {@code club.id}). */
    static boolean ofClub(final JsonNode record, final long clubId) {
        return ref(record, "club") == clubId;
    }

    /** Vrai si l'enregistrement n'a pas de saison ou qu'elle est celle demandée. */
    static boolean ofSeason(final JsonNode record, final int seasonYear) {
        return !record.hasNonNull("seasonYear") || record.get("seasonYear").asInt() == seasonYear;
    }

    /** Personnes du magasin par id. */
    static Map<String, ObjectNode> persons(final DocumentStore store) {
        final Map<String, ObjectNode> byId = new LinkedHashMap<>();
        store.records("/api/persons").forEach(p -> byId.put(p.path("id").asText(), p));
        return byId;
    }

    /** Texte non vide du champ, ou {@code null}. */
    static String text(final JsonNode record, final String name) {
        final String value = record.path(name).asText("").trim();
        return value.isEmpty() || record.path(name).isNull() ? null : value;
    }

    /** « Nom Prénom » de la personne. */
    static String name(final JsonNode person) {
        return (person.path("lastName").asText("") + " " + person.path("firstName").asText("")).trim();
    }

    /** Options choisies d'une inscription : ses {@code optionalOptionIds} et les options de son tableau {@code options}. */
    static List<String> enrollmentOptionIds(final JsonNode enrollment) {
        final List<String> ids = new ArrayList<>();
        enrollment.path("optionalOptionIds").forEach(id -> ids.add(id.asText()));
        enrollment.path("options").forEach(o -> ids.add(o.has("membershipOptionId") ? refKey(o, "membershipOption") : o.path("id").asText()));
        return ids.stream().distinct().toList();
    }

    /** Nombre du chemin au rang donné ({@code /api/clubs/1/...}, rang 3 → 1), ou {@code -1}. */
    static long pathId(final String path, final int index) {
        final String[] parts = path.split("/");
        return parts.length > index && ID.matcher(parts[index]).matches() ? Long.parseLong(parts[index]) : -1;
    }

    /** Saison sportive d'une date : celle qui commence en septembre de son année, sinon de l'année d'avant. */
    static int season(final LocalDate date) {
        return date.getMonthValue() >= SEASON_START_MONTH ? date.getYear() : date.getYear() - 1;
    }

    /** Saison demandée ({@code seasonYear}), sinon celle d'aujourd'hui. */
    static int season(final Map<String, String> query) {
        return season(query, "seasonYear");
    }

    /** Saison que donne ce paramètre, sinon celle d'aujourd'hui. */
    static int season(final Map<String, String> query, final String name) {
        final String asked = query.get(name);
        return asked != null && ID.matcher(asked).matches() ? Integer.parseInt(asked) : season(LocalDate.now());
    }

    /** Saison d'une inscription : sa {@code seasonYear}, sinon celle de sa date d'inscription, sinon l'actuelle. */
    static int enrollmentSeason(final JsonNode enrollment) {
        if (enrollment.path("seasonYear").canConvertToInt()) {
            return enrollment.path("seasonYear").asInt();
        }
        return season(enrollmentDay(enrollment));
    }

    /** Date d'une inscription : celle de son {@code enrolledAt}, sinon aujourd'hui. */
    static LocalDate enrollmentDay(final JsonNode enrollment) {
        final String at = enrollment.path("enrolledAt").asText();
        return at.length() >= 10 ? LocalDate.parse(at.substring(0, 10)) : LocalDate.now();
    }

    /** Ids d'un paramètre répété ({@code excludePersonIds=1&excludePersonIds=2} arrive en {@code "1,2"}). */
    static Set<Long> ids(final String value) {
        final Set<Long> out = new HashSet<>();
        if (value != null) {
            final Matcher m = ID.matcher(value);
            while (m.find()) {
                out.add(Long.parseLong(m.group()));
            }
        }
        return out;
    }

    /** Premier id du paramètre, {@code -1} s'il n'y en a pas. */
    static long id(final String value) {
        return ids(value).stream().findFirst().orElse(-1L);
    }

    /** Enregistrements de la collection rattachés au club ({@code clubId} ou {@code club.id}). */
    List<ObjectNode> ofClub(final String collection, final long clubId) {
        return store.records(collection).stream().filter(r -> ref(r, "club") == clubId).toList();
    }

    /** Cours actifs du club, dans leur ordre ({@code sortOrder}). */
    List<ObjectNode> activeCourses(final long clubId) {
        return ofClub("/api/courses", clubId).stream().filter(c -> c.path("active").asBoolean(true))
                .sorted(Comparator.comparingInt(c -> c.path("sortOrder").asInt())).toList();
    }

    /** Enregistrement de cet id dans la collection, ou {@code null}. */
    ObjectNode byId(final String collection, final long id) {
        return store.records(collection).stream().filter(r -> r.path("id").asLong() == id).findFirst().orElse(null);
    }

    /**
     * Personnes d'un périmètre, triées par nom puis prénom : celles d'un club (son {@code clubId}, ou une licence ou
     * une affectation d'instance à ce club) pour {@code CLUB}, des clubs du comité ({@code DISTRICT}) ou de la ligue
     * ({@code LEAGUE}), toutes sinon.
     */
    List<ObjectNode> personsOf(final String scopeLevel, final long orgId) {
        final Map<Long, Set<Long>> clubsOf = new HashMap<>();
        for (final ObjectNode person : store.records("/api/persons")) {
            clubsOf.computeIfAbsent(person.path("id").asLong(), k -> new HashSet<>()).add(ref(person, "club"));
        }
        for (final String links : List.of("/api/licences", "/api/affectations-instances")) {
            store.records(links).forEach(l -> clubsOf.computeIfAbsent(ref(l, "person"), k -> new HashSet<>())
                    .add(ref(l, "club")));
        }
        final Map<Long, Long> districtOf = new HashMap<>();
        store.records("/api/clubs").forEach(c -> districtOf.put(c.path("id").asLong(), ref(c, "comite")));
        final Map<Long, Long> leagueOf = new HashMap<>();
        store.records("/api/comites-departementaux").forEach(d -> leagueOf.put(d.path("id").asLong(), ref(d, "league")));
        final List<ObjectNode> out = new ArrayList<>();
        for (final ObjectNode person : store.records("/api/persons")) {
            final boolean in = clubsOf.get(person.path("id").asLong()).stream().anyMatch(club -> switch (
                    scopeLevel == null ? "" : scopeLevel) {
                case "CLUB" -> club == orgId;
                case "DISTRICT" -> districtOf.getOrDefault(club, -1L) == orgId;
                case "LEAGUE" -> leagueOf.getOrDefault(districtOf.getOrDefault(club, -1L), -1L) == orgId;
                default -> true;
            });
            if (in) {
                out.add(person);
            }
        }
        out.sort(Comparator.comparing((ObjectNode p) -> p.path("lastName").asText())
                .thenComparing(p -> p.path("firstName").asText()));
        return out;
    }

    /** La personne a-t-elle une licence de cette saison (dans ce club si {@code clubId} n'est pas {@code -1}) ? */
    boolean licensed(final long personId, final int seasonYear, final long clubId) {
        return store.records("/api/licences").stream().anyMatch(l -> ref(l, "person") == personId
                && l.path("seasonYear").asInt() == seasonYear && (clubId < 0 || ref(l, "club") == clubId));
    }

    /** Rang du grade dans le référentiel (ordre du référentiel), {@code -1} s'il n'y est pas. */
    int gradeRank(final String diplomeCode) {
        final List<ObjectNode> grades = store.records("/api/referentiel-grades");
        for (int i = 0; i < grades.size(); i++) {
            if (grades.get(i).path("diplomeCode").asText().equals(diplomeCode)) {
                return i;
            }
        }
        return -1;
    }

    /** Grade obtenu le plus récent de la personne, ou {@code null}. */
    ObjectNode lastGradeObtained(final long personId) {
        return store.records("/api/grades-obtenus").stream().filter(g -> ref(g, "person") == personId)
                .max(Comparator.comparing((ObjectNode g) -> g.path("obtainedOn").asText())
                        .thenComparing(g -> gradeRank(g.path("referentielGrade").path("diplomeCode").asText())))
                .orElse(null);
    }

    /**
     * Dernier grade de la personne comme le client le lit ({@code PersonLatestGradeDto}) : code, libellé, date,
     * bandeau et image du référentiel ; {@code null} sans grade.
     */
    ObjectNode latestGrade(final long personId) {
        final ObjectNode last = lastGradeObtained(personId);
        if (last == null) {
            return null;
        }
        final String code = last.path("referentielGrade").path("diplomeCode").asText();
        final ObjectNode out = mapper.createObjectNode();
        out.put("diplomeCode", code);
        out.put("gradeLabel", last.path("referentielGrade").path("name").asText(code));
        out.set("obtainedOn", last.path("obtainedOn"));
        store.records("/api/referentiel-grades").stream().filter(r -> code.equals(r.path("diplomeCode").asText()))
                .findFirst().ifPresent(r -> {
                    out.put("hasBandeau", r.path("bandeau").isTextual());
                    if (r.path("bandeau").isTextual()) {
                        out.set("bandeau", r.get("bandeau"));
                    }
                });
        final Answer image = store.get("/api/referentiel-grades/" + code + "/image", Map.of(), null);
        out.put("hasImage", image.status() == 200 && !Answer.JSON.equals(image.contentType()));
        if (out.path("hasImage").asBoolean()) {
            out.put("image", Base64.getEncoder().encodeToString(image.body()));
        }
        return out;
    }

    /** Personne telle que les listes de choix la rendent ({@code PersonDto}) : ses champs et son dernier grade. */
    ObjectNode choice(final ObjectNode person) {
        final ObjectNode out = person.deepCopy();
        out.remove(List.of("photoData", "publicPhotoData"));
        final ObjectNode grade = latestGrade(person.path("id").asLong());
        if (grade != null) {
            out.set("latestGrade", grade);
        }
        return out;
    }

    /**
     * Type d'adhésion d'une inscription : celui de son {@code membershipCategoryId} (ou {@code membershipCategory.id}),
     * sinon celui de son club et de sa saison qui porte son {@code categoryName} ; {@code null} sans l'un ni l'autre.
     */
    ObjectNode enrollmentCategory(final JsonNode enrollment) {
        final long own = ref(enrollment, "membershipCategory");
        if (own >= 0) {
            return byId("/api/membership-categories", own);
        }
        final String name = enrollment.path("categoryName").asText();
        return ofClub("/api/membership-categories", ref(enrollment, "club")).stream()
                .filter(c -> ofSeason(c, enrollmentSeason(enrollment)) && c.path("name").asText().equals(name))
                .findFirst().orElse(null);
    }

    /**
     * Créneaux d'une inscription : ceux de ses lignes d'options ; sinon, ceux des options facultatives qu'elle a choisies
     * ({@code optionalOptionIds}) et des options obligatoires de son type d'adhésion ; sans choix enregistré, ceux de
     * toutes les options de son type d'adhésion.
     */
    Set<Long> enrollmentTimeSlots(final ObjectNode e, final long clubId) {
        final List<ObjectNode> clubOptions = ofClub("/api/membership-options", clubId);
        final Set<Long> options = new HashSet<>();
        e.path("options").forEach(o -> options.add(o.has("membershipOptionId")
                ? o.path("membershipOptionId").asLong() : o.path("membershipOption").path("id").asLong()));
        final JsonNode chosen = e.has("optionalOptionIds") ? e.get("optionalOptionIds") : e.path("selectedOptionalOptionIds");
        if (options.isEmpty()) {
            chosen.forEach(o -> options.add(o.asLong()));
            final ObjectNode category = enrollmentCategory(e);
            if (category != null) {
                category.path("options").forEach(o -> {
                    final long id = o.path("membershipOptionId").asLong();
                    if (chosen.isMissingNode() || clubOptions.stream()
                            .anyMatch(m -> m.path("id").asLong() == id && m.path("mandatory").asBoolean())) {
                        options.add(id);
                    }
                });
            }
        }
        final Set<Long> out = new HashSet<>();
        clubOptions.stream().filter(o -> options.contains(o.path("id").asLong()))
                .forEach(o -> o.path("timeSlotIds").forEach(id -> out.add(id.asLong())));
        return out;
    }

    /**
     * Inscriptions au club que garde le filtre d'adhésion ({@code membershipFilter}) : avec « Toutes » ({@code ALL},
     * vide ou absent), celles qui ne sont pas annulées ; sinon celles dont le dossier est à l'étape qu'il nomme
     * ({@link #workflowKey}), les annulées pour {@code CANCELLED}.
     */
    List<ObjectNode> enrollments(final long clubId, final String membershipFilter) {
        final String filter = canonicalFilter(membershipFilter == null ? "" : membershipFilter);
        return ofClub("/api/membership-enrollments", clubId).stream()
                .filter(e -> filter.isEmpty() ? !"CANCELLED".equals(workflowKey(e)) : filter.equals(workflowKey(e))).toList();
    }

    /** Créneaux que suit chaque personne par ces inscriptions au club ({@link #enrollmentTimeSlots}), par id de personne. */
    Map<Long, Set<Long>> slotsByPerson(final List<ObjectNode> enrollments, final long clubId) {
        final Map<Long, Set<Long>> out = new LinkedHashMap<>();
        enrollments.forEach(e -> out.computeIfAbsent(ref(e, "person"), k -> new HashSet<>())
                .addAll(enrollmentTimeSlots(e, clubId)));
        return out;
    }

    /** Professeurs de ces créneaux d'un cours : ceux du cours et ceux de chaque créneau, par id de personne. */
    static Set<Long> teachers(final JsonNode course, final Iterable<JsonNode> slots) {
        final Set<Long> out = new HashSet<>();
        course.path("instructors").forEach(i -> out.add(ref(i, "person")));
        slots.forEach(s -> s.path("instructors").forEach(i -> out.add(ref(i, "person"))));
        return out;
    }

    /** Filtre d'adhésion ramené à l'étape du dossier qu'il garde ({@code ""} : tous). */
    static String canonicalFilter(final String filter) {
        return switch (filter) {
            case "VALIDATED_AND_PAID", "VALIDATED" -> "CONFIRMED";
            case "PAID_NOT_VALIDATED" -> "PENDING_VALIDATION";
            case "VALIDATED_NOT_PAID", "PENDING_PAYMENT", "PENDING" -> "STEP_PAYMENT";
            case "ALL", "" -> "";
            default -> filter;
        };
    }

    /** Étape du dossier d'une inscription, comme les filtres du client la nomment. */
    static String workflowKey(final JsonNode enrollment) {
        final String status = enrollment.path("status").asText("");
        final String licence = enrollment.path("federationLicenceMode").asText("");
        if ("CANCELLED".equals(status) || enrollment.path("cancelled").asBoolean()) {
            return "CANCELLED";
        }
        if ("CONFIRMED".equals(status) && ("EDITED".equals(licence) || "EXTERNAL".equals(licence))) {
            return "STEP_FINAL";
        }
        return switch (status) {
            case "CONFIRMED", "PENDING_VALIDATION", "PENDING_CHECK" -> status;
            default -> "STEP_PAYMENT";
        };
    }
}
