/*
 * Holds the set-up and helpers shared by the multi-mode tests. Before each test it connects the
 * accessibility service with the disclosure accepted, opens a repository over the same scripts
 * file, and gives the application an analytics object whose event queue the tests drain
 * themselves. Helpers call the repository's suspend functions through runBlocking, start the
 * overlay through the service's start command, and drive views and dialogs. Scheduling runs on
 * Robolectric's paused main looper, so most steps idle it afterwards; await mixes idling with real
 * sleeps because repository work runs on other threads. Gesture helpers read and complete the
 * dispatches the shadow service records.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import app.analytics.events.PendingEvent;
import app.autoclicker.remote.ExportScriptBundleSuspend;
import app.autoclicker.remote.SaveScriptAction;
import app.autoclicker.remote.ScriptRepository;
import app.settings.AnalyticsHelper;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;
import com.pellelio.autoclicker.data.TargetPoint;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.channels.Channel;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

/** Shared set-up of the multi-mode tests: a connected service with the disclosure accepted, and scripts saved in the real repository. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class MultiHarness {
    AutoClickAccessibilityService service;
    ScriptRepository repository;

    @Before
    public void connect() {
        // activeRunId is static. It is reset so a run left from an earlier test cannot count, and
        // MultiRunTest expects it back at 0 after close.
        AutoClickAccessibilityService.activeRunId = 0;
        service = Robolectric.setupService(AutoClickAccessibilityService.class);
        // The flag is set before onServiceConnected, so connecting runs with the disclosure
        // already accepted.
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", true).commit();
        service.onServiceConnected();
        // The repository uses the service as its context, so it reads and writes the same
        // preferences the service uses.
        repository = new ScriptRepository(service);
        // A fresh analytics object whose queue nothing drains, so the test can read the events.
        AutoClickerApplication app = (AutoClickerApplication) service.getApplication();
        app.analytics = new UsageAnalytics(app);
    }

    /** The next queued analytics event as name and params, or null. */
    String nextEvent() throws Exception {
        // receive suspends until an event arrives. withTimeoutOrNull turns 200 ms with no event
        // into null, so draining the queue always ends with one 200 ms wait.
        Channel<PendingEvent> channel = AnalyticsHelper.usageAnalytics(service).eventChannel;
        PendingEvent item = (PendingEvent) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                TimeoutKt.withTimeoutOrNull(200, (s2, c2) -> channel.receive(c2), c));
        // The string is the event name followed by its params, for example
        // overlay_open{mode=multi, result=script_load_failed}.
        return item == null ? null : item.event.eventName + item.event.params;
    }

    @After
    public void disconnect() {
        service.onDestroy();
    }

    /** Saves through SaveScriptAction under the repository lock; returns the saved script. */
    ClickScript save(ClickScript script, List<TargetPoint> targets) throws Exception {
        // The Java lambdas take an explicit continuation as their last argument so they can stand
        // in for Kotlin suspend functions. withPreferences runs the save with the preferences
        // under the repository lock.
        return (ClickScript) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                repository.withPreferences((prefs, c2) -> new SaveScriptAction(repository, script, targets)
                        .invoke((SharedPreferences) prefs, c2), c));
    }

    /** The saved script and its targets, read as the bar reads them (ExportScriptBundleSuspend under the lock). */
    ScriptExportBundle load(int scriptId) throws Exception {
        // The export action is passed as a raw Function2 to match withPreferences. The result is
        // null for an id with no saved script, as MultiScriptTest shows.
        return (ScriptExportBundle) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                repository.withPreferences((Function2) new ExportScriptBundleSuspend(repository, scriptId, null), c));
    }

    SharedPreferences scriptPrefs() {
        // Scripts live in their own preferences file, separate from the settings file.
        return service.getSharedPreferences("pellelio_autoclicker_scripts", 0);
    }

    /** Taps the bar's settings button and waits for the script dialog. */
    static AlertDialog openSettings(AutoClickOverlay overlay) throws Exception {
        click(overlay, com.pellelio.autoclicker.R.id.action_del);
        // The dialog appears only after the script is read off the main thread, so it is awaited
        // rather than expected at once.
        await(() -> overlay.getSettingsDialog() != null && overlay.getSettingsDialog().isShowing());
        return overlay.getSettingsDialog();
    }

    static TargetPoint tap(int x, int y, int delay, int unit, int press) {
        // A tap has no end point, so both end coordinates are -1. The order of arguments is type,
        // x, y, end x, end y, interval, unit, press duration.
        return new TargetPoint(TargetPoint.TYPE_TAP, x, y, -1, -1, delay, unit, press);
    }

    static TargetPoint swipe(int x, int y, int endX, int endY, int delay, int unit, int duration) {
        return new TargetPoint(TargetPoint.TYPE_SWIPE, x, y, endX, endY, delay, unit, duration);
    }

    /** Sends cmd_start_multi (with the id when given) as the app does, and waits for the start job to end. */
    AutoClickOverlay start(Integer scriptId) throws Exception {
        Intent intent = new Intent(service, AutoClickAccessibilityService.class).setAction("cmd_start_multi");
        // The id goes in only when given; without it the service starts with no script.
        if (scriptId != null) intent.putExtra("extra_script_id", scriptId.intValue());
        service.onStartCommand(intent, 0, 1);
        // A start job that never existed or has finished both count as done. The returned session
        // is null when the start failed, for example when the targets cannot be read.
        await(() -> service.job == null || !service.job.isActive());
        return service.session;
    }

    /** Idles the main looper between short sleeps until the condition holds (IO work runs on real threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        // The loop runs at most 500 rounds of 10 ms of real sleep. Each round idles the main
        // looper so results posted back from IO threads can run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted during the final sleep before the check fails with
        // "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    static void idleFor(long ms) {
        // This advances the paused clock and runs tasks due within ms, so idleFor(0) runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The gestures dispatched so far. */
    List<GestureDescription> gestures() {
        List<GestureDescription> result = new ArrayList<>();
        // The shadow service records every dispatched gesture in order, completed or not.
        for (ShadowAccessibilityService.GestureDispatch d : shadowOf(service).getGesturesDispatched()) result.add(d.description());
        return result;
    }

    /** Reports the latest dispatched gesture as completed, as the system does when it has been performed. */
    void completeLatest() {
        List<ShadowAccessibilityService.GestureDispatch> all = shadowOf(service).getGesturesDispatched();
        // This needs at least one dispatched gesture; with none, get(-1) throws.
        ShadowAccessibilityService.GestureDispatch last = all.get(all.size() - 1);
        // The callback runs directly, then the looper is idled so the work the run posts on
        // completion, such as the next gesture's timer, takes place.
        last.callback().onCompleted(last.description());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "x,y->x,y duration" of a one-stroke gesture; a tap has no second point. */
    static String describe(GestureDescription gesture) {
        assertEquals(1, gesture.getStrokeCount());
        GestureDescription.StrokeDescription stroke = gesture.getStroke(0);
        // Reading path points needs the legacy shadow path, which the LEGACY graphics mode on the
        // class provides.
        ShadowLegacyPath path = Shadow.extract(stroke.getPath());
        StringBuilder text = new StringBuilder();
        // Points join with "->" and coordinates are cut to int. A tap at 50,60 lasting 150 ms
        // reads "50,60 150"; a swipe reads "100,120->100,400 700".
        for (ShadowPath.Point p : path.getPoints()) text.append(text.length() == 0 ? "" : "->").append((int) p.getX()).append(',').append((int) p.getY());
        return text.append(' ').append(stroke.getDuration()).toString();
    }

    static void click(AutoClickOverlay overlay, int id) {
        // performClick returns true only when a click listener is set, so a button with no handler
        // fails here.
        assertTrue(overlay.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A quick tap (down and up at once) on a target marker. */
    static void tapOn(View marker) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the touch reads as a tap and not a hold or a drag;
        // 5,5 lies inside the marker.
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a dialog button; the dialog hands the click on through its handler. */
    static void press(AlertDialog dialog, int which) {
        assertTrue(dialog.getButton(which).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        // This is whichever dialog was shown last, which may be a warning rather than the dialog a
        // test opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The points of the shown page, as their targets report them. */
    static List<TargetPoint> shown(AutoClickOverlay overlay) {
        List<TargetPoint> result = new ArrayList<>();
        // Points come in the iteration order of pageItems, and the assertions take that order as
        // target order.
        for (OverlayTouchBase target : overlay.controller.pageItems.values()) result.add(target.getToPoint());
        return result;
    }
}
