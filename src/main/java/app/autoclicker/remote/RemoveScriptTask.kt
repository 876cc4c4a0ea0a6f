/*
 * Deletes a script: its per-id keys are removed on the editor, the list is filtered, and both go
 * to saveScripts together.
 */
package app.autoclicker.remote

import android.content.SharedPreferences
import app.autoclicker.remote.ScriptRepository.Companion.maxScriptId
import com.pellelio.autoclicker.data.ClickScript

internal suspend fun ScriptRepository.removeScriptTask(prefs: SharedPreferences, scriptId: Int) {
	val scripts = loadScripts(prefs)

	findScript(scripts, scriptId)

	val editor = prefs.edit()
		.putInt("last_script_id", maxScriptId(prefs, scripts))
		.remove("saved_script_targets_v1_$scriptId")
		.remove("saved_script_target_count_v1_$scriptId")
		.remove("script_purpose_shared_$scriptId")
		.remove("script_game_run_share_$scriptId")
		.remove("script_game_run_name_$scriptId")
	val remaining = ArrayList<ClickScript>()

	// Every entry with this id is dropped, so duplicate ids are all removed.
	scripts.forEach {
		if (it.id != scriptId) remaining.add(it)
	}

	saveScripts(editor, remaining)
}

/** [removeScriptTask] as the block ScriptActionTask hands to withPreferences. */
class RemoveScriptTask(
	private val repository: ScriptRepository,
	private val scriptId: Int,
) : suspend (SharedPreferences) -> Unit {
	override suspend fun invoke(prefs: SharedPreferences) = repository.removeScriptTask(prefs, scriptId)
}
