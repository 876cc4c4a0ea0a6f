/*
 * Drives the launcher activity's scripts tab the way a user would, tapping the bottom bar, the row
 * cards, the row action menus, dialog buttons and the import and export buttons. It then checks
 * the stored scripts preferences, the shown list, toasts, started services and the events a local
 * stub server received. seed writes scripts straight into preferences in the repository's layout,
 * openScripts builds the activity and waits for the list to match, and waitUntil polls the main
 * looper with real sleeps so work on other threads can finish. One StubServer serves the whole
 * class, and its address reaches the app through a system property.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.autoclicker.remote.ScriptRepository;
import app.autoclicker.remote.ScriptSummary;
import app.settings.AnalyticsHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.TargetPoint;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import com.pellelio.autoclicker.ui.activities.MainActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

/** The scripts tab of the launcher activity, each job from the views the user taps. */
@RunWith(RobolectricTestRunner.class)
public class ScriptsTabTest {
    /**
     * Shared by every test in the class; tests reset its replies or received bodies where they
     * depend on them.
     */
    static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new StubServer().start(0);
        // Set before any activity is built, so the app sends its event log to the stub.
        System.setProperty("autoclicker.eventLogUrl", stub.baseUrl() + StubServer.EVENT_PATH);
        // The JDK's TLS sets itself up once per JVM and fails to while Robolectric's Conscrypt comes first.
        Provider conscrypt = Security.getProvider("Conscrypt");
        // The provider is put back at position 1 only if it was installed, and in finally, so a
        // failed request still leaves the provider list as it was.
        Security.removeProvider("Conscrypt");
        try {
            // A throwaway request to the stub; opening it while Conscrypt is removed is what lets
            // the one-time setup succeed.
            new URL(stub.baseUrl() + StubServer.RECEIVED_PATH).openStream().close();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
    }

    @AfterClass
    public static void stopStub() {
        // Cleared so that classes run later do not post to a stopped server.
        System.clearProperty("autoclicker.eventLogUrl");
        stub.stop();
    }

    /**
     * Target JSON in stored form; TAP uses delayUnit 0 and SWIPE delayUnit 1 with an end point,
     * and the import test expects SWIPE back unchanged as TargetPoint(1, 1, 2, 30, 40, 2, 1, 800).
     */
    static final String TAP = "{\"type\":0,\"x\":10,\"y\":20,\"delayValue\":300,\"delayUnit\":0,\"durationMs\":500}";
    static final String SWIPE = "{\"type\":1,\"x\":1,\"y\":2,\"endX\":30,\"endY\":40,\"delayValue\":2,\"delayUnit\":1,\"durationMs\":800}";

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences scriptsFile = app.getSharedPreferences("pellelio_autoclicker_scripts", 0);

