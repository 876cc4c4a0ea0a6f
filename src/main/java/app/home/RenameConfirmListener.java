/*
 * Reads the rename dialog's text and rejects an empty name with a toast; otherwise it dispatches a
 * rename task for the script and closes the dialog.
 */
package app.home;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import kotlin.text.StringsKt;

/** Validates the rename dialog input and renames the selected script. */
public final class RenameConfirmListener implements View.OnClickListener {

    public final EditText nameInput;
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final ClickScript script;

    public RenameConfirmListener(EditText nameInput, ClickScript script, MainActivity activity, AlertDialog dialog) {
        this.nameInput = nameInput;
        this.activity = activity;
        this.dialog = dialog;
        this.script = script;
    }

    @Override
    public final void onClick(View view) {
        // Surrounding whitespace is removed first, so an input of three spaces becomes empty and
        // is rejected.
        String name = StringsKt.trim((CharSequence) nameInput.getText().toString()).toString();
        if (name.length() == 0) {
            // The dialog is not dismissed here, so the user can correct the name.
            Toast.makeText(activity, R.string.name_required, Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed name, not the raw input, goes into the task.
            activity.dispatchAction(new ScriptRenameTask(activity, script, name, null));
            dialog.dismiss();
        }
    }
}
