/*
 * Handles the save button of a script dialog. A blank or whitespace-only name shows a toast and
 * keeps the dialog open. Otherwise the trimmed name, the stop mode, time and cycles from the
 * StopConditionView, and the switch's state go into a copy of the script, which is passed to
 * saveCallback before the dialog is dismissed.
 */
package app.overlay

import androidx.appcompat.app.AlertDialog

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.google.android.material.materialswitch.MaterialSwitch
import com.pellelio.autoclicker.R
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.views.StopConditionView

class SaveScriptClickListener(
    val saveCallback: (ClickScript) -> Unit,
    val context: ContextThemeWrapper,
    val nameInput: EditText,
    val repeatSwitch: MaterialSwitch,
    val script: ClickScript,
    val stopConditionView: StopConditionView,
    val dialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val name = nameInput.text.toString().trim()
        if (name.isEmpty()) {
            Toast.makeText(
                context,
                R.string.script_name_required,
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        // copy keeps every other field of script unchanged, and repeatSwitch's checked state is
        // stored as antiDetection.
        val updated = script.copy(
            name = name,
            stopMode = stopConditionView.stopMode,
            stopTimeSeconds = stopConditionView.timeSeconds,
            stopCycles = stopConditionView.cycles,
            antiDetection = repeatSwitch.isChecked,
        )
        saveCallback(updated)
        dialog.dismiss()
    }
}