    /** Saves scripts as the repository keeps them: ids 1.. with names and target lists. */
    void seed(String... nameAndTargets) {
        StringBuilder list = new StringBuilder("[");
        SharedPreferences.Editor e = scriptsFile.edit();
        for (int i = 0; i < nameAndTargets.length; i += 2) {
            int id = i / 2 + 1;
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"name\":\"").append(nameAndTargets[i])
                    .append("\",\"stopMode\":0,\"stopTimeSeconds\":300,\"stopCycles\":10,\"antiDetection\":false}");
            e.putString("saved_script_targets_v1_" + id, "[" + nameAndTargets[i + 1] + "]");
        }
        assertTrue(e.putString("saved_scripts_v1", list + "]").commit());
    }

    /** The launcher activity with the scripts tab chosen on the bottom bar and its list loaded. */
    MainActivity openScripts(boolean serviceReady) {
        // Tests that expect a start command pass true; the service is listed as enabled in secure
        // settings and the disclosure as accepted before the activity is built.
        if (serviceReady) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    new ComponentName(app, AutoClickAccessibilityService.class).flattenToString());
            AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", true).commit();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity a = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        tab(a, 0x7F090177);
        // Read once before waiting, so the condition compares against a fixed count while the list
        // loads.
        int stored = stored();
        waitUntil(() -> a.scripts.size() == stored && list(a).getChildCount() == stored);
        return a;
    }

    int stored() {
        // Counts scripts by occurrences of the "id" key: splitting a two-script list on it gives 3
        // pieces, so 2, and a missing list falls back to "[]", which gives one piece and so 0.
        return scriptsFile.getString("saved_scripts_v1", "[]").split("\"id\"").length - 1;
    }

    static void tab(MainActivity a, int id) {
        // The tab is looked up inside the bottom bar view, then clicked, and the looper is idled
        // so the tab switch takes effect.
        a.findViewById(0x7F09005F).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier done) {
        // Up to 1000 rounds, each advancing the main looper's clock by 10 ms and sleeping 10 ms of
        // real time, which caps a wait at roughly 10 s; the final assert fails with "timed out" if
        // the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static RecyclerView list(MainActivity a) {
        return a.findViewById(0x7F0901C8);
    }

    /** The row once the list shows the loaded scripts and no change animation runs (its old holder is stale). */
    static ScriptViewHolder row(MainActivity a, int position) {
        RecyclerView list = list(a);
        // Equality of the adapter's current list with a.scripts shows the latest submission has
        // been applied, and no animation or pending update means the holder found is the one bound
        // to that data.
        waitUntil(() -> ((ScriptAdapter) list.getAdapter()).getCurrentList().equals(a.scripts) && !list.isAnimating()
                && !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(position) != null);
        return (ScriptViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static List<String> names(MainActivity a) {
        List<String> names = new ArrayList<>();
        // a.scripts is read as raw objects and cast, so each element must be a ScriptSummary.
        for (Object s : a.scripts) names.add(((ScriptSummary) s).script.getName());
        return names;
    }

    static ScriptSummary summary(MainActivity a, int position) {
        return (ScriptSummary) a.scripts.get(position);
    }

    /** Opens the row's action menu and returns the ids it offers. */
    List<Integer> menu(MainActivity a, int position) {
        // The popup seen before the click is kept so the assert can tell a newly shown menu from
        // one left over from an earlier call.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        row(a, position).binding.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("a new menu shows", popup != before && popup.isShowing());
        ListView items = findList(popup.getContentView());
        List<Integer> ids = new ArrayList<>();
        // Item ids are read from the popup's list adapter in display order, so pick can turn an id
        // into the row index to tap.
        for (int i = 0; i < items.getAdapter().getCount(); i++) ids.add(((MenuItem) items.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    /** Picks one item of the row's action menu as a tap on its entry. */
    void pick(MainActivity a, int position, int itemId) {
        int index = menu(a, position).indexOf(itemId);
        assertTrue("menu item " + itemId, index >= 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The item is clicked by adapter position with no view; position and row id are both
        // passed as the index.
        findList(popup.getContentView()).performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static void awaitToast(String text) {
        try {
            waitUntil(() -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            // Rethrows with the latest toast text so a failure shows what was shown instead.
            throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    boolean received(String... parts) {
        for (String body : stub.received()) {
            // A body matches only if it contains every part; any single matching body is enough.
            if (Arrays.stream(parts).allMatch(body::contains)) return true;
        }
        return false;
    }

    /** Feeds a document Uri back to the picker the button started, as the activity-result contract does. */
    static void answerPicker(MainActivity a, String action, Uri uri) {
        // Consumes the next started-for-result intent, so each call answers one picker launch; a
        // null uri answers as a cancelled pick with no data.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(a).receiveResult(started.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
    }

    Uri file(String name, String content) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(f);
    }

    /**
     * Parsed with the repository's own Gson and list type, so comparisons use TargetPoint equality
     * rather than JSON text.
     */
    List<TargetPoint> targets(int id) {
        return ScriptRepository.gson.fromJson(scriptsFile.getString("saved_script_targets_v1_" + id, null),
                ScriptRepository.targetListType);
    }

    @Test
    public void listShowsNameAndTargetCountOrTheEmptyView() {
        MainActivity a = openScripts(false);
        assertEquals(View.VISIBLE, a.findViewById(0x7F0900EA).getVisibility());
        // With no scripts stored, the empty view shows and the export button is disabled.
        assertFalse("export needs scripts", a.findViewById(0x7F09006D).isEnabled());

        seed("Alpha", TAP + "," + SWIPE, "Beta", TAP);
        // Leaving the tab and choosing it again reloads the list from the preferences seeded after
        // the activity started.
        tab(a, 0x7F090176);
        tab(a, 0x7F090177);
        waitUntil(() -> list(a).getChildCount() == 2);
        assertEquals("Alpha", row(a, 0).binding.nameText.getText().toString());
        // Two targets give the plural label and one the singular.
        assertEquals("2 targets", row(a, 0).binding.detailText.getText().toString());
        assertEquals("Beta", row(a, 1).binding.nameText.getText().toString());
        assertEquals("1 target", row(a, 1).binding.detailText.getText().toString());
        assertEquals(View.GONE, a.findViewById(0x7F0900EA).getVisibility());
        assertTrue(a.findViewById(0x7F09006D).isEnabled());
    }

    @Test
    public void tappingACardRunsThatScriptAndShowsHome() {
        seed("Alpha", TAP, "Beta", TAP);
        MainActivity a = openScripts(true);
        // Empties the queue of started services so the next one read is the command sent by the
        // tap.
        while (shadowOf(app).getNextStartedService() != null) { }
        row(a, 1).binding.card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("cmd_start_multi", command.getAction());
        // Row 1 holds the second seeded script, id 2, and that id rides on the start command.
        assertEquals(2, command.getIntExtra("extra_script_id", -1));
        assertEquals(View.VISIBLE, a.findViewById(0x7F090223).getVisibility());
        assertEquals(View.GONE, a.findViewById(0x7F090225).getVisibility());
    }

    @Test
    public void newMultiScriptStartsWithoutIdAndShowsHome() {
        MainActivity a = openScripts(true);
        while (shadowOf(app).getNextStartedService() != null) { }
        a.findViewById(0x7F090073).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("cmd_start_multi", command.getAction());
        // A new multi script carries no id extra at all.
        assertFalse(command.hasExtra("extra_script_id"));
        assertEquals(View.VISIBLE, a.findViewById(0x7F090223).getVisibility());
    }

    @Test
    public void renameIsPrefilledRefusesEmptyAndCapsTheName() {
        seed("Alpha", TAP, "Beta", TAP);
        MainActivity a = openScripts(false);
        // Item 1 opens the rename dialog prefilled with the current name; blank input is refused
        // with a toast and the dialog stays open.
        pick(a, 0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = ((TextInputLayout) dialog.findViewById(0x7F0901D6)).getEditText();
        assertEquals("Alpha", input.getText().toString());
        input.setText("   ");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(-1).performClick();
        assertTrue(ShadowToast.showedToast("Enter a name"));
        assertTrue(dialog.isShowing());

        // A 41-char name is cut to its first 30 characters, "A name much longer than thirty", and
        // the dialog closes.
        input.setText("A name much longer than thirty characters");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(-1).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> names(a).equals(Arrays.asList("A name much longer than thirty", "Beta")));
    }

    @Test
    public void duplicateAppendsACopyWithItsTargets() {
        seed("Alpha", TAP + "," + SWIPE, "Beta", TAP);
        MainActivity a = openScripts(false);
        // No counter is seeded, yet the copy gets id 3, one past the highest seeded id, and its
        // stored target list equals script 1's.
        pick(a, 0, 2);
        waitUntil(() -> names(a).equals(Arrays.asList("Alpha", "Beta", "Alpha (2)")));
        assertEquals(3, summary(a, 2).script.getId());
        assertEquals(targets(1), targets(3));
        waitUntil(() -> list(a).getChildCount() == 3);
    }

    @Test
    public void deleteAsksWithTheNameFirst() {
        seed("Alpha", TAP, "Beta", TAP);
        MainActivity a = openScripts(false);
        // Item 3 only opens a confirm dialog naming the script in quotes; the list keeps both
        // scripts until it is confirmed, and a second confirm dialog is opened for the same script
        // before the first is confirmed.
        pick(a, 0, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("\"Alpha\""));
        assertEquals(2, a.scripts.size());
        pick(a, 0, 3);
        Dialog second = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(-1).performClick();
        waitUntil(() -> names(a).equals(Arrays.asList("Beta")));
        // The deleted script's target list key is removed along with it.
        assertFalse(scriptsFile.contains("saved_script_targets_v1_1"));
        waitUntil(() -> list(a).getChildCount() == 1);

        // Confirming a second dialog for the same script finds it gone: the error toast, list kept.
        ((androidx.appcompat.app.AlertDialog) second).getButton(-1).performClick();
        awaitToast("Something went wrong. Please try again.");
        assertEquals(Arrays.asList("Beta"), names(a));
    }

    @Test
    public void targetAppIsUploadedThenSharedForGameRunsAndStopped() {
        seed("Alpha", TAP);
        MainActivity a = openScripts(false);
        // Item 5 is not offered before the target app has been shared.
        assertFalse(menu(a, 0).contains(5));
        shadowOf(app).getLatestPopupWindow().dismiss();

        // First time: the app name goes to the event server, which must answer code "0".
        stub.replyToEvents(200, "{\"code\":\"1\"}");
        pick(a, 0, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(0x7F0900E2)).setText("Some Game");
        Button ok = ((androidx.appcompat.app.AlertDialog) dialog).getButton(-1);
        // With the first stub reply the upload fails: the error view shows, the button is enabled
        // again, the dialog stays open and no shared flag is stored.
        ok.performClick();
        waitUntil(() -> dialog.findViewById(0x7F090263).getVisibility() == View.VISIBLE && ok.isEnabled());
        assertTrue(dialog.isShowing());
        assertFalse(scriptsFile.contains("script_purpose_shared_1"));
        // The stub's reply is changed and the same dialog is confirmed again, which now saves and
        // sends the app name in a "script_target_shared" event.
        stub.replyToEvents(0, null);
        ok.performClick();
        awaitToast("Saved");
        assertTrue(received("\"script_target_shared\"", "Some Game"));
        waitUntil(() -> summary(a, 0).purposeShared);
        // The first save sets only purposeShared; gameRunsShared stays false.
        assertFalse(summary(a, 0).gameRunsShared);

        // Already shared: no upload, the name is kept for game runs, and item 5 appears.
        stub.clearReceived();
        ShadowToast.reset();
        pick(a, 0, 4);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(0x7F0900E2)).setText("Other Game");
        ((androidx.appcompat.app.AlertDialog) again).getButton(-1).performClick();
        awaitToast("Saved");
        waitUntil(() -> summary(a, 0).gameRunsShared);
        // The second name is stored under a per-id key for game runs, and no new upload event is
        // sent.
        assertEquals("Other Game", scriptsFile.getString("script_game_run_name_1", null));
        assertFalse(received("script_target_shared"));

        // Item 5 turns game-run sharing off, removes the stored name and is no longer offered.
        pick(a, 0, 5);
        waitUntil(() -> !summary(a, 0).gameRunsShared);
        assertFalse(scriptsFile.contains("script_game_run_name_1"));
        assertFalse(menu(a, 0).contains(5));
    }

    @Test
    public void importReadsBothLayoutsWithClampsAndDefaults() throws Exception {
        seed("Alpha", TAP);
        MainActivity a = openScripts(false);
        a.findViewById(0x7F09006F).performClick();
        // One entry uses the nested layout with script and targets fields, the other the flat
        // layout with older field names such as stopConditionChecked, numberOfCycles, xPos and
        // yPos.
        answerPicker(a, Intent.ACTION_OPEN_DOCUMENT, file("in.json", "[{\"script\":{\"id\":9,\"name\":\"Nested\","
                + "\"stopMode\":1,\"stopTimeSeconds\":0,\"stopCycles\":5},\"targets\":[" + SWIPE + "]},"
                + "{\"name\":\"Flat name that is longer than thirty\",\"stopConditionChecked\":2,\"numberOfCycles\":0,"
                + "\"antiDetection\":true,\"targets\":[{\"xPos\":5,\"yPos\":6,\"delayValue\":0}]}]"));
        awaitToast("Scripts imported");
        waitUntil(() -> a.scripts.size() == 3);
        // Matching the JSON fields: the nested entry's own id 9 is ignored and it becomes id 2
        // with stopTimeSeconds 0 raised to 1, while the flat entry becomes id 3 with stopMode 2,
        // the default 300 seconds, 0 cycles raised to 1, and its name cut to 30 chars, trailing
        // space included.
        assertEquals(new ClickScript(2, "Nested", 1, 1, 5, false), summary(a, 1).script);
        assertEquals(new ClickScript(3, "Flat name that is longer than ", 2, 300, 1, true), summary(a, 2).script);
        assertEquals(Arrays.asList(new TargetPoint(1, 1, 2, 30, 40, 2, 1, 800)), targets(2));
        // The flat target keeps x 5 and y 6, takes type 0, end point -1, -1 and a 500 ms duration
        // by default, and has its delay 0 raised to 1.
        assertEquals(Arrays.asList(new TargetPoint(0, 5, 6, -1, -1, 1, 0, 500)), targets(3));
        assertEquals(3, scriptsFile.getInt("last_script_id", 0));
    }

    @Test
    public void importOfABrokenOrPartlyBadFileAddsNothing() throws Exception {
        seed("Alpha", TAP);
        MainActivity a = openScripts(false);
        // Both malformed JSON and a valid script next to one with an out-of-range stopMode are
        // refused whole, so the stored count stays 1.
        for (String content : new String[] {"{not json", "[{\"name\":\"Good\",\"targets\":[]},{\"name\":\"Bad\",\"stopMode\":3,\"targets\":[]}]"}) {
            // Toasts are reset so each round waits for its own message, not one from the previous
            // round.
            ShadowToast.reset();
            a.findViewById(0x7F09006F).performClick();
            answerPicker(a, Intent.ACTION_OPEN_DOCUMENT, file("bad.json", content));
            awaitToast("Could not import the file");
            assertEquals(1, stored());
        }
    }

    @Test
    public void cancelledImportIsReported() {
        MainActivity a = openScripts(false);
        stub.clearReceived();
        a.findViewById(0x7F09006F).performClick();
        answerPicker(a, Intent.ACTION_OPEN_DOCUMENT, null);
        // A cancelled pick adds nothing and is only reported as a "script_action" event with
        // "import" and "cancelled".
        waitUntil(() -> received("\"script_action\"", "\"import\"", "\"cancelled\""));
    }

    @Test
    public void exportWritesTheScriptsAndImportReadsThemBack() throws Exception {
        seed("Alpha", TAP + "," + SWIPE, "Beta", SWIPE);
        MainActivity a = openScripts(false);
        a.findViewById(0x7F09006D).performClick();
        IntentForResult started = shadowOf(a).peekNextStartedActivityForResult();
        // The create-document picker is offered "configs.txt" as the suggested title.
        assertEquals("configs.txt", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        // A content Uri: Robolectric cannot close a file descriptor opened for writing on Java 17.
        Uri out = Uri.parse("content://documents.test/configs.txt");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Registering the stream captures the exported bytes in memory for the import that
        // follows.
        shadowOf(app.getContentResolver()).registerOutputStream(out, written);
        answerPicker(a, Intent.ACTION_CREATE_DOCUMENT, out);
        awaitToast("Scripts exported");

        a.findViewById(0x7F09006F).performClick();
        // Feeding the same bytes back adds copies with ids 3 and 4 whose target lists equal those
        // of scripts 1 and 2.
        shadowOf(app.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(written.toByteArray()));
        answerPicker(a, Intent.ACTION_OPEN_DOCUMENT, out);
        awaitToast("Scripts imported");
        waitUntil(() -> names(a).equals(Arrays.asList("Alpha", "Beta", "Alpha", "Beta")));
        assertEquals(targets(1), targets(3));
        assertEquals(targets(2), targets(4));
        assertEquals(2, targets(3).size());
    }

    @Test
    public void exportWithoutScriptsOnlyTellsSo() {
        MainActivity a = openScripts(false);
        a.findViewById(0x7F09006D).performClick();
        assertTrue(ShadowToast.showedToast("There are no scripts to export"));
        // With no scripts, only the toast appears and no picker is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
