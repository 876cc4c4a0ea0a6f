/*
 * Imports exported bundles as new scripts appended after the stored ones, each given a fresh ID.
 * Every write goes into one editor and is committed only by saveScripts: the targets and target
 * count of each script, the last-used ID and the script list. A cancellation during the loop
 * therefore leaves the preferences untouched. It expects to run inside withPreferences, which
 * supplies the preferences and holds the lock.
 */
package app.autoclicker.remote

import android.content.SharedPreferences
import com.pellelio.autoclicker.data.ScriptExportBundle
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

class ImportBundlesAction(
    private val repository: ScriptRepository,
    private val bundles: List<ScriptExportBundle>,
) {
    suspend operator fun invoke(preferences: SharedPreferences) {
        val scripts = repository.loadScripts(preferences)
        // nextScriptId returns the highest known ID plus the bundle count. With highest 7 and
        // three bundles, id is 10, firstId is 8, and the scripts become 8, 9 and 10.
        val id = repository.nextScriptId(preferences, scripts, bundles.size)
        // The imported scripts take the block of IDs that ends at id.
        val firstId = id - bundles.lastIndex
        val editor = preferences.edit().putInt("last_script_id", id)
        val imported = bundles.mapIndexed { index, bundle ->
            coroutineContext.ensureActive()
            val newScript = bundle.script.copy(id = firstId + index)
            editor.putString(
                "saved_script_targets_v1_${newScript.id}",
                ScriptRepository.gson.toJson(bundle.targets),
            ).putInt(
                "saved_script_target_count_v1_${newScript.id}",
                bundle.targets.size,
            )
            newScript
        }
        ScriptRepository.saveScripts(repository, editor, scripts + imported)
    }
}
