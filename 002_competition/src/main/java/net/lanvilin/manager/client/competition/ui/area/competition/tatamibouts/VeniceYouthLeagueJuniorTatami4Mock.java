/*
 * Builds fixed demonstration data for a sixteen-entrant bracket on one tatami. It holds eight
 * scored first-round bouts, the current and next quarter-finals, two more quarter-finals, and four
 * bouts whose fighters are still undetermined. build returns all of it in one InitialQueues
 * record.
 */
package net.lanvilin.manager.client.competition.ui.area.competition.tatamibouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Données de démonstration : tableau Junior 16 joueurs, Tatami 4.
 */
public final class VeniceYouthLeagueJuniorTatami4Mock {

    /**
     * Appended to every round label, so "Quart — 1" becomes "Quart — 1 · Junior -68 kg · Tatami
     * 4".
     */
    private static final String CAT = "Junior -68 kg · Tatami 4";

    private VeniceYouthLeagueJuniorTatami4Mock() {
    }

    public static InitialQueues build() {
        final Ath a1 = ath("MARTEL", "Hugo", "FRA");
        final Ath a2 = ath("ROSSO", "Lucien", "FRA");
        final Ath a3 = ath("DEMIR", "Emre", "TUR");
        final Ath a4 = ath("WONG", "Ka Ho", "HKG");
        final Ath a5 = ath("CARTER", "Ryan", "USA");
        final Ath a6 = ath("KOVAL", "Dmytro", "UKR");
        final Ath a7 = ath("SHEVCHUK", "Ihor", "UKR");
        final Ath a8 = ath("JOVANOVIĆ", "Marko", "MNE");
        final Ath a9 = ath("NOVÁK", "Tomáš", "CZE");
        final Ath a10 = ath("HADŽIĆ", "Amar", "BIH");
        final Ath a11 = ath("BIANCHI", "Luca", "ITA");
        final Ath a12 = ath("MOROZ", "Artem", "UKR");
        final Ath a13 = ath("LEROY", "Mathis", "FRA");
        final Ath a14 = ath("WEBER", "Lukas", "GER");
        final Ath a15 = ath("SILVA", "Tiago", "POR");
        final Ath a16 = ath("ABENOV", "Nurlan", "KAZ");

        // In every scored bout the first-listed side has the higher score (7-3 down to 2-1), and
        // the quarter-finals below pair exactly those winners. For example, a1 vs a3 are the
        // winners of bouts 1 and 3, and a2 vs a4 are the winners of bouts 2 and 4.
        final List<TatamiBoutSlot> done = new ArrayList<>();
        done.add(bScored("1/8 — 1", a1, a16, 7, 3));
        done.add(bScored("1/8 — 2", a2, a15, 5, 2));
        done.add(bScored("1/8 — 3", a3, a14, 4, 1));
        done.add(bScored("1/8 — 4", a4, a13, 3, 2));
        done.add(bScored("1/8 — 5", a8, a11, 5, 0));
        done.add(bScored("1/8 — 6", a5, a10, 6, 4));
        done.add(bScored("1/8 — 7", a6, a12, 4, 3));
        done.add(bScored("1/8 — 8", a9, a7, 2, 1));

        final TatamiBoutSlot current = b0("Quart — 1", a1, a3);
        final TatamiBoutSlot next = b0("Quart — 2", a2, a4);
        final List<TatamiBoutSlot> upcoming = new ArrayList<>();
        upcoming.add(b0("Quart — 3", a8, a6));
        upcoming.add(b0("Quart — 4", a5, a9));
        upcoming.add(bTbd("Demi-finale — 1"));
        upcoming.add(bTbd("Demi-finale — 2"));
        upcoming.add(bTbd("Petite finale"));
        upcoming.add(bTbd("Finale"));
        return new InitialQueues(done, current, next, upcoming);
    }

    private record Ath(String sur, String first, String noc) {
    }

    private static Ath ath(final String sur, final String first, final String noc) {
        return new Ath(sur, first, noc);
    }

    private static TatamiBoutSlot bScored(
        final String round,
        final Ath aka,
        final Ath ao,
        final int sAka,
        final int sAo
    ) {
        // Argument order matters: the round label, the first side's surname and first name, then
        // the second side's, then both noc codes, both scores, and two flags that are both false
        // here.
        return new TatamiBoutSlot(
            round + " · " + CAT,
            aka.sur, aka.first, ao.sur, ao.first,
            aka.noc, ao.noc, sAka, sAo,
            false, false
        );
    }

    /**
     * Same as bScored but with both scores fixed at 0, for bouts whose fighters are known but
     * which have not started.
     */
    private static TatamiBoutSlot b0(
        final String round,
        final Ath aka,
        final Ath ao
    ) {
        return new TatamiBoutSlot(
            round + " · " + CAT,
            aka.sur, aka.first, ao.sur, ao.first,
            aka.noc, ao.noc, 0, 0,
            false, false
        );
    }

    /**
     * Placeholder for a later round: every name and code is empty, both scores are 0 and both
     * flags are true.
     */
    private static TatamiBoutSlot bTbd(final String round) {
        return new TatamiBoutSlot(
            round + " · " + CAT,
            "", "", "", "",
            "", "",
            0, 0,
            true, true
        );
    }

    /**
     * Keeps the lists exactly as passed, here the mutable ArrayLists from build, while current and
     * next are single slots.
     */
    public record InitialQueues(
        List<TatamiBoutSlot> done,
        TatamiBoutSlot current,
        TatamiBoutSlot next,
        List<TatamiBoutSlot> upcoming
    ) {
    }
}
