/*
 * Checks two rules the multi-mode jobs rely on. The first test moves targets on both pages, starts
 * a one-cycle run from page 1, and compares each completed gesture with the moved positions, so a
 * run covers every page and not just the shown one. The second saves, re-saves and corrupts
 * scripts in the real preferences, then reads them back through the repository and a start
 * command. This pins down id reuse, name capping, target replacement, defaults for partial
 * entries, and how an unreadable target list fails.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;
import com.pellelio.autoclicker.data.TargetPoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Rules the multi jobs rest on: a run covers every page with the targets as moved, and how scripts and their targets are stored. */
public class MultiRulesTest extends MultiHarness {

    private static void drag(View marker, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // The marker moves by dx,dy from a down at 100,100. The move comes 300 ms later so the
        // touch reads as a drag and not a tap.
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idleFor(0);
    }

    @Test
    public void runCoversEveryPageWithTargetsAsMoved() throws Exception {
        List<TargetPoint> targets = new ArrayList<>();
        // Eleven taps run from x 40 to 240 in steps of 20 at y 300, each with a 100 ms interval
        // and a 100 ms press, so they fill page 1 and one lands on page 2.
        for (int i = 0; i < 11; i++) targets.add(tap(40 + 20 * i, 300, 100, 0, 100));
        AutoClickOverlay overlay = start(save(new ClickScript(0, "Pages", ClickScript.STOP_AFTER_CYCLES, 300, 1, false), targets).getId());
        // The first target at 40,300 moves by 60,40 to 100,340.
        drag(((SingleTargetOverlay) overlay.controller.pageItems.get(0)).getMarker(), 60, 40);
        overlay.sideView.findViewById(R.id.exitButton).performClick();
        // The exit button showed page 2, so key 10 is the 11th target at 240,300. It moves by
        // -40,-100 to 200,200.
        drag(((SingleTargetOverlay) overlay.controller.pageItems.get(10)).getMarker(), -40, -100);
        // The start button returns to page 1 before the run, so the run must still reach the moved
        // target that is no longer shown.
        overlay.sideView.findViewById(R.id.startButton).performClick();
        click(overlay, R.id.action_close_ov);
        idleFor(300);
        // Each gesture is completed and then followed by its 100 ms interval plus 10 ms, which
        // dispatches the next one.
        for (int i = 0; i < 11; i++) {
            completeLatest();
            idleFor(110);
        }
        List<String> expected = new ArrayList<>();
        expected.add("100,340 100");
        // Targets 1 to 9 were not moved, so they run where they were saved, for example 60,300 for
        // i = 1.
        for (int i = 1; i < 10; i++) expected.add((40 + 20 * i) + ",300 100");
        expected.add("200,200 100");
        List<String> actual = new ArrayList<>();
        for (android.accessibilityservice.GestureDescription g : gestures()) actual.add(describe(g));
        assertEquals(expected, actual);
        // After the one allowed cycle the run has begun stopping.
        assertEquals(RunState.STOPPING, overlay.getState());
    }

    @Test
    public void scriptsAndTargetsAsStored() throws Exception {
        // Saving two new scripts gives the second the higher id, which last_script_id then holds.
        ClickScript first = save(new ClickScript(0, "First", 0, 300, 10, false), Arrays.asList(tap(1, 2, 3, 1, 100)));
        ClickScript second = save(new ClickScript(0, "Second", 0, 300, 10, false), Arrays.asList(tap(5, 6, 7, 0, 200)));
        // Saving an existing script keeps its place and id, caps the name at 30 code points and replaces its targets.
        String longName = new String(new char[31]).replace("\0", "\uD83D\uDE00");
        // Each repetition in longName is one code point written as two chars, so the 31 code
        // points are 62 chars. The 30-code-point cap keeps 60 chars and never splits a pair.
        List<TargetPoint> replaced = Arrays.asList(swipe(10, 20, 30, 40, 5, 2, 900), tap(7, 8, 9, 0, 150));
        save(new ClickScript(first.getId(), longName, 2, 60, 4, true), replaced);
        assertEquals(new ClickScript(first.getId(), longName.substring(0, 60), 2, 60, 4, true), load(first.getId()).getScript());
        assertEquals(replaced, load(first.getId()).getTargets());
        // The stored target count follows the replacement list, two entries.
        assertEquals(2, scriptPrefs().getInt("saved_script_target_count_v1_" + first.getId(), 0));
        // Re-saving an existing script does not move last_script_id off the second script's id.
        assertEquals(second.getId(), scriptPrefs().getInt("last_script_id", 0));

        // Missing targets read as none; null entries are dropped.
        scriptPrefs().edit().remove("saved_script_targets_v1_" + second.getId()).commit();
        // An absent targets entry loads as an empty list, not null.
        assertEquals(new ArrayList<>(), load(second.getId()).getTargets());
        scriptPrefs().edit().putString("saved_script_targets_v1_" + second.getId(), "[null,{\"type\":1,\"x\":4}]").commit();
        ScriptExportBundle read = load(second.getId());
        // The null entry is dropped. The partial entry keeps type 1 and x 4 and takes the other
        // values shown here as defaults.
        assertEquals(Arrays.asList(new TargetPoint(1, 4, -1, -1, -1, 300, 0, 500)), read.getTargets());

        // Targets that cannot be read fail the start like a missing script.
        scriptPrefs().edit().putString("saved_script_targets_v1_" + second.getId(), "{broken").commit();
        // The start fails and leaves no session. It records a single overlay_open event with the
        // load failure as its result.
        assertNull(start(second.getId()));
        assertEquals("overlay_open{mode=multi, result=script_load_failed}", nextEvent());
    }
}
