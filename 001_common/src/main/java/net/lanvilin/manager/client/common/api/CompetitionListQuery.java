/*
 * Holds the optional filters of a competition list request; each field left null is not sent, so a
 * new instance sends no filter.
 */
package net.lanvilin.manager.client.common.api;

import java.time.LocalDate;

/**
 * Filtres de la liste des compétitions ({@code GET /api/competitions?...}) ; un filtre {@code null} (ou vide)
 * n’est pas envoyé (voir {@link CompetitionApiService#list(CompetitionListQuery)}).
 */
public final class CompetitionListQuery {

    private String name;
    private String discipline;
    /**
     * Boxed so that null can mean no filter, while true or false restricts the list by active
     * state.
     */
    private Boolean active;
    private String organizer;
    private String location;
    /**
     * The two date bounds are the only fields this class lets a caller set.
     */
    private LocalDate from;
    private LocalDate to;
    private Integer seasonYear;
    private Long organizerClubId;

    public String getName() { return name; }

    public String getDiscipline() { return discipline; }

    public Boolean getActive() { return active; }

    public String getOrganizer() { return organizer; }

    public String getLocation() { return location; }

    public LocalDate getFrom() { return from; }
    public void setFrom(final LocalDate from) { this.from = from; }

    public LocalDate getTo() { return to; }
    public void setTo(final LocalDate to) { this.to = to; }

    public Integer getSeasonYear() { return seasonYear; }

    public Long getOrganizerClubId() { return organizerClubId; }
}
