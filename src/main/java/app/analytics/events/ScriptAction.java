/*
 * Script actions whose label becomes the script_action detail.
 */
package app.analytics.events;

public enum ScriptAction {
    SAVE,
    IMPORT,
    EXPORT,
}
