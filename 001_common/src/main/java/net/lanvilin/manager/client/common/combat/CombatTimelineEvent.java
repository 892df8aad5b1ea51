/*
 * A mutable row describing one combat event: a score, a penalty level change or its undo, or a
 * snapshot of both senshu flags. Each of the three static factories stamps the current UTC instant
 * in ISO-8601 form and fills only the fields its kind uses. The other fields stay null, except
 * remainingTimeMs, which is a primitive. Getters and setters expose every field.
 */
package net.lanvilin.manager.client.common.combat;

import java.time.Instant;

import net.lanvilin.manager.datafx.PenaltyLevel;

/** Ligne de chronologie combat. */
public final class CombatTimelineEvent {
  /**
   * Instant.toString of the creation time, set by each factory.
   */
  private String instant;
  /**
   * SCORE, PENALTY_LEVEL, PENALTY_UNDO or SENSHU_STATE when built by a factory.
   */
  private String eventType;
  /**
   * AKA or AO, or an empty string for senshu snapshots.
   */
  private String corner;
  private String scoreType;
  private Integer scorePoints;
  /**
   * Filled from PenaltyLevelDisplay.legacyCount of the level after the change.
   */
  private Integer penaltyCountAfter;
  private String penaltyLevel;
  /**
   * Clock milliseconds left when the event was built, and 0 unless set.
   */
  private long remainingTimeMs;
  private Boolean senshuRed;
  private Boolean senshuBlue;

  public static CombatTimelineEvent score(final boolean aka, final int points, final long remainingTimeMs) {
    CombatTimelineEvent e = new CombatTimelineEvent();
    e.instant = Instant.now().toString();
    e.eventType = "SCORE";
    e.corner = aka ? "AKA" : "AO";
    e.scorePoints = points;
    // Same split as CombatSession.levelForPoints, but written as WAZAARI. Any points other than 2
    // or 3 give YUKO.
    e.scoreType =
        switch (points) {
          case 3 -> "IPPON";
          case 2 -> "WAZAARI";
          default -> "YUKO";
        };
    e.remainingTimeMs = remainingTimeMs;
    return e;
  }

  public static CombatTimelineEvent penaltyLevel(
      final boolean aka, final boolean undo, final PenaltyLevel levelAfter, final long remainingTimeMs) {
    CombatTimelineEvent e = new CombatTimelineEvent();
    e.instant = Instant.now().toString();
    e.eventType = undo ? "PENALTY_UNDO" : "PENALTY_LEVEL";
    e.corner = aka ? "AKA" : "AO";
    // A null level is stored as the name of NONE, while legacyCount receives the raw value, null
    // included.
    e.penaltyLevel = levelAfter != null ? levelAfter.name() : PenaltyLevel.NONE.name();
    e.penaltyCountAfter = PenaltyLevelDisplay.legacyCount(levelAfter);
    e.remainingTimeMs = remainingTimeMs;
    return e;
  }

  public static CombatTimelineEvent senshuState(
      final boolean red, final boolean blue, final long remainingTimeMs) {
    CombatTimelineEvent e = new CombatTimelineEvent();
    e.instant = Instant.now().toString();
    e.eventType = "SENSHU_STATE";
    // Empty rather than null, because the snapshot covers both sides at once.
    e.corner = "";
    e.senshuRed = red;
    e.senshuBlue = blue;
    e.remainingTimeMs = remainingTimeMs;
    return e;
  }

  public String getInstant() {
    return instant;
  }

  public void setInstant(final String instant) {
    this.instant = instant;
  }

  public String getEventType() {
    return eventType;
  }

  public void setEventType(final String eventType) {
    this.eventType = eventType;
  }

  public String getCorner() {
    return corner;
  }

  public void setCorner(final String corner) {
    this.corner = corner;
  }

  public String getScoreType() {
    return scoreType;
  }

  public void setScoreType(final String scoreType) {
    this.scoreType = scoreType;
  }

  public Integer getScorePoints() {
    return scorePoints;
  }

  public void setScorePoints(final Integer scorePoints) {
    this.scorePoints = scorePoints;
  }

  public Integer getPenaltyCountAfter() {
    return penaltyCountAfter;
  }

  public void setPenaltyCountAfter(final Integer penaltyCountAfter) {
    this.penaltyCountAfter = penaltyCountAfter;
  }

  public String getPenaltyLevel() {
    return penaltyLevel;
  }

  public void setPenaltyLevel(final String penaltyLevel) {
    this.penaltyLevel = penaltyLevel;
  }

  public long getRemainingTimeMs() {
    return remainingTimeMs;
  }

  public void setRemainingTimeMs(final long remainingTimeMs) {
    this.remainingTimeMs = remainingTimeMs;
  }

  public Boolean getSenshuRed() {
    return senshuRed;
  }

  public void setSenshuRed(final Boolean senshuRed) {
    this.senshuRed = senshuRed;
  }

  public Boolean getSenshuBlue() {
    return senshuBlue;
  }

  public void setSenshuBlue(final Boolean senshuBlue) {
    this.senshuBlue = senshuBlue;
  }
}
