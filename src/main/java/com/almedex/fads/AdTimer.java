/*
 * Keeps a cursor into a fixed list of delays; nextDelay reads the current step and advances the
 * cursor, and reset rewinds it.
 */
package com.almedex.fads;

/**
 * Retry delays after failed loads: the configured steps in order, then the last step again; the
 * default delay when no steps are configured. reset() starts over after a successful load.
 */
class AdTimer {
    private final long defaultDelay;
    private final long[] steps;
    private int next;

    AdTimer(long defaultDelay, long[] steps) {
        this.defaultDelay = defaultDelay;
        this.steps = steps;
    }

    long nextDelay() {
        if (steps == null || steps.length == 0) {
            return defaultDelay;
        }
        // With steps {5000, 10000, 30000}, calls return 5000, 10000, 30000, 30000, because next
        // stops at the last index and never goes past it.
        long delay = steps[next];
        if (next < steps.length - 1) {
            next++;
        }
        return delay;
    }

    void reset() {
        next = 0;
    }
}
