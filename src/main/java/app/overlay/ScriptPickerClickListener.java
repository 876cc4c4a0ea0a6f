/*
 * Click handler that opens a list of saved script names in a dialog shown as an accessibility
 * overlay. With no scripts, it shows a short toast instead. A picked entry is handled by
 * ScriptSelectionListener, which receives the same script list, state handler and parent dialog.
 * The new dialog is stored in dialogHolder, where DialogDismissListener in mode 0 can dismiss it.
 */
package app.overlay;

import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.text.JobHolder;
import app.util.AppUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;

import java.util.ArrayList;
import java.util.List;

public final class ScriptPickerClickListener implements View.OnClickListener {
    public final List scripts;
    public final ContextThemeWrapper themedContext;
    public final JobHolder dialogHolder;
    public final OverlayStateHandler stateHandler;
    public final AlertDialog parentDialog;

    public ScriptPickerClickListener(
            List scripts,
            ContextThemeWrapper themedContext,
            JobHolder dialogHolder,
            OverlayStateHandler stateHandler,
            AlertDialog parentDialog) {
        this.scripts = scripts;
        this.themedContext = themedContext;
        this.dialogHolder = dialogHolder;
        this.stateHandler = stateHandler;
        this.parentDialog = parentDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.scripts.isEmpty()) {
            Toast.makeText(this.themedContext, R.string.no_saved_scripts, Toast.LENGTH_SHORT).show();
            return;
        }
        MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(this.themedContext);
        alertBuilder.setTitle(R.string.script_picker_title);
        // Names follow the list order, so the position ScriptSelectionListener receives is also
        // the index into scripts.
        ArrayList names = new ArrayList(this.scripts.size());
        for (Object clickScript : this.scripts) {
            names.add(((ClickScript) clickScript).getName());
        }
        alertBuilder.setItems((CharSequence[]) names.toArray(new String[0]),
                new ScriptSelectionListener(this.scripts, this.stateHandler, this.parentDialog));
        alertBuilder.setNegativeButton(R.string.cancel, null);
        Dialog dialog = alertBuilder.create();
        // The dialog is stored before show, so the holder has it even if show fails.
        this.dialogHolder.value = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            // This window type lets an accessibility service show the dialog over other apps
            // without an activity.
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
        try {
            dialog.show();
        } catch (Throwable th) {
            AppUtils.toFailure(th);
        }
    }
}
