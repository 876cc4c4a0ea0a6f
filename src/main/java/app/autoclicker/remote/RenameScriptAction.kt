/*
 * Renames one stored script and rewrites the script list. findScript runs first only for its
 * check: it throws IOException when the ID is gone, so nothing is written for a missing script.
 */
package app.autoclicker.remote

import android.content.SharedPreferences

class RenameScriptAction(
    private val repository: ScriptRepository,
    private val scriptId: Int,
    private val newName: String,
) {
    suspend operator fun invoke(preferences: SharedPreferences) {
        val scripts = repository.loadScripts(preferences)
        repository.findScript(scripts, scriptId)
        // Names are capped at 30 code points.
        val trimmed = if (newName.codePointCount(0, newName.length) > 30) {
            // offsetByCodePoints counts a surrogate pair as one, so a 35-code-point name keeps its
            // first 30 and never splits a pair.
            newName.substring(0, newName.offsetByCodePoints(0, 30))
        } else {
            newName
        }
        val editor = preferences.edit()
        val updated = scripts.map { script ->
            if (script.id == scriptId) script.copy(name = trimmed) else script
        }
        ScriptRepository.saveScripts(repository, editor, updated)
    }
}
