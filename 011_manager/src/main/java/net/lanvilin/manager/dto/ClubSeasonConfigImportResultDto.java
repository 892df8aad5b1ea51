/*
 * Reports the outcome of a season-configuration import. It holds created and updated counters for
 * courses, membership options, categories and reductions, a created-only counter for places, and a
 * list of warning messages. All counters start at 0, and the warnings list is never null because
 * it starts empty and its setter turns null into an empty list.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Résultat de l'import JSON de configuration saisonnière.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubSeasonConfigImportResultDto {

    /**
     * Counters are primitive ints, so NON_NULL never drops them and an entity with nothing created
     * or updated is still written as 0.
     */
    private int coursesCreated;
    private int coursesUpdated;
    private int membershipOptionsCreated;
    private int membershipOptionsUpdated;
    private int membershipCategoriesCreated;
    private int membershipCategoriesUpdated;
    private int membershipReductionsCreated;
    private int membershipReductionsUpdated;
    /**
     * Places have a created counter and no updated counter.
     */
    private int placesCreated;
    /**
     * Starts empty so that warnings can be appended right away without first calling the setter.
     */
    private List<String> warnings = new ArrayList<>();

    public int getCoursesCreated() {
        return coursesCreated;
    }

    public void setCoursesCreated(final int coursesCreated) {
        this.coursesCreated = coursesCreated;
    }

    public int getCoursesUpdated() {
        return coursesUpdated;
    }

    public void setCoursesUpdated(final int coursesUpdated) {
        this.coursesUpdated = coursesUpdated;
    }

    public int getMembershipOptionsCreated() {
        return membershipOptionsCreated;
    }

    public void setMembershipOptionsCreated(final int membershipOptionsCreated) {
        this.membershipOptionsCreated = membershipOptionsCreated;
    }

    public int getMembershipOptionsUpdated() {
        return membershipOptionsUpdated;
    }

    public void setMembershipOptionsUpdated(final int membershipOptionsUpdated) {
        this.membershipOptionsUpdated = membershipOptionsUpdated;
    }

    public int getMembershipCategoriesCreated() {
        return membershipCategoriesCreated;
    }

    public void setMembershipCategoriesCreated(final int membershipCategoriesCreated) {
        this.membershipCategoriesCreated = membershipCategoriesCreated;
    }

    public int getMembershipCategoriesUpdated() {
        return membershipCategoriesUpdated;
    }

    public void setMembershipCategoriesUpdated(final int membershipCategoriesUpdated) {
        this.membershipCategoriesUpdated = membershipCategoriesUpdated;
    }

    public int getMembershipReductionsCreated() {
        return membershipReductionsCreated;
    }

    public void setMembershipReductionsCreated(final int membershipReductionsCreated) {
        this.membershipReductionsCreated = membershipReductionsCreated;
    }

    public int getMembershipReductionsUpdated() {
        return membershipReductionsUpdated;
    }

    public void setMembershipReductionsUpdated(final int membershipReductionsUpdated) {
        this.membershipReductionsUpdated = membershipReductionsUpdated;
    }

    public int getPlacesCreated() {
        return placesCreated;
    }

    public void setPlacesCreated(final int placesCreated) {
        this.placesCreated = placesCreated;
    }

    /**
     * Returns the stored list itself, so adding to the result adds warnings to this object.
     */
    public List<String> getWarnings() {
        return warnings;
    }

    /**
     * Null becomes an empty list, which keeps the never-null rule for the getter.
     */
    public void setWarnings(final List<String> warnings) {
        this.warnings = warnings != null ? warnings : new ArrayList<>();
    }
}
