package app.home;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.ui.activities.MainActivity;

/** Hooks the rename check into the dialog's positive button once the dialog is shown. */
public final class RenameDialogListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final EditText nameInput;
    public final MainActivity activity;
    public final ClickScript script;

    public RenameDialogListener(EditText nameInput, ClickScript script, MainActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.activity = activity;
        this.script = script;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // The new listener dismisses the dialog itself, and only after a valid name.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RenameConfirmListener(nameInput, script, activity, alertDialog));
    }
}
