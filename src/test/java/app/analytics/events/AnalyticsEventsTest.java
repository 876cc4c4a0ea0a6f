package app.analytics.events;

import static app.analytics.events.RemoteStub.await;
import static app.analytics.events.RemoteStub.backgroundAndForeground;
import static app.analytics.events.RemoteStub.idleFor;
import static app.analytics.events.RemoteStub.received;
import static app.analytics.events.RemoteStub.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AnalyticsHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.ui.activities.MainActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Usage events queued by the app, formatted and posted to the stubs/ event server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    static final int START = 0x7F090071, PERMISSION = 0x7F09006C, SCRIPTS = 0x7F090177, IMPORT = 0x7F09006F;
    static final int SCRIPT_LIST = 0x7F0901C8, NAME_INPUT = 0x7F0900E2, NAME_ERROR = 0x7F090263;

    Application app;
    SharedPreferences settings;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void prepareStub() throws Exception {
        RemoteStub.prepare();
    }

    @AfterClass
    public static void stopStub() {
        RemoteStub.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        settings = AnalyticsHelper.sp;
        RemoteStub.attachProcessLifecycle(app);
        RemoteStub.startOnce();
    }

    @After
    public void tearDown() {
        RemoteStub.close(app, controller);
        stub.replyToEvents(0, null);
    }

    void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idleFor(0);
    }

    /** The last body the server received for this event name. */
    static JsonObject body(String eventName) {
        JsonObject last = null;
        for (String body : stub.received()) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.get("eventName").getAsString().equals(eventName)) last = json;
        }
        return last;
    }

    UsageAnalytics analytics() {
        return ((AutoClickerApplication) app).analytics;
    }

    @Test
    public void applicationDrainsAndEachForegroundSendsActive() throws Exception {
        long before = System.currentTimeMillis();
        launch();
        await(() -> received("\"active\"") == 1);
        assertTrue(analytics().getResumed());
        JsonObject active = body("active");
        assertEquals("/home", active.get("path").getAsString());
        assertFalse("a null detail is left out", active.has("detail"));
        assertEquals("{\"firstOpen\":true}", active.get("params").toString());
        assertTrue(active.get("timestamp").getAsLong() >= before && active.get("timestamp").getAsLong() <= System.currentTimeMillis());
        assertEquals("en-US", active.get("language").getAsString());

        controller.pause().stop();
        idleFor(1000);
        assertFalse(analytics().getResumed());
        controller.start().resume();
        await(() -> received("\"active\"") == 2);
        assertEquals("{\"firstOpen\":false}", body("active").get("params").toString());
    }

    @Test
    public void appActionsReachServerAndAccessibilityOnesNeedConsent() throws Exception {
        settings.edit().putBoolean("accessibility_reporting_accepted", false).putBoolean("accessibility_disclosure_accepted", false)
                .putBoolean("home_menu_introduced", false).commit();
        launch();
        click(START);
        settings.edit().putBoolean("accessibility_reporting_accepted", true).commit();
        click(START);
        settings.edit().putBoolean("accessibility_disclosure_accepted", true).commit();
        click(PERMISSION);
        click(SCRIPTS);
        click(IMPORT);
        Intent picker;
        do picker = shadowOf(activity).getNextStartedActivity(); while (!Intent.ACTION_OPEN_DOCUMENT.equals(picker.getAction()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        idleFor(0);

        await(() -> received("\"script_action\"") == 1);
        assertEquals("the event sent before consent was dropped", 1, received("\"overlay_open\""));
        JsonObject overlay = body("overlay_open");
        assertEquals("/overlay", overlay.get("path").getAsString());
        assertEquals("{\"mode\":\"single\",\"result\":\"accessibility_required\"}", overlay.get("params").toString());
        JsonObject setup = body("accessibility_setup");
        assertEquals("/onboarding", setup.get("path").getAsString());
        assertEquals("settings_opened", setup.get("detail").getAsString());
        assertEquals("{\"origin\":\"home\"}", setup.get("params").toString());
        JsonObject action = body("script_action");
        assertEquals("/scripts", action.get("path").getAsString());
        assertEquals("import", action.get("detail").getAsString());
        assertEquals("{\"result\":\"cancelled\"}", action.get("params").toString());
    }

    /** Opens a script row's menu, picks "Set target app", types the name and sends it. */
    AlertDialog shareTarget(int row, String name) throws Exception {
        RecyclerView list = activity.findViewById(SCRIPT_LIST);
        await(() -> list.getChildCount() == 2);
        list.getChildAt(row).findViewById(R.id.script_actions).performClick();
        idleFor(0);
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        assertEquals(app.getString(R.string.script_menu_target_app), items.getAdapter().getItem(3).toString());
        items.performItemClick(null, 3, items.getAdapter().getItemId(3));
        idleFor(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(NAME_INPUT)).setText(name);
        send(dialog);
        return dialog;
    }

    void send(AlertDialog dialog) throws Exception {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing() || dialog.findViewById(NAME_ERROR).getVisibility() == View.VISIBLE);
    }

    SharedPreferences scripts() {
        return app.getSharedPreferences("pellelio_autoclicker_scripts", 0);
    }

    @Test
    public void shareUploadSucceedsOnlyOnCodeZero() throws Exception {
        scripts().edit().putString("saved_scripts_v1", "[{\"id\":1,\"name\":\"Farm\"},{\"id\":2,\"name\":\"Raid\"}]").commit();
        launch();
        click(SCRIPTS);
        AlertDialog dialog = shareTarget(0, "Clash");
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.msg_activated), ShadowToast.getTextOfLatestToast());
        assertEquals("{\"targetAppName\":\"Clash\"}", body("script_target_shared").get("params").toString());
        assertTrue(scripts().getBoolean("script_purpose_shared_1", false));

        int toasts = ShadowToast.shownToastCount();
        stub.replyToEvents(200, "{\"code\":\"1\"}");
        dialog = shareTarget(1, "Raid Game");
        assertTrue("refused: the dialog stays with its error", dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(NAME_ERROR).getVisibility());
        stub.replyToEvents(200, "<html>busy</html>");
        send(dialog);
        assertTrue("malformed: the same", dialog.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(3, received("\"script_target_shared\""));
        assertFalse(scripts().getBoolean("script_purpose_shared_2", false));
    }

    @Test
    public void sharedScriptKeepsTheNameForItsRunReports() throws Exception {
        scripts().edit().putString("saved_scripts_v1", "[{\"id\":1,\"name\":\"Farm\"},{\"id\":2,\"name\":\"Raid\"}]")
                .putBoolean("script_purpose_shared_1", true).putString("script_game_run_share_2", "com.example.game").commit();
        launch();
        click(SCRIPTS);
        assertFalse(shareTarget(0, "Clash").isShowing());
        assertEquals("no upload once the target was shared", 0, received("\"script_target_shared\""));
        assertEquals("Clash", scripts().getString("script_game_run_name_1", null));

        for (int id = 1; id <= 2; id++) {
            ScriptRunReporter reporter = new ScriptRunReporter(activity.repository, id, analytics());
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> reporter.invoke(continuation));
        }
        await(() -> received("\"script_game_run\"") == 2);
        assertEquals(1, received("\"script_game_run\"", "\"params\":{\"targetAppName\":\"Clash\"}"));
        assertEquals(1, received("\"script_game_run\"", "\"params\":{\"targetAppId\":\"com.example.game\"}"));
    }

    @Test
    public void replyRules() throws Exception {
        EventLogClient client = new EventLogClient();
        Object[][] cases = {
            {0, null, true, true}, {200, "{\"code\":0}", true, true}, {200, "{\"code\":\"1\"}", true, false},
            {200, "[]", true, false}, {200, "{\"code\":\"0\",\"pad\":\"" + "x".repeat(5000) + "\"}", true, false},
            {500, "{\"code\":\"0\"}", true, false}, {500, "{\"code\":\"0\"}", false, false}, {200, "oops", false, true},
        };
        for (Object[] c : cases) {
            stub.replyToEvents((Integer) c[0], (String) c[1]);
            Object sent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> client.sendPageLog("{\"eventName\":\"x\"}", (Boolean) c[2], continuation));
            assertEquals(c[1] + " readReply=" + c[2], c[3], sent);
        }
        stub.replyToEvents(0, null);
        assertEquals("a malformed body gets 400", false, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> client.sendPageLog("not json", false, continuation)));
    }
}
