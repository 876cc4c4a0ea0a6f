/*
 * Covers the multi-mode script settings dialog reached from the bar. Tests edit and save a script,
 * save a new one under the next id, fail to save a script whose index entry was removed, and load
 * another saved script through the picker. Saving runs on the repository's lock off the main
 * thread, so tests await the overlay's script before reading storage back. The outcome is checked
 * through the stored bundle, toasts, an error log and the queued analytics events.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;
import com.pellelio.autoclicker.ui.views.StopConditionView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the mode-2 settings dialog edits and saves the script; another saved script can be loaded. */
public class MultiScriptTest extends MultiHarness {

    @Test
    public void editedScriptSavedWithTargets() throws Exception {
        int id = save(new ClickScript(0, "Alpha", 0, 300, 10, false), Arrays.asList(tap(50, 60, 200, 0, 150))).getId();
        AutoClickOverlay overlay = start(id);
        // This adds a default swipe, which the saved targets must later include.
        click(overlay, R.id.action_next);
        AlertDialog dialog = openSettings(overlay);
        EditText name = dialog.findViewById(R.id.edit_script_page);
        assertEquals("Alpha", name.getText().toString());
        // A name that is only spaces is rejected. A toast shows and the dialog stays open.
        name.setText("  ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(service.getString(R.string.script_name_required), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Beta");
        StopConditionView stop = dialog.findViewById(R.id.runView);
        // Cycles mode is selected before the count is typed into its input.
        dialog.findViewById(R.id.stopModeCycles).performClick();
        stop.cyclesInput.setText("3");
        ((MaterialSwitch) dialog.findViewById(R.id.repeat)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        ClickScript expected = new ClickScript(id, "Beta", ClickScript.STOP_AFTER_CYCLES, 300, 3, true);
        // The save finishes off the main thread, and the overlay's script changes only after it
        // succeeds.
        await(() -> expected.equals(overlay.getScript()));
        ScriptExportBundle stored = load(id);
        assertEquals(expected, stored.getScript());
        // Saving the settings also stores the overlay's current targets, including the swipe added
        // after the start.
        assertEquals(Arrays.asList(tap(50, 60, 200, 0, 150), swipe(160, 156, 160, 313, 300, 0, 500)), stored.getTargets());
        assertTrue(events().contains("script_action{result=success}"));
    }

    @Test
    public void newScriptTakesNextId() throws Exception {
        // This first script gets id 1, which the last assertion reads back as "Old".
        save(new ClickScript(0, "Old", 0, 300, 10, false), Collections.emptyList());
        // Script ids are never reused: the highest id handed out so far was 4.
        scriptPrefs().edit().putInt("last_script_id", 4).commit();
        // With no script given, the dialog proposes "Script " followed by last_script_id + 1.
        AutoClickOverlay overlay = start(null);
        click(overlay, R.id.action_prev);
        AlertDialog dialog = openSettings(overlay);
        // Id 5 follows the stored 4; the existing script with id 1 does not count.
        assertEquals("Script 5", ((EditText) dialog.findViewById(R.id.edit_script_page)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        await(() -> overlay.getScript().getId() == 5);
        assertEquals(5, scriptPrefs().getInt("last_script_id", 0));
        ScriptExportBundle stored = load(5);
        // The new script takes the same defaults the tests use for new scripts, plus the tap added
        // by action_prev.
        assertEquals(new ClickScript(5, "Script 5", 0, 300, 10, false), stored.getScript());
        assertEquals(Arrays.asList(tap(160, 235, 300, 0, 100)), stored.getTargets());
        assertEquals("Old", load(1).getScript().getName());
    }

    @Test
    public void removedScriptNotSavedAgain() throws Exception {
        ClickScript saved = save(new ClickScript(0, "Gone", 0, 300, 10, false), Arrays.asList(tap(50, 60, 200, 0, 150)));
        AutoClickOverlay overlay = start(saved.getId());
        // Emptying the script index removes the script from storage while the overlay still holds
        // it.
        scriptPrefs().edit().putString("saved_scripts_v1", "[]").commit();
        press(openSettings(overlay), DialogInterface.BUTTON_POSITIVE);
        // The failed save logs an error with its exception under the tag ClickerOverlay. The test
        // waits for that log, since the save runs on another thread.
        await(() -> ShadowLog.getLogsForTag("ClickerOverlay").stream().anyMatch(l -> l.type == Log.ERROR && l.throwable != null
                && "Script was removed".equals(l.throwable.getMessage())));
        // Nothing is written back: the script stays missing, the overlay keeps its old copy and a
        // failure event is queued.
        assertEquals(null, load(saved.getId()));
        assertEquals(saved, overlay.getScript());
        assertTrue(events().contains("script_action{result=failed}"));
    }

    /** The queued analytics events, oldest first, as name and params. */
    private List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        // Each nextEvent waits up to 200 ms, so draining ends with one wait that finds nothing.
        for (String event = nextEvent(); event != null; event = nextEvent()) events.add(event);
        return events;
    }

    @Test
    public void pickerLoadsAnotherScript() throws Exception {
        int first = save(new ClickScript(0, "First", 0, 300, 10, false), Arrays.asList(tap(50, 60, 200, 0, 150))).getId();
        ClickScript second = save(new ClickScript(0, "Second", 1, 60, 10, false),
                Arrays.asList(swipe(100, 120, 100, 400, 1, 1, 700), tap(70, 80, 5, 1, 100)));
        AutoClickOverlay overlay = start(first);
        AlertDialog settings = openSettings(overlay);
        // The neutral button opens the picker of saved scripts, listed in saving order.
        settings.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog picker = latestDialog();
        assertEquals("Second", picker.getListView().getAdapter().getItem(1).toString());
        picker.getListView().performItemClick(null, 1, 1);
        // Picking loads that script and shows its targets, then closes both dialogs.
        await(() -> second.equals(overlay.getScript()));
        assertEquals(Arrays.asList(swipe(100, 120, 100, 400, 1, 1, 700), tap(70, 80, 5, 1, 100)), shown(overlay));
        assertFalse(settings.isShowing());
        assertFalse(picker.isShowing());
    }

    @Test
    public void pickerWithoutScriptsShowsToast() throws Exception {
        AlertDialog settings = openSettings(start(null));
        settings.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // With nothing saved the picker does not open. A toast shows instead and the settings
        // dialog stays up.
        assertEquals(service.getString(R.string.no_saved_scripts), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isShowing());
    }
}
