/*
 * Exercises the scripts store through its suspend entry points, driving each call to completion
 * with runBlocking on the test thread and then reading the raw SharedPreferences to see what was
 * written. withPrefs wraps a block in the repository's withPreferences so the block receives the
 * scripts preferences, and scripts() and names() turn the stored list into id:name strings for
 * comparison. The tests cover id allocation past a stored counter, the 30-code-point name cap, the
 * one-time move of old scripts out of the settings preferences, and the importer's all-or-nothing
 * validation.
 */
package app.autoclicker.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import app.settings.AnalyticsHelper;
import com.pellelio.autoclicker.data.ClickScript;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the scripts store: ids, name caps, the legacy move and what the importer takes. */
@RunWith(RobolectricTestRunner.class)
public class ScriptRepositoryTest {
    Application app = RuntimeEnvironment.getApplication();
    ScriptRepository repo = new ScriptRepository(app);
    /**
     * The preferences the repository writes to; tests seed and inspect this directly, bypassing
     * the repository.
     */
    SharedPreferences file = app.getSharedPreferences("pellelio_autoclicker_scripts", 0);

    /**
     * Repeats one emoji count times; each one is a surrogate pair, so emoji(30) is 30 code points
     * but 60 chars, which lets the name cap be checked in code points rather than chars.
     */
    static String emoji(int count) {
        return new String(new char[count]).replace("\0", "\uD83D\uDE00");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    <T> T withPrefs(Function2<SharedPreferences, Continuation<Object>, Object> block) throws Exception {
        // The raw Function2 casts let a plain Java lambda stand where the repository expects its
        // own suspend block, and runBlocking runs the coroutine on this thread until it returns;
        // the result is cast unchecked to whatever type the caller assigns it to.
        Function2 run = (scope, c) -> repo.withPreferences((Function2) block, (Continuation) c);
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, run);
    }

    List<ClickScript> scripts() throws Exception {
        return withPrefs((p, c) -> repo.loadScripts(p));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    boolean importText(String json) throws Exception {
        // The JSON goes into a real file under the cache dir so the importer reads it through a
        // file Uri, just as it would a picked document; the Boolean result tells whether the file
        // was accepted.
        File f = File.createTempFile("import", ".json", app.getCacheDir());
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        Function2 run = (scope, c) -> repo.importBundles(Uri.fromFile(f), (Continuation) c);
        return (Boolean) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, run);
    }

    static List<String> names(List<ClickScript> scripts) {
        List<String> names = new ArrayList<>();
        for (ClickScript s : scripts) names.add(s.getId() + ":" + s.getName());
        return names;
    }

    @Test
    public void idsGrowPastRemovedOnesAndNamesStayWithinThirtyCodePoints() throws Exception {
        // Script 5 was deleted before: its id is never handed out again.
        file.edit().putString("saved_scripts_v1", "[{\"id\":1,\"name\":\"" + emoji(30) + "\"},{\"id\":2,\"name\":\"B\"}]")
                .putInt("last_script_id", 5).commit();
        // Duplicating script 1 appends " (2)" within the cap: 26 emoji plus the 4-char suffix
        // makes 30 code points, and the copy takes id 6, the stored counter 5 plus one.
        withPrefs((p, c) -> DuplicateScriptTaskKt.duplicateScriptTask(repo, p, 1, c));
        assertEquals(emoji(26) + " (2)", scripts().get(2).getName());
        assertEquals(6, file.getInt("last_script_id", 0));

        file.edit().putBoolean("script_purpose_shared_6", true).commit();
        // Removing script 6 leaves the counter at 6, so the next new script gets 7, and the
        // per-script shared flag for that id is deleted with it.
        withPrefs((p, c) -> RemoveScriptTaskKt.removeScriptTask(repo, p, 6, c));
        assertEquals(6, file.getInt("last_script_id", 0));
        assertFalse(file.contains("script_purpose_shared_6"));

        // A 40-emoji name is stored as its first 30; index 1 is script 2 because the list keeps
        // insertion order.
        withPrefs(new RenameScriptAction(repo, 2, emoji(40))::invoke);
        assertEquals(emoji(30), scripts().get(1).getName());
        try {
            // Renaming an id that is no longer stored fails with IOException instead of creating
            // it.
            withPrefs(new RenameScriptAction(repo, 6, "Gone")::invoke);
            fail("renamed a removed script");
        } catch (IOException expected) {
        }

        // Imported scripts get ids 7 and 8, continuing from the counter rather than filling the
        // freed 3 to 6, and the counter ends at 8.
        assertTrue(importText("[{\"name\":\"C\",\"targets\":[]},{\"name\":\"D\",\"targets\":[]}]"));
        assertEquals(List.of("1:" + emoji(30), "2:" + emoji(30), "7:C", "8:D"), names(scripts()));
        assertEquals(8, file.getInt("last_script_id", 0));
    }

