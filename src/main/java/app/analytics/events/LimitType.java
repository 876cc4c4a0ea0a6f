/*
 * Enumerates the three limit kinds: CONTINUOUS, TIME and CYCLES.
 */
package app.analytics.events;

public enum LimitType {
    CONTINUOUS,
    TIME,
    CYCLES,
}
