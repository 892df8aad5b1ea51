/*
 * Adhesion states for the dashboard charts, each with a French display label and a hex colour.
 */
package net.lanvilin.manager.dto;

/** États d'adhésion (histogrammes et camembert). */
public enum ClubDashboardAdhesionState {
    NOT_PAID("Non payée", "#dc2626"),
    PAID_NOT_VALIDATED("Payée non validée", "#f59e0b"),
    PAID_VALIDATED_NO_LICENCE("Payée, validée sans licence", "#eab308"),
    PAID_VALIDATED_LICENSED("Payée, validée et licenciée", "#16a34a"),
    PAID_VALIDATED_EXTERNAL("Payée, validée et externe", "#86efac"),
    INSTRUCTOR("Professeur", "#475569");

    private final String label;
    private final String colorHex;

    ClubDashboardAdhesionState(final String label, final String colorHex) {
        this.label = label;
        this.colorHex = colorHex;
    }

    public String label() {
        return label;
    }

    public String colorHex() {
        return colorHex;
    }

    /**
     * Returns a fresh array on each call, so callers may change it freely. The order is the
     * reverse of declaration, with `INSTRUCTOR` first and `NOT_PAID` last, for stacked bars.
     */
    public static ClubDashboardAdhesionState[] histogramStackOrder() {
        return new ClubDashboardAdhesionState[]{
                INSTRUCTOR,
                PAID_VALIDATED_EXTERNAL,
                PAID_VALIDATED_LICENSED,
                PAID_VALIDATED_NO_LICENCE,
                PAID_NOT_VALIDATED,
                NOT_PAID};
    }

    /**
     * Leaves out `INSTRUCTOR`, giving five of the six states in declaration order; these match the
     * five counts of `ClubDashboardMembershipPieDto`.
     */
    public static ClubDashboardAdhesionState[] pieStates() {
        return new ClubDashboardAdhesionState[]{
                NOT_PAID,
                PAID_NOT_VALIDATED,
                PAID_VALIDATED_NO_LICENCE,
                PAID_VALIDATED_LICENSED,
                PAID_VALIDATED_EXTERNAL};
    }
}
