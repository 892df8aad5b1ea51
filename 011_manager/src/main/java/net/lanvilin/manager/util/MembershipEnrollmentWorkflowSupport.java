/*
 * Maps an enrollment's status, federation licence mode and payment status onto one track: 0 for a
 * cancelled record, 1 to 4 for the linear steps, and 5 once a CONFIRMED record has an EDITED or
 * EXTERNAL licence mode. Each derived view (filter key, sort order, percentage, CSS modifier,
 * colour, labels and step-list classes) first tests cancellation, then workflow completion, and
 * only then uses progressStep, so they agree on which step a record is at. Status strings are
 * trimmed and upper-cased with Locale.ROOT, and null or unknown statuses fall back to step 1.
 * Payment status only changes how the payment step is shown, never the step number.
 */
package net.lanvilin.manager.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Progression visuelle du parcours d'affiliation.
 * <p>
 * Step 0 — Annulé (statut {@code CANCELLED}).<br>
 * Workflow linéaire — step 1 Paiement → step 4 Dossier validé.<br>
 * Step 5 (piste finale 2/2) — licencié OU externe selon le mode de licence fédérale.
 */
public final class MembershipEnrollmentWorkflowSupport {

    /** Paiement, encaissement, dossier validé — licence via piste finale 2/2 (étape 5). */
    public static final int LINEAR_STEP_COUNT = 4;
    /** Workflow + piste finale (step 5 — Licencié ou Externe). */
    public static final int TRACK_STEP_COUNT = 5;
    /** Étape finale sur la piste 2/2 (licence édité ou externe saisi). */
    public static final int FINAL_TRACK_STEP = 5;
    /** Clés stables (le libellé peut inclure un compteur à l'affichage). */
    public static final String FILTER_CANCELLED = "CANCELLED";
    /**
     * workflowFilterKey never returns this key, and filterOptions has no entry for it, so
     * countByFilterKey gives it no bucket; it exists only as a grouping in matchesWorkflowFilter,
     * covering STEP_PAYMENT and PENDING_CHECK.
     */
    public static final String FILTER_INCOMPLETE_PAYMENT = "INCOMPLETE_PAYMENT";
    public static final String FILTER_STEP_PAYMENT = "STEP_PAYMENT";
    public static final String FILTER_PENDING_CHECK = "PENDING_CHECK";
    public static final String FILTER_PENDING_VALIDATION = "PENDING_VALIDATION";
    public static final String FILTER_CONFIRMED = "CONFIRMED";
    public static final String FILTER_STEP_FINAL = "STEP_FINAL";

    /** Valeur fixe du step Annulé (hors workflow). */
    public static final int CANCELLED_TRACK_STEP = 0;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MembershipEnrollmentWorkflowSupport() {
    }

    /** Option de filtre workflow : {@code value} stable, {@code label} de base (sans compteur). */
    public record WorkflowFilterOption(String value, String label) {

        /** Libellé à l’affichage, p. ex. {@code Annulé (4)}. */
        public String displayLabel(int count) {
            return label + " (" + count + ")";
        }
    }

    /** Options de filtre workflow dans l’ordre d’affichage (libellés de base, sans compteur). */
    public static List<WorkflowFilterOption> filterOptions() {
        // The entry with an empty value means "all": countByFilterKey skips it and
        // matchesWorkflowFilter treats a blank filter as matching every row. The list order is
        // both the display order and the key order of the count map.
        return List.of(
                new WorkflowFilterOption("", "Toutes"),
                new WorkflowFilterOption(FILTER_CANCELLED, "Annulé"),
                new WorkflowFilterOption(FILTER_STEP_PAYMENT, "Non payé"),
                new WorkflowFilterOption(FILTER_PENDING_CHECK, "Reçu · attente encaissement"),
                new WorkflowFilterOption(FILTER_PENDING_VALIDATION, "Encaissé"),
                new WorkflowFilterOption(FILTER_CONFIRMED, "Dossier validé"),
                new WorkflowFilterOption(FILTER_STEP_FINAL, "Licencié · Externe"));
    }

