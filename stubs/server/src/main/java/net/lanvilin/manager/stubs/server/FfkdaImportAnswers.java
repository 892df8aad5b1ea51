// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : import des licences actives (CSV du remplaçant, seul ou dans un ZIP).
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * {@code POST /api/ffkda-import/active-licences} : le format de l'export fédéral ne peut être eu ; le remplaçant lit son
 * propre CSV (UTF-8, séparateur {@code ;} ou {@code ,}), dont la ligne d'en-tête nomme les colonnes parmi {@link #COLUMNS}
 * ({@code noLicence}, {@code lastName} et {@code firstName} obligatoires), ou le premier {@code .csv} d'une archive ZIP.
 * <p>
 * Ligne à ligne : la personne est retrouvée par son code adhérent, par la licence de ce numéro, sinon par nom, prénom
 * (et date de naissance) ; elle est créée si elle manque, au club que nomme {@code codeClub} (sinon le début du numéro
 * de licence), ou complétée des champs qu'elle n'a pas. Une valeur rangée qui diffère du fichier reste et donne une
 * divergence ; une ligne sans e-mail donne un avertissement. La licence de ce numéro est créée ou mise à jour pour la
 * saison {@code seasonYear} (sinon la saison en cours).
 * </p>
 */
final class FfkdaImportAnswers implements Computed {

    /** Colonnes lues, dans l'ordre de l'exemple du README. */
    static final List<String> COLUMNS = List.of("noLicence", "codeAdherent", "lastName", "firstName", "birthDate", "sex",
            "email", "mobile", "codeClub", "seasonYear");

    private static final String PATH = "/api/ffkda-import/active-licences";
    private static final String PERSONS = "/api/persons";
    private static final String LICENCES = "/api/licences";
    /** Champs de la personne comparés au fichier : libellé et section de la divergence. */
    private static final Map<String, String[]> COMPARED = new LinkedHashMap<>();

    static {
        COMPARED.put("birthDate", new String[] {"Date de naissance", "Identité"});
        COMPARED.put("sex", new String[] {"Sexe", "Identité"});
        COMPARED.put("email", new String[] {"E-mail", "Contact"});
        COMPARED.put("mobile", new String[] {"Mobile", "Contact"});
    }

    private final DocumentStore store;
    private final ObjectMapper mapper;

    FfkdaImportAnswers(final StoreFacts facts) {
        this.store = facts.store();
        this.mapper = facts.mapper();
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) throws IOException {
        if (!"POST".equals(method) || !PATH.equals(path)) {
            return null;
        }
        final boolean zip = body.length > 1 && body[0] == 'P' && body[1] == 'K';
        final String csv = zip ? csvOfZip(body) : new String(body, StandardCharsets.UTF_8);
        if (csv == null) {
            return Answer.error(400, "Aucun fichier .csv dans l'archive");
        }
        return Answer.json(200, mapper.writeValueAsBytes(importRows(csv.replace("\uFEFF", "").split("\r?\n"))));
    }

