/*
 * Turns a dashboard adhesion state into a single workflow-step facet for the membership list and
 * exposes it as a filter map, where a blank step means no filtering.
 */
package net.lanvilin.manager.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/** Filtres de facette de la liste des adhésions. */
public final class MembershipEnrollmentListFacetFilters {

    public static final MembershipEnrollmentListFacetFilters EMPTY = new MembershipEnrollmentListFacetFilters("");

    private final String workflowStep;

    public MembershipEnrollmentListFacetFilters(final String workflowStep) {
        // Null is stored as an empty string, so the isBlank calls below never meet null.
        this.workflowStep = workflowStep != null ? workflowStep : "";
    }

    /**
     * Example: PAID_VALIDATED_LICENSED and PAID_VALIDATED_EXTERNAL both map to STEP_FINAL; null or
     * any state not listed returns the shared EMPTY instance.
     */
    public static MembershipEnrollmentListFacetFilters forDashboardState(final ClubDashboardAdhesionState state) {
        if (state == null) {
            return EMPTY;
        }
        return switch (state) {
            case NOT_PAID -> new MembershipEnrollmentListFacetFilters("INCOMPLETE_PAYMENT");
            case PAID_NOT_VALIDATED -> new MembershipEnrollmentListFacetFilters("PENDING_VALIDATION");
            case PAID_VALIDATED_NO_LICENCE -> new MembershipEnrollmentListFacetFilters("CONFIRMED");
            case PAID_VALIDATED_LICENSED, PAID_VALIDATED_EXTERNAL -> new MembershipEnrollmentListFacetFilters("STEP_FINAL");
            default -> EMPTY;
        };
    }

    public String getWorkflowStep() {
        return workflowStep;
    }

    public boolean isEmpty() {
        return workflowStep.isBlank();
    }

    /**
     * Returns a new mutable map on each call, holding a workflowStep entry only when the step is
     * not blank, so EMPTY yields an empty map.
     */
    public Map<String, String> toFacetMap() {
        final Map<String, String> map = new LinkedHashMap<>();
        if (!workflowStep.isBlank()) {
            map.put("workflowStep", workflowStep);
        }
        return map;
    }
}
