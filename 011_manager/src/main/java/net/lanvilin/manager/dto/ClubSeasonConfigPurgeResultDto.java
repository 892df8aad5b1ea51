/*
 * Reports how many records a purge of a club's season configuration removed, with one counter per
 * kind of record. Reduction links are counted separately as cleared rather than deleted. There are
 * only getters and setters and no logic. Each counter is a primitive int that starts at 0, so
 * NON_NULL never omits any of them and every counter appears in the JSON.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Résultat de la purge de la configuration saisonnière d'un club.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubSeasonConfigPurgeResultDto {

    private int membershipCategoriesDeleted;
    private int membershipOptionsDeleted;
    private int coursesDeleted;
    private int membershipEnrollmentsDeleted;
    /**
     * Enrollment options are counted apart from the enrollments they belong to, so one enrollment
     * with two options adds 1 here and 1 to the enrollments counter.
     */
    private int membershipEnrollmentOptionsDeleted;
    /**
     * Counts links that were cleared rather than deleted. It is kept apart from
     * membershipReductionsDeleted, which counts the reductions actually removed.
     */
    private int membershipReductionLinksCleared;
    private int membershipReductionsDeleted;

    public int getMembershipCategoriesDeleted() {
        return membershipCategoriesDeleted;
    }

    public void setMembershipCategoriesDeleted(final int membershipCategoriesDeleted) {
        this.membershipCategoriesDeleted = membershipCategoriesDeleted;
    }

    public int getMembershipOptionsDeleted() {
        return membershipOptionsDeleted;
    }

    public void setMembershipOptionsDeleted(final int membershipOptionsDeleted) {
        this.membershipOptionsDeleted = membershipOptionsDeleted;
    }

    public int getCoursesDeleted() {
        return coursesDeleted;
    }

    public void setCoursesDeleted(final int coursesDeleted) {
        this.coursesDeleted = coursesDeleted;
    }

    public int getMembershipEnrollmentsDeleted() {
        return membershipEnrollmentsDeleted;
    }

    public void setMembershipEnrollmentsDeleted(final int membershipEnrollmentsDeleted) {
        this.membershipEnrollmentsDeleted = membershipEnrollmentsDeleted;
    }

    public int getMembershipEnrollmentOptionsDeleted() {
        return membershipEnrollmentOptionsDeleted;
    }

    public void setMembershipEnrollmentOptionsDeleted(final int membershipEnrollmentOptionsDeleted) {
        this.membershipEnrollmentOptionsDeleted = membershipEnrollmentOptionsDeleted;
    }

    public int getMembershipReductionLinksCleared() {
        return membershipReductionLinksCleared;
    }

    public void setMembershipReductionLinksCleared(final int membershipReductionLinksCleared) {
        this.membershipReductionLinksCleared = membershipReductionLinksCleared;
    }

    public int getMembershipReductionsDeleted() {
        return membershipReductionsDeleted;
    }

    public void setMembershipReductionsDeleted(final int membershipReductionsDeleted) {
        this.membershipReductionsDeleted = membershipReductionsDeleted;
    }
}
