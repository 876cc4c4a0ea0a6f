/*
 * Reads the saved scripts through the repository's preferences, then, only if the activity is
 * still open on the home tab, starts the service directly when there are none or shows a picker
 * dialog. A load failure toasts and ends the task, while cancellation propagates. The dialog's
 * titles hold a no-script entry ahead of the script names.
 */
package app.home

import android.content.SharedPreferences
import android.widget.Toast
import app.autoclicker.remote.LoadSharedPrefsSuspend
import app.engine.ServiceCommands.send as sendServiceCommand
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertBuilder
import com.pellelio.autoclicker.R
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.activities.MainActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Loads the saved scripts and, while the home tab (R.id.nav_home) is shown, either sends the
 * "cmd_start_multi" command (no saved scripts) or offers a dialog to pick one. */
suspend fun scriptPickerTask(activity: MainActivity) {
    val savedScripts = try {
        activity.repository.let { repository ->
            repository.withPreferences(LoadSharedPrefsSuspend(repository, null) as suspend (SharedPreferences) -> List<ClickScript>)
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the launching scope is not reported as a load error.
        throw e
    } catch (e: Exception) {
        Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show()
        return
    }
    // Checked after the load because the activity may have finished or switched tabs while it was
    // suspended.
    if (activity.isFinishing || activity.activeTab != R.id.nav_home) return
    if (savedScripts.isEmpty()) {
        sendServiceCommand(activity, "cmd_start_multi", null)
    } else {
        val titles = mutableListOf<String>()
        // Index 0 is the no-script choice, so two saved scripts give three titles with the names
        // at 1 and 2.
        titles.add(activity.getString(R.string.picker_no_script))
        savedScripts.mapTo(titles) { it.name }
        AlertBuilder(activity.rootContext()).run {
            setTitle(R.string.script_picker_title)
            val listener = ConfirmDialogListener(activity, 1, savedScripts)
            setItems(titles.toTypedArray(), listener)
            setNegativeButton(R.string.cancel, null)
            create().show()
        }
    }
}

/** Launch block form of [scriptPickerTask], as MainMenuClickListener constructs it. */
class ScriptPickerTask(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scriptPickerTask(activity)
}
