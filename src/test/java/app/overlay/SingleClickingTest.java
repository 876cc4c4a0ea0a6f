package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.view.View;
import app.analytics.events.PendingEvent;
import app.engine.ServiceCommands;
import app.settings.AnalyticsHelper;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowLog;

/** Single-target mode, started by an Intent to the accessibility service as the home screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class SingleClickingTest {
    public AutoClickerApplication app;
    public UsageAnalytics analytics;
    public ServiceController<AutoClickAccessibilityService> ctl;
    public AutoClickAccessibilityService svc;
    private int startId;

    @Before
    public void setUp() {
        app = (AutoClickerApplication) RuntimeEnvironment.getApplication();
        AutoClickAccessibilityService.activeRunId = 0;
        AutoClickAccessibilityService.serviceConnected = false;
        AutoClickAccessibilityService.stateFlow.setValue(false);
        // A channel that nothing drains, so the test sees what the service queues.
        analytics = app.analytics = new UsageAnalytics(app);
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", true)
                .putBoolean("accessibility_reporting_accepted", true).commit();
        ctl = Robolectric.buildService(AutoClickAccessibilityService.class).create();
        svc = ctl.get();
        svc.onServiceConnected();
        ShadowLog.clear();
    }

    /** Sends action the way the app does and delivers the started intent to the service. */
    public void command(String action) {
        ServiceCommands.send(app, action, null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(AutoClickAccessibilityService.class.getName(), intent.getComponent().getClassName());
        ctl.withIntent(intent).startCommand(0, ++startId);
        idle(0);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public List<String> events() {
        List<String> out = new ArrayList<>();
        Object e;
        while ((e = analytics.eventChannel.poll()) != null) {
            PendingEvent p = (PendingEvent) e;
            out.add(p.event.eventName + ":" + p.event.params.get("result") + p.event.detail);
        }
        return out;
    }

    public List<ShadowAccessibilityService.GestureDispatch> gestures() {
        return shadowOf(svc).getGesturesDispatched();
    }

    /** Start point of the first stroke of a dispatched gesture. */
    public static int[] at(GestureDescription d) {
        Path path = d.getStroke(0).getPath();
        float[] pos = new float[2];
        new PathMeasure(path, false).getPosTanAtPoint(0f, pos, null);
        return new int[] {Math.round(pos[0]), Math.round(pos[1])};
    }

    @Test
    public void startSingleShowsBarWithCentredTarget() {
        events();
        command("cmd_start_single");
        AutoClickOverlay bar = svc.session;
        assertNotNull(bar);
        assertEquals(1, AutoClickAccessibilityService.activeRunId);
        assertTrue(bar.isAttachedToWindow());
        SingleTargetOverlay target = (SingleTargetOverlay) bar.controller.scriptRef;
        assertTrue(target.marker.isAttachedToWindow());
        assertEquals(View.VISIBLE, target.marker.getVisibility());
        assertEquals(160, target.getToPoint().getX());
        assertEquals(235, target.getToPoint().getY());
        assertEquals(List.of("overlay_open:shownnull"), events());
    }

    @Test
    public void startStopTapsAtTargetAtInterval() {
        command("cmd_start_single");
        AutoClickOverlay bar = svc.session;
        View startStop = bar.findViewById(R.id.action_close_ov);
        startStop.performClick();
        idle(299);
        assertEquals(0, gestures().size());
        idle(1);
        assertEquals(1, gestures().size());
        assertEquals(RunState.RUNNING, bar.getState());
        GestureDescription d = gestures().get(0).description();
        int[] p = at(d);
        assertEquals(160, p[0]);
        assertEquals(235, p[1]);
        gestures().get(0).callback().onCompleted(d);
        idle(309);
        assertEquals(1, gestures().size());
        idle(1);
        assertEquals(2, gestures().size());
        startStop.performClick();
        idle(0);
        assertTrue(ShadowLog.getLogsForTag("ClickerOverlay").toString(), ShadowLog.getLogsForTag("ClickerOverlay").get(0).msg.contains("USER_STOP"));
    }
}
