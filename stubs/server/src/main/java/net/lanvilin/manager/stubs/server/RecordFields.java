// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : lectures communes des enregistrements pour les réponses calculées.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Lectures communes aux réponses calculées : références, club d'un enregistrement, saison, personnes. */
final class RecordFields {

    /** Mois (septembre) où commence une saison sportive. */
    private static final int SEASON_START_MONTH = 9;

    private RecordFields() {
    }

    /** Id que désigne le champ {@code xxxId} ou {@code xxx: {id}} de l'enregistrement, ou {@code ""}. */
    static String ref(final JsonNode record, final String name) {
        final JsonNode byId = record.path(name + "Id");
        return byId.isValueNode() && !byId.isNull() ? byId.asText() : record.path(name).path("id").asText();
    }

    /** Vrai si l'enregistrement est à ce club ({@code clubId} ou {@code club.id}). */
    static boolean ofClub(final JsonNode record, final long clubId) {
        return ref(record, "club").equals(String.valueOf(clubId));
    }

    /** Vrai si l'enregistrement n'a pas de saison ou qu'elle est celle demandée. */
    static boolean ofSeason(final JsonNode record, final int seasonYear) {
        return !record.hasNonNull("seasonYear") || record.get("seasonYear").asInt() == seasonYear;
    }

    /** Saison demandée par ce paramètre, sinon la saison en cours (elle commence en septembre). */
    static int season(final Map<String, String> query, final String name) {
        final String asked = query.get(name);
        if (asked != null && asked.matches("\\d{4}")) {
            return Integer.parseInt(asked);
        }
        final LocalDate today = LocalDate.now();
        return today.getMonthValue() >= SEASON_START_MONTH ? today.getYear() : today.getYear() - 1;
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

    /**
     * Options choisies d'une inscription : ses {@code optionalOptionIds}, les {@code selectedOptionalOptionIds} de son
     * formulaire et les options de son tableau {@code options}.
     */
    static List<String> enrollmentOptionIds(final DocumentStore store, final JsonNode enrollment) {
        final List<String> ids = new ArrayList<>();
        final JsonNode form = store.document("/api/membership-enrollments/" + enrollment.path("id").asText() + "/edit-form");
        enrollment.path("optionalOptionIds").forEach(id -> ids.add(id.asText()));
        if (form != null) {
            form.path("selectedOptionalOptionIds").forEach(id -> ids.add(id.asText()));
        }
        enrollment.path("options").forEach(o -> ids.add(o.has("membershipOptionId") ? ref(o, "membershipOption") : o.path("id").asText()));
        return ids.stream().distinct().toList();
    }

    /** Type d'adhésion d'une inscription (par son id, celui de son formulaire, sinon ""). */
    static String enrollmentCategoryId(final DocumentStore store, final JsonNode enrollment) {
        final String own = ref(enrollment, "membershipCategory");
        if (!own.isEmpty()) {
            return own;
        }
        final JsonNode form = store.document("/api/membership-enrollments/" + enrollment.path("id").asText() + "/edit-form");
        return form == null ? "" : form.path("membershipCategoryId").asText("");
    }
}
