/*
 * Base for tests that drive the accessibility service under Robolectric. Before each test it
 * resets the service's static state, swaps in a fresh analytics object and accepts both consents.
 * It then creates and connects the service and drops whatever that connection queued, broadcast or
 * logged, so each test starts empty. Commands go out through ServiceCommands and are handed back
 * to the service by hand; time moves only through the main looper, and runFor also answers
 * gestures so runs keep going.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.GestureDescription;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import app.analytics.events.PendingEvent;
import app.engine.ServiceCommands;
import app.settings.AnalyticsHelper;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccessibilityService.GestureDispatch;
import org.robolectric.shadows.ShadowLog;

/** A created and connected accessibility service with the disclosure accepted; commands reach it as the app sends them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class SingleHarness {
    public static final String STATE_CHANGED = "com.pellelio.autoclicker.STATE_CHANGED";
    public AutoClickerApplication app;
    public UsageAnalytics analytics;
    public ServiceController<AutoClickAccessibilityService> ctl;
    public AutoClickAccessibilityService svc;
    /**
     * Goes up with each command so every startCommand gets a new id; the lifecycle test checks
     * stopSelf against these ids.
     */
    private int startId;
    /**
     * How many dispatched gestures runFor has answered; the shadow list is never trimmed, so this
     * index is how old gestures are skipped.
     */
    private int completed;

    @Before
    public void connect() {
        app = (AutoClickerApplication) RuntimeEnvironment.getApplication();
        // These statics outlive a test, so they are reset before the service is built.
        AutoClickAccessibilityService.activeRunId = 0;
        AutoClickAccessibilityService.serviceConnected = false;
        AutoClickAccessibilityService.singleSettingsOpen.setValue(false);
        // A channel that nothing drains, so the test sees what is queued.
        analytics = app.analytics = new UsageAnalytics(app);
        // Both consents on: without the disclosure a start is refused, and without reporting
        // consent accessibility events are dropped.
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", true)
                .putBoolean("accessibility_reporting_accepted", true).commit();
        ctl = Robolectric.buildService(AutoClickAccessibilityService.class).create();
        svc = ctl.get();
        // Called by hand here, as the system would on connect.
        svc.onServiceConnected();
        // Drains the events the connection queued.
        events();
        shadowOf(app).clearBroadcastIntents();
        ShadowLog.clear();
    }

    @After
    public void disconnect() {
        ctl.destroy();
    }

    /** Sends the action as the app does and hands the started intent to the service. */
    public void command(String action) {
        ServiceCommands.send(app, action, null);
        // ServiceCommands.send starts the service by intent; the shadow application keeps that
        // intent, and it is checked to name this service before it is delivered.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(AutoClickAccessibilityService.class.getName(), intent.getComponent().getClassName());
        ctl.withIntent(intent).startCommand(0, ++startId);
        // Runs anything the command posted to the main looper.
        idle(0);
    }

    public static void idle(long ms) {
        // Moves the shadow clock on and runs whatever falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets ms pass 1 ms at a time, completing every gesture as soon as it is dispatched. */
    public void runFor(long ms) {
        for (long i = 0; i < ms; i++) {
            // Answers come before each 1 ms step, so a gesture dispatched during one step is
            // completed at the start of the next.
            while (completed < gestures().size()) {
                GestureDispatch g = gestures().get(completed++);
                g.callback().onCompleted(g.description());
            }
            idle(1);
        }
    }

    /** The queued analytics events as name:result/detail. */
    public List<String> events() {
        List<String> out = new ArrayList<>();
        Object e;
        while ((e = analytics.eventChannel.poll()) != null) {
            PendingEvent p = (PendingEvent) e;
            Object result = p.event.params.get("result");
            // The result param when the event has one, else its detail.
            out.add(p.event.eventName + ":" + (result != null ? result : p.event.detail));
        }
        return out;
    }

    public int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
        return n;
    }

    /** The stop reasons of ended runs, as the bar's controller logs them. */
    public List<String> stopReasons() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ClickerOverlay")) {
            // 11 is the length of "Run ended: ", leaving only the reason.
            if (item.msg.startsWith("Run ended: ")) out.add(item.msg.substring(11));
        }
        return out;
    }

    public List<GestureDispatch> gestures() {
        return shadowOf(svc).getGesturesDispatched();
    }

    /** Start point of a dispatched tap. */
    public int[] at(int index) {
        GestureDescription d = gestures().get(index).description();
        RectF r = new RectF();
        d.getStroke(0).getPath().computeBounds(r, true);
        // A tap's path bounds collapse to the tap point, so left and top give its position.
        return new int[] {Math.round(r.left), Math.round(r.top)};
    }
}
