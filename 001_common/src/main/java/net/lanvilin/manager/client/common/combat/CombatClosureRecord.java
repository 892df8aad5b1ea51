/*
 * Turns the state of a bout at closing into a flat, mutable record. fromSession reads a
 * CombatSession and its KumiteBout and copies names, scores, penalties, senshu values, timer
 * values and timeline events into plain fields. Red fields come from the aka side and blue fields
 * from the ao side. Later score or penalty changes on the bout do not alter a record that has
 * already been built.
 */
package net.lanvilin.manager.client.common.combat;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.lanvilin.manager.datafx.KumiteBout;

public final class CombatClosureRecord {

    /**
     * ISO-8601 text of the UTC instant when fromSession ran, as produced by Instant.toString.
     */
    private String closedAt;
    private String category;
    private String phase;
    /**
     * Holds the aka competitor's club value, or null when no aka competitor is set.
     */
    private String redCountry;
    private String redAthlete;
    private int redScore;
    /**
     * Count from PenaltyLevelDisplay.legacyCount, stored next to the level's enum name in
     * redPenaltyLevel.
     */
    private int redPenalties;
    /**
     * Enum constant name of the aka penalty level, or the text NONE when the bout has no level.
     */
    private String redPenaltyLevel;
    private int redSenshuCount;
    private boolean redSenshu;
    private String blueCountry;
    private String blueAthlete;
    private int blueScore;
    private int bluePenalties;
    private String bluePenaltyLevel;
    private int blueSenshuCount;
    private boolean blueSenshu;
    private long remainingTimeMsAtClose;
    /**
     * Bout length in seconds from dureeCombatProperty, while remainingTimeMsAtClose is in
     * milliseconds: a 90-second bout closed with 12.5 s left stores 90 here and 12500 there.
     */
    private int timerDurationSeconds;
    /**
     * Starts empty rather than null, so getTimeline yields null only after setTimeline(null).
     */
    private List<CombatTimelineEvent> timeline = new ArrayList<>();

    public String getClosedAt() {
        return closedAt;
    }

