/*
 * Five membership counts for the dashboard pie, plus their total. The value constructor computes
 * the total from the five counts, but the individual setters do not. After changing a count, call
 * `recomputeTotal()`, or the total goes stale. `setTotal` accepts any value, so a deserialized
 * total may not match the counts.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubDashboardMembershipPieDto {

    /**
     * Counts are ints, so a missing JSON property reads as 0, and the no-argument constructor
     * gives all zeros with a total of 0.
     */
    private int notPaid;
    private int paidNotValidated;
    private int paidValidatedNoLicence;
    private int paidValidatedLicensed;
    private int paidValidatedExternal;
    private int total;

    public ClubDashboardMembershipPieDto() {
    }

    public ClubDashboardMembershipPieDto(
            final int notPaid,
            final int paidNotValidated,
            final int paidValidatedNoLicence,
            final int paidValidatedLicensed,
            final int paidValidatedExternal) {
        this.notPaid = notPaid;
        this.paidNotValidated = paidNotValidated;
        this.paidValidatedNoLicence = paidValidatedNoLicence;
        this.paidValidatedLicensed = paidValidatedLicensed;
        this.paidValidatedExternal = paidValidatedExternal;
        // For example, counts 3, 2, 1, 10 and 4 give a total of 20; the int sum would wrap only
        // beyond `Integer.MAX_VALUE`.
        this.total = notPaid + paidNotValidated + paidValidatedNoLicence + paidValidatedLicensed + paidValidatedExternal;
    }

    public int getNotPaid() {
        return notPaid;
    }

    public void setNotPaid(final int notPaid) {
        this.notPaid = notPaid;
    }

    public int getPaidNotValidated() {
        return paidNotValidated;
    }

    public void setPaidNotValidated(final int paidNotValidated) {
        this.paidNotValidated = paidNotValidated;
    }

    public int getPaidValidatedNoLicence() {
        return paidValidatedNoLicence;
    }

    public void setPaidValidatedNoLicence(final int paidValidatedNoLicence) {
        this.paidValidatedNoLicence = paidValidatedNoLicence;
    }

    public int getPaidValidatedLicensed() {
        return paidValidatedLicensed;
    }

    public void setPaidValidatedLicensed(final int paidValidatedLicensed) {
        this.paidValidatedLicensed = paidValidatedLicensed;
    }

    public int getPaidValidatedExternal() {
        return paidValidatedExternal;
    }

    public void setPaidValidatedExternal(final int paidValidatedExternal) {
        this.paidValidatedExternal = paidValidatedExternal;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    public void recomputeTotal() {
        // This is the same sum as in the constructor, and it is the only way to realign the total
        // after the setters have been used.
        this.total = notPaid + paidNotValidated + paidValidatedNoLicence + paidValidatedLicensed + paidValidatedExternal;
    }
}
