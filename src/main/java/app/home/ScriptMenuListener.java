/*
 * Acts on the popup menu of one script card, keyed by numeric item ids 1 to 5. Renaming and the
 * delete confirmation open Material dialogs built on the activity's root context, id 4 replaces
 * the activity's current dialog with a text input dialog, and ids 2 and 5 dispatch a
 * ScriptActionTask in modes 1 and 2. Deletion itself runs later through ConfirmDialogListener,
 * which dispatches a ScriptActionTask in mode 0.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.TextInputDialogs;
import app.autoclicker.remote.ScriptSummary;
import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

/** Handles the popup menu actions of a script card. */
public final class ScriptMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MainActivity activity;
    public final ClickScript script;
    public final ScriptSummary summary;

    public ScriptMenuListener(MainActivity activity, ClickScript script, ScriptSummary summary) {
        this.activity = activity;
        this.script = script;
        this.summary = summary;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ClickScript clickScript = this.script;
        int itemId = menuItem.getItemId();
        if (itemId == 1) {
            MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(activity.rootContext());
            View dialogView = LayoutInflater.from(alertBuilder.getContext()).inflate(R.layout.dialog_rename_script, null);
            TextInputLayout textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.rename_input_layout);
            Intrinsics.checkNotNull(textInputLayout);
            EditText prefillInput = AppUtils.prefillInput(textInputLayout, clickScript.getName());
            // Puts the cursor after the prefilled name.
            prefillInput.setSelection(prefillInput.length());
            alertBuilder.setTitle(R.string.rename_title);
            alertBuilder.setView(dialogView);
            // The positive button gets no listener here; RenameDialogListener sets one on show,
            // since the button is only reachable once the dialog is shown, and that listener keeps
            // the dialog open on an empty name.
            alertBuilder.setPositiveButton(R.string.ok, null);
            alertBuilder.setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = alertBuilder.create();
            dialog.setOnShowListener(new RenameDialogListener(prefillInput, clickScript, activity, dialog));
            dialog.show();
            return true;
        }
        if (itemId == 2) {
            ScriptActionTask scriptActionTask = new ScriptActionTask(activity, clickScript, null, 1);
            activity.dispatchAction(scriptActionTask);
            return true;
        }
        if (itemId == 3) {
            MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(activity.rootContext());
            alertBuilder.setTitle(R.string.delete_script_title);
            alertBuilder.setMessage(activity.getString(R.string.delete_script_message, clickScript.getName()));
            // Nothing is deleted until the positive button is pressed; cancel leaves the script as
            // it is.
            alertBuilder.setPositiveButton(R.string.action_delete, new ConfirmDialogListener(activity, 0, clickScript));
            alertBuilder.setNegativeButton(R.string.cancel, null);
            alertBuilder.create().show();
            return true;
        }
        if (itemId == 4) {
            boolean purposeShared = summary.purposeShared;
            // Any dialog the activity still holds is dismissed first, so only the new input dialog
            // stays referenced and open.
            AlertDialog alertDialog = activity.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            // purposeShared from the summary is passed both to the dialog and to UsageRecordTask.
            activity.dialog = TextInputDialogs.createInputDialog(activity.rootContext(), LifecycleOwnerKt.getLifecycleScope(activity), clickScript.getName(), purposeShared, new UsageRecordTask(activity, clickScript, purposeShared, null), 8);
            return true;
        }
        // Unknown ids still return true, so the click counts as handled.
        if (itemId != 5) {
            return true;
        }
        ScriptActionTask scriptActionTask = new ScriptActionTask(activity, clickScript, null, 2);
        activity.dispatchAction(scriptActionTask);
        return true;
    }
}
