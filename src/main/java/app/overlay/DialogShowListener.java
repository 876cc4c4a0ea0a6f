/*
 * Runs when the dialog first appears and puts a SaveScriptClickListener on its positive button.
 * That listener is built from the name input, repeat switch, stop-condition view, script, themed
 * context, save callback and dialog captured here. The work waits until show because an
 * AlertDialog's buttons only exist once the dialog has been created.
 */
package app.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.ui.views.StopConditionView;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Each field is passed unchanged to SaveScriptClickListener when the dialog is shown.
     */
    public final AlertDialog dialog;
    public final EditText nameInput;
    public final ContextThemeWrapper themedContext;
    public final Function1<ClickScript, Unit> saveCallback;
    public final ClickScript script;
    public final StopConditionView stopConditionView;
    public final MaterialSwitch repeatSwitch;

    public DialogShowListener(
            Function1<ClickScript, Unit> saveCallback,
            ContextThemeWrapper themedContext,
            EditText nameInput,
            MaterialSwitch repeatSwitch,
            ClickScript script,
            StopConditionView stopConditionView,
            AlertDialog dialog) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.themedContext = themedContext;
        this.saveCallback = saveCallback;
        this.script = script;
        this.stopConditionView = stopConditionView;
        this.repeatSwitch = repeatSwitch;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // Setting the button's own listener replaces the dialog's default handler, which would
        // otherwise dismiss the dialog on every press. The dialog stays open unless the new
        // listener closes it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new SaveScriptClickListener(
                        this.saveCallback,
                        this.themedContext,
                        this.nameInput,
                        this.repeatSwitch,
                        this.script,
                        this.stopConditionView,
                        alertDialog));
    }
}
