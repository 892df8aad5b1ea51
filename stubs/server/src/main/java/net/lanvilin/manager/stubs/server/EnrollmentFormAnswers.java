// Stand-in du serveur LanviLin (/api/**), qu'on ne peut avoir ici : formulaire d'édition d'une inscription d'adhésion (Valider les adhésions).
package net.lanvilin.manager.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.StreamSupport;

/**
 * Formulaire d'édition d'une inscription d'adhésion, calculé depuis le magasin pour toute inscription (404 sinon) :
 * <ul>
 * <li>{@code GET /api/membership-enrollments/{id}/edit-form} : l'inscription avec son type d'adhésion (ou celui que
 * nomme {@code categoryId}), les types du club pour sa saison, les options de ce type (obligatoires cochées ;
 * facultatives choisies : ses {@code optionalOptionIds}, sinon celles actives par défaut), les réductions actives du
 * club offertes à ce type et valables à la date d'inscription, et le montant dû ;</li>
 * <li>{@code POST .../edit-form-preview} : le même formulaire pour le brouillon reçu fondu sur l'inscription, sans
 * rien ranger ;</li>
 * <li>{@code PUT .../content} et {@code .../state} : le brouillon rangé sur l'inscription (règle générique du magasin),
 * puis le nom de son type, son montant dû et l'usage d'un code de réduction tirés de ces choix, et ce que le serveur tire
 * de ses paiements ({@link #settle}).</li>
 * </ul>
 * Montant dû : les prix des options obligatoires et des facultatives choisies, moins chaque réduction appliquée : un
 * pourcentage de cette somme (de celle des seules options à créneaux si {@code appliesToOptionsWithCourse}), ou un
 * montant fixe qui ne la dépasse pas. Une réduction à code ({@code codePattern}) s'applique quand le code reçu pour elle
 * ({@code reductionCodes}) suit ce motif ; une réduction famille ({@code familyCount}) quand le rang de l'adhésion dans
 * le foyer ({@code familyReductionAdhesionCount}, 1 par défaut) l'atteint ; les autres ne se choisissent pas ici.
 */
final class EnrollmentFormAnswers implements Computed {

    private static final String ENROLLMENTS = "/api/membership-enrollments";
    private static final String CATEGORIES = "/api/membership-categories";
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    /** Âge de la majorité. */
    private static final int ADULT_AGE = 18;
    /** Champs de l'inscription que le formulaire rend tels quels. */
    private static final List<String> COPIED = List.of("imageRights", "medicalCertificateMode",
            "medicalCertificateComment", "parentalAuthorization", "federationLicenceMode", "discountCode");

    private final StoreFacts facts;

    EnrollmentFormAnswers(final StoreFacts facts) {
        this.facts = facts;
    }

    @Override
    public Answer answer(final String method, final String path, final Map<String, String> query, final byte[] body,
            final String contentType, final String personId) throws IOException {
        if (!path.matches(ENROLLMENTS + "/\\d+/(edit-form|edit-form-preview|content|state)")) {
            return null;
        }
        final String action = method + " " + path.substring(path.lastIndexOf('/') + 1);
        if (!List.of("GET edit-form", "POST edit-form-preview", "PUT content", "PUT state").contains(action)) {
            return null;
        }
        final long id = StoreFacts.pathId(path, 3);
        final ObjectNode enrollment = facts.byId(ENROLLMENTS, id);
        if (enrollment == null) {
            return Answer.empty(404);
        }
        if (action.startsWith("PUT")) {
            return save(path, body, contentType, id);
        }
        final JsonNode draft = body.length == 0 ? null : facts.mapper().readTree(body);
        if (draft != null && draft.isObject()) {
            enrollment.setAll((ObjectNode) draft);
        }
        final long asked = StoreFacts.id(query.get("categoryId"));
        return facts.json(form(enrollment, asked >= 0 ? facts.byId(CATEGORIES, asked) : facts.enrollmentCategory(enrollment)));
    }

    /** Range le brouillon sur l'inscription, puis ce qu'en tire le serveur ; rend l'inscription. */
    private Answer save(final String path, final byte[] body, final String contentType, final long id) {
        final Answer stored = facts.store().put(path, body, contentType);
        if (stored.status() != 200) {
            return stored;
        }
        final ObjectNode enrollment = facts.byId(ENROLLMENTS, id);
        final ObjectNode category = facts.enrollmentCategory(enrollment);
        final ObjectNode form = form(enrollment, category);
        if (category != null) {
            enrollment.set("categoryName", category.path("name"));
        }
        final BigDecimal due = form.get("amountDue").decimalValue();
        enrollment.put("amountDue", due);
        settle(enrollment, due);
        boolean code = false;
        for (final JsonNode item : form.path("reductionItems")) {
            code |= item.path("applied").asBoolean() && item.path("showsCodeInput").asBoolean();
        }
        enrollment.put("usesReductionCode", code);
        facts.store().replaceRecord(ENROLLMENTS, enrollment);
        return facts.json(facts.byId(ENROLLMENTS, id));
    }

