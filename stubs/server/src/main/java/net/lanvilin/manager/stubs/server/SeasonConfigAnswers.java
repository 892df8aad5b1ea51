// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : export, import et purge de la configuration de saison d'un club.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configuration de saison d'un club ({@code /api/clubs/{id}/season-config/…}), depuis le magasin.
 * <ul>
 * <li>{@code GET export?seasonYear=} : les types d'adhésion de la saison, le catalogue d'options, les cours, les
 * réductions et les lieux du club.</li>
 * <li>{@code POST import?targetSeasonYear=} : chaque enregistrement du fichier est mis à jour s'il existe au club sous
 * le même nom (types d'adhésion : de la saison cible), créé sinon, ses renvois (options d'un type, types d'une
 * réduction, lieu d'un créneau) ramenés aux ids du magasin ; les lieux sont seulement créés.</li>
 * <li>{@code DELETE purge?seasonYear=} : les types d'adhésion de la saison et les inscriptions qui les portent (avec
 * leurs options), le catalogue d'options, les cours, les réductions qui n'ont plus de type (les autres perdent leurs
 * liens vers les types supprimés).</li>
 * </ul>
 */
final class SeasonConfigAnswers implements Computed {

    private static final Pattern SEASON_CONFIG = Pattern.compile("/api/clubs/(\\d+)/season-config/(export|import|purge)");
    private static final String CATEGORIES = "/api/membership-categories";
    private static final String OPTIONS = "/api/membership-options";
    private static final String COURSES = "/api/courses";
    private static final String REDUCTIONS = "/api/membership-reductions";
    private static final String PLACES = "/api/places";
    private static final String ENROLLMENTS = "/api/membership-enrollments";

    private final DocumentStore store;
    private final ObjectMapper mapper;

    SeasonConfigAnswers(final StoreFacts facts) {
        this.store = facts.store();
        this.mapper = facts.mapper();
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) throws IOException {
        final Matcher m = SEASON_CONFIG.matcher(path);
        if (!m.matches()) {
            return null;
        }
        final long club = Long.parseLong(m.group(1));
        final ObjectNode clubRecord = store.findRecord("/api/clubs", c -> c.path("id").asLong() == club);
        if (clubRecord == null) {
            return Answer.empty(404);
        }
        final ObjectNode out = switch (m.group(2) + " " + method) {
            case "export GET" -> export(clubRecord, StoreFacts.season(query, "seasonYear"));
            case "import POST" -> importConfig(clubRecord, mapper.readTree(body), query);
            case "purge DELETE" -> purge(club, StoreFacts.season(query, "seasonYear"));
            default -> null;
        };
        return out == null ? Answer.empty(405) : Answer.json(200, mapper.writeValueAsBytes(out));
    }

    private ObjectNode export(final ObjectNode club, final int season) {
        final long id = club.path("id").asLong();
        final ObjectNode out = mapper.createObjectNode().put("formatVersion", 1).put("clubId", id)
                .put("clubCode", club.path("codeStructure").asText(null)).put("clubName", club.path("name").asText(null))
                .put("seasonYear", season).put("exportedAt", Instant.now().toString());
        out.putArray("membershipCategories").addAll(ofClub(CATEGORIES, id, season));
        out.putArray("membershipOptions").addAll(ofClub(OPTIONS, id, season));
        out.putArray("courses").addAll(ofClub(COURSES, id, season));
        out.putArray("membershipReductions").addAll(ofClub(REDUCTIONS, id, season));
        out.putArray("places").addAll(ofClub(PLACES, id, season));
        return out;
    }

    private List<ObjectNode> ofClub(final String collection, final long club, final int season) {
        return store.records(collection).stream()
                .filter(r -> StoreFacts.ofClub(r, club) && StoreFacts.ofSeason(r, season)).toList();
    }

    private ObjectNode importConfig(final ObjectNode club, final JsonNode file, final Map<String, String> query) {
        final long id = club.path("id").asLong();
        final int target = query.containsKey("targetSeasonYear") || !file.hasNonNull("seasonYear")
                ? StoreFacts.season(query, "targetSeasonYear") : file.get("seasonYear").asInt();
        final ObjectNode out = mapper.createObjectNode();
        final ArrayNode warnings = mapper.createArrayNode();
        if (file.hasNonNull("clubId") && file.get("clubId").asLong() != id) {
            warnings.add("Configuration exportée du club " + file.path("clubName").asText(file.get("clubId").asText())
                    + ", importée dans " + club.path("name").asText() + ".");
        }
        final Map<String, String> places = new HashMap<>();
        int placesCreated = 0;
        for (final JsonNode place : file.path("places")) {
            final ObjectNode found = named(PLACES, id, null, place);
            if (found == null) {
                placesCreated++;
            }
            places.put(place.path("id").asText(), keep(PLACES, found, place, id, null).path("id").asText());
        }
        out.put("placesCreated", placesCreated);
        final Map<String, String> options = new HashMap<>();
        final Map<String, String> categories = new HashMap<>();
        for (final JsonNode course : file.path("courses")) {
            course.path("timeSlots").forEach(slot -> {
                if (places.containsKey(slot.path("placeId").asText())) {
                    ((ObjectNode) slot).put("placeId", Long.parseLong(places.get(slot.path("placeId").asText())));
                }
            });
        }
        count(out, "courses", COURSES, file.path("courses"), id, null, null);
        count(out, "membershipOptions", OPTIONS, file.path("membershipOptions"), id, null, options);
        for (final JsonNode category : file.path("membershipCategories")) {
            category.path("options").forEach(o -> relink((ObjectNode) o, "membershipOptionId", options));
        }
        count(out, "membershipCategories", CATEGORIES, file.path("membershipCategories"), id, target, categories);
        for (final JsonNode reduction : file.path("membershipReductions")) {
            final ArrayNode linked = mapper.createArrayNode();
            reduction.path("categoryIds").forEach(c -> linked.add(Long.parseLong(categories.getOrDefault(c.asText(), c.asText()))));
            ((ObjectNode) reduction).set("categoryIds", linked);
        }
        count(out, "membershipReductions", REDUCTIONS, file.path("membershipReductions"), id, null, null);
        out.set("warnings", warnings);
        return out;
    }

