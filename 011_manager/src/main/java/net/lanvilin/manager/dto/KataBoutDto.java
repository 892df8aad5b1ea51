/*
 * Mutable Jackson bean for one kata bout of a competition: its draw position and level, the two
 * competitors' person ids, their decimal scores, a scoring state string and an update instant.
 * Null fields are left out when serialized, and unknown incoming properties are ignored.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;
import java.time.Instant;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class KataBoutDto {

    private Long id;
    private Long competitionId;
    /**
     * drawPosition is a primitive int, so unlike the other fields it is never null and is always
     * written; a JSON body without it leaves the value at 0.
     */
    private int drawPosition;
    private String boutLevel;
    private Long akaPersonId;
    private Long aoPersonId;
    /**
     * Scores are BigDecimal rather than double, so decimal values are held exactly through JSON;
     * each stays null until set.
     */
    private BigDecimal scoreAka;
    private BigDecimal scoreAo;
    private String scoringState;
    private Instant updatedAt;

    public Long getId() { return id; }
    public void setId(final Long id) { this.id = id; }

    public Long getCompetitionId() { return competitionId; }
    public void setCompetitionId(final Long competitionId) { this.competitionId = competitionId; }

    public int getDrawPosition() { return drawPosition; }
    public void setDrawPosition(final int drawPosition) { this.drawPosition = drawPosition; }

    public String getBoutLevel() { return boutLevel; }
    public void setBoutLevel(final String boutLevel) { this.boutLevel = boutLevel; }

    public Long getAkaPersonId() { return akaPersonId; }
    public void setAkaPersonId(final Long akaPersonId) { this.akaPersonId = akaPersonId; }

    public Long getAoPersonId() { return aoPersonId; }
    public void setAoPersonId(final Long aoPersonId) { this.aoPersonId = aoPersonId; }

    public BigDecimal getScoreAka() { return scoreAka; }
    public void setScoreAka(final BigDecimal scoreAka) { this.scoreAka = scoreAka; }

    public BigDecimal getScoreAo() { return scoreAo; }
    public void setScoreAo(final BigDecimal scoreAo) { this.scoreAo = scoreAo; }

    public String getScoringState() { return scoringState; }
    public void setScoringState(final String scoringState) { this.scoringState = scoringState; }

    public Instant getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(final Instant updatedAt) { this.updatedAt = updatedAt; }
}
