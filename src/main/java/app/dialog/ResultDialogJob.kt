/*
 * Checks whether an app name is activated and updates an open dialog with the result. When it is
 * activated, the dialog is dismissed and a short toast is shown. Otherwise
 * TextInputDialogs.setBusy is called with false and the holder's secondary view is made visible.
 * The top-level suspend function does the work, and the class wraps it as a suspend
 * (CoroutineScope) -> Unit block that ignores its scope.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.autoclicker.remote.AppName
import com.pellelio.autoclicker.R
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import binding.DialogViewHolder

internal suspend fun resultDialogJob(
    checkActivation: suspend (AppName) -> Boolean,
    appName: String,
    dialog: AlertDialog,
    context: Context,
    holder: DialogViewHolder,
    okButton: Button,
    positiveOriginalText: Int,
    cancelButton: Button,
) {
    val isActive =
        try {
            checkActivation(AppName(appName))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled job stops instead of being treated as not
            // activated; this catch must come before the Exception catch, which would otherwise
            // swallow it.
            throw e
        } catch (e: Exception) {
            // Any other exception from checkActivation counts as not activated, so the dialog
            // stays open.
            false
        }
    if (isActive) {
        dialog.dismiss()
        Toast.makeText(context, R.string.msg_activated, Toast.LENGTH_SHORT).show()
    } else {
        TextInputDialogs.setBusy(okButton, positiveOriginalText, cancelButton, holder, dialog, false)
        (holder.secondaryView as TextView).visibility = View.VISIBLE
    }
}

/**
 * Launch-block form of [resultDialogJob], as ConfirmClickListener constructs it (the trailing
 * continuation argument is unused).
 */
class ResultDialogJob(
    private val checkActivation: suspend (AppName) -> Boolean,
    private val appName: String,
    private val dialog: AlertDialog,
    private val context: Context,
    private val holder: DialogViewHolder,
    private val okButton: Button,
    private val positiveOriginalText: Int,
    private val cancelButton: Button,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        resultDialogJob(checkActivation, appName, dialog, context, holder, okButton, positiveOriginalText, cancelButton)
}
