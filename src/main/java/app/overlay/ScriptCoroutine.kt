/*
 * A suspend lambda that runs one script task for the bar, opening the repository's preferences
 * with withPreferences. Kind 0 first reads the saved scripts list. Kind 1 syncs the shown targets
 * into the pager, saves a copy of them, keeps the returned script as overlay.script and enqueues
 * the outcome. Failures other than cancellation are logged, and for a save they are also reported
 * as FAILED.
 */
package app.overlay

import android.content.DialogInterface
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.analytics.events.AnalyticsEvent
import app.analytics.events.RunOutcome
import app.analytics.events.ScriptAction
import app.autoclicker.remote.SaveScriptAction
import app.locale.AppLocaleHelper
import app.settings.AnalyticsHelper
import app.text.JobHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputLayout
import com.pellelio.autoclicker.R
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.views.StopConditionView
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException

/**
 * The floating bar's tasks on its script in mode 2. Kind 0 opens the script dialog: name, stop
 * condition and switch, saved by OK, plus a button that loads another saved script. Kind 1 saves
 * the script with the bar's current targets and reports the save's outcome as a script_action event.
 */
class ScriptCoroutine(
    private val overlay: AutoClickOverlay,
    private val script: ClickScript,
    c: Continuation<*>?,
    private val kind: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val repository = overlay.repository
        try {
            if (kind == 0) {
                showDialog(repository.withPreferences { repository.loadScripts(it) })
            } else {
                overlay.controller.syncPoints()
                // A copy, so later edits on the bar do not change the list being saved.
                val targets = ArrayList(overlay.controller.points)
                // The script returned by the save replaces overlay.script, so later saves and the
                // dialog start from what was stored.
                overlay.script = repository.withPreferences { SaveScriptAction(repository, script, targets)(it) }
                reportSave(RunOutcome.SUCCESS)
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the task is not reported as a failed save and the
            // coroutine still ends.
            throw e
        } catch (e: Exception) {
            Log.e("ClickerOverlay", "Script task $kind failed", e)
            // If loading the list fails, no dialog opens and no event is sent.
            if (kind != 0) reportSave(RunOutcome.FAILED)
        }
    }

    private fun reportSave(outcome: RunOutcome) {
        AnalyticsHelper.usageAnalytics(overlay.service).enqueueEvent(AnalyticsEvent(ScriptAction.SAVE, outcome))
    }

    private fun showDialog(scripts: List<ClickScript>) {
        // The overlay may have closed while the scripts were loading.
        if (overlay.closed) return
        // A localized context makes the dialog texts follow the app language.
        val context = AppLocaleHelper.createLocalizedContext(overlay.service)
        val builder = MaterialAlertDialogBuilder(context)
        val view = LayoutInflater.from(builder.context).inflate(R.layout.ctrlr_div, null)
        // The non-null assertion fails at once if the shared layout lacks one of these views.
        val nameInput = view.findViewById<EditText>(R.id.edit_script_page)!!
        val runView = view.findViewById<StopConditionView>(R.id.runView)!!
        val repeat = view.findViewById<MaterialSwitch>(R.id.repeat)!!
        // The layout is shared with the mode 1 dialog, where the field holds the interval and the
        // unit dropdown belongs to it; here the field holds the script name.
        inputLayoutOf(view.findViewById<View>(R.id.timeUnit)!!)?.visibility = View.GONE
        inputLayoutOf(nameInput)?.hint = context.getString(R.string.script_name_hint)
        nameInput.inputType = InputType.TYPE_CLASS_TEXT
        // Plain text input with no filters lets the field take any name, replacing the constraints
        // it has for the interval.
        nameInput.filters = emptyArray()
        nameInput.setText(script.name)
        runView.setUseOverlayWindow(true)
        runView.setConfig(script.stopMode, script.stopTimeSeconds, script.stopCycles)
        repeat.isChecked = script.antiDetection
        builder.setTitle(R.string.settings)
        builder.setView(view)
        // OK is taken over when shown, so a blank name keeps the dialog open.
        builder.setPositiveButton(R.string.ok, null)
        builder.setNeutralButton(R.string.script_picker_title, null)
        builder.setNegativeButton(R.string.cancel, null)
        val dialog = builder.create()
        // The accessibility overlay type lets the service show the dialog over other apps without
        // an activity; it is set before show.
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY)
        // Holds the job of a script list opened from this dialog. The picker button and the
        // dismiss listener share it.
        val pickerHolder = JobHolder()
        // The show listener takes over OK. A script it accepts is passed to DisplayRotationAction
        // kind 1.
        dialog.setOnShowListener(
            DialogShowListener(
                { updated: ClickScript -> DisplayRotationAction(overlay, 1, updated).invoke() },
                context, nameInput, repeat, script, runView, dialog,
            ),
        )
        // Closing the dialog also closes a script list opened from it.
        dialog.setOnDismissListener(DialogDismissListener(pickerHolder, 0))
        // If show throws, for example because the window cannot be added, the neutral button is
        // not wired and the dialog is not recorded on the overlay.
        if (runCatching { dialog.show() }.isFailure) return
        // Set after show, so the button lists the scripts instead of closing the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(
            ScriptPickerClickListener(scripts, context, pickerHolder, OverlayStateHandler(overlay, 1), dialog),
        )
        // Recorded only after a successful show.
        overlay.settingsDialog = dialog
    }

    /**
     * Walks up the parents and returns the nearest enclosing TextInputLayout, or null if there is
     * none.
     */
    private fun inputLayoutOf(field: View): TextInputLayout? =
        generateSequence(field.parent) { it.parent }.filterIsInstance<TextInputLayout>().firstOrNull()
}