    /**
     * Ce que le serveur tire des paiements de l'inscription : le montant payé ({@code amountPaid}, les paiements que
     * compte le formulaire : encaissés, ou chèques et chèques ANCV reçus en attente d'encaissement), le solde, le
     * règlement complet ({@code paymentSettled}), l'état du paiement ({@code paymentStatus} : trop-perçu, chèque en
     * attente, non payé, partiellement payé, sinon payé selon le moyen du dernier paiement compté) et l'étape du dossier
     * ({@code status} : annulé, validé, chèque reçu à encaisser, payé, sinon en attente de paiement).
     */
    private static void settle(final ObjectNode enrollment, final BigDecimal due) {
        BigDecimal paid = BigDecimal.ZERO;
        boolean waiting = false;
        boolean received = false;
        String method = "";
        for (final JsonNode payment : enrollment.path("payments")) {
            final String how = payment.path("paymentMethod").asText("").trim().toUpperCase(Locale.ROOT);
            final boolean pending = "PENDING".equals(payment.path("status").asText())
                    && List.of("CHEQUE", "ANCV", "CASH").contains(how);
            final boolean counted = "VALIDATED".equals(payment.path("status").asText())
                    || pending && !"CASH".equals(how) && payment.hasNonNull("receivedAt");
            waiting |= pending;
            received |= pending && counted;
            if (counted) {
                paid = paid.add(decimal(payment.path("amount")));
                method = decimal(payment.path("amount")).signum() > 0 ? how : method;
            }
        }
        enrollment.put("amountPaid", paid);
        enrollment.put("balance", due.subtract(paid));
        enrollment.put("paymentSettled", paid.compareTo(due) >= 0);
        enrollment.put("paymentStatus", paid.compareTo(due) > 0 ? "OVERPAID" : waiting ? "WAITING_CHECK"
                : paid.signum() == 0 ? "NOT_PAID" : paid.compareTo(due) < 0 ? "PARTIALLY_PAID"
                : switch (method) {
                    case "CARD", "HELLOASSO" -> "PAID_BY_CB";
                    case "TRANSFER", "ANCV_CONNECT", "PROVISION" -> "PAID_BY_VIREMENT";
                    default -> "PAID_BY_CHECK";
                });
        enrollment.put("status", enrollment.path("cancelled").asBoolean() ? "CANCELLED"
                : enrollment.path("validated").asBoolean() ? "CONFIRMED" : received ? "PENDING_CHECK"
                : paid.compareTo(due) >= 0 ? "PENDING_VALIDATION" : "PENDING_PAYMENT");
    }

    /** Formulaire de l'inscription (ou du brouillon) pour ce type d'adhésion, aux seuls champs que lit le client. */
    private ObjectNode form(final ObjectNode draft, final ObjectNode category) {
        final ObjectNode out = facts.mapper().createObjectNode();
        final long personId = StoreFacts.ref(draft, "person");
        final ObjectNode person = facts.byId("/api/persons", personId);
        if (person != null) {
            out.put("personId", personId);
            out.put("personHasPhoto", person.hasNonNull("photoData"));
            out.put("minor", person.hasNonNull("birthDate") && Period.between(LocalDate.parse(
                    person.get("birthDate").asText().substring(0, 10)), StoreFacts.enrollmentDay(draft)).getYears() < ADULT_AGE);
        }
        COPIED.stream().filter(draft::hasNonNull).forEach(f -> out.set(f, draft.get(f)));
        out.put("validated", draft.path("validated").asBoolean());
        out.put("cancelled", draft.path("cancelled").asBoolean());
        final ArrayNode categories = out.putArray("categories");
        facts.ofClub(CATEGORIES, StoreFacts.ref(draft, "club")).stream()
                .filter(c -> StoreFacts.ofSeason(c, StoreFacts.enrollmentSeason(draft)))
                .sorted(Comparator.comparingInt(c -> c.path("displayOrder").asInt()))
                .forEach(c -> categories.addObject().put("id", c.path("id").asLong()).set("name", c.path("name")));
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal course = BigDecimal.ZERO;
        if (category == null) {
            out.put("amountDue", all);
            return out;
        }
        out.put("membershipCategoryId", category.path("id").asLong());
        final List<ObjectNode> options = options(category);
        final Set<Long> chosen = chosenOptions(draft, options);
        chosen.forEach(out.putArray("selectedOptionalOptionIds")::add);
        final ArrayNode choices = out.putArray("optionSections").addObject().putObject("group").putArray("options");
        for (final ObjectNode option : options) {
            final boolean mandatory = option.path("mandatory").asBoolean();
            final ObjectNode choice = choices.addObject().put("id", option.path("id").asLong());
            choice.set("name", option.path("name"));
            choice.set("price", option.path("price"));
            choice.put("mandatory", mandatory).put("selectable", !mandatory);
            if (mandatory || chosen.contains(option.path("id").asLong())) {
                all = all.add(decimal(option.path("price")));
                course = option.path("timeSlotIds").isEmpty() ? course : course.add(decimal(option.path("price")));
            }
        }
        BigDecimal due = all;
        boolean family = false;
        final ArrayNode items = out.putArray("reductionItems");
        for (final ObjectNode reduction : offered(draft, category)) {
            final ObjectNode item = items.addObject().put("catalogId", reduction.path("id").asLong());
            item.set("name", reduction.path("name"));
            item.set("kind", reduction.path("reductionType"));
            item.put("showsCodeInput", StoreFacts.text(reduction, "codePattern") != null);
            final String code = StoreFacts.text(draft.path("reductionCodes"), reduction.path("id").asText());
            if (code != null) {
                item.put("submittedCode", code);
            }
            final BigDecimal base = reduction.path("appliesToOptionsWithCourse").asBoolean() ? course : all;
            final BigDecimal amount = !chosen(draft, reduction) ? BigDecimal.ZERO
                    : "PERCENTAGE".equals(reduction.path("reductionType").asText())
                    ? base.multiply(decimal(reduction.path("percent"))).divide(HUNDRED, 2, RoundingMode.HALF_UP)
                    : decimal(reduction.path("amount")).min(base);
            item.put("applied", amount.signum() > 0);
            due = due.subtract(amount);
            family |= reduction.hasNonNull("familyCount");
        }
        if (family) {
            out.put("familyReductionAdhesionCount", rank(draft));
            for (final ObjectNode household : facts.store().records("/api/families")) {
                for (final JsonNode member : household.path("members")) {
                    if (StoreFacts.ref(member, "person") == personId) {
                        out.put("familyHouseholdSize", household.path("members").size());
                    }
                }
            }
        }
        out.put("amountDue", due.max(BigDecimal.ZERO));
        return out;
    }