    private static String csvOfZip(final byte[] body) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(body), StandardCharsets.UTF_8)) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().toLowerCase(Locale.ROOT).endsWith(".csv")) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private ObjectNode importRows(final String[] lines) {
        final ObjectNode counts = mapper.createObjectNode();
        List.of("rowsRead", "licencesCreated", "licencesUpdated", "personsCreated", "personsUpdated", "personsLinkedByIdentity",
                "rowsSkipped").forEach(name -> counts.put(name, 0));
        final ArrayNode warnings = mapper.createArrayNode();
        final ArrayNode divergences = mapper.createArrayNode();
        final String separator = lines[0].contains(";") ? ";" : ",";
        final List<String> header = cells(lines[0], separator).stream()
                .map(h -> COLUMNS.stream().filter(h::equalsIgnoreCase).findFirst().orElse(h)).toList();
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].isBlank()) {
                continue;
            }
            count(counts, "rowsRead");
            final List<String> cells = cells(lines[i], separator);
            final Map<String, String> row = new LinkedHashMap<>();
            for (int c = 0; c < header.size() && c < cells.size(); c++) {
                if (!cells.get(c).isEmpty()) {
                    row.put(header.get(c), cells.get(c));
                }
            }
            final String problem = importRow(row, counts, divergences);
            if (problem != null) {
                count(counts, "rowsSkipped");
                warnings.add("Ligne " + (i + 1) + " : " + problem + ", ligne ignorée.");
            } else if (!row.containsKey("email")) {
                warnings.add("Ligne " + (i + 1) + " : e-mail absent pour " + row.get("lastName") + " " + row.get("firstName") + ".");
            }
        }
        counts.set("warnings", warnings);
        counts.set("divergences", divergences);
        return counts;
    }

    /** Range une ligne ; rend la raison de l'ignorer, ou {@code null}. */
    private String importRow(final Map<String, String> row, final ObjectNode counts, final ArrayNode divergences) {
        final String number = row.get("noLicence");
        if (number == null || !row.containsKey("lastName") || !row.containsKey("firstName")) {
            return "nom, prénom ou numéro de licence manquant";
        }
        final String code = row.getOrDefault("codeClub", number.split("-")[0]);
        final ObjectNode club = store.findRecord("/api/clubs", c -> code.equals(c.path("codeStructure").asText()));
        if (club == null) {
            return "club " + code + " inconnu";
        }
        final ObjectNode licence = store.findRecord(LICENCES, l -> number.equals(l.path("noLicence").asText()));
        ObjectNode person = findPerson(row, licence, counts);
        final String holder = licence == null ? "" : StoreFacts.refKey(licence, "person");
        if (person != null && !holder.isEmpty() && !holder.equals(person.path("id").asText())) {
            final ObjectNode other = store.findRecord(PERSONS, p -> p.path("id").asText().equals(holder));
            return "la licence " + number + " est celle de " + (other == null ? "la personne " + holder : StoreFacts.name(other));
        }
        if (person == null) {
            person = mapper.createObjectNode().put("codeAdherent", row.getOrDefault("codeAdherent", nextCode()))
                    .put("personStatus", "Valide").put("clubId", club.path("id").asLong());
            for (final String field : List.of("lastName", "firstName", "birthDate", "sex", "email", "mobile")) {
                if (row.containsKey(field)) {
                    person.put(field, row.get(field));
                }
            }
            person = store.saveRecord(PERSONS, person);
            count(counts, "personsCreated");
        } else {
            final ObjectNode differs = mapper.createObjectNode();
            final ArrayNode fields = mapper.createArrayNode();
            for (final Map.Entry<String, String[]> compared : COMPARED.entrySet()) {
                final String name = compared.getKey();
                final String stored = StoreFacts.text(person, name);
                if (row.containsKey(name) && stored == null) {
                    person.put(name, row.get(name));
                } else if (row.containsKey(name) && !stored.equalsIgnoreCase(row.get(name))) {
                    differs.put(name, stored);
                    fields.addObject().put("fieldKey", name).put("label", compared.getValue()[0]).put("lanvilinValue", stored)
                            .put("sikadaValue", row.get(name)).put("section", compared.getValue()[1]).put("pushToSikada", true);
                }
            }
            if (!person.hasNonNull("clubId") && !person.has("club")) {
                person.put("clubId", club.path("id").asLong());
            }
            store.replaceRecord(PERSONS, person);
            count(counts, "personsUpdated");
            if (!fields.isEmpty()) {
                final ObjectNode report = divergences.addObject().put("personId", person.path("id").asLong())
                        .put("displayName", StoreFacts.name(person)).put("lastName", person.path("lastName").asText())
                        .put("firstName", person.path("firstName").asText()).put("birthDate", person.path("birthDate").asText(null))
                        .put("noLicence", number).put("codeAdherent", person.path("codeAdherent").asText(null));
                report.set("fields", fields);
                report.put("syncJsonFull", differs.toString()).put("syncJsonAddress", "{}");
            }
        }
        final ObjectNode stored = licence == null ? mapper.createObjectNode() : licence;
        stored.put("noLicence", number).put("seasonYear", StoreFacts.season(row, "seasonYear"))
                .put("adherentEmail", StoreFacts.text(person, "email"));
        stored.putObject("person").put("id", person.path("id").asLong());
        stored.putObject("club").put("id", club.path("id").asLong());
        if (licence == null) {
            store.saveRecord(LICENCES, stored.put("entryDate", LocalDate.now().toString()));
            count(counts, "licencesCreated");
        } else {
            store.replaceRecord(LICENCES, stored);
            count(counts, "licencesUpdated");
        }
        return null;
    }

    /** Personne de la ligne : par code adhérent, par la personne de sa licence, sinon par identité (comptée à part). */
    private ObjectNode findPerson(final Map<String, String> row, final ObjectNode licence, final ObjectNode counts) {
        final String code = row.get("codeAdherent");
        if (code != null) {
            final ObjectNode byCode = store.findRecord(PERSONS, p -> code.equals(p.path("codeAdherent").asText()));
            if (byCode != null) {
                return byCode;
            }
        }
        if (licence != null) {
            final String id = StoreFacts.refKey(licence, "person");
            final ObjectNode byLicence = store.findRecord(PERSONS, p -> p.path("id").asText().equals(id));
            if (byLicence != null) {
                return byLicence;
            }
        }
        final ObjectNode byIdentity = store.findRecord(PERSONS, p -> row.get("lastName").equalsIgnoreCase(p.path("lastName").asText())
                && row.get("firstName").equalsIgnoreCase(p.path("firstName").asText())
                && (!row.containsKey("birthDate") || !p.hasNonNull("birthDate") || row.get("birthDate").equals(p.path("birthDate").asText())));
        if (byIdentity != null) {
            count(counts, "personsLinkedByIdentity");
        }
        return byIdentity;
    }

    /** Code adhérent suivant le plus grand rangé ({@code A0000012}). */
    private String nextCode() {
        final long max = store.records(PERSONS).stream().map(p -> p.path("codeAdherent").asText().replaceAll("\\D", ""))
                .filter(s -> !s.isEmpty()).mapToLong(Long::parseLong).max().orElse(0);
        return String.format("A%07d", max + 1);
    }

    private static List<String> cells(final String line, final String separator) {
        final List<String> out = new ArrayList<>();
        for (final String cell : line.split(separator, -1)) {
            out.add(cell.trim().replaceAll("^\"|\"$", "").trim());
        }
        return out;
    }

    /** Ajoute un au compte de ce nom du bilan. */
    private static void count(final ObjectNode counts, final String name) {
        counts.put(name, counts.path(name).asInt() + 1);
    }
}
