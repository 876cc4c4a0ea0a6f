/*
 * Checks the timing of a multi-mode run against the fake clock. Each test saves the same script,
 * one tap followed by one swipe, starts the run from the bar, and completes each dispatched
 * gesture by hand. Between gestures it checks that nothing new arrives one millisecond before the
 * expected wait and that the next gesture arrives exactly at it. The tests then cover each stop
 * condition: a cycle count, a time limit and running until stopped, followed by closing the
 * overlay.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.util.Arrays;
import org.junit.Test;

/** Job 3: a run performs every target in order, taps and swipes, each with its interval, until the script's stop condition. */
public class MultiRunTest extends MultiHarness {

    private AutoClickOverlay startRun(ClickScript script) throws Exception {
        AutoClickOverlay overlay = start(save(script,
                Arrays.asList(tap(50, 60, 200, 0, 150), swipe(100, 120, 100, 400, 1, 1, 700))).getId());
        click(overlay, R.id.action_close_ov);
        // After 300 ms from the close button the run must be RUNNING.
        idleFor(300);
        assertEquals(RunState.RUNNING, overlay.getState());
        return overlay;
    }

    /** Completes the gesture just dispatched; the next one follows after exactly waitMs. */
    private void stepAndWait(String expected, long waitMs) {
        // This needs a dispatched gesture. Its description must match before it is completed.
        int count = gestures().size();
        assertEquals(expected, describe(gestures().get(count - 1)));
        completeLatest();
        // Idling waitMs - 1 ms must bring no new gesture, and one more ms then makes the next one
        // due.
        idleFor(waitMs - 1);
        assertEquals(count, gestures().size());
        idleFor(1);
    }

    @Test
    public void runsTargetsInOrderUntilCycleLimit() throws Exception {
        AutoClickOverlay overlay = startRun(new ClickScript(0, "Cycles", ClickScript.STOP_AFTER_CYCLES, 300, 2, false));
        for (int cycle = 0; cycle < 2; cycle++) {
            // The tap waits its 200 ms plus 10 ms; the swipe 1 s plus its 700 ms and 50 ms.
            stepAndWait("50,60 150", 210);
            stepAndWait("100,120->100,400 700", 1750);
        }
        // Two cycles of two targets give four gestures. The run reports STOPPING right away and
        // IDLE 300 ms later, and no gesture follows.
        assertEquals(4, gestures().size());
        assertEquals(RunState.STOPPING, overlay.getState());
        idleFor(300);
        assertEquals(RunState.IDLE, overlay.getState());
        idleFor(5000);
        assertEquals(4, gestures().size());
    }

    @Test
    public void timeLimitEndsTheRun() throws Exception {
        // Stop mode STOP_AFTER_TIME with the value 2. The assertions below place the limit 2000 ms
        // after startRun returns.
        AutoClickOverlay overlay = startRun(new ClickScript(0, "Time", ClickScript.STOP_AFTER_TIME, 2, 1, false));
        stepAndWait("50,60 150", 210);
        stepAndWait("100,120->100,400 700", 1750);
        // The clock has moved 210 + 1750 = 1960 ms since startRun returned. After 39 more ms the
        // run is still going, and at 40 ms, 2000 in all, it stops. The third gesture is the last.
        completeLatest();
        idleFor(39);
        assertEquals(RunState.RUNNING, overlay.getState());
        idleFor(1);
        assertEquals(RunState.STOPPING, overlay.getState());
        assertEquals(3, gestures().size());
    }

    @Test
    public void foreverRunsUntilStoppedThenCloses() throws Exception {
        AutoClickOverlay overlay = startRun(new ClickScript(0, "Forever", ClickScript.STOP_FOREVER, 1, 1, false));
        for (int cycle = 0; cycle < 3; cycle++) {
            stepAndWait("50,60 150", 210);
            stepAndWait("100,120->100,400 700", 1750);
        }
        // Closing during a run only starts stopping. IDLE follows 300 ms later.
        click(overlay, R.id.action_close_ov);
        assertEquals(RunState.STOPPING, overlay.getState());
        idleFor(300);
        assertEquals(RunState.IDLE, overlay.getState());
        // Three full cycles complete six gestures, and the wait after the last one dispatched a
        // seventh before the close.
        assertEquals(7, gestures().size());
        idleFor(5000);
        assertEquals(7, gestures().size());

        // Once idle, these two bar clicks end the session: no session is left, the run id is back
        // to 0 and the overlay is detached.
        click(overlay, R.id.action_load);
        click(overlay, R.id.action_add);
        assertNull(service.session);
        assertEquals(0, AutoClickAccessibilityService.activeRunId);
        assertFalse(overlay.isAttachedToWindow());
    }
}
