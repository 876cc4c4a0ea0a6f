/*
 * Exercises single-target mode end to end. Each test sends cmd_start_single through the harness,
 * takes the service's session as the bar, and drives it by clicking or touching its buttons while
 * the harness advances the main looper clock. Run settings are written through
 * AnalyticsHelper.saveSingleSettings before the bar opens or before a run starts. The checks read
 * dispatched gestures, stop reasons from the log, broadcasts and analytics events. Timing rests on
 * a 300 ms delay before the first tap and on runFor answering each gesture at once, so taps come
 * the interval plus the 10 ms tap apart.
 */
package app.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import app.settings.AnalyticsHelper;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import com.pellelio.autoclicker.ui.views.StopConditionView;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Single-target mode: cmd_start_single, then the floating bar's own buttons. */
public class SingleClickingTest extends SingleHarness {
    /**
     * Set by open(); button() and target() read it, so each test calls open or startRun first.
     */
    AutoClickOverlay bar;

    AutoClickOverlay open() {
        command("cmd_start_single");
        // The service keeps the open overlay in its session field; null there means no session is
        // open.
        bar = svc.session;
        return bar;
    }

    View button(int id) {
        return bar.findViewById(id);
    }

    SingleTargetOverlay target() {
        // The cast holds only while the bar runs in single mode.
        return (SingleTargetOverlay) bar.controller.singleTarget;
    }

    /** Opens the bar and taps start; the first tap is dispatched 300 ms later. */
    void startRun() {
        open();
        button(R.id.action_close_ov).performClick();
        idle(300);
    }

