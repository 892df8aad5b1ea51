// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : listes de choix des formulaires et candidats à l'inscription en compétition.
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listes de choix tirées des personnes, licences, grades et sortes d'objets du magasin :
 * <ul>
 * <li>candidats d'un passage de grade : personnes du périmètre ({@code scopeLevel}, {@code orgId}), hors
 * {@code excludePersonIds}, licenciées de la saison en cours si {@code activeLicencesOnly} ;</li>
 * <li>jury d'un passage ou d'un grade : personnes du périmètre (ou du club {@code clubId}), hors
 * {@code excludePersonId} et {@code assignedPersonIds} déjà au jury, moins celles dont le dernier grade connu n'est
 * pas au-dessus du grade passé ({@code passedGradeCode}) ;</li>
 * <li>responsables de cours et formulaire d'attribution d'objet : personnes du club, et ses sortes d'objets ;</li>
 * <li>candidats à une compétition : personnes du club licenciées pour la saison de la compétition, chacune avec les
 * catégories de poids de la compétition que son sexe et son âge au premier jour permettent (bornes de la catégorie) ;</li>
 * <li>lieux qu'un club peut choisir ({@code selectableForClubId}) : les siens.</li>
 * </ul>
 * Chaque personne est rendue avec son dernier grade ({@code latestGrade}).
 */
final class ChoiceAnswers implements Computed {

    private final StoreFacts facts;

    ChoiceAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) {
        if (!"GET".equals(method)) {
            return null;
        }
        final long clubId = StoreFacts.id(query.get("clubId"));
        return switch (path.replaceAll("/\\d+/", "/*/")) {
            case "/api/passages-de-grade/candidate-choices" -> persons(candidates(query));
            case "/api/passages-de-grade/jury-choices" -> persons(jury(facts.personsOf(query.get("scopeLevel"),
                    StoreFacts.id(query.get("orgId"))), query));
            case "/api/grades-obtenus/jury-choices" ->
                    persons(jury(facts.personsOf(clubId < 0 ? null : "CLUB", clubId), query));
            case "/api/person-organization-assignments/course-instructor-choices" -> persons(facts.personsOf("CLUB", clubId));
            case "/api/item-assignations/form-choices" -> formChoices(clubId);
            case "/api/competitions/*/registration-candidates" -> registrationCandidates(StoreFacts.pathId(path, 3), clubId);
            case "/api/places" -> query.containsKey("selectableForClubId") ? facts.json(facts.mapper().createArrayNode()
                    .addAll(facts.ofClub("/api/places", StoreFacts.id(query.get("selectableForClubId"))))) : null;
            default -> null;
        };
    }

    private List<ObjectNode> candidates(final Map<String, String> query) {
        final Set<Long> excluded = StoreFacts.ids(query.get("excludePersonIds"));
        final int season = StoreFacts.season(LocalDate.now());
        final boolean licensedOnly = !"false".equals(query.get("activeLicencesOnly"));
        return facts.personsOf(query.get("scopeLevel"), StoreFacts.id(query.get("orgId")))
                .stream().filter(p -> !excluded.contains(p.path("id").asLong()))
                .filter(p -> !licensedOnly || facts.licensed(p.path("id").asLong(), season, -1))
                .toList();
    }

    private List<ObjectNode> jury(final List<ObjectNode> persons, final Map<String, String> query) {
        final Set<Long> excluded = StoreFacts.ids(query.get("excludePersonId"));
        excluded.addAll(StoreFacts.ids(query.get("assignedPersonIds")));
        final String passed = query.get("passedGradeCode");
        final int passedRank = passed == null ? -1 : facts.gradeRank(passed);
        return persons.stream().filter(p -> !excluded.contains(p.path("id").asLong())).filter(p -> {
            final ObjectNode last = facts.lastGradeObtained(p.path("id").asLong());
            return passedRank < 0 || last == null
                    || facts.gradeRank(last.path("referentielGrade").path("diplomeCode").asText()) > passedRank;
        }).toList();
    }

    private Answer persons(final List<ObjectNode> persons) {
        final ArrayNode out = facts.mapper().createArrayNode();
        persons.forEach(p -> out.add(facts.choice(p)));
        return facts.json(out);
    }

    private Answer formChoices(final long clubId) {
        final ObjectNode out = facts.mapper().createObjectNode();
        final ArrayNode persons = out.putArray("persons");
        facts.personsOf("CLUB", clubId).forEach(p -> persons.add(facts.choice(p)));
        out.putArray("itemKinds").addAll(facts.ofClub("/api/item-kinds", clubId));
        return facts.json(out);
    }

    private Answer registrationCandidates(final long competitionId, final long clubId) {
        final ObjectNode competition = facts.byId("/api/competitions", competitionId);
        if (competition == null) {
            return Answer.empty(404);
        }
        final LocalDate day = competition.path("startDate").isTextual()
                ? LocalDate.parse(competition.path("startDate").asText()) : LocalDate.now();
        final int season = competition.path("seasonYear").canConvertToInt()
                ? competition.path("seasonYear").asInt() : StoreFacts.season(day);
        final List<ObjectNode> categories = new ArrayList<>();
        final JsonNode ids = competition.path("weightCategoryIds");
        final List<Long> wanted = new ArrayList<>();
        ids.forEach(id -> wanted.add(id.asLong()));
        competition.path("weightCategories").forEach(c -> wanted.add(c.path("id").asLong()));
        wanted.forEach(id -> {
            final ObjectNode category = facts.byId("/api/weight-categories", id);
            if (category != null && !categories.contains(category)) {
                categories.add(category);
            }
        });
        final ArrayNode out = facts.mapper().createArrayNode();
        for (final ObjectNode person : facts.personsOf("CLUB", clubId)) {
            final long id = person.path("id").asLong();
            if (!facts.licensed(id, season, clubId) || !person.path("birthDate").isTextual()) {
                continue;
            }
            final int age = Period.between(LocalDate.parse(person.path("birthDate").asText()), day).getYears();
            final String sex = person.path("sex").asText().isEmpty() ? "" : person.path("sex").asText().substring(0, 1);
            final List<Long> fitting = categories.stream().filter(c -> fits(c, sex, age))
                    .map(c -> c.path("id").asLong()).toList();
            if (fitting.isEmpty()) {
                continue;
            }
            final ObjectNode candidate = out.addObject();
            candidate.put("personId", id);
            candidate.set("codeAdherent", person.path("codeAdherent"));
            candidate.put("displayName", person.path("lastName").asText() + " " + person.path("firstName").asText());
            fitting.forEach(candidate.putArray("eligibleWeightCategoryIds")::add);
        }
        return facts.json(out);
    }

    /** Sexe ({@code M} pour « Homme », {@code F} pour « Femme ») et âge dans les bornes de la catégorie de poids. */
    private static boolean fits(final ObjectNode category, final String sex, final int age) {
        final String gender = category.path("gender").asText();
        final boolean sexFits = gender.isEmpty() || !"MF".contains(gender)
                || gender.equalsIgnoreCase(sex.replace('H', 'M'));
        return sexFits && (!category.path("categoryMinAge").canConvertToInt() || age >= category.path("categoryMinAge").asInt())
                && (!category.path("categoryMaxAge").canConvertToInt() || age <= category.path("categoryMaxAge").asInt());
    }
}
