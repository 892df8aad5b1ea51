/*
 * Provides wait helpers for the preview loops: sleeping until an absolute monotonic deadline, and
 * skipping ahead when a schedule falls far behind.
 */
package net.lanvilin.manager.video.livefx.preview;

import java.util.concurrent.locks.LockSupport;

/** Temporisation boucle preview fichier / composition CFR. */
public final class LiveFxPreviewTiming {
    private LiveFxPreviewTiming() {
    }

    /**
     * Only a lag of more than five periods resets the schedule, to one period from now. For
     * example, with a 40 ms period and a deadline 250 ms ago, the next deadline is now + 40 ms.
     */
    public static long resyncDeadlineIfVeryBehind(final long nextDeadlineNs, final long periodNs) {
        long now = System.nanoTime();
        if (now - nextDeadlineNs > 5L * periodNs) {
            return now + periodNs;
        }
        return nextDeadlineNs;
    }

    /** Attend jusqu'à l'instant nanos absolu {@code deadlineNs} (re-vérification après réveil). */
    public static void sleepUntilDeadlineNanos(long deadlineNs) throws InterruptedException {
        long remaining;
        while ((remaining = deadlineNs - System.nanoTime()) > 0L) {
            // Splits the remaining time for `Thread.sleep` and parks for anything under 1 ms. The
            // loop checks again because either call can return early.
            long ms = remaining / 1_000_000L;
            int ns = (int) (remaining % 1_000_000L);
            if (ms > 0L) {
                Thread.sleep(ms, ns);
            } else {
                LockSupport.parkNanos(remaining);
            }
        }
    }
}
