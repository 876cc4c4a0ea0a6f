/*
 * Launches MainActivity from the package's launcher intent and checks its tab shell, home status
 * card, mode toggle, start/stop commands, accessibility gate, overflow menu and run-settings
 * routing. Each test first fixes the gate inputs with state: accessibility setting, disclosure and
 * menu-introduced flags. It then calls launch, which drains any services the launch itself sent,
 * so later pops see only what the test's own clicks caused. Static run flags on
 * AutoClickAccessibilityService are reset in setUp and tearDown because they survive between
 * tests. Background script loading and analytics are observed through await, which advances the
 * looper and real time together, and through queued, which reads the analytics channel directly.
 */
package com.pellelio.autoclicker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.analytics.events.PendingEvent;
import app.settings.AnalyticsHelper;
import com.google.android.material.button.MaterialButton;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.time.Duration;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tab shell and home tab, driven from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Raw resource ids used with findViewById; if an id no longer names a view, findViewById
     * returns null and the helpers below throw.
     */
    static final int BAR = 0x7F09005F, HOME = 0x7F090176, SCRIPTS = 0x7F090177, SETTINGS = 0x7F090178;
    static final int HOME_PANEL = 0x7F090223, SCRIPTS_PANEL = 0x7F090225, SETTINGS_PANEL = 0x7F090226;
    static final int MULTI = 0x7F090069, SINGLE = 0x7F09006A, PERMISSION = 0x7F09006C, MENU = 0x7F09006E;
    static final int START = 0x7F090071, RUN_SETTINGS = 0x7F090072, CARD = 0x7F09020F, HINT = 0x7F090211;
    static final int CARD_TITLE = 0x7F090212, MODE_TITLE = 0x7F09025C, STATS = 0x7F09025D, PREVIEW = 0x7F090121;

    Application app;
    /**
     * Kept so tests can recreate, pause/resume or push a configuration change into the same
     * lifecycle.
     */
    ActivityController<MainActivity> controller;
    /**
     * Reassigned after controller.recreate(), because recreation hands back a new activity
     * instance.
     */
    MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a test. activeRunId 0 means no run is active, and serviceConnected
        // true keeps resume from sending cmd_wake (see resumeWakesAnEnabledButUnconnectedService).
        AutoClickAccessibilityService.activeRunId = 0;
        AutoClickAccessibilityService.serviceConnected = true;
    }

    @After
    public void tearDown() {
        AutoClickAccessibilityService.activeRunId = 0;
        AutoClickAccessibilityService.serviceConnected = false;
    }

    /** accepted = disclosure accepted; introduced = "home_menu_introduced". */
    void state(boolean serviceOn, boolean accepted, boolean introduced) {
        // The service counts as enabled only when its flattened component name appears in
        // ENABLED_ACCESSIBILITY_SERVICES; the off case writes an empty list.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                serviceOn ? new ComponentName(app, AutoClickAccessibilityService.class).flattenToString() : "");
        // Reporting acceptance is always set true so only the disclosure and menu flags vary
        // between tests; commit makes the values readable before the next call.
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", accepted)
                .putBoolean("home_menu_introduced", introduced)
                .putBoolean("accessibility_reporting_accepted", true).commit();
    }

    MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is MainActivity, so the test runs the same
        // path a user's tap takes.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle();
        // getNextStartedService pops one intent per call, so this empty loop discards everything
        // the launch queued, for example a wake command.
        while (shadowOf(app).getNextStartedService() != null) { }
        return activity;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while IO coroutines finish, until the condition holds. */
    void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each advancing the looper clock by 10 ms and sleeping 10 ms of real
        // time so IO threads progress; the limit is about 3 s of each before the AssertionError.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    void saveScripts(String json) {
        // Scripts are stored as one JSON array string under a single key in a private (mode 0)
        // preferences file; callers write it before launch or before a resume.
        app.getSharedPreferences("pellelio_autoclicker_scripts", 0).edit().putString("saved_scripts_v1", json).commit();
    }

    void click(int id) {
        // performClick returns true only when a click listener ran, so this also proves the view
        // is wired; idling afterwards runs anything the listener posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    Intent nextService(String action) {
        // Pops exactly one queued service and checks its action and target; a null intent fails
        // with the expected action in the message.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("service command " + action, intent);
        assertEquals(action, intent.getAction());
        assertEquals(AutoClickAccessibilityService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Swaps in an analytics object whose channel nothing drains, so the test can read what is queued. */
    UsageAnalytics freshAnalytics() {
        // Replaces the application's analytics object, so only events logged after this call reach
        // the channel that queued reads.
        UsageAnalytics analytics = new UsageAnalytics((AutoClickerApplication) app);
        ((AutoClickerApplication) app).analytics = analytics;
        return analytics;
    }

    PendingEvent queued(UsageAnalytics analytics) {
        // Calling the suspending receive with a Continuation that ignores resumption returns a
        // buffered element at once, or COROUTINE_SUSPENDED when the channel is empty, which the
        // assertion below rejects.
        Object item = analytics.eventChannel.receive(new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { }
        });
        assertTrue("an event was queued", item != IntrinsicsKt.getCOROUTINE_SUSPENDED());
        return (PendingEvent) item;
    }

    // ---- Job 1: launch and recreation ----

    @Test
    public void launchShowsPanelsAndRecreationKeepsTabAndMode() {
        state(false, false, false);
        launch();
        assertNotNull(activity.findViewById(BAR));
        assertEquals(View.VISIBLE, visibility(HOME_PANEL));
        assertEquals(View.GONE, visibility(SCRIPTS_PANEL));
        assertEquals(View.GONE, visibility(SETTINGS_PANEL));
        assertEquals(activity.getString(0x7F110134), text(MODE_TITLE));

        // homeMode 2 is the value the assertions use for multi; together with the scripts tab,
        // these are the two things recreation must keep.
        click(MULTI);
        click(SCRIPTS);
        controller.recreate();
        activity = controller.get();
        idle();
        // The bottom bar's selected item is checked separately from activeTab, so restoring one
        // without the other fails.
        assertEquals(SCRIPTS, activity.activeTab);
        assertEquals(2, activity.homeMode);
        assertEquals(SCRIPTS, ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(BAR)).getSelectedItemId());
        assertEquals(View.VISIBLE, visibility(SCRIPTS_PANEL));
        assertEquals(View.GONE, visibility(HOME_PANEL));
        assertEquals(activity.getString(0x7F1100F6), text(MODE_TITLE));
    }

    // ---- Job 2: the bottom bar switches tabs ----

    @Test
    public void bottomBarSwitchesPanels() {
        state(false, false, false);
        launch();
        click(SETTINGS);
        assertEquals(SETTINGS, activity.activeTab);
        assertEquals(View.VISIBLE, visibility(SETTINGS_PANEL));
        assertEquals(View.GONE, visibility(HOME_PANEL));
        assertEquals(View.GONE, visibility(SCRIPTS_PANEL));
        click(SCRIPTS);
        assertEquals(View.VISIBLE, visibility(SCRIPTS_PANEL));
        assertEquals(View.GONE, visibility(SETTINGS_PANEL));
        click(HOME);
        assertEquals(HOME, activity.activeTab);
        assertEquals(View.VISIBLE, visibility(HOME_PANEL));
        assertEquals(View.GONE, visibility(SCRIPTS_PANEL));
    }

    // ---- Job 3: home status ----

    @Test
    public void permissionCardFollowsServiceAndDisclosure() {
        state(false, true, false);
        launch();
        assertEquals(View.VISIBLE, visibility(CARD));
        // First case: service off, disclosure accepted. The card and its hint both show.
        assertEquals(activity.getString(0x7F11013D), text(CARD_TITLE));
        assertEquals(View.VISIBLE, visibility(HINT));
        assertEquals(activity.getString(0x7F110022), text(PERMISSION));

        // The service's state broadcast refreshes the card (job 8).
        state(true, false, false);
        app.sendBroadcast(new Intent("com.pellelio.autoclicker.STATE_CHANGED").setPackage(app.getPackageName()));
        idle();
        assertEquals(View.VISIBLE, visibility(CARD));
        assertEquals(activity.getString(0x7F11013C), text(CARD_TITLE));
        assertEquals(View.GONE, visibility(HINT));
        assertEquals(activity.getString(0x7F11002C), text(PERMISSION));

        // Both conditions met: either broadcast refreshes the card, and it hides.
        state(true, true, false);
        app.sendBroadcast(new Intent("com.pellelio.autoclicker.SERVICE_STALE").setPackage(app.getPackageName()));
        idle();
        assertEquals(View.GONE, visibility(CARD));
    }

    @Test
    public void modeToggleTitlePreviewAndStats() throws Exception {
        state(true, true, true);
        // Static values read when the stats line is built, so they must be set before launch; 437
        // is simply a number easy to spot in the text.
        AnalyticsHelper.clickInterval = 437;
        AnalyticsHelper.durationUnit = 0;
        launch();
        assertTrue(((MaterialButton) activity.findViewById(SINGLE)).isChecked());
        assertTrue(text(STATS), text(STATS).contains("437 " + activity.getString(0x7F110154) + " "));
        assertEquals(View.VISIBLE, visibility(STATS));

        click(MULTI);
        assertEquals(2, activity.homeMode);
        assertTrue(((MaterialButton) activity.findViewById(MULTI)).isChecked());
        assertEquals(activity.getString(0x7F1100F6), text(MODE_TITLE));
        assertTrue(((com.pellelio.autoclicker.ui.views.ModePreviewView) activity.findViewById(PREVIEW)).multiMode);
        // With no scripts saved, multi mode hides the stats line instead of showing a zero count.
        assertEquals("no scripts: no stats line", View.GONE, visibility(STATS));

        saveScripts("[{\"id\":3,\"name\":\"A\"},{\"id\":4,\"name\":\"B\"}]");
        // Pausing and resuming makes the activity reload scripts off the main thread; await polls
        // until both saved entries arrive.
        controller.pause().resume();
        await(() -> activity.scripts.size() == 2);
        idle();
        // The plural resource is formatted with quantity 2 and argument 2, matching the two saved
        // scripts.
        assertEquals(activity.getResources().getQuantityString(0x7F100001, 2, 2), text(STATS));
        assertEquals(View.VISIBLE, visibility(STATS));
    }

    @Test
    public void runningServiceOverridesModeAndLocksRunSettings() {
        state(true, true, true);
        launch();
        assertEquals(activity.getString(0x7F11002F), text(START));
        assertTrue(activity.findViewById(RUN_SETTINGS).isEnabled());
        Object startIcon = ((MaterialButton) activity.findViewById(START)).getIcon().getConstantState();

        // A nonzero activeRunId marks a run in progress; with value 2, home must switch to multi
        // whatever mode the user chose.
        AutoClickAccessibilityService.activeRunId = 2;
        app.sendBroadcast(new Intent("com.pellelio.autoclicker.STATE_CHANGED").setPackage(app.getPackageName()));
        idle();
        assertEquals(2, activity.homeMode);
        assertEquals(activity.getString(0x7F1100F6), text(MODE_TITLE));
        assertEquals(activity.getString(0x7F11001F), text(START));
        assertEquals(activity.getString(0x7F110049), activity.findViewById(START).getContentDescription());
        assertFalse(activity.findViewById(RUN_SETTINGS).isEnabled());
        // Run settings are both disabled and dimmed to alpha 0.4 while running.
        assertEquals(0.4F, activity.findViewById(RUN_SETTINGS).getAlpha(), 0.001F);
        assertFalse("the idle mode's button is locked", activity.findViewById(SINGLE).isEnabled());
        // Compares ConstantState references: the start icon's state must differ from the one
        // captured before the run, showing the stop icon replaced it.
        assertTrue("stop icon", startIcon != ((MaterialButton) activity.findViewById(START)).getIcon().getConstantState());
    }

    // ---- Job 4: Start/Stop ----

    @Test
    public void startSingleAndStopWhileRunning() {
        state(true, true, true);
        launch();
        click(START);
        nextService("cmd_start_single");

        // Once a run id is set, the same START button sends the stop command instead of a start.
        AutoClickAccessibilityService.activeRunId = 1;
        click(START);
        nextService("cmd_stop_bar");
    }

    @Test
    public void startMultiWithoutSavedScriptsSendsNoId() throws Exception {
        state(true, true, true);
        launch();
        click(MULTI);
        click(START);
        Intent[] sent = new Intent[1];
        // Multi start goes through script loading first, so the command appears only after
        // background work; the array lets the lambda hand the popped intent out.
        await(() -> (sent[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("cmd_start_multi", sent[0].getAction());
        assertFalse(sent[0].hasExtra("extra_script_id"));
    }

    @Test
    public void startMultiPicksAScript() throws Exception {
        saveScripts("[{\"id\":7,\"name\":\"Farm\"},{\"id\":9,\"name\":\"Raid\"}]");
        state(true, true, true);
        launch();
        click(MULTI);
        click(START);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Three rows means one fixed row at index 0 plus the two saved scripts in stored order, so
        // row 2 is "Raid" with id 9.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(activity.getString(0x7F1100FC), rows.getAdapter().getItem(0).toString());
        assertEquals("Raid", rows.getAdapter().getItem(2).toString());
        rows.performItemClick(null, 2, 2);
        idle();
        // Picking row 2 sends that script's id as extra_script_id; -1 is only the fallback if the
        // extra were missing.
        assertEquals(9, nextService("cmd_start_multi").getIntExtra("extra_script_id", -1));

        click(START);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertFalse("row 0 runs without a script", nextService("cmd_start_multi").hasExtra("extra_script_id"));
    }

    // ---- Job 4: the accessibility gate ----

    @Test
    public void gateBeforeMenuIntroducedOpensOnboardingOnce() {
        state(true, false, false);
        launch();
        // Swapped in after launch so launch-time events are not in the channel and the first
        // queued event is the gated start.
        UsageAnalytics analytics = freshAnalytics();
        click(START);
        assertNull("nothing started", shadowOf(app).getNextStartedService());
        PendingEvent event = queued(analytics);
        assertEquals("overlay_open", event.event.eventName);
        assertEquals("single", event.event.params.get("mode"));
        assertEquals("accessibility_required", event.event.params.get("result"));
        assertEquals(OnboardingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(START);
        // The second tap opens nothing, so onboarding is launched at most once until something
        // resets it (see onboardingResultLetsTheGateOpenOnboardingAgain).
        assertNull("onboarding opens once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gateAfterMenuIntroducedShowsDisclosureWhoseAcceptRefreshes() {
        state(true, false, true);
        launch();
        UsageAnalytics analytics = freshAnalytics();
        click(MULTI);
        click(START);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("multi", queued(analytics).event.params.get("mode"));
        DialogFragment setup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("accessibility_setup");
        assertNotNull("disclosure dialog", setup);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, visibility(CARD));

        ((AlertDialog) setup.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AnalyticsHelper.sp.getBoolean("accessibility_disclosure_accepted", false));
        assertEquals("the accept result refreshed the card", View.GONE, visibility(CARD));
    }

    // ---- Job 5: the permission button ----

    @Test
    public void permissionButtonByDisclosureAndIntroduction() {
        state(false, true, false);
        launch();
        click(PERMISSION);
        // Disclosure accepted but service off: the button goes straight to the system
        // accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Neither accepted nor introduced: onboarding opens. Once introduced, the in-app
        // disclosure dialog shows instead and no activity starts.
        state(false, false, false);
        click(PERMISSION);
        assertEquals(OnboardingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        state(false, false, true);
        click(PERMISSION);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("accessibility_setup"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- Job 6: the overflow menu ----

    ListView openMenu() {
        click(MENU);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("overflow popup", popup);
        View content = popup.getContentView();
        // The popup's content may be the ListView itself or a container holding one.
        return content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
    }

    /**
     * Depth-first search returning the first ListView found, or null when the tree has none.
     */
    static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) return findList((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void overflowMenuOpensGuidesAndMarksMenuIntroduced() {
        state(true, true, false);
        launch();
        ListView items = openMenu();
        // Opening the menu with setup complete sets the introduced flag, which later switches the
        // gate from onboarding to the disclosure dialog.
        assertTrue(AnalyticsHelper.sp.getBoolean("home_menu_introduced", false));
        assertEquals(2, items.getAdapter().getCount());
        // Item 1 opens the guide with the operation-guide extra; item 0, checked next, opens it
        // with no extra.
        items.performItemClick(null, 1, items.getAdapter().getItemId(1));
        idle();
        Intent operation = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), operation.getComponent().getClassName());
        assertTrue(operation.getBooleanExtra("com.pellelio.autoclicker.OPERATION_GUIDE", false));

        items = openMenu();
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        idle();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(guide.hasExtra("com.pellelio.autoclicker.OPERATION_GUIDE"));
    }

    @Test
    public void overflowMenuBeforeSetupLeavesMenuUnintroduced() {
        state(false, true, false);
        launch();
        openMenu();
        // With the service off, opening the menu leaves the flag unset.
        assertFalse(AnalyticsHelper.sp.getBoolean("home_menu_introduced", false));
    }

    // ---- Job 7: run settings by mode ----

    @Test
    public void runSettingsOpensTheModesSettings() {
        state(true, true, true);
        launch();
        click(RUN_SETTINGS);
        // The settings screen follows the home mode: single first, then multi after toggling.
        assertEquals(SingleSettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(MULTI);
        click(RUN_SETTINGS);
        assertEquals(MultiSettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- Job 8: wake on resume ----

    @Test
    public void resumeWakesAnEnabledButUnconnectedService() {
        state(true, true, true);
        AutoClickAccessibilityService.serviceConnected = false;
        // Built directly rather than through launch, because launch would drain the cmd_wake this
        // test expects.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        nextService("cmd_wake");

        AutoClickAccessibilityService.serviceConnected = true;
        controller.pause().resume();
        // After the service connects, another resume sends nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ---- Rules the jobs rest on ----

    @Test
    public void singleStatsLabelFollowsTargetMode() {
        state(true, true, true);
        AnalyticsHelper.clickInterval = 5;
        AnalyticsHelper.durationUnit = 1;
        launch();
        assertTrue(text(STATS), text(STATS).contains("5 " + activity.getString(0x7F110155) + " "));
        // The stats label is rebuilt from the static unit when SINGLE is clicked, so changing it
        // from 1 to 7 between clicks changes only the label word.
        AnalyticsHelper.durationUnit = 7;
        click(SINGLE);
        assertTrue(text(STATS), text(STATS).contains("5 " + activity.getString(0x7F110153) + " "));
    }

    @Test
    public void onboardingResultLetsTheGateOpenOnboardingAgain() {
        state(false, false, false);
        launch();
        click(START);
        Intent onboarding = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        // Delivering any onboarding result, here a cancel, lets the gate open onboarding again on
        // the next tap.
        shadowOf(activity).receiveResult(onboarding, android.app.Activity.RESULT_CANCELED, null);
        idle();
        click(START);
        assertEquals(OnboardingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gateWithServiceOffShowsOneDisclosureDialogForRepeatedTaps() {
        state(false, true, true);
        launch();
        click(START);
        click(START);
        assertNull(shadowOf(app).getNextStartedService());
        int dialogs = 0;
        // Counts fragments by tag, so two stacked disclosure dialogs from the double tap would
        // give 2.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if ("accessibility_setup".equals(f.getTag())) dialogs++;
        }
        assertEquals(1, dialogs);
    }

    @Test
    public void pickerLoadFailureShowsErrorToast() throws Exception {
        // Malformed JSON makes the script load fail when START is pressed in multi mode.
        saveScripts("{broken");
        state(true, true, true);
        launch();
        click(MULTI);
        // Cleared so a toast from earlier in the test cannot satisfy the wait below.
        org.robolectric.shadows.ShadowToast.reset();
        click(START);
        await(() -> activity.getString(0x7F11011E).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void focusGainRefreshesThroughTheDeferredRunnable() {
        state(false, false, false);
        launch();
        assertEquals(View.VISIBLE, visibility(CARD));
        state(true, true, false);
        // Focus gain defers its refresh through a posted runnable; the card changes only after
        // idle runs it.
        activity.onWindowFocusChanged(true);
        idle();
        assertEquals(View.GONE, visibility(CARD));
    }

    @Test
    public void nightModeChangeRebuildsKeepingTabAndMode() {
        state(true, true, true);
        launch();
        click(MULTI);
        click(SETTINGS);
        View oldRoot = activity.findViewById(HOME_PANEL);
        RuntimeEnvironment.setQualifiers("+night");
        // A night-mode configuration change; the assertions require the same activity instance
        // with freshly built views.
        controller.configurationChange(app.getResources().getConfiguration());
        idle();
        assertTrue("same activity, new views", activity == controller.get() && oldRoot != activity.findViewById(HOME_PANEL));
        assertEquals(View.VISIBLE, visibility(SETTINGS_PANEL));
        assertEquals(View.GONE, visibility(HOME_PANEL));
        click(HOME);
        assertEquals(View.VISIBLE, visibility(HOME_PANEL));
        // The rebuilt views keep both the settings tab and the multi mode chosen before the
        // change.
        assertTrue(((MaterialButton) activity.findViewById(MULTI)).isChecked());
    }
}