    /** Compte les lignes par clé de filtre ({@link #filterOptions()} non-vides). */
    public static Map<String, Integer> countByFilterKey(Iterable<String> rowKeys) {
        // A LinkedHashMap keeps filterOptions order, and every non-blank key is seeded with 0 so
        // that empty buckets still appear.
        var counts = new LinkedHashMap<String, Integer>();
        for (var option : filterOptions()) {
            if (option.value() != null && !option.value().isBlank()) {
                counts.put(option.value(), 0);
            }
        }
        if (rowKeys != null) {
            for (var key : rowKeys) {
                // Keys with no bucket are dropped rather than added. For example, rows [CANCELLED,
                // STEP_PAYMENT, STEP_PAYMENT, X] give CANCELLED=1, STEP_PAYMENT=2 and 0 for the
                // others, while X is not counted.
                if (key != null && !key.isBlank() && counts.containsKey(key)) {
                    counts.merge(key, 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    /** Total des comptages (≈ nombre de lignes dans la liste). */
    public static int totalForFilterCounts(Map<String, Integer> counts) {
        // A null or empty map totals 0.
        if (counts == null || counts.isEmpty()) {
            return 0;
        }
        // Only bucketed keys are summed, so the total can be lower than the number of rows when
        // some keys were dropped.
        return counts.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Segment analytique propre au filtre dossier — distinct de {@link #cssModifier}.
     * <p>
     * Le détail {@code STEP_PAYMENT} / {@code PENDING_CHECK} est conservé pour compter chaque segment du parcours ;
     * {@link #matchesWorkflowFilter} les regroupe sous {@code INCOMPLETE_PAYMENT}.
     */
    public static String workflowFilterKey(String status, String federationLicenceMode, boolean hasLinkedLicence,
            String paymentStatus) {
        // Cancellation is tested first, so a cancelled record never reaches STEP_FINAL whatever
        // its licence mode.
        if (isCancelled(status)) {
            return FILTER_CANCELLED;
        }
        // Completion is tested before the status switch, so CONFIRMED with mode EXTERNAL yields
        // STEP_FINAL, while CONFIRMED with no final mode yields CONFIRMED.
        if (isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
            return FILTER_STEP_FINAL;
        }
        return switch (normalize(status)) {
            case "CONFIRMED" -> FILTER_CONFIRMED;
            case "PENDING_VALIDATION" -> FILTER_PENDING_VALIDATION;
            case "PENDING_CHECK" -> FILTER_PENDING_CHECK;
            case "PENDING_PAYMENT" -> FILTER_STEP_PAYMENT;
            // Blank or unknown statuses share the payment bucket, in line with progressStep's
            // default of step 1.
            default -> FILTER_STEP_PAYMENT;
        };
    }

    /** Applique un filtre workflow (drill-down statistiques ou liste). {@code null} / vide = tout. */
    public static boolean matchesWorkflowFilter(String want, String rowKey) {
        // A null or blank filter is the "Toutes" option and accepts every row.
        if (want == null || want.isBlank()) {
            return true;
        }
        // Once a real filter is set, a row with no key never matches.
        if (rowKey == null) {
            return false;
        }
        // The grouped filter accepts both early segments, so a drill-down on it lists unpaid and
        // received-but-not-cashed rows together.
        if (FILTER_INCOMPLETE_PAYMENT.equals(want)) {
            return FILTER_STEP_PAYMENT.equals(rowKey) || FILTER_PENDING_CHECK.equals(rowKey);
        }
        return want.equals(rowKey);
    }

    /**
     * Arbre des affiliations dans la liste : Annulé tout en haut, puis par ordre de progression (step 1 → {@link #FINAL_TRACK_STEP}).
     */
    public static int workflowSortOrder(String status, String federationLicenceMode, boolean hasLinkedLicence,
            String paymentStatus) {
        // Ascending order puts cancelled (0) first and complete records (5) last. For example,
        // CONFIRMED with EXTERNAL gives 5, and CONFIRMED with no final mode gives 4.
        if (isCancelled(status)) {
            return CANCELLED_TRACK_STEP;
        }
        if (isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
            return FINAL_TRACK_STEP;
        }
        return progressStep(status, federationLicenceMode, hasLinkedLicence);
    }

    /**
     * Étape courante sur la seule piste principale (1 → {@link #LINEAR_STEP_COUNT}).
     * L’annulé renvoie {@link #CANCELLED_TRACK_STEP}, hors de cette piste.
     */
    public static int progressStep(String status) {
        // Delegates with no licence mode and no linked licence. With status alone, step 5 cannot
        // be reached.
        return progressStep(status, null, false);
    }

    public static int progressStep(String status, String federationLicenceMode) {
        return progressStep(status, federationLicenceMode, false);
    }

    /**
     * The step comes from the normalized status alone and is never 5 here; callers test
     * isWorkflowComplete to move a record onto the final step.
     */
    public static int progressStep(String status, String federationLicenceMode, boolean hasLinkedLicence) {
        return switch (normalize(status)) {
            case "CANCELLED" -> CANCELLED_TRACK_STEP;
            case "PENDING_PAYMENT" -> 1;
            case "PENDING_CHECK" -> 2;
            case "PENDING_VALIDATION" -> 3;
            case "CONFIRMED" -> 4;
            // Null, blank or unrecognised statuses are placed at the first step.
            default -> 1;
        };
    }

    /**
     * Dossier intégralement terminé : dossier validé et licence finale (édité ou externe).
     */
    public static boolean isWorkflowComplete(String status, String federationLicenceMode, boolean hasLinkedLicence) {
        if (isCancelled(status)) {
            return false;
        }
        // Both conditions are needed: a confirmed record without a final licence mode stays at
        // step 4, and an EDITED mode on a status that is not CONFIRMED does not complete it.
        return "CONFIRMED".equals(normalize(status))
                && (isFinalLicensed(federationLicenceMode, hasLinkedLicence) || isFinalExternal(federationLicenceMode));
    }

    /** Licence validée : mode {@code EDITED} ({@code hasLinkedLicence} n'est pas pris en compte). */
    public static boolean isFinalLicensed(String federationLicenceMode, boolean hasLinkedLicence) {
        // The mode is normalized by MembershipEnrollmentFederationLicenceModeLabels before the
        // exact comparison with EDITED.
        var mode = MembershipEnrollmentFederationLicenceModeLabels.normalize(federationLicenceMode);
        return "EDITED".equals(mode);
    }

    public static boolean isFinalExternal(String federationLicenceMode) {
        return "EXTERNAL".equals(MembershipEnrollmentFederationLicenceModeLabels.normalize(federationLicenceMode));
    }

    /** Pourcentage pour jauge ou texte. */
    public static int progressPercent(String status) {
        return progressPercent(status, null, false);
    }

    public static int progressPercent(String status, String federationLicenceMode) {
        return progressPercent(status, federationLicenceMode, false);
    }

    /**
     * A cancelled record gets the fixed value 14, a complete record 100, and any other record 20
     * per linear step. For example, PENDING_CHECK is step 2 and gives 40, and CONFIRMED without a
     * final mode gives 80.
     */
    public static int progressPercent(String status, String federationLicenceMode, boolean hasLinkedLicence) {
        if (isCancelled(status)) {
            return 14;
        }
        if (isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
            return 100;
        }
        return switch (progressStep(status, federationLicenceMode, hasLinkedLicence)) {
            case 1 -> 20;
            case 2 -> 40;
            case 3 -> 60;
            case 4 -> 80;
            default -> 20;
        };
    }

    /** Modificateur CSS pour la barre de progression. */
    public static String cssModifier(String status) {
        return cssModifier(status, null, false, null);
    }

    public static String cssModifier(String status, String federationLicenceMode) {
        return cssModifier(status, federationLicenceMode, false, null);
    }

    public static String cssModifier(String status, String federationLicenceMode, boolean hasLinkedLicence) {
        return cssModifier(status, federationLicenceMode, hasLinkedLicence, null);
    }

    /**
     * Payment status can override the step-based modifier while the payment step is active, as
     * decided by isPaymentStepActive.
     */
    public static String cssModifier(String status, String federationLicenceMode, boolean hasLinkedLicence,
            String paymentStatus) {
        if (isCancelled(status)) {
            return "cancelled";
        }
        if (isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
            // Completion implies EDITED or EXTERNAL, so "licensed" here means EDITED.
            return isFinalExternal(federationLicenceMode) ? "external" : "licensed";
        }
        // At step 1, or with OVERPAID at steps 2 and 3, the modifier becomes partially-paid,
        // overpaid or pending-payment. For example, PENDING_CHECK with OVERPAID gives "overpaid"
        // rather than "pending-check".
        if (isPaymentStepActive(status, federationLicenceMode, hasLinkedLicence, paymentStatus)) {
            return paymentCssModifier(paymentStatus);
        }
        return switch (progressStep(status, federationLicenceMode, hasLinkedLicence)) {
            case 2 -> "pending-check";
            case 3 -> "pending-validation";
            case 4 -> "confirmed-pending-licence";
            default -> paymentCssModifier(paymentStatus);
        };
    }

    /** Classe CSS segment Ensemble (workflow JavaFX). */
    public static String javafxStyleClass(String status, String federationLicenceMode) {
        return javafxStyleClass(status, federationLicenceMode, false, null);
    }

    public static String javafxStyleClass(String status, String federationLicenceMode, boolean hasLinkedLicence,
            String paymentStatus) {
        // Prefixes the same modifier as cssModifier. For example, PENDING_VALIDATION with no
        // payment override gives "enrollment-workflow-pending-validation".
        return "enrollment-workflow-"
                + cssModifier(status, federationLicenceMode, hasLinkedLicence, paymentStatus);
    }

    /** Couleur du remplissage de progression (hex). */
    public static String progressColor(String status) {
        return progressColor(status, null, false, null);
    }

    public static String progressColor(String status, String federationLicenceMode) {
        return progressColor(status, federationLicenceMode, false, null);
    }

    public static String progressColor(String status, String federationLicenceMode, boolean hasLinkedLicence) {
        return progressColor(status, federationLicenceMode, hasLinkedLicence, null);
    }

    /**
     * Same precedence as cssModifier, except that payment overrides are decided here rather than
     * through isPaymentStepActive.
     */
    public static String progressColor(String status, String federationLicenceMode, boolean hasLinkedLicence,
            String paymentStatus) {
        if (isCancelled(status)) {
            return "#9CA3AF";
        }
        if (isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
            return isFinalExternal(federationLicenceMode) ? "#0891B2" : "#16A34A";
        }
        // OVERPAID recolours every step short of completion, step 4 included, whereas cssModifier
        // applies the overpaid modifier only before step 4.
        if ("OVERPAID".equals(normalizePayment(paymentStatus))) {
            return "#7C3AED";
        }
        // A partial payment changes the colour only while the record is still at step 1.
        if ("PARTIALLY_PAID".equals(normalizePayment(paymentStatus))
                && progressStep(status, federationLicenceMode, hasLinkedLicence) == 1) {
            return "#C2410C";
        }
        return switch (progressStep(status, federationLicenceMode, hasLinkedLicence)) {
            case 1 -> "#DC2626";
            case 2 -> "#EA580C";
            case 3 -> "#CA8A04";
            case 4 -> "#65A30D";
            default -> "#DC2626";
        };
    }

    /** Libellé court du cumul workflow dans la liste. */
    public static String stepShortLabel(String status) {
        return stepShortLabel(status, null, false, null);
    }

    public static String stepShortLabel(String status, String federationLicenceMode) {
        return stepShortLabel(status, federationLicenceMode, false, null);
    }

    public static String stepShortLabel(String status, String federationLicenceMode, boolean hasLinkedLicence) {
        return stepShortLabel(status, federationLicenceMode, hasLinkedLicence, null);
    }

    public static String stepShortLabel(String status, String federationLicenceMode, boolean hasLinkedLicence,
            String paymentStatus) {
        if (isCancelled(status)) {
            return "Annulé";
        }
        if (isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
            // Completion guarantees EXTERNAL or EDITED, so this yields "Externe" or "Licencié".
            return finalTrackLabel(federationLicenceMode, hasLinkedLicence);
        }
        return switch (progressStep(status, federationLicenceMode, hasLinkedLicence)) {
            case 1 -> "En attente de paiement";
            case 2 -> "En attente d'encaissement";
            case 3 -> "Payé et encaissé";
            case 4 -> "Dossier validé";
            default -> "En attente de paiement";
        };
    }

    /** Libellé d’une étape (bloc info bulle, row de step). */
    public static String stepTrackLabel(int stepIndex) {
        // Steps 0 and 5 use the named constants. Any index outside 0 to 5 gives an empty string.
        return switch (stepIndex) {
            case CANCELLED_TRACK_STEP -> "Annulé";
            case 1 -> "Paiement";
            case 2 -> "Reçu · attente encaissement";
            case 3 -> "Encaissé";
            case 4 -> "Dossier validé";
            case FINAL_TRACK_STEP -> "Licencié · Externe";
            default -> "";
        };
    }

    /** Libellé d’une étape avec contexte (ex. étape 1 selon statut paiement). */
    public static String stepTrackLabel(int stepIndex, String status, String federationLicenceMode,
            boolean hasLinkedLicence, String paymentStatus) {
        // Only steps 0, 1 and 5 depend on context. The other steps use the fixed labels.
        if (stepIndex == CANCELLED_TRACK_STEP) {
            return "Annulé";
        }
        if (stepIndex == 1) {
            // Step 1 is labelled from the payment status, for example "Partiellement payé" for
            // PARTIALLY_PAID and "Non payé" for a null status.
            return paymentStepLabel(paymentStatus);
        }
        if (stepIndex == FINAL_TRACK_STEP) {
            // Before a final mode is set, finalTrackLabel falls back to the combined "Licencié ·
            // Externe" label.
            return finalTrackLabel(federationLicenceMode, hasLinkedLicence);
        }
        return stepTrackLabel(stepIndex);
    }

    /** Classes CSS supplémentaires pour un élément de liste d’étapes (dialogue statut). */
    public static String stepListItemClassAppend(String status, int stepIndex) {
        return stepListItemClassAppend(status, stepIndex, null, false, null);
    }

    public static String stepListItemClassAppend(String status, int stepIndex, String federationLicenceMode,
            boolean hasLinkedLicence) {
        return stepListItemClassAppend(status, stepIndex, federationLicenceMode, hasLinkedLicence, null);
    }

    /**
     * Each non-empty result starts with a space so it can be appended directly to an existing
     * class list; when nothing applies the result is "".
     */
    public static String stepListItemClassAppend(String status, int stepIndex, String federationLicenceMode,
            boolean hasLinkedLicence, String paymentStatus) {
        // A cancelled record marks only step 0, as reached, current and cancelled. Every other
        // step comes out unmarked.
        if (isCancelled(status)) {
            if (stepIndex == CANCELLED_TRACK_STEP) {
                return " app-enrollment-workflow__step--reached app-enrollment-workflow__step--current"
                        + " app-enrollment-workflow__step--cancelled";
            }
            return "";
        }
        // For a live record the cancelled step is never marked.
        if (stepIndex == CANCELLED_TRACK_STEP) {
            return "";
        }
        if (stepIndex == FINAL_TRACK_STEP) {
            // The final step stays unmarked until the workflow is complete.
            if (!isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
                return "";
            }
            var sb = new StringBuilder(" app-enrollment-workflow__step--final "
                    + "app-enrollment-workflow__step--reached app-enrollment-workflow__step--current");
            if (isFinalExternal(federationLicenceMode)) {
                sb.append(" app-enrollment-workflow__step--external");
            } else {
                sb.append(" app-enrollment-workflow__step--licensed");
            }
            return sb.toString();
        }
        // Any index other than 0, 5 or 1 to 4 gets no classes.
        if (stepIndex < 1 || stepIndex > LINEAR_STEP_COUNT) {
            return "";
        }
        int current = progressStep(status, federationLicenceMode, hasLinkedLicence);
        // For a complete record current is 4 and complete is true, so steps 1 to 4 are all marked
        // reached but none of them is current, because the final step is.
        boolean complete = isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence);
        var sb = new StringBuilder();
        // Every step up to the current one is marked reached. For example, PENDING_VALIDATION
        // (step 3) marks steps 1, 2 and 3 as reached and step 3 as current.
        if (current >= stepIndex) {
            sb.append(" app-enrollment-workflow__step--reached");
        }
        // While the payment step is active, step 1 is marked current and also gets its payment
        // variant. With OVERPAID at step 2 or 3, this means both step 1 and the status step carry
        // the current class.
        if (stepIndex == 1 && isPaymentStepActive(status, federationLicenceMode, hasLinkedLicence, paymentStatus)) {
            sb.append(" app-enrollment-workflow__step--current");
            sb.append(paymentStepClassAppend(paymentStatus));
        } else if (current == stepIndex && !complete) {
            sb.append(" app-enrollment-workflow__step--current");
        }
        return sb.toString();
    }

    /**
     * True at step 1, or with OVERPAID at steps 2 and 3. False for cancelled, complete or step-4
     * records.
     */
    private static boolean isPaymentStepActive(String status, String federationLicenceMode,
            boolean hasLinkedLicence, String paymentStatus) {
        if (isCancelled(status) || isWorkflowComplete(status, federationLicenceMode, hasLinkedLicence)) {
            return false;
        }
        if (progressStep(status, federationLicenceMode, hasLinkedLicence) == 1) {
            return true;
        }
        return "OVERPAID".equals(normalizePayment(paymentStatus))
                && progressStep(status, federationLicenceMode, hasLinkedLicence) < 4;
    }

    private static String paymentStepLabel(String paymentStatus) {
        // Unknown, blank or null payment statuses are labelled "Non payé".
        return switch (normalizePayment(paymentStatus)) {
            case "PARTIALLY_PAID" -> "Partiellement payé";
            case "OVERPAID" -> "Trop-perçu";
            // The two waiting statuses take their wording from
            // MembershipEnrollmentPaymentStatusLabels, always with PENDING_PAYMENT as the
            // enrollment status.
            case "WAITING_CHECK" ->
                MembershipEnrollmentPaymentStatusLabels.paymentStatusLabel(
                        "WAITING_CHECK", null, "PENDING_PAYMENT");
            case "WAITING_VIREMENT" ->
                MembershipEnrollmentPaymentStatusLabels.paymentStatusLabel(
                        "WAITING_VIREMENT", null, "PENDING_PAYMENT");
            case "PAID_BY_CB" -> "Payé par CB";
            case "PAID_BY_CHECK" -> "Payé par chèque";
            case "PAID_BY_VIREMENT" -> "Payé par virement";
            default -> "Non payé";
        };
    }

    /**
     * Only partial and over-payment get their own modifiers; every other payment status counts as
     * pending.
     */
    private static String paymentCssModifier(String paymentStatus) {
        return switch (normalizePayment(paymentStatus)) {
            case "PARTIALLY_PAID" -> "partially-paid";
            case "OVERPAID" -> "overpaid";
            default -> "pending-payment";
        };
    }

    /**
     * Counterpart of paymentCssModifier for the step list: any status other than partial or
     * over-payment is shown as unpaid.
     */
    private static String paymentStepClassAppend(String paymentStatus) {
        return switch (normalizePayment(paymentStatus)) {
            case "PARTIALLY_PAID" ->
                " app-enrollment-workflow__step--partially-paid";
            case "OVERPAID" ->
                " app-enrollment-workflow__step--overpaid";
            default -> " app-enrollment-workflow__step--unpaid";
        };
    }

    private static String finalTrackLabel(String federationLicenceMode, boolean hasLinkedLicence) {
        // EXTERNAL is checked before EDITED; when the mode is neither, the combined label is
        // returned.
        if (isFinalExternal(federationLicenceMode)) {
            return "Externe";
        }
        if (isFinalLicensed(federationLicenceMode, hasLinkedLicence)) {
            return "Licencié";
        }
        return "Licencié · Externe";
    }

    private static boolean isCancelled(String status) {
        return "CANCELLED".equals(normalize(status));
    }

    /**
     * Null becomes "", which matches no status case, so the switches fall to their defaults.
     */
    private static String normalize(String status) {
        return status == null ? "" : status.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * Same normalization as normalize, applied to payment status strings.
     */
    private static String normalizePayment(String paymentStatus) {
        return paymentStatus == null ? "" : paymentStatus.trim().toUpperCase(Locale.ROOT);
    }
}
