/*
 * Stores click scripts in a dedicated preferences file: the list as JSON under one key, and each
 * script's targets and target count under ID-suffixed keys. withPreferences is the entry point for
 * reads and writes. It moves to the IO dispatcher, takes a process-wide mutex, migrates legacy
 * data if needed, and hands the file to an action such as SaveScriptAction or ImportBundlesAction.
 * Those actions stage writes in one editor and finish through saveScripts. Export and import do
 * their stream work outside the lock and touch preferences only inside it.
 */
package app.autoclicker.remote

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.data.ScriptExportBundle
import com.pellelio.autoclicker.data.TargetPoint
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ScriptRepository(@JvmField val context: Context) {
    companion object {
        /**
         * This lock lives in the companion object, so every repository instance serialises on the
         * same lock. It is a kotlinx Mutex, which is not reentrant: a block already inside
         * withPreferences must not call withPreferences or execute again.
         */
        private val withPreferencesLock = Mutex()
        @JvmField
        val gson = Gson()
        private val scriptListType: Type = object : TypeToken<List<ClickScript>>() {}.type
        @JvmField val targetListType: Type = object : TypeToken<List<TargetPoint>>() {}.type

        suspend fun saveScripts(
            repository: ScriptRepository,
            editor: SharedPreferences.Editor,
            scripts: List<ClickScript>,
        ) {
            val json = gson.toJson(scripts)
            coroutineContext.ensureActive()
            // commit writes synchronously and reports failure, so a failed write becomes
            // IOException instead of being lost silently. Because ensureActive runs just before, a
            // cancelled caller commits nothing.
            if (!editor.putString("saved_scripts_v1", json).commit()) {
                throw IOException("Could not save scripts")
            }
        }

        /**
         * IDs come from the larger of the stored last-used ID and the highest ID in the list. With
         * last_script_id 5 and scripts up to 9 this gives 9. With last_script_id 12 after script
         * 12 was deleted it gives 12, so 12 is not handed out again.
         */
        @JvmStatic
        fun maxScriptId(preferences: SharedPreferences, scripts: List<ClickScript>): Int =
            maxOf(
                preferences.getInt("last_script_id", 0),
                scripts
                    .maxOfOrNull { it.id }
                    ?: 0,
            )

        @JvmStatic
        fun loadTargets(preferences: SharedPreferences, scriptId: Int): String =
            preferences.getString("saved_script_targets_v1_$scriptId", null) ?: "[]"

        /**
         * The stored count is used when present. Otherwise the target JSON is walked token by
         * token without building objects. Migrated data needs this, since only the target lists
         * were copied and not their counts.
         */
        fun countTargets(preferences: SharedPreferences, scriptId: Int): Int {
            val storedCount = preferences.getInt("saved_script_target_count_v1_$scriptId", -1)
            if (storedCount >= 0) return storedCount

            gson.newJsonReader(StringReader(loadTargets(preferences, scriptId))).use { reader ->
                var count = 0
                // A stored JSON null counts as zero targets. Null elements are skipped, so
                // "[{…},null,{…}]" counts 2.
                if (reader.peek() != JsonToken.NULL) {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.NULL) count++
                        reader.skipValue()
                    }
                    reader.endArray()
                }
                return count
            }
        }

        /**
         * A label is accepted only when it is non-blank after trimming, has at most 30 code points
         * and has no control characters. Otherwise the share key is tried, and with neither key
         * set the result is null.
         */
        fun loadGameRun(preferences: SharedPreferences, scriptId: Int): GameKey? {
            val label = preferences.getString("script_game_run_name_$scriptId", null)
                ?.trim()
                .orEmpty()
                .takeIf { text ->
                    text.isNotEmpty() &&
                        text.codePointCount(0, text.length) <= 30 &&
                        text.none(Char::isISOControl)
                }
            if (label != null) return AppName(label)

            val stored = preferences.getString("script_game_run_share_$scriptId", null)
                ?: return null
            return LegacyGame(stored)
        }

        /**
         * The dedicated file counts as migrated once it holds saved_scripts_v1. That is why "[]"
         * is staged first: a legacy list, when present, replaces it in the same editor, and a
         * device with nothing to migrate still gets marked.
         */
        private fun openMigratedPrefs(context: Context): SharedPreferences {
            val scriptPrefs = context.getSharedPreferences("pellelio_autoclicker_scripts", Context.MODE_PRIVATE)
            if (scriptPrefs.contains("saved_scripts_v1")) return scriptPrefs

            // Move scripts stored by older versions out of the shared preferences file.
            val legacy = SettingsPreferences.getPreferences(context)
            val oldValues = legacy.all.filterKeys { key ->
                key == "saved_scripts_v1" || key.startsWith("saved_script_targets_v1_")
            }
            val editor = scriptPrefs.edit().putString("saved_scripts_v1", "[]")
            // Only String values are copied; a legacy key holding any other type is dropped.
            oldValues.forEach { (key, value) ->
                when (value) {
                    is String -> editor.putString(key, value)
                }
            }
            if (!editor.commit()) throw IOException("Could not migrate scripts")

            // Legacy keys are removed only after the new file has committed, so a failed migration
            // leaves the old data in place for the next attempt.
            legacy.edit().apply {
                oldValues.keys.forEach { remove(it) }
                commit()
            }
            return scriptPrefs
        }

        // The forms the Java suspend blocks call, with the repository passed first.
        @JvmStatic
        fun loadScripts(repository: ScriptRepository, preferences: SharedPreferences): List<ClickScript> =
            repository.loadScripts(preferences)

        @JvmStatic
        fun findScript(repository: ScriptRepository, scripts: List<ClickScript>, scriptId: Int): ClickScript =
            repository.findScript(scripts, scriptId)

        @JvmStatic
        fun countTargets(repository: ScriptRepository, preferences: SharedPreferences, scriptId: Int): Int =
            countTargets(preferences, scriptId)

        @JvmStatic
        fun loadGameRun(repository: ScriptRepository, preferences: SharedPreferences, scriptId: Int): GameKey? =
            loadGameRun(preferences, scriptId)

        @JvmStatic
        fun loadGameRunFor(repository: ScriptRepository, preferences: SharedPreferences, scriptId: Int): GameKey? =
            loadGameRun(preferences, scriptId)
    }

    /** The lock [withPreferences] holds; [preferencesMutexTask] takes it too. */
    internal val defaultLock: Mutex get() = withPreferencesLock

    /** The scripts file of this repository's context, after moving any legacy scripts into it. */
    internal fun openMigratedPrefs(): SharedPreferences = openMigratedPrefs(context)

    suspend fun saveScripts(editor: SharedPreferences.Editor, scripts: List<ClickScript>) =
        saveScripts(this, editor, scripts)

    /**
     * Null entries in the stored array are dropped, and a stored JSON null gives an empty list.
     */
    fun loadScripts(preferences: SharedPreferences): List<ClickScript> =
        gson.fromJson<List<ClickScript?>>(preferences.getString("saved_scripts_v1", "[]"), scriptListType)
            ?.filterNotNull()
            ?: (emptyList())

    fun nextScriptId(preferences: SharedPreferences, scripts: List<ClickScript>, count: Int): Int {
        val maxId = maxScriptId(preferences, scripts)
        // The check is written as a subtraction so that it cannot itself overflow. With maxId at
        // Int.MAX_VALUE - 1, a count of 2 throws, while a count of 1 returns Int.MAX_VALUE.
        if (count > Int.MAX_VALUE - maxId) throw IOException("No remaining script IDs")
        return maxId + count
    }

    fun findScript(scripts: List<ClickScript>, scriptId: Int): ClickScript =
        scripts.firstOrNull { it.id == scriptId }
            ?: throw IOException("Script was removed")

    /**
     * openMigratedPrefs runs under the lock on each call, so migration happens at most once even
     * with concurrent callers.
     */
    suspend fun <T> withPreferences(block: suspend (SharedPreferences) -> T): T =
        withContext(Dispatchers.IO) { withPreferencesLock.withLock { block(openMigratedPrefs(context)) } }

    /**
     * Runs a suspend block written in Java (a SuspendLambda over the preferences, such as
     * PurposeSharedChecker) under the same lock and dispatcher as [withPreferences].
     */
    suspend fun execute(block: Function2<*, *, *>): Any? = withPreferences { preferences ->
        @Suppress("UNCHECKED_CAST")
        val javaBlock = block as (SharedPreferences, Continuation<Any?>) -> Any?
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> javaBlock(preferences, continuation) }
    }

    /**
     * Targets are read while the lock is held, so the file receives a consistent snapshot. The
     * slow write to the URI happens after the lock is released.
     */
    suspend fun exportScripts(uri: Uri): Boolean {
        val bundles = withPreferences { preferences ->
            loadScripts(preferences).map { script ->
                ScriptExportBundle(
                    script,
                    gson.fromJson<List<TargetPoint>>(loadTargets(preferences, script.id), targetListType).orEmpty(),
                )
            }
        }
        // With no scripts, the URI is never opened and false is returned.
        if (bundles.isEmpty()) return false
        val callerContext = coroutineContext
        runInterruptible(Dispatchers.IO) {
            callerContext.ensureActive()
            // Mode "wt" truncates any existing content before the JSON array is written.
            checkNotNull(context.contentResolver.openOutputStream(uri, "wt")).bufferedWriter().use { writer ->
                writer.write(gson.toJson(bundles))
            }
        }
        return true
    }

    suspend fun importBundles(uri: Uri): Boolean {
        // Parsing happens outside the lock. Unreadable or empty input returns false before the
        // preferences are touched.
        val bundles = withContext(Dispatchers.IO) { ReadBundlesJson(this@ScriptRepository, uri)(this) }
            ?: return false
        withPreferences { ImportBundlesAction(this, bundles)(it) }
        return true
    }

    /** Imports the scripts of the JSON document at [uri]; see [importBundles]. */
    suspend fun importBundlesFromUri(uri: Uri): Boolean = importBundles(uri)
}
