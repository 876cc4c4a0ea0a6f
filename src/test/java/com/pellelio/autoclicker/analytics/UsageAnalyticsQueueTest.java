/*
 * Tests UsageAnalytics.enqueueEvent against its event channel directly. A fresh analytics object
 * is built per test, and nothing drains its channel except drained(), which pulls queued items one
 * by one and returns their event names. One test checks that events marked as from accessibility
 * are queued only while reporting consent is stored; the other, that the queue keeps at most 64
 * and drops the oldest.
 */
package com.pellelio.autoclicker.analytics;

import static org.junit.Assert.assertEquals;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.PendingEvent;
import app.settings.AnalyticsHelper;
import com.pellelio.autoclicker.AutoClickerApplication;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event queue's rules, on an analytics object whose channel nothing drains. */
@RunWith(RobolectricTestRunner.class)
public class UsageAnalyticsQueueTest {
    final UsageAnalytics analytics = new UsageAnalytics((AutoClickerApplication) RuntimeEnvironment.getApplication());

    List<String> drained() {
        List<String> names = new ArrayList<>();
        // receive is a suspending Kotlin function, so Java must pass a Continuation; isEmpty is
        // checked first, so each call finds an item ready.
        Continuation<Object> none = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { }
        };
        while (!analytics.eventChannel.isEmpty()) {
            names.add(((PendingEvent) analytics.eventChannel.receive(none)).event.eventName);
        }
        return names;
    }

    static AnalyticsEvent event(String name, boolean fromAccessibility) {
        // The last argument marks the event as coming from the accessibility service.
        return new AnalyticsEvent(name, "/home", null, Map.of(), fromAccessibility);
    }

    @Test
    public void accessibilityEventsNeedConsent() {
        // Consent off: the accessibility event is dropped while the other is kept.
        AnalyticsHelper.sp.edit().putBoolean("accessibility_reporting_accepted", false).commit();
        analytics.enqueueEvent(event("dropped", true));
        analytics.enqueueEvent(event("kept", false));
        assertEquals(List.of("kept"), drained());
        AnalyticsHelper.sp.edit().putBoolean("accessibility_reporting_accepted", true).commit();
        analytics.enqueueEvent(event("accepted", true));
        assertEquals(List.of("accepted"), drained());
    }

    @Test
    public void queueKeepsTheNewest64() {
        // 70 events into a queue of 64: e0 to e5 are dropped, so e6 comes out first and e69 last.
        for (int i = 0; i < 70; i++) analytics.enqueueEvent(event("e" + i, false));
        List<String> names = drained();
        assertEquals(64, names.size());
        assertEquals("e6", names.get(0));
        assertEquals("e69", names.get(63));
    }
}