    /** Options du type d'adhésion, dans son ordre. */
    private List<ObjectNode> options(final ObjectNode category) {
        final List<ObjectNode> out = new ArrayList<>();
        final List<JsonNode> links = new ArrayList<>();
        category.path("options").forEach(links::add);
        links.sort(Comparator.comparingInt(l -> l.path("sortOrder").asInt()));
        for (final JsonNode link : links) {
            final ObjectNode option = facts.byId("/api/membership-options", StoreFacts.ref(link, "membershipOption"));
            if (option != null) {
                out.add(option);
            }
        }
        return out;
    }

    /** Options facultatives choisies : celles du brouillon parmi ces options, sinon celles actives par défaut. */
    private static Set<Long> chosenOptions(final ObjectNode draft, final List<ObjectNode> options) {
        final Set<Long> asked = new LinkedHashSet<>();
        draft.path("optionalOptionIds").forEach(id -> asked.add(id.asLong()));
        final Set<Long> out = new LinkedHashSet<>();
        options.stream().filter(o -> !o.path("mandatory").asBoolean())
                .filter(o -> draft.path("optionalOptionIds").isArray() ? asked.contains(o.path("id").asLong())
                        : o.path("defaultActive").asBoolean())
                .forEach(o -> out.add(o.path("id").asLong()));
        return out;
    }

    /** Réductions actives du club offertes à ce type, valables à la date d'inscription, dans leur ordre. */
    private List<ObjectNode> offered(final ObjectNode draft, final ObjectNode category) {
        final LocalDate day = StoreFacts.enrollmentDay(draft);
        final long categoryId = category.path("id").asLong();
        return facts.ofClub("/api/membership-reductions", StoreFacts.ref(draft, "club")).stream()
                .filter(r -> "ACTIVE".equals(r.path("status").asText("ACTIVE")))
                .filter(r -> StreamSupport.stream(r.path("categoryIds").spliterator(), false)
                        .anyMatch(c -> c.asLong() == categoryId))
                .filter(r -> !r.hasNonNull("validFrom") || !day.isBefore(LocalDate.parse(r.get("validFrom").asText())))
                .filter(r -> !r.hasNonNull("validUntil") || !day.isAfter(LocalDate.parse(r.get("validUntil").asText())))
                .sorted(Comparator.comparingInt(r -> r.path("sortOrder").asInt()))
                .toList();
    }

    /** La réduction est-elle choisie : code reçu qui suit son motif, ou rang dans le foyer qui atteint son compte. */
    private static boolean chosen(final ObjectNode draft, final ObjectNode reduction) {
        final String pattern = StoreFacts.text(reduction, "codePattern");
        if (pattern != null) {
            final String code = StoreFacts.text(draft.path("reductionCodes"), reduction.path("id").asText());
            try {
                return code != null && Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(code).matches();
            } catch (final PatternSyntaxException e) {
                return pattern.equalsIgnoreCase(code);
            }
        }
        return reduction.hasNonNull("familyCount") && rank(draft) >= reduction.get("familyCount").asInt();
    }

    /** Rang de l'adhésion dans le foyer ({@code familyReductionAdhesionCount}), 1 par défaut. */
    private static int rank(final ObjectNode draft) {
        return Math.max(1, draft.path("familyReductionAdhesionCount").asInt(1));
    }

    private static BigDecimal decimal(final JsonNode value) {
        return value.isNumber() ? value.decimalValue() : BigDecimal.ZERO;
    }
}
