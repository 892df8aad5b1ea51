// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : champs des licences, des personnes et des habilitations de coach que le serveur tire d'autres enregistrements.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Lecture des licences, des personnes et des habilitations de coach ({@code GET /api/licences}, {@code /api/persons},
 * {@code /api/club-coach-habilitations}, filtres de la requête compris, et {@code GET .../{id}}) : le magasin les rend,
 * puis chacune reçoit ce que le serveur dérive d'autres enregistrements : le dernier grade de la personne
 * ({@code latestGrade}) ; pour une licence, l'inscription de la même personne au même club pour la même saison
 * ({@code linkedMembershipEnrollment}, avec son {@code federationLicenceMode} quand la licence n'en porte pas) ; pour
 * une habilitation, la dernière saison de licence de son coach à son club ({@code licenceSeasonYear}).
 * Une personne créée ({@code POST /api/persons}) sans club est au club du mandat club de l'utilisateur qui la crée.
 */
final class DerivedFieldAnswers implements Computed {

    private final StoreFacts facts;

    DerivedFieldAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) throws IOException {
        if ("POST".equals(method) && "/api/persons".equals(path)) {
            return facts.store().post(path, withClub(body, personId), contentType, personId);
        }
        final boolean habilitations = path.matches("/api/club-coach-habilitations(/\\d+|/valid)?");
        if (!"GET".equals(method) || !habilitations && !path.matches("/api/(licences|persons)(/\\d+)?")) {
            return null;
        }
        final Answer stored = facts.store().get(path, query, personId);
        if (stored.status() != 200 || !Answer.JSON.equals(stored.contentType())) {
            return stored;
        }
        final boolean persons = path.startsWith("/api/persons");
        final List<ObjectNode> licences = habilitations ? facts.store().records("/api/licences") : List.of();
        final JsonNode read = facts.mapper().readTree(stored.body());
        for (final JsonNode record : read.isArray() ? read : List.of(read)) {
            if (record.isObject() && habilitations) {
                licenceSeason((ObjectNode) record, licences);
            } else if (record.isObject()) {
                final long person = persons ? record.path("id").asLong() : StoreFacts.ref(record, "person");
                final ObjectNode grade = facts.latestGrade(person);
                if (grade != null) {
                    ((ObjectNode) record).set("latestGrade", grade);
                } else {
                    ((ObjectNode) record).remove("latestGrade");
                }
                if (!persons) {
                    linkEnrollment((ObjectNode) record);
                }
            }
        }
        return facts.json(read);
    }

    /** Corps d'une nouvelle personne, mis au club du mandat club de l'utilisateur quand il n'en nomme pas. */
    private byte[] withClub(final byte[] body, final String personId) throws IOException {
        final JsonNode person = body.length == 0 ? null : facts.mapper().readTree(body);
        final ObjectNode mandate = personId == null ? null : facts.store().findRecord("/api/person-scope-mandates",
                m -> m.path("personId").asText().equals(personId) && "CLUB".equals(m.path("scopeLevel").asText()));
        if (person == null || !person.isObject() || mandate == null || StoreFacts.ref(person, "club") >= 0) {
            return body;
        }
        ((ObjectNode) person).set("clubId", mandate.get("clubId"));
        return facts.mapper().writeValueAsBytes(person);
    }

    /** Dernière saison, parmi ces licences, de celle du coach de l'habilitation à son club, s'il en a une. */
    private static void licenceSeason(final ObjectNode habilitation, final List<ObjectNode> licences) {
        final long coach = StoreFacts.ref(habilitation, "coach");
        licences.stream()
                .filter(l -> StoreFacts.ref(l, "person") == coach
                        && StoreFacts.ref(l, "club") == StoreFacts.ref(habilitation, "club"))
                .mapToInt(l -> l.path("seasonYear").asInt()).max()
                .ifPresentOrElse(year -> habilitation.put("licenceSeasonYear", year),
                        () -> habilitation.remove("licenceSeasonYear"));
    }

    private void linkEnrollment(final ObjectNode licence) {
        final long person = StoreFacts.ref(licence, "person");
        final int season = licence.path("seasonYear").asInt();
        final ObjectNode enrollment = facts.store().records("/api/membership-enrollments").stream()
                .filter(e -> StoreFacts.ref(e, "person") == person
                        && StoreFacts.ref(e, "club") == StoreFacts.ref(licence, "club"))
                .filter(e -> !e.path("cancelled").asBoolean() && StoreFacts.enrollmentSeason(e) == season)
                .findFirst().orElse(null);
        licence.put("linkedMembershipEnrollment", enrollment != null);
        if (enrollment != null && !licence.hasNonNull("federationLicenceMode")) {
            licence.set("federationLicenceMode", enrollment.path("federationLicenceMode"));
        }
    }
}
