/*
 * Enumerates the two gesture kinds, TAP and SWIPE.
 */
package app.analytics.events;

public enum GestureType {
    TAP,
    SWIPE,
}
