/*
 * Clears a stop-condition view's reference to its overlay dialog when that dialog is dismissed.
 */
package app.dialog;

import android.content.DialogInterface;

import com.pellelio.autoclicker.ui.views.StopConditionView;

import androidx.appcompat.app.AlertDialog;

public final class StopConditionDismissListener implements DialogInterface.OnDismissListener {
    public final StopConditionView view;
    public final AlertDialog dialog;

    public StopConditionDismissListener(StopConditionView view, AlertDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The identity check means that if a newer dialog has been stored since this one opened,
        // dismissing the older one leaves the newer reference alone.
        if (view.overlayDialog == dialog) {
            view.overlayDialog = null;
        }
    }
}
