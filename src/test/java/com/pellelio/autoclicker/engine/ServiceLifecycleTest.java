/*
 * Drives AutoClickAccessibilityService through its commands and lifecycle callbacks, with the
 * SingleHarness setup. The tests check when a start is refused, how a stale service is reported,
 * what cmd_wake and cmd_stop_bar do, and how connect, interrupt, unbind and destroy treat an open
 * session. Each reads the service's session field, the static run id and connection flag, queued
 * events, broadcasts and logged stop reasons.
 */
package com.pellelio.autoclicker.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.overlay.AutoClickOverlay;
import app.overlay.RunState;
import app.overlay.SingleHarness;
import app.settings.AnalyticsHelper;
import com.pellelio.autoclicker.R;
import java.util.List;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;
import org.junit.Test;

/** The accessibility service's commands and callbacks. */
public class ServiceLifecycleTest extends SingleHarness {

    @Test
    public void startIsRefusedWithoutDisclosureDuringRunOrWhileStarting() {
        // Without the disclosure, no session opens.
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", false).commit();
        command("cmd_start_single");
        assertNull(svc.session);
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", true).commit();

        // A nonzero run id means a session is already running, so the start is refused.
        AutoClickAccessibilityService.activeRunId = 2;
        command("cmd_start_single");
        assertNull(svc.session);
        AutoClickAccessibilityService.activeRunId = 0;

        // Any job set in the service's job field also blocks a start.
        svc.job = JobKt.Job(null);
        command("cmd_start_single");
        assertNull(svc.session);
        // All three refusals are silent: no event and no broadcast.
        assertEquals(List.of(), events());
        assertEquals(0, broadcasts(STATE_CHANGED));
    }

    @Test
    public void startOnStaleServiceReportsIt() {
        // The service object is alive but flagged as not connected, so the start is reported as
        // stale.
        AutoClickAccessibilityService.serviceConnected = false;
        command("cmd_start_single");
        assertNull(svc.session);
        assertEquals(List.of("overlay_open:service_not_connected"), events());
        assertEquals(1, broadcasts("com.pellelio.autoclicker.SERVICE_STALE"));
    }

    @Test
    public void stopBarEndsSessionAndWakeOnlyStopsSelf() {
        command("cmd_wake");
        assertNull(svc.session);
        // cmd_wake does nothing but stop the service with its own start id, 1.
        assertEquals(1, shadowOf(svc).getStopSelfId());
        assertEquals(List.of(), events());
        assertEquals(0, broadcasts(STATE_CHANGED));

        command("cmd_start_single");
        AutoClickOverlay bar = svc.session;
        bar.findViewById(R.id.action_close_ov).performClick();
        idle(300);
        assertEquals(1, gestures().size());
        command("cmd_stop_bar");
        // Start ids run wake 1, start_single 2, stop_bar 3, so stopSelf used the stop command's
        // id.
        assertEquals(3, shadowOf(svc).getStopSelfId());
        assertNull(svc.session);
        assertEquals(0, AutoClickAccessibilityService.activeRunId);
        assertFalse(bar.isAttachedToWindow());
        assertEquals(List.of("OVERLAY_CLOSED"), stopReasons());
        assertEquals(2, broadcasts(STATE_CHANGED));
        runFor(1000);
        // No tap follows the closed session.
        assertEquals(1, gestures().size());
    }

    @Test
    public void connectedUnbindDestroyAndInterrupt() {
        // Connected: a CONNECTED event once the disclosure is accepted, and STATE_CHANGED.
        AutoClickAccessibilityService.serviceConnected = false;
        // Connecting again sets the flag; with the disclosure already accepted, a connected event
        // is queued.
        svc.onServiceConnected();
        assertTrue(AutoClickAccessibilityService.serviceConnected);
        assertEquals(List.of("accessibility_setup:connected"), events());
        assertEquals(1, broadcasts(STATE_CHANGED));

        // Interrupt: the run ends, the bar stays.
        command("cmd_start_single");
        AutoClickOverlay bar = svc.session;
        bar.findViewById(R.id.action_close_ov).performClick();
        idle(300);
        // onInterrupt ends the run and leaves the bar in STOPPING, still attached and still the
        // session.
        svc.onInterrupt();
        assertEquals(List.of("SERVICE_INTERRUPTED"), stopReasons());
        assertEquals(RunState.STOPPING, bar.getState());
        assertSame(bar, svc.session);
        assertTrue(bar.isAttachedToWindow());

        // Reconnecting drops the old session.
        svc.onServiceConnected();
        assertNull(svc.session);
        assertFalse(bar.isAttachedToWindow());

        // Unbind: disconnected, the session closed, one STATE_CHANGED.
        command("cmd_start_single");
        bar = svc.session;
        assertNotNull(bar);
        int before = broadcasts(STATE_CHANGED);
        ctl.unbind();
        assertFalse(AutoClickAccessibilityService.serviceConnected);
        assertNull(svc.session);
        assertEquals(0, AutoClickAccessibilityService.activeRunId);
        assertFalse(bar.isAttachedToWindow());
        // The unbind adds exactly one broadcast.
        assertEquals(before + 1, broadcasts(STATE_CHANGED));

        // Destroy: the service scope ends.
        svc.onServiceConnected();
        command("cmd_start_single");
        bar = svc.session;
        ctl.destroy();
        assertFalse(AutoClickAccessibilityService.serviceConnected);
        assertFalse(bar.isAttachedToWindow());
        // Destroying the service also cancels its coroutine scope.
        assertFalse(CoroutineScopeKt.isActive(svc.scope));
    }
}
