/*
 * Summarises how ready a club is for one season's memberships. It holds a readiness flag, the
 * number of completed and required steps, the step details and a recap of payment methods.
 * getCompletionPercent derives a percentage from the two step counts. Both lists start empty and
 * their setters turn null into an empty list, so the list getters never return null.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Synthèse de préparation du club pour la saison d'adhésions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubSetupReadinessDto {

    private Long clubId;
    private Integer seasonYear;
    /**
     * Set on its own. Nothing here ties it to the step counts, so it can disagree with
     * getCompletionPercent.
     */
    private boolean readyForAdhesion;
    private int completedRequiredSteps;
    private int requiredSteps;
    private List<ClubSetupStepDto> steps = new ArrayList<>();
    private List<ClubSetupPaymentMethodRecapDto> paymentMethods = new ArrayList<>();

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(final Long clubId) {
        this.clubId = clubId;
    }

    public Integer getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final Integer seasonYear) {
        this.seasonYear = seasonYear;
    }

    public boolean isReadyForAdhesion() {
        return readyForAdhesion;
    }

    public void setReadyForAdhesion(final boolean readyForAdhesion) {
        this.readyForAdhesion = readyForAdhesion;
    }

    public int getCompletedRequiredSteps() {
        return completedRequiredSteps;
    }

    public void setCompletedRequiredSteps(final int completedRequiredSteps) {
        this.completedRequiredSteps = completedRequiredSteps;
    }

    public int getRequiredSteps() {
        return requiredSteps;
    }

    public void setRequiredSteps(final int requiredSteps) {
        this.requiredSteps = requiredSteps;
    }

    /**
     * Returns 0 when there are no required steps, which avoids dividing by zero. Otherwise it
     * rounds the ratio to the nearest whole percent, with halves rounded up: 2 of 3 gives 66.67,
     * so 67, and 1 of 8 gives 12.5, so 13. The result is not capped, so more completed steps than
     * required ones gives over 100. Because of the get prefix, Jackson writes it as
     * "completionPercent".
     */
    public int getCompletionPercent() {
        if (requiredSteps <= 0) {
            return 0;
        }
        return (int) Math.round(completedRequiredSteps * 100.0 / requiredSteps);
    }

    public List<ClubSetupStepDto> getSteps() {
        return steps;
    }

    public void setSteps(final List<ClubSetupStepDto> steps) {
        this.steps = steps != null ? steps : new ArrayList<>();
    }

    public List<ClubSetupPaymentMethodRecapDto> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(final List<ClubSetupPaymentMethodRecapDto> paymentMethods) {
        this.paymentMethods = paymentMethods != null ? paymentMethods : new ArrayList<>();
    }
}