    public void setClosedAt(final String closedAt) {
        this.closedAt = closedAt;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(final String phase) {
        this.phase = phase;
    }

    public String getRedCountry() {
        return redCountry;
    }

    public void setRedCountry(final String redCountry) {
        this.redCountry = redCountry;
    }

    public String getRedAthlete() {
        return redAthlete;
    }

    public void setRedAthlete(final String redAthlete) {
        this.redAthlete = redAthlete;
    }

    public int getRedScore() {
        return redScore;
    }

    public void setRedScore(final int redScore) {
        this.redScore = redScore;
    }

    public int getRedPenalties() {
        return redPenalties;
    }

    public void setRedPenalties(final int redPenalties) {
        this.redPenalties = redPenalties;
    }

    public String getRedPenaltyLevel() {
        return redPenaltyLevel;
    }

    public void setRedPenaltyLevel(final String redPenaltyLevel) {
        this.redPenaltyLevel = redPenaltyLevel;
    }

    public int getRedSenshuCount() {
        return redSenshuCount;
    }

    public void setRedSenshuCount(final int redSenshuCount) {
        this.redSenshuCount = redSenshuCount;
    }

    public boolean isRedSenshu() {
        return redSenshu;
    }

    public void setRedSenshu(final boolean redSenshu) {
        this.redSenshu = redSenshu;
    }

    public String getBlueCountry() {
        return blueCountry;
    }

    public void setBlueCountry(final String blueCountry) {
        this.blueCountry = blueCountry;
    }

    public String getBlueAthlete() {
        return blueAthlete;
    }

    public void setBlueAthlete(final String blueAthlete) {
        this.blueAthlete = blueAthlete;
    }

    public int getBlueScore() {
        return blueScore;
    }

    public void setBlueScore(final int blueScore) {
        this.blueScore = blueScore;
    }

    public int getBluePenalties() {
        return bluePenalties;
    }

    public void setBluePenalties(final int bluePenalties) {
        this.bluePenalties = bluePenalties;
    }

    public String getBluePenaltyLevel() {
        return bluePenaltyLevel;
    }

    public void setBluePenaltyLevel(final String bluePenaltyLevel) {
        this.bluePenaltyLevel = bluePenaltyLevel;
    }

    public int getBlueSenshuCount() {
        return blueSenshuCount;
    }

    public void setBlueSenshuCount(final int blueSenshuCount) {
        this.blueSenshuCount = blueSenshuCount;
    }

    public boolean isBlueSenshu() {
        return blueSenshu;
    }

    public void setBlueSenshu(final boolean blueSenshu) {
        this.blueSenshu = blueSenshu;
    }

    public long getRemainingTimeMsAtClose() {
        return remainingTimeMsAtClose;
    }

    public void setRemainingTimeMsAtClose(final long remainingTimeMsAtClose) {
        this.remainingTimeMsAtClose = remainingTimeMsAtClose;
    }

    public int getTimerDurationSeconds() {
        return timerDurationSeconds;
    }

    public void setTimerDurationSeconds(final int timerDurationSeconds) {
        this.timerDurationSeconds = timerDurationSeconds;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this record's timeline.
     */
    public List<CombatTimelineEvent> getTimeline() {
        return timeline;
    }

    /**
     * Stores the given reference without copying, unlike fromSession, which passes a fresh
     * ArrayList.
     */
    public void setTimeline(final List<CombatTimelineEvent> timeline) {
        this.timeline = timeline;
    }

    /**
     * session, its bout and timelineCopy must be non-null, or a NullPointerException is thrown
     * when they are dereferenced.
     */
    public static CombatClosureRecord fromSession(
            final CombatSession session,
            final List<CombatTimelineEvent> timelineCopy) {
        final KumiteBout bout = session.bout();
        final CombatClosureRecord record = new CombatClosureRecord();
        record.setClosedAt(Instant.now().toString());
        // A missing category or competitor leaves the matching fields null.
        record.setCategory(bout.boutCategory() != null ? bout.boutCategory().name() : null);
        record.setPhase(bout.boutPhase());
        record.setRedCountry(bout.akaCompetitor() != null ? bout.akaCompetitor().club() : null);
        record.setRedAthlete(bout.akaCompetitor() != null ? bout.akaCompetitor().surname() : null);
        record.setRedScore(bout.akaScore());
        // legacyCount receives the level as returned, possibly null, while the next line
        // substitutes NONE for null.
        record.setRedPenalties(PenaltyLevelDisplay.legacyCount(bout.akaPenaltyLevel()));
        record.setRedPenaltyLevel(bout.akaPenaltyLevel() != null ? bout.akaPenaltyLevel().name() : "NONE");
        record.setRedSenshuCount(bout.akaSenshuCount());
        record.setRedSenshu(bout.akaSenshu());
        record.setBlueCountry(bout.aoCompetitor() != null ? bout.aoCompetitor().club() : null);
        record.setBlueAthlete(bout.aoCompetitor() != null ? bout.aoCompetitor().surname() : null);
        record.setBlueScore(bout.aoScore());
        record.setBluePenalties(PenaltyLevelDisplay.legacyCount(bout.aoPenaltyLevel()));
        record.setBluePenaltyLevel(bout.aoPenaltyLevel() != null ? bout.aoPenaltyLevel().name() : "NONE");
        record.setBlueSenshuCount(bout.aoSenshuCount());
        record.setBlueSenshu(bout.aoSenshu());
        record.setRemainingTimeMsAtClose(session.currentRemainingMsSnapshot());
        record.setTimerDurationSeconds(session.dureeCombatProperty().get());
        // A new ArrayList keeps later changes to the caller's list out of the record, though the
        // event objects themselves stay shared.
        record.setTimeline(new ArrayList<>(timelineCopy));
        return record;
    }
}
