/*
 * Chart data for an adhesion timeline: a period start and end, a season start marker date, axis
 * labels and a list of series. There is no `NON_NULL` rule here, so null dates are written out as
 * JSON nulls.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubDashboardAdhesionTimelineDto {

    private LocalDate periodStart;
    private LocalDate periodEnd;
    private LocalDate seasonStartMarker;
    /**
     * Both lists start empty, and the setters replace null with a new empty list, so the getters
     * never return null.
     */
    private List<String> labels = new ArrayList<>();
    private List<ClubDashboardAdhesionTimelineSeriesDto> series = new ArrayList<>();

    public LocalDate getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(final LocalDate periodStart) {
        this.periodStart = periodStart;
    }

    public LocalDate getPeriodEnd() {
        return periodEnd;
    }

    public void setPeriodEnd(final LocalDate periodEnd) {
        this.periodEnd = periodEnd;
    }

    public LocalDate getSeasonStartMarker() {
        return seasonStartMarker;
    }

    public void setSeasonStartMarker(final LocalDate seasonStartMarker) {
        this.seasonStartMarker = seasonStartMarker;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * The given list is stored as is, not copied, so later changes the caller makes to it show
     * through here.
     */
    public void setLabels(final List<String> labels) {
        this.labels = labels != null ? labels : new ArrayList<>();
    }

    public List<ClubDashboardAdhesionTimelineSeriesDto> getSeries() {
        return series;
    }

    public void setSeries(final List<ClubDashboardAdhesionTimelineSeriesDto> series) {
        this.series = series != null ? series : new ArrayList<>();
    }
}
