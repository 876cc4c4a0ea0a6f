/*
 * Duplicates one saved script under a new id. It loads the script list, finds the source script
 * and takes the next id from nextScriptId. The copy keeps at most 26 code points of the name and
 * adds " (2)". The source's target keys are copied under the new id, and the new id goes to
 * last_script_id. The copy is appended to the list, which goes to saveScripts with the pending
 * editor.
 */
package app.autoclicker.remote

import android.content.SharedPreferences
import app.autoclicker.remote.ScriptRepository.Companion.countTargets
import app.autoclicker.remote.ScriptRepository.Companion.loadTargets
import com.pellelio.autoclicker.data.ClickScript

internal suspend fun ScriptRepository.duplicateScriptTask(prefs: SharedPreferences, scriptId: Int) {
	val scripts = loadScripts(prefs)
	val src = findScript(scripts, scriptId)
	val newId = nextScriptId(prefs, scripts, 1)

	// Keeps at most 26 code points of the name.
	fun String.truncateCodePoints(): String {
		val codePointCount = Character.codePointCount(this, 0, this.length)

		if (codePointCount <= 26) return this

		// offsetByCodePoints returns a char index, so a surrogate pair is never split; a
		// 30-code-point name ends after its 26th code point.
		val endIndex = this.offsetByCodePoints(0, 26)

		return this.substring(0, endIndex)
	}

	val duplicated = src.copy(id = newId, name = "${src.name.truncateCodePoints()} (2)")
	val editor = prefs.edit()
		.putInt("last_script_id", newId)
		.putString("saved_script_targets_v1_$newId", loadTargets(prefs, scriptId))
		.putInt("saved_script_target_count_v1_$newId", countTargets(prefs, scriptId))
	// Sized one past the loaded list, since exactly one script is appended after all of the
	// existing ones.
	val updated = ArrayList<ClickScript>(scripts.size + 1)

	updated.addAll(scripts)
	updated.add(duplicated)
	saveScripts(editor, updated)
}

/** [duplicateScriptTask] as the block ScriptActionTask hands to withPreferences. */
class DuplicateScriptTask(
	private val repository: ScriptRepository,
	private val scriptId: Int,
) : suspend (SharedPreferences) -> Unit {
	override suspend fun invoke(prefs: SharedPreferences) = repository.duplicateScriptTask(prefs, scriptId)
}
