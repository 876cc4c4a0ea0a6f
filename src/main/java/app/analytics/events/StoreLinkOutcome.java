/*
 * Enumerates the three store link outcomes as named constants.
 */
package app.analytics.events;

public enum StoreLinkOutcome {
    PLAY_STORE_OPENED,
    WEB_LINK_OPENED,
    UNAVAILABLE,
}
