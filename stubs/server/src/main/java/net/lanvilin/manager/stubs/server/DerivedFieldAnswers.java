// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : champs des licences et des personnes que le serveur tire d'autres enregistrements.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Lecture des licences et des personnes ({@code GET /api/licences}, {@code /api/persons}, filtres de la requête
 * compris, et {@code GET .../{id}}) : le magasin les rend, puis chacune reçoit ce que le serveur dérive d'autres
 * enregistrements : le dernier grade de la personne ({@code latestGrade}) et, pour une licence, l'inscription de la
 * même personne au même club pour la même saison ({@code linkedMembershipEnrollment}, avec son
 * {@code federationLicenceMode} quand la licence n'en porte pas).
 */
final class DerivedFieldAnswers implements Computed {

    private final StoreFacts facts;

    DerivedFieldAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) throws IOException {
        if (!"GET".equals(method) || !path.matches("/api/(licences|persons)(/\\d+)?")) {
            return null;
        }
        final Answer stored = facts.store().get(path, query, personId);
        if (stored.status() != 200 || !Answer.JSON.equals(stored.contentType())) {
            return stored;
        }
        final boolean persons = path.startsWith("/api/persons");
        final JsonNode read = facts.mapper().readTree(stored.body());
        for (final JsonNode record : read.isArray() ? read : List.of(read)) {
            if (record.isObject()) {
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
