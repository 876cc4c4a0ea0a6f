/*
 * Creates or updates one script together with its target list, and returns the stored copy. ID 0
 * marks a new script, which gets the next free ID and records it as last_script_id. Any other ID
 * must still be in the list, or IOException is thrown before anything is written. The targets,
 * their count, the ID and the list share one editor, which saveScripts commits in one step.
 */
package app.autoclicker.remote

import android.content.SharedPreferences
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.data.TargetPoint
import java.io.IOException

class SaveScriptAction(
    private val repository: ScriptRepository,
    private val script: ClickScript,
    private val targets: List<TargetPoint>,
) {
    suspend operator fun invoke(preferences: SharedPreferences): ClickScript {
        val scripts = ArrayList(repository.loadScripts(preferences))
        val targetIndex = if (script.id == 0) {
            -1
        } else {
            scripts.indexOfFirst { it.id == script.id }
        }
        if (script.id != 0 && targetIndex < 0) {
            throw IOException("Script was removed")
        }

        val scriptId = if (script.id == 0) {
            repository.nextScriptId(preferences, scripts, 1)
        } else {
            script.id
        }
        // Names are capped at 30 code points.
        val name = if (script.name.codePointCount(0, script.name.length) > 30) {
            script.name.substring(0, script.name.offsetByCodePoints(0, 30))
        } else {
            script.name
        }
        val saved = script.copy(
            id = scriptId,
            name = name,
        )
        val editor = preferences.edit()
            .putString("saved_script_targets_v1_${saved.id}", ScriptRepository.gson.toJson(targets))
            .putInt("saved_script_target_count_v1_${saved.id}", targets.size)
        if (script.id == 0) {
            scripts += saved
            editor.putInt("last_script_id", saved.id)
        } else {
            // Replacing by index keeps the script at its old position in the list.
            scripts[targetIndex] = saved
        }
        ScriptRepository.saveScripts(repository, editor, scripts)
        // The returned copy carries the assigned ID and the shortened name, so the caller sees
        // what was actually stored.
        return saved
    }
}
