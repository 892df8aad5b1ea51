/*
 * Top-level dashboard payload for one season: a year and label, state labels, two histograms (by
 * course and by time slot), a membership pie and an adhesion timeline. Each list and nested object
 * starts non-null, and each setter replaces null with a new empty instance, so every getter except
 * `getSeasonLabel` can be read without a null check. Lists handed to setters are stored by
 * reference, not copied.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubDashboardStatsDto {

    /**
     * The season year is a primitive int, so an absent value reads as 0.
     */
    private int seasonYear;
    private String seasonLabel;
    /**
     * This is a plain string list; nothing here ties it to the labels of
     * `ClubDashboardAdhesionState`.
     */
    private List<String> stateLabels = new ArrayList<>();
    private List<ClubDashboardHistogramBucketDto> histogramByCourse = new ArrayList<>();
    private List<ClubDashboardHistogramBucketDto> histogramByTimeSlot = new ArrayList<>();
    private ClubDashboardMembershipPieDto membershipPie = new ClubDashboardMembershipPieDto();
    private ClubDashboardAdhesionTimelineDto adhesionTimeline = new ClubDashboardAdhesionTimelineDto();

    public int getSeasonYear() {
        return seasonYear;
    }

    public void setSeasonYear(final int seasonYear) {
        this.seasonYear = seasonYear;
    }

    public String getSeasonLabel() {
        return seasonLabel;
    }

    public void setSeasonLabel(final String seasonLabel) {
        this.seasonLabel = seasonLabel;
    }

    public List<String> getStateLabels() {
        return stateLabels;
    }

    public void setStateLabels(final List<String> stateLabels) {
        this.stateLabels = stateLabels != null ? stateLabels : new ArrayList<>();
    }

    public List<ClubDashboardHistogramBucketDto> getHistogramByCourse() {
        return histogramByCourse;
    }

    public void setHistogramByCourse(final List<ClubDashboardHistogramBucketDto> histogramByCourse) {
        this.histogramByCourse = histogramByCourse != null ? histogramByCourse : new ArrayList<>();
    }

    public List<ClubDashboardHistogramBucketDto> getHistogramByTimeSlot() {
        return histogramByTimeSlot;
    }

    public void setHistogramByTimeSlot(final List<ClubDashboardHistogramBucketDto> histogramByTimeSlot) {
        this.histogramByTimeSlot = histogramByTimeSlot != null ? histogramByTimeSlot : new ArrayList<>();
    }

    public ClubDashboardMembershipPieDto getMembershipPie() {
        return membershipPie;
    }

    public void setMembershipPie(final ClubDashboardMembershipPieDto membershipPie) {
        // A null pie becomes an all-zero pie with a total of 0.
        this.membershipPie = membershipPie != null ? membershipPie : new ClubDashboardMembershipPieDto();
    }

    public ClubDashboardAdhesionTimelineDto getAdhesionTimeline() {
        return adhesionTimeline;
    }

    public void setAdhesionTimeline(final ClubDashboardAdhesionTimelineDto adhesionTimeline) {
        // A null timeline becomes an empty one with null dates and empty lists.
        this.adhesionTimeline = adhesionTimeline != null
                ? adhesionTimeline
                : new ClubDashboardAdhesionTimelineDto();
    }
}
