/*
 * ScriptAdapter holds one of these; summary arrives as Object, so implementations cast it.
 */
package app.home;

import android.view.View;

/** Receives the action-button tap of a script row together with the row's summary. */
public interface ScriptActionHandler {
    void onItemAction(View view, Object summary);
}
