/*
 * Keeps the current kumite bout's display values in volatile static fields so overlay readers can
 * use them off the JavaFX thread. refreshFromJavaFxThread reads CombatSession's bout on the JavaFX
 * thread. It turns names, clubs, category, phase and timer text into non-null trimmed strings and
 * maps penalty levels through PenaltyLevelDisplay. The single KumiteOverlayState returned by
 * overlayState reads these fields on every getter call, so it shows the latest refresh without
 * being fetched again. Before the first refresh, readers see empty names, "KUMITE", "00:00", zero
 * scores and no senshu.
 */
package net.lanvilin.manager.client.common.video2;

import net.lanvilin.manager.client.common.combat.CombatSession;
import net.lanvilin.manager.client.common.combat.PenaltyLevelDisplay;
import net.lanvilin.manager.datafx.Category;
import net.lanvilin.manager.datafx.Competitor;
import net.lanvilin.manager.datafx.KumiteBout;
import net.lanvilin.manager.datafx.PenaltyLevel;
import net.lanvilin.manager.video.livefx.overlay.KumiteOverlayState;

/**
 * Bridge from {@link CombatSession} to {@link KumiteOverlayState}.
 * <p>
 * Values are copied into volatile static fields on the JavaFX application thread so readers on other threads
 * see current values without touching JavaFX state.
 */
public final class CombatSessionOverlaySnapshot {

    /**
     * Each field is written on its own, so a reader on another thread may see values from two
     * consecutive refreshes mixed together. Volatile only guarantees that each single value is
     * current.
     */
    private static volatile String sAkaName = "";
    private static volatile String sAoName = "";
    private static volatile String sAkaClub = "";
    private static volatile String sAoClub = "";
    private static volatile String sCategoryLabel = "";
    private static volatile String sCenterLabel = "KUMITE";
    private static volatile String sTimerText = "00:00";
    private static volatile int sAkaScore;
    private static volatile int sAoScore;
    private static volatile int sAkaPenalties;
    private static volatile int sAoPenalties;
    private static volatile String sAkaPenaltyLabel = "";
    private static volatile String sAoPenaltyLabel = "";
    private static volatile boolean sAkaSenshu;
    private static volatile boolean sAoSenshu;

    /**
     * A view over the static fields that holds no state of its own, so this one instance can be
     * handed out once and kept by callers.
     */
    private static final KumiteOverlayState OVERLAY = new KumiteOverlayState() {

        @Override
        public String akaName() {
            return sAkaName;
        }

        @Override
        public String aoName() {
            return sAoName;
        }

        @Override
        public int akaScore() {
            return sAkaScore;
        }

        @Override
        public int aoScore() {
            return sAoScore;
        }

        @Override
        public int akaPenalties() {
            return sAkaPenalties;
        }

        @Override
        public int aoPenalties() {
            return sAoPenalties;
        }

        @Override
        public String akaPenaltyLabel() {
            return sAkaPenaltyLabel;
        }

        @Override
        public String aoPenaltyLabel() {
            return sAoPenaltyLabel;
        }

        @Override
        public boolean akaSenshu() {
            return sAkaSenshu;
        }

        @Override
        public boolean aoSenshu() {
            return sAoSenshu;
        }

        @Override
        public String centerLabel() {
            return sCenterLabel;
        }

        @Override
        public String timerText() {
            return sTimerText;
        }

        @Override
        public String akaClub() {
            return sAkaClub;
        }

        @Override
        public String aoClub() {
            return sAoClub;
        }

        @Override
        public String categoryLabel() {
            return sCategoryLabel;
        }
    };

    private CombatSessionOverlaySnapshot() {
    }

    public static KumiteOverlayState overlayState() {
        return OVERLAY;
    }

    /**
     * Copies the current {@link CombatSession} snapshot into the static fields. Call on the JavaFX thread.
     */
    public static void refreshFromJavaFxThread() {
        // The bout returned here is used without a null check, so CombatSession must hold a bout
        // before this is called.
        KumiteBout bout = CombatSession.get().bout();
        sAkaName = competitorLine(bout.akaCompetitor());
        sAoName = competitorLine(bout.aoCompetitor());
        sAkaClub = clubLine(bout.akaCompetitor());
        sAoClub = clubLine(bout.aoCompetitor());
        sCategoryLabel = categoryLabel(bout);
        String phase = bout.boutPhase();
        // A null or blank phase falls back to "KUMITE"; for example, " Final " becomes "Final".
        sCenterLabel = (phase != null && !phase.isBlank()) ? phase.trim() : "KUMITE";
        String remaining = bout.remainingTimeDisplay();
        sTimerText = (remaining != null && !remaining.isBlank()) ? remaining.trim() : "00:00";
        sAkaScore = bout.akaScore();
        sAoScore = bout.aoScore();
        PenaltyLevel akaLvl = bout.akaPenaltyLevel();
        PenaltyLevel aoLvl = bout.aoPenaltyLevel();
        // The count and the short label come from the same level value, so the two forms agree for
        // each side.
        sAkaPenalties = PenaltyLevelDisplay.legacyCount(akaLvl);
        sAoPenalties = PenaltyLevelDisplay.legacyCount(aoLvl);
        sAkaPenaltyLabel = PenaltyLevelDisplay.shortLabel(akaLvl);
        sAoPenaltyLabel = PenaltyLevelDisplay.shortLabel(aoLvl);
        // Boolean.TRUE.equals treats a null senshu flag as false instead of failing on unboxing.
        sAkaSenshu = Boolean.TRUE.equals(bout.akaSenshu());
        sAoSenshu = Boolean.TRUE.equals(bout.aoSenshu());
    }

    /**
     * Returns the category's trimmed name, or an empty string when the category or its name is
     * null.
     */
    private static String categoryLabel(final KumiteBout bout) {
        Category c = bout.boutCategory();
        if (c == null) {
            return "";
        }
        String n = c.name();
        return n == null ? "" : n.trim();
    }

    /**
     * Formats the surname and then the first name, each trimmed. For example, "Smith " and "Ann"
     * give "Smith Ann", and if one part is missing only the other is returned, with no stray
     * space.
     */
    private static String competitorLine(final Competitor c) {
        if (c == null) {
            return "";
        }
        String s = c.surname() != null ? c.surname().trim() : "";
        String f = c.firstName() != null ? c.firstName().trim() : "";
        if (f.isEmpty()) {
            return s;
        }
        if (s.isEmpty()) {
            return f;
        }
        return s + " " + f;
    }

    /**
     * Returns the trimmed club name, or an empty string when the competitor or its club is null.
     */
    private static String clubLine(final Competitor c) {
        if (c == null || c.club() == null) {
            return "";
        }
        return c.club().trim();
    }
}