    @Test
    public void scriptsOfOlderVersionsMoveOutOfTheSettingsFileOnce() throws Exception {
        // The old layout lives in the settings preferences: a script list, a target list keyed by
        // id 4, and an unrelated setting that must survive the move.
        AnalyticsHelper.sp.edit().putString("saved_scripts_v1", "[{\"id\":4,\"name\":\"Old\"}]")
                .putString("saved_script_targets_v1_4", "[{\"type\":0,\"x\":1,\"y\":1}]").putInt("ui_theme_mode", 1).commit();
        // Loading all summaries is what triggers the move; targetCount 1 comes from the single
        // entry in the old target list.
        List<ScriptSummary> loaded = this.<List<ScriptSummary>>withPrefs((Function2) new LoadAllScriptsSuspend(repo, null));
        assertEquals("Old", loaded.get(0).script.getName());
        assertEquals(1, loaded.get(0).targetCount);
        assertFalse(AnalyticsHelper.sp.contains("saved_scripts_v1"));
        assertFalse(AnalyticsHelper.sp.contains("saved_script_targets_v1_4"));
        assertEquals(1, AnalyticsHelper.sp.getInt("ui_theme_mode", 0));

        // Once the scripts file exists, the settings file is left alone.
        AnalyticsHelper.sp.edit().putString("saved_scripts_v1", "[{\"id\":9,\"name\":\"Late\"}]").commit();
        // Only script 4 is listed, so the later id 9 entry in the settings preferences was never
        // read.
        assertEquals(List.of("4:Old"), names(scripts()));
    }

    @Test
    public void importTakesAWholeValidFileOrNothing() throws Exception {
        String ok = "{\"name\":\"Ok\",\"targets\":[]}";
        // Each entry breaks one rule: empty text, an empty array, a bare object, text after the
        // array, a bad script beside a good one, a 257-char name, a numeric or missing name,
        // missing targets, an out-of-range stopMode, a negative timeValue, a text stopCycles, 1001
        // targets, an unknown target type or delayUnit, a negative delay or duration, and a target
        // that is not an object.
        String[] rejected = {
            "", "[]", ok, "[" + ok + "] trailing", "[" + ok + ",{\"name\":\"\",\"targets\":[]}]",
            "[{\"name\":\"" + new String(new char[257]).replace('\0', 'n') + "\",\"targets\":[]}]",
            "[{\"name\":7,\"targets\":[]}]", "[{\"targets\":[]}]", "[{\"name\":\"N\"}]",
            "[{\"name\":\"N\",\"stopMode\":3,\"targets\":[]}]", "[{\"name\":\"N\",\"timeValue\":-1,\"targets\":[]}]",
            "[{\"name\":\"N\",\"stopCycles\":\"x\",\"targets\":[]}]",
            "[{\"name\":\"N\",\"targets\":[" + "{},".repeat(1000) + "{}]}]",
            "[{\"name\":\"N\",\"targets\":[{\"type\":2}]}]", "[{\"name\":\"N\",\"targets\":[{\"delayUnit\":3}]}]",
            "[{\"name\":\"N\",\"targets\":[{\"delayValue\":-1}]}]", "[{\"name\":\"N\",\"targets\":[{\"duration\":-1}]}]",
            "[{\"name\":\"N\",\"targets\":[5]}]",
        };
        for (String json : rejected) {
            assertFalse(json, importText(json));
        }
        // After every rejection nothing is stored and the id counter was never created, so a
        // refused file leaves no partial state.
        assertTrue(scripts().isEmpty());
        assertFalse(file.contains("last_script_id"));

        // 1000 targets, one fewer than the refused 1001, is accepted, and a leading byte order
        // mark is skipped.
        assertTrue("a byte order mark and 1000 targets are fine",
                importText("\uFEFF[{\"name\":\"N\",\"targets\":[" + "{},".repeat(999) + "{}]}]"));
        // The first id handed out on an empty store is 1.
        assertEquals(1000, ScriptRepository.countTargets(repo, file, 1));
    }
}
