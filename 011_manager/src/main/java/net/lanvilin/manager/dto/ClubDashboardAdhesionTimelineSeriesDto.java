package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Série de la frise des adhésions du tableau de bord club : un état d'adhésion
 * ({@link ClubDashboardAdhesionState#name()}) et ses valeurs, une par libellé de la frise.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClubDashboardAdhesionTimelineSeriesDto {

    private String state;
    /**
     * Never null: it starts empty and the setter turns null into an empty list, so a JSON null
     * reads back as [].
     */
    private List<Integer> values = new ArrayList<>();

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public List<Integer> getValues() {
        return values;
    }

    public void setValues(final List<Integer> values) {
        this.values = values != null ? values : new ArrayList<>();
    }
}
