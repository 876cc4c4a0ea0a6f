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

/**
 * Attaches the save handler to a dialog button when the dialog is shown. It passes on every input
 * that handler receives.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText nameInput;
    public final ContextThemeWrapper themedContext;
    public final Function1<ClickScript, Unit> saveCallback;
    public final ClickScript script;
    public final StopConditionView stopConditionView;
    public final MaterialSwitch optionSwitch;

    public DialogShowListener(
            Function1<ClickScript, Unit> saveCallback,
            ContextThemeWrapper contextThemeWrapper,
            EditText editText,
            MaterialSwitch materialSwitch,
            ClickScript clickScript,
            StopConditionView stopConditionView,
            AlertDialog alertDialog) {
        this.dialog = alertDialog;
        this.nameInput = editText;
        this.themedContext = contextThemeWrapper;
        this.saveCallback = saveCallback;
        this.script = clickScript;
        this.stopConditionView = stopConditionView;
        this.optionSwitch = materialSwitch;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // Runs on each show, so showing again installs a fresh listener. The same dialog instance
        // is passed on to the save handler.
        alertDialog.getButton(-1).setOnClickListener(
                new SaveScriptClickListener(
                        this.saveCallback,
                        this.themedContext,
                        this.nameInput,
                        this.optionSwitch,
                        this.script,
                        this.stopConditionView,
                        alertDialog));
    }
}