    /** Range chaque enregistrement du fichier (mis à jour ou créé), compte {@code xxxCreated} / {@code xxxUpdated}. */
    private void count(final ObjectNode out, final String name, final String collection, final JsonNode records,
            final long club, final Integer season, final Map<String, String> ids) {
        int created = 0;
        int updated = 0;
        for (final JsonNode record : records) {
            final ObjectNode found = named(collection, club, season, record);
            if (found == null) {
                created++;
            } else {
                updated++;
            }
            final ObjectNode kept = keep(collection, found, record, club, season);
            if (ids != null) {
                ids.put(record.path("id").asText(), kept.path("id").asText());
            }
        }
        out.put(name + "Created", created).put(name + "Updated", updated);
    }

    /** Enregistrement du club (et de la saison) qui porte le même nom que celui du fichier, ou {@code null}. */
    private ObjectNode named(final String collection, final long club, final Integer season, final JsonNode record) {
        return store.findRecord(collection, r -> StoreFacts.ofClub(r, club) && r.path("name").asText().equals(record.path("name").asText())
                && (season == null || StoreFacts.ofSeason(r, season)));
    }

    /** Fond l'enregistrement du fichier sur celui trouvé (son id gardé), ou le crée sous un id neuf, au club et à la saison. */
    private ObjectNode keep(final String collection, final ObjectNode found, final JsonNode record, final long club,
            final Integer season) {
        final ObjectNode copy = ((ObjectNode) record).deepCopy();
        copy.remove("id");
        if (copy.has("club") || PLACES.equals(collection)) {
            copy.putObject("club").put("id", club);
        }
        if (!PLACES.equals(collection)) {
            copy.put("clubId", club);
        }
        if (season != null) {
            copy.put("seasonYear", season);
        }
        if (found == null) {
            return store.saveRecord(collection, copy);
        }
        found.setAll(copy);
        store.replaceRecord(collection, found);
        return found;
    }

    private static void relink(final ObjectNode record, final String field, final Map<String, String> ids) {
        if (ids.containsKey(record.path(field).asText())) {
            record.put(field, Long.parseLong(ids.get(record.path(field).asText())));
        }
    }

    private ObjectNode purge(final long club, final int season) {
        final ObjectNode out = mapper.createObjectNode();
        final Set<String> categories = new HashSet<>();
        final Set<String> categoryNames = new HashSet<>();
        for (final ObjectNode category : ofClub(CATEGORIES, club, season)) {
            categories.add(category.path("id").asText());
            categoryNames.add(category.path("name").asText());
            store.removeRecord(CATEGORIES, category.path("id").asText());
        }
        out.put("membershipCategoriesDeleted", categories.size());
        out.put("membershipOptionsDeleted", remove(OPTIONS, club, season));
        out.put("coursesDeleted", remove(COURSES, club, season));
        int enrollments = 0;
        int enrollmentOptions = 0;
        for (final ObjectNode enrollment : store.records(ENROLLMENTS)) {
            final String category = StoreFacts.refKey(enrollment, "membershipCategory");
            if (StoreFacts.ofClub(enrollment, club) && (categories.contains(category)
                    || category.isEmpty() && categoryNames.contains(enrollment.path("categoryName").asText()))) {
                enrollmentOptions += StoreFacts.enrollmentOptionIds(enrollment).size();
                store.removeRecord(ENROLLMENTS, enrollment.path("id").asText());
                enrollments++;
            }
        }
        out.put("membershipEnrollmentsDeleted", enrollments).put("membershipEnrollmentOptionsDeleted", enrollmentOptions);
        int linksCleared = 0;
        int reductionsDeleted = 0;
        for (final ObjectNode reduction : ofClub(REDUCTIONS, club, season)) {
            final ArrayNode kept = mapper.createArrayNode();
            reduction.path("categoryIds").forEach(c -> {
                if (!categories.contains(c.asText())) {
                    kept.add(c);
                }
            });
            if (kept.isEmpty()) {
                store.removeRecord(REDUCTIONS, reduction.path("id").asText());
                reductionsDeleted++;
            } else if (kept.size() < reduction.path("categoryIds").size()) {
                linksCleared += reduction.path("categoryIds").size() - kept.size();
                reduction.set("categoryIds", kept);
                store.replaceRecord(REDUCTIONS, reduction);
            }
        }
        return out.put("membershipReductionLinksCleared", linksCleared).put("membershipReductionsDeleted", reductionsDeleted);
    }

    private int remove(final String collection, final long club, final int season) {
        final List<ObjectNode> gone = ofClub(collection, club, season);
        gone.forEach(r -> store.removeRecord(collection, r.path("id").asText()));
        return gone.size();
    }
}
