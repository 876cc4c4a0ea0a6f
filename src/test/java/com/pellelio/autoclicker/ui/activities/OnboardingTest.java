/*
 * Drives OnboardingActivity under Robolectric through its two steps. The first is the disclosure
 * step, which the user leaves either by skipping or by accepting and opening the accessibility
 * settings. The second is the menu step, shown once the service is on. setUp holds the app's
 * analytics sender so events pile up in its channel, and each test then drains them as name/detail
 * labels to check exactly what one action logged. Service state is faked through the secure
 * setting, and the flags the activity writes are read back from AnalyticsHelper.sp.
 */
package com.pellelio.autoclicker.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import app.analytics.events.PendingEvent;
import app.settings.AnalyticsHelper;
import broadcast.BroadcastSender;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.channels.ReceiveChannel;

/** Onboarding from the Intent MainActivity launches: steps, buttons, back, events, flags, STATE_CHANGED. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private Application app;
    /**
     * The same preferences object as AnalyticsHelper.sp, so the flags the activity writes can be
     * read here without reopening the file.
     */
    private SharedPreferences sp;

    /** Stops the app's event sender, so logged events stay in the channel for drainEvents. */
    public static void holdEvents() throws InterruptedException {
        // Cancelling the analytics scope stops the coroutine that would otherwise take events off
        // the channel, so they stay there for drainEvents.
        kotlinx.coroutines.CoroutineScope scope = ((AutoClickerApplication) RuntimeEnvironment.getApplication()).analytics.scope;
        CoroutineScopeKt.cancel(scope, null);
        kotlinx.coroutines.Job job = scope.getCoroutineContext().get(kotlinx.coroutines.Job.Key);
        // Waits at most 250 × 20 ms = 5 s for the cancelled job to finish; if it has not finished
        // by then, the method goes on anyway.
        for (int i = 0; i < 250 && !job.isCompleted(); i++) {
            Thread.sleep(20);
        }
        // Anything queued before the hold is thrown away, so each test sees only the events its
        // own actions log.
        drainEvents();
    }

    /** Labels ("name/detail") of the events logged since the last call. */
    public static List<String> drainEvents() {
        List<String> out = new ArrayList<>();
        try {
            ReceiveChannel<?> ch = ((AutoClickerApplication) RuntimeEnvironment.getApplication()).analytics.eventChannel;
            // tryReceive is called reflectively and does not wait; the loop ends at the first
            // result that is not a PendingEvent, which is what an empty channel returns.
            for (Object r; (r = ReceiveChannel.class.getMethod("tryReceive-PtdJZtk").invoke(ch)) instanceof PendingEvent; ) {
                // Each label joins eventName and detail with a slash, e.g.
                // accessibility_setup/shown.
                out.add(((PendingEvent) r).event.eventName + "/" + ((PendingEvent) r).event.detail);
            }
        } catch (ReflectiveOperationException e) {
            // A failing reflective call fails the test instead of quietly returning no events.
            throw new AssertionError(e);
        }
        return out;
    }

    public static void setServiceEnabled(boolean on) {
        // true writes the app's service component into the secure setting; false writes an empty
        // string in its place.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? "com.pellelio.autoclicker/.engine.AutoClickAccessibilityService" : "");
    }

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        sp = AnalyticsHelper.sp;
        // Every test starts with the sender held and the channel empty.
        holdEvents();
    }

    private ActivityController<OnboardingActivity> start() {
        // setup() runs create, start and resume, so the first step is drawn and its shown event
        // logged before the test looks.
        return Robolectric.buildActivity(OnboardingActivity.class, new Intent(app, OnboardingActivity.class)).setup();
    }

    private static int vis(OnboardingActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(OnboardingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStepShowsDisclosureAndSkipRecordsIntro() {
        OnboardingActivity a = start().get();
        assertEquals(a.getString(0x7F1100FF), text(a, R.id.tvOnboardingTitle));
        assertTrue(androidx.core.view.ViewCompat.isAccessibilityHeading(a.findViewById(R.id.tvOnboardingTitle)));
        assertEquals(a.getString(R.string.accessibility_disclosure_message), text(a, R.id.tvDisclosureBody));
        assertEquals(View.VISIBLE, vis(a, R.id.ivOnboardingIcon));
        assertEquals(View.VISIBLE, vis(a, R.id.tvDisclosureNote));
        assertEquals(View.GONE, vis(a, R.id.disclosureCard));
        assertEquals(a.getString(0x7F11005C), text(a, R.id.btnPrimary));
        // Only the shown event exists yet; the drain also empties the channel for the next check.
        assertEquals(List.of("accessibility_setup/shown"), drainEvents());

        a.findViewById(R.id.btnSecondary).performClick();
        assertTrue(a.isFinishing());
        assertEquals(List.of("accessibility_setup/skipped"), drainEvents());
        assertTrue(sp.getBoolean("accessibility_intro_shown", false));
        // Skipping from the first step marks only the intro; the menu flag stays absent, not
        // merely false.
        assertFalse(sp.contains("home_menu_introduced"));
    }

    @Test
    public void acceptOpensSettingsAndReturningEnabledShowsMenuStep() {
        ActivityController<OnboardingActivity> c = start();
        OnboardingActivity a = c.get();
        // Throws away the shown event, so the next list holds only what the click logs.
        drainEvents();
        a.findViewById(R.id.btnPrimary).performClick();
        // Accepting sets both flags and starts the system accessibility settings screen.
        assertTrue(sp.getBoolean("accessibility_disclosure_accepted", false));
        assertTrue(sp.getBoolean("accessibility_reporting_accepted", false));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(List.of("accessibility_setup/accepted", "accessibility_setup/settings_opened"), drainEvents());

        // The user turns the service on in the settings and comes back.
        c.pause().stop();
        // The setting changes while the activity is stopped, so the activity can only notice it on
        // coming back, which the returned_enabled event checks.
        setServiceEnabled(true);
        c.restart().start().resume();
        assertEquals(List.of("accessibility_setup/returned_enabled"), drainEvents());
        assertEquals(a.getString(0x7F110102), text(a, R.id.tvOnboardingTitle));
        assertEquals(a.getString(0x7F110101), text(a, R.id.tvDisclosureBody));
        assertEquals(View.VISIBLE, vis(a, R.id.disclosureCard));
        assertEquals(View.GONE, vis(a, R.id.btnSecondary));
        assertEquals(a.getString(0x7F110100), text(a, R.id.btnPrimary));

        // The menu step survives a recreation; its primary button closes onboarding.
        a = c.recreate().get();
        assertEquals(View.VISIBLE, vis(a, R.id.disclosureCard));
        a.findViewById(R.id.btnPrimary).performClick();
        assertTrue(a.isFinishing());
        assertTrue(sp.getBoolean("accessibility_intro_shown", false));
        assertTrue(sp.getBoolean("home_menu_introduced", false));
        // Closing from the menu step logs no further event.
        assertEquals(List.of(), drainEvents());
    }

    @Test
    public void stateChangedRedrawsAndBackOnMenuStepRecordsMenu() {
        // With the disclosure already accepted, the first step opens with a different
        // primary-button string resource than in the first test.
        sp.edit().putBoolean("accessibility_disclosure_accepted", true).commit();
        OnboardingActivity a = start().get();
        assertEquals(a.getString(0x7F110028), text(a, R.id.btnPrimary));

        setServiceEnabled(true);
        // The broadcast arrives while the activity is resumed, so it must redraw without a pause
        // and resume; idling the main looper delivers it.
        BroadcastSender.send(app, "com.pellelio.autoclicker.STATE_CHANGED");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(0x7F110102), text(a, R.id.tvOnboardingTitle));
        // Throws away whatever the redraw logged, so the back press is judged alone.
        drainEvents();

        // System back on the menu step closes onboarding like the primary button: both flags are
        // set and nothing is logged.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(sp.getBoolean("home_menu_introduced", false));
        assertTrue(sp.getBoolean("accessibility_intro_shown", false));
        assertEquals(List.of(), drainEvents());
    }
}
