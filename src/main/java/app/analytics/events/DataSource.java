/*
 * Enumerates the two data source values, LOCAL and ONLINE.
 */
package app.analytics.events;

public enum DataSource {
    LOCAL,
    ONLINE,
}
