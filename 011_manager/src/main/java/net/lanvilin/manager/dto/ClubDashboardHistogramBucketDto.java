/*
 * One histogram bucket: a label, an optional day label, and integer counts keyed by string, kept
 * in insertion order.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubDashboardHistogramBucketDto {

    private String label;
    private String dayLabel;
    private Map<String, Integer> countsByState = new LinkedHashMap<>();

    public ClubDashboardHistogramBucketDto() {
    }

    /**
     * The two-argument form leaves `dayLabel` null.
     */
    public ClubDashboardHistogramBucketDto(final String label, final Map<String, Integer> countsByState) {
        this.label = label;
        // Copies into a new `LinkedHashMap`, so the caller's map is not shared and its iteration
        // order is kept; null gives an empty map.
        this.countsByState = countsByState != null ? new LinkedHashMap<>(countsByState) : new LinkedHashMap<>();
    }

    public ClubDashboardHistogramBucketDto(
            final String label,
            final String dayLabel,
            final Map<String, Integer> countsByState) {
        this.label = label;
        this.dayLabel = dayLabel;
        this.countsByState = countsByState != null ? new LinkedHashMap<>(countsByState) : new LinkedHashMap<>();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public void setDayLabel(final String dayLabel) {
        this.dayLabel = dayLabel;
    }

    /**
     * Returns the internal map itself, so edits made through it change this bucket.
     */
    public Map<String, Integer> getCountsByState() {
        return countsByState;
    }

    public void setCountsByState(final Map<String, Integer> countsByState) {
        // Copies just as the constructors do, so a map set after construction is detached from the
        // caller too.
        this.countsByState = countsByState != null ? new LinkedHashMap<>(countsByState) : new LinkedHashMap<>();
    }
}
