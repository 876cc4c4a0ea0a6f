package app.overlay

import E1.c0_2
import app.ui.f_2

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.google.android.material.materialswitch.MaterialSwitch
import com.pellelio.autoclicker.R
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.views.StopConditionView

class SaveScriptClickListener(
    val saveCallback: c0_2,
    val context: ContextThemeWrapper,
    val nameInput: EditText,
    val repeatSwitch: MaterialSwitch,
    val script: ClickScript,
    val stopConditionView: StopConditionView,
    val dialog: f_2,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val name = nameInput.text.toString().trim()
        // A blank or whitespace-only name saves nothing and leaves the dialog open.
        if (name.isEmpty()) {
            Toast.makeText(
                context,
                R.string.script_name_required,
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        // copy keeps every other field of the script, such as its targets. Only the name, stop
        // settings and repeat flag come from the dialog.
        val updated = script.copy(
            name = name,
            stopMode = stopConditionView.stopMode,
            stopTime = stopConditionView.timeSeconds,
            stopCount = stopConditionView.cycles,
            isRefresh = repeatSwitch.isChecked,
        )
        saveCallback.h(updated)
        // The dialog closes only after the save callback has returned.
        dialog.dismiss()
    }
}
