/*
 * Tracks a penalty level for each side through getter and setter callbacks supplied by the caller.
 * It keeps one stack of earlier levels per side, so changes made here can be undone in reverse
 * order. Every change goes through apply, and undo pops and writes back. A true aka argument
 * selects the aka side, and false selects ao.
 */
package net.lanvilin.manager.client.common.combat;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.lanvilin.manager.datafx.PenaltyLevel;

public final class CombatPenaltyService {

    private final Supplier<PenaltyLevel> akaGetter;
    private final Consumer<PenaltyLevel> akaSetter;
    private final Supplier<PenaltyLevel> aoGetter;
    private final Consumer<PenaltyLevel> aoSetter;
    /**
     * Unbounded LIFO stacks of the levels that apply replaced. Writes made directly through the
     * callbacks are not recorded.
     */
    private final Deque<PenaltyLevel> akaHistory = new ArrayDeque<>();
    private final Deque<PenaltyLevel> aoHistory = new ArrayDeque<>();

    public CombatPenaltyService(
            final Supplier<PenaltyLevel> akaGetter,
            final Consumer<PenaltyLevel> akaSetter,
            final Supplier<PenaltyLevel> aoGetter,
            final Consumer<PenaltyLevel> aoSetter) {
        this.akaGetter = Objects.requireNonNull(akaGetter);
        this.akaSetter = Objects.requireNonNull(akaSetter);
        this.aoGetter = Objects.requireNonNull(aoGetter);
        this.aoSetter = Objects.requireNonNull(aoSetter);
    }

    /**
     * The NONE writes are not pushed, so undo cannot reach levels from before a reset.
     */
    public void reset() {
        akaHistory.clear();
        aoHistory.clear();
        akaSetter.accept(PenaltyLevel.NONE);
        aoSetter.accept(PenaltyLevel.NONE);
    }

    public boolean incrementChui(final boolean aka) {
        final PenaltyLevel current = level(aka);
        // Steps NONE to CHUI_1, then CHUI_2, then CHUI_3. At CHUI_3 or any other level it returns
        // false and changes nothing.
        final PenaltyLevel next = switch (current) {
            case NONE -> PenaltyLevel.CHUI_1;
            case CHUI_1 -> PenaltyLevel.CHUI_2;
            case CHUI_2 -> PenaltyLevel.CHUI_3;
            default -> null;
        };
        if (next == null) {
            return false;
        }
        return apply(aka, next);
    }

    public boolean setHansokuChui(final boolean aka) {
        return apply(aka, PenaltyLevel.HANSOKU_CHUI);
    }

    public boolean setHansoku(final boolean aka) {
        return apply(aka, PenaltyLevel.HANSOKU);
    }

    public boolean setShikkaku(final boolean aka) {
        return apply(aka, PenaltyLevel.SHIKKAKU);
    }

    public boolean setKiken(final boolean aka) {
        return apply(aka, PenaltyLevel.KIKEN);
    }

    /**
     * For example, after NONE, then CHUI_1, then HANSOKU, undo restores CHUI_1, a second undo
     * restores NONE, and a third returns false.
     */
    public boolean undo(final boolean aka) {
        final Deque<PenaltyLevel> history = aka ? akaHistory : aoHistory;
        if (history.isEmpty()) {
            return false;
        }
        final PenaltyLevel previous = history.pop();
        setter(aka).accept(previous);
        return true;
    }

    public boolean canUndo(final boolean aka) {
        return !(aka ? akaHistory : aoHistory).isEmpty();
    }

    public PenaltyLevel level(final boolean aka) {
        final PenaltyLevel level = getter(aka).get();
        // A null from the getter reads as NONE, so apply pushes NONE and undo never writes null
        // back.
        return level != null ? level : PenaltyLevel.NONE;
    }

    private boolean apply(final boolean aka, final PenaltyLevel next) {
        final PenaltyLevel current = level(aka);
        // Setting the level already in place returns false and pushes nothing, so repeats add no
        // empty undo steps.
        if (current == next) {
            return false;
        }
        (aka ? akaHistory : aoHistory).push(current);
        setter(aka).accept(next);
        return true;
    }

    private Supplier<PenaltyLevel> getter(final boolean aka) {
        return aka ? akaGetter : aoGetter;
    }

    private Consumer<PenaltyLevel> setter(final boolean aka) {
        return aka ? akaSetter : aoSetter;
    }
}
