/*
 * A mutable holder for the two optional participation list filters. Both start as null, and the
 * setters store values as given, with no trimming or checks.
 */
package net.lanvilin.manager.client.competition.api;

/**
 * Filtres pour la liste des inscriptions.
 */
public final class ParticipationListFilter {

    private Long competitionId;
    private String codeAdherent;

    public Long getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(final Long competitionId) {
        this.competitionId = competitionId;
    }

    public String getCodeAdherent() {
        return codeAdherent;
    }

    public void setCodeAdherent(final String codeAdherent) {
        this.codeAdherent = codeAdherent;
    }
}
