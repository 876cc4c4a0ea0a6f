/*
 * Dismiss listener with two behaviours chosen by mode. Mode 0 dismisses the AlertDialog stored in
 * the holder, and any other mode cancels the Job stored there. The holder is read at dismiss time,
 * so whatever it holds then is used, and an empty holder does nothing.
 */
package app.overlay;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.text.JobHolder;

import kotlinx.coroutines.Job;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final JobHolder holder;

    public DialogDismissListener(JobHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                // If the holder holds a value of the other type, this cast fails with
                // ClassCastException.
                AlertDialog alertDialog = (AlertDialog) this.holder.value;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    return;
                }
                return;
            default:
                Job task = (Job) this.holder.value;
                if (task != null) {
                    // A null cause cancels the job with the default cancellation exception.
                    task.cancel(null);
                    return;
                }
                return;
        }
    }
}