    /**
     * Builds one event with the given down and event times and sends it through the view's
     * dispatch path, so the view's touch handling runs as it would for a finger; the event is
     * recycled once dispatched.
     */
    static void touch(View v, int action, long down, long time, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void startSingleShowsBarWithCentredTarget() {
        open();
        assertNotNull(bar);
        assertEquals(1, AutoClickAccessibilityService.activeRunId);
        assertTrue(bar.isAttachedToWindow());
        assertTrue(target().getMarker().isShown());
        // Robolectric's screen is 320 x 470 px.
        assertEquals(160, target().getToPoint().getX());
        assertEquals(235, target().getToPoint().getY());
        assertEquals(List.of("overlay_open:shown"), events());
    }

    @Test
    public void tapsAtTargetAtStoredIntervalUntilUserStop() {
        // Stop mode 0 here, so only the user ends the run; 2 with unit 1 gives the 2 s interval
        // traced below.
        AnalyticsHelper.saveSingleSettings(2, 1, 0, 300, 10, false);
        open();
        View startStop = button(R.id.action_close_ov);
        // The button acts on touch-down and once a touch.
        long t = SystemClock.uptimeMillis();
        touch(startStop, MotionEvent.ACTION_DOWN, t, t, 5, 5);
        touch(startStop, MotionEvent.ACTION_UP, t, t + 50, 5, 5);
        // The first tap goes out exactly 300 ms after touch-down: none at 299 ms, one at 300 ms.
        idle(299);
        assertEquals(0, gestures().size());
        idle(1);
        assertEquals(RunState.RUNNING, bar.getState());
        assertEquals(1, gestures().size());
        // The target takes no touches during a run, so taps pass through it.
        assertTrue((target().getParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertArrayEquals(new int[] {160, 235}, at(0));
        assertEquals(10, gestures().get(0).description().getStroke(0).getDuration());
        // Answers the first tap and moves 1 ms on.
        runFor(1);
        // The tap pulse plays where the tap landed.
        assertEquals(160, target().getMarker().pulseX);
        // 2 s interval plus the 10 ms a tap takes.
        runFor(2008);
        assertEquals(1, gestures().size());
        // The first tap went out at T; the next is due at T + 10 + 2000 = T + 2010, and 1 + 2008 +
        // 2 ms have now passed.
        runFor(2);
        assertEquals(2, gestures().size());
        assertArrayEquals(new int[] {160, 235}, at(1));
        // One more period of 2010 ms brings the third tap.
        runFor(2010);
        assertEquals(3, gestures().size());
        touch(startStop, MotionEvent.ACTION_DOWN, t, t, 5, 5);
        touch(startStop, MotionEvent.ACTION_UP, t, t + 50, 5, 5);
        // The stop is logged at once, on the touch itself.
        assertEquals(List.of("USER_STOP"), stopReasons());
        // No tap follows the stop even after 5 s, and the target takes touches again.
        runFor(5000);
        assertEquals(3, gestures().size());
        assertEquals(RunState.IDLE, bar.getState());
        assertEquals(0, target().getParams().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Only the broadcast from opening the session counts here; runs that start and stop send
        // none, and closing the session adds a second, as the screen-off test shows.
        assertEquals(1, broadcasts(STATE_CHANGED));
    }

    @Test
    public void repeatSwitchJittersEachTapWithinHalfTheTargetSize() {
        // Interval 10 ms, stop after 30 cycles, repeat on: the 30 taps come 20 ms apart, the last
        // at 580 ms, inside the 1 s window.
        AnalyticsHelper.saveSingleSettings(10, 0, 2, 300, 30, true);
        startRun();
        runFor(1000);
        assertEquals(30, gestures().size());
        java.util.Set<Integer> xs = new java.util.HashSet<>();
        for (int i = 0; i < 30; i++) {
            int[] p = at(i);
            // A 48 px target gives offsets -12..11.
            assertTrue(p[0] >= 148 && p[0] <= 171 && p[1] >= 223 && p[1] <= 246);
            xs.add(p[0]);
        }
        // More than one distinct x shows the offset changes from tap to tap rather than being
        // fixed.
        assertTrue(xs.size() > 1);
    }

    @Test
    public void stopsAfterTimeLimitAndAfterCycles() {
        // Stop mode 1 with a limit of 1 gives the 1 s time limit; startRun has already waited out
        // the 300 ms delay, so the 1299 ms covers that whole second.
        AnalyticsHelper.saveSingleSettings(100, 0, 1, 1, 10, false);
        startRun();
        runFor(1299);
        // Taps at 0, 110, ... 990 ms; the limit ends the run at 1 s.
        assertEquals(10, gestures().size());
        assertEquals(List.of("TIME_LIMIT"), stopReasons());
        // The state turns idle only after more time passes, and the bar stays open after a time
        // limit.
        runFor(300);
        assertEquals(RunState.IDLE, bar.getState());
        assertTrue(bar.isAttachedToWindow());

        // Stop mode 2 with 3 cycles, saved while the bar is open; the next start reads them, so
        // three more taps take the count from 10 to 13.
        AnalyticsHelper.saveSingleSettings(100, 0, 2, 1, 3, false);
        button(R.id.action_close_ov).performClick();
        runFor(2000);
        assertEquals(13, gestures().size());
        assertEquals(List.of("TIME_LIMIT", "CYCLE_LIMIT"), stopReasons());
        assertEquals(RunState.IDLE, bar.getState());
    }

    @Test
    public void screenOffEndsSessionThroughService() {
        startRun();
        SingleTargetOverlay target = target();
        runFor(50);
        // The screen-off broadcast reaches the service, which closes the whole session, not just
        // the run.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(List.of("SCREEN_OFF"), stopReasons());
        assertNull(svc.session);
        assertEquals(0, AutoClickAccessibilityService.activeRunId);
        assertFalse(bar.isAttachedToWindow());
        assertFalse(target.getMarker().isAttachedToWindow());
        // One broadcast from opening and one from closing.
        assertEquals(2, broadcasts(STATE_CHANGED));
        runFor(1000);
        // Only the first tap ever went out; none follow once the session is closed.
        assertEquals(1, gestures().size());
    }

    @Test
    public void rotationOrDisplayChangeInterruptsRun() {
        startRun();
        // A change that leaves the display as it was does not stop the run.
        Configuration same = new Configuration(bar.getResources().getConfiguration());
        same.fontScale = 1.3f;
        bar.dispatchConfigurationChanged(same);
        assertEquals(RunState.RUNNING, bar.getState());
        // An orientation change does count as a display change and stops the run.
        Configuration land = new Configuration(bar.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        bar.dispatchConfigurationChanged(land);
        assertEquals(List.of("GESTURE_INTERRUPTED"), stopReasons());
        runFor(300);
        // The current configuration is sent again while idle; it adds no stop reason, as the final
        // list of two shows.
        bar.dispatchConfigurationChanged(new Configuration(bar.getResources().getConfiguration()));

        button(R.id.action_close_ov).performClick();
        runFor(301);
        int n = gestures().size();
        // Rotating the display itself, with no configuration dispatched, also ends the run: no
        // gesture is added in the next second.
        shadowOf(bar.getDisplay()).setRotation(Surface.ROTATION_90);
        runFor(1000);
        assertEquals(n, gestures().size());
        assertEquals(List.of("GESTURE_INTERRUPTED", "GESTURE_INTERRUPTED"), stopReasons());
        // The bar never closed, so only the opening broadcast is seen.
        assertEquals(1, broadcasts(STATE_CHANGED));
    }

    @Test
    public void failedCancelledOrUnansweredGestureEndsRun() {
        String error = app.getString(R.string.script_accessibility_unavailable);
        // With gesture dispatch refused, the first tap fails at once and a toast shows the
        // accessibility-unavailable text.
        shadowOf(svc).setCanDispatchGestures(false);
        startRun();
        assertEquals(List.of("DISPATCH_FAILED"), stopReasons());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(svc).setCanDispatchGestures(true);
        // Lets the stop settle before the next start.
        idle(300);

        button(R.id.action_close_ov).performClick();
        idle(300);
        // Cancelling the new run's gesture through its own callback ends that run as interrupted,
        // with no toast.
        gestures().get(0).callback().onCancelled(gestures().get(0).description());
        idle(0);
        assertEquals("GESTURE_INTERRUPTED", stopReasons().get(1));
        assertNull(ShadowToast.getLatestToast());
        idle(300);

        button(R.id.action_close_ov).performClick();
        idle(300);
        // The third run's tap is dispatched and never answered.
        assertEquals(2, gestures().size());
        // Unanswered for the tap's 10 ms plus 5 s.
        idle(5009);
        // idle(5009) stops one ms short of the 5010 ms deadline, so no third reason yet; the next
        // ms reaches it.
        assertEquals(2, stopReasons().size());
        idle(1);
        assertEquals("CALLBACK_TIMEOUT", stopReasons().get(2));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // Nothing more is dispatched after the timeout, and the bar stays open.
        assertEquals(2, gestures().size());
        assertTrue(bar.isAttachedToWindow());
    }

    @Test
    public void settingsDialogSavesSettingsAndWarnsOfShortInterval() {
        open();
        // The action_del button opens the settings dialog, read back through getSettingsDialog.
        button(R.id.action_del).performClick();
        AlertDialog dialog = bar.getSettingsDialog();
        assertTrue(dialog.isShowing());
        // The interval field starts from the stored value.
        assertEquals("300", ((EditText) dialog.findViewById(R.id.edit_script_page)).getText().toString());
        // Unparsable text counts as 1.
        ((EditText) dialog.findViewById(R.id.edit_script_page)).setText("");
        ((TimeUnitDropdown) dialog.findViewById(R.id.timeUnit)).setSelectedUnit(0);
        ((StopConditionView) dialog.findViewById(R.id.runView)).setConfig(2, 60, 4);
        ((MaterialSwitch) dialog.findViewById(R.id.repeat)).setChecked(true);
        // The positive button saves the fields and applies them to the open bar.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The blank field was stored as 1; mode 2 and 4 cycles come from the stop view, whose
        // second value is not among the keys checked here.
        assertEquals(1, AnalyticsHelper.sp.getInt("single_click_interval", 0));
        assertEquals(2, AnalyticsHelper.sp.getInt("single_stop_mode", 0));
        assertEquals(4, AnalyticsHelper.sp.getInt("single_stop_cycles", 0));
        assertTrue(AnalyticsHelper.sp.getBoolean("single_repeat_enabled", false));
        // The target picks up the new interval at once, without reopening the bar.
        assertEquals(1, target().intervalMillis);
        // An interval of 1 ms brings up the warning dialog.
        assertTrue(bar.warningDialog.isShowing());
        assertEquals(bar.warningDialog, ShadowDialog.getLatestDialog());

        // 40 ms and more: no warning. The saved settings drive the next run: 4 cycles.
        bar.warningDialog.dismiss();
        // Cleared by hand so the null check below shows no new warning was made.
        bar.warningDialog = null;
        button(R.id.action_del).performClick();
        dialog = bar.getSettingsDialog();
        ((EditText) dialog.findViewById(R.id.edit_script_page)).setText("40");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(bar.warningDialog);
        assertEquals(40, target().intervalMillis);
        button(R.id.action_close_ov).performClick();
        // Four taps at 40 ms plus the 10 ms tap take 4 × 50 = 200 ms after the 300 ms delay, well
        // inside the second.
        runFor(1000);
        assertEquals(4, gestures().size());
        assertEquals(List.of("CYCLE_LIMIT"), stopReasons());
    }

    @Test
    public void dragTargetAndBarThenCollapseExpandAndClose() {
        open();
        View marker = target().getMarker();
        long t = SystemClock.uptimeMillis();
        // The drag moves the marker from (160, 235) to (200, 300), and the target point takes the
        // release position.
        touch(marker, MotionEvent.ACTION_DOWN, t, t, 160, 235);
        touch(marker, MotionEvent.ACTION_MOVE, t, t + 300, 200, 300);
        touch(marker, MotionEvent.ACTION_UP, t, t + 400, 200, 300);
        idle(0);
        // The mode-1 target has no settings dialog of its own.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(200, target().getToPoint().getX());
        assertEquals(300, target().getToPoint().getY());
        button(R.id.action_close_ov).performClick();
        // 301 ms covers the start delay, and the tap hits the moved point.
        runFor(301);
        assertArrayEquals(new int[] {200, 300}, at(0));
        button(R.id.action_close_ov).performClick();
        runFor(300);

        View handle = button(R.id.action_load);
        // The bar's window position, held in its layout params.
        int x = bar.params.x;
        int y = bar.params.y;
        // First placed at the left edge, vertically centred.
        assertEquals(12, x);
        assertEquals((470 - bar.getHeight()) / 2, y);
        // Dragging the handle by (40, 20) moves the window params by the same amount; a move this
        // large is not taken as a tap, so the bar stays expanded.
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 5, 5);
        touch(handle, MotionEvent.ACTION_MOVE, t, t + 50, 45, 25);
        touch(handle, MotionEvent.ACTION_UP, t, t + 100, 45, 25);
        assertEquals(x + 40, bar.params.x);
        assertEquals(y + 20, bar.params.y);
        assertEquals(View.VISIBLE, button(R.id.action_close_ov).getVisibility());

        // A tap on the handle collapses the bar; a second one expands it.
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 5, 5);
        touch(handle, MotionEvent.ACTION_UP, t, t + 50, 5, 5);
        assertEquals(View.GONE, button(R.id.action_close_ov).getVisibility());
        assertEquals(View.GONE, button(R.id.action_del).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.action_add).getVisibility());
        // Collapsing the bar also hides the target marker.
        assertFalse(marker.isShown());
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 5, 5);
        touch(handle, MotionEvent.ACTION_UP, t, t + 50, 5, 5);
        assertEquals(View.VISIBLE, button(R.id.action_close_ov).getVisibility());
        assertEquals(View.GONE, button(R.id.action_add).getVisibility());
        assertTrue(marker.isShown());
        // The single-mode settings screen hides the targets while it is open.
        AutoClickAccessibilityService.singleSettingsOpen.setValue(true);
        idle(0);
        assertFalse(marker.isShown());
        AutoClickAccessibilityService.singleSettingsOpen.setValue(false);
        idle(0);
        assertTrue(marker.isShown());

        // Collapse again so action_add shows; clicking it closes the session, leaving no session
        // and run id 0.
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 5, 5);
        touch(handle, MotionEvent.ACTION_UP, t, t + 50, 5, 5);
        button(R.id.action_add).performClick();
        assertNull(svc.session);
        assertEquals(0, AutoClickAccessibilityService.activeRunId);
        assertFalse(bar.isAttachedToWindow());
        // One broadcast from opening the session and one from closing it.
        assertEquals(2, broadcasts(STATE_CHANGED));
    }
}
