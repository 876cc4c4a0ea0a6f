package app.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.autoclicker.remote.AppName
import com.pellelio.autoclicker.R
import app.ui.f_2
import java.util.concurrent.CancellationException
import views.DialogViewHolder

internal suspend fun resultDialogJob(
    checkActivation: suspend (AppName) -> Boolean,
    pref: String,
    dialog: f_2,
    context: Context,
    holder: DialogViewHolder,
    okButton: Button,
    positiveOriginalText: Int,
    cancelButton: Button,
) {
    val isActive =
        try {
            checkActivation(AppName(pref))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    if (isActive) {
        dialog.dismiss()
        Toast.makeText(context, R.string.msg_activated, Toast.LENGTH_SHORT).show()
    } else {
        // On failure the dialog stays open and the status view is shown.
        okButton.setBusy(positiveOriginalText, cancelButton, holder, dialog, false)
        (holder.statusView as TextView).visibility = View.VISIBLE
    }
}
