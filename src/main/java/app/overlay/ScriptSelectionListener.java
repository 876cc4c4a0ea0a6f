/*
 * Handles a tap on the script list. It takes the script at the tapped position, passes its id to
 * the state handler and dismisses the parent dialog.
 */
package app.overlay;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.collections.CollectionsKt;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.List;

public final class ScriptSelectionListener implements DialogInterface.OnClickListener {
    public final List scripts;
    public final OverlayStateHandler stateHandler;
    public final AlertDialog dialog;

    public ScriptSelectionListener(
            List scripts, OverlayStateHandler stateHandler, AlertDialog dialog) {
        this.scripts = scripts;
        this.stateHandler = stateHandler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // An index outside the list gives null, and then nothing happens and the dialog stays
        // open.
        ClickScript clickScript = (ClickScript) CollectionsKt.getOrNull(this.scripts, which);
        if (clickScript == null) {
            return;
        }
        // The id is an Integer and is passed on unchanged, null included.
        Integer id = clickScript.getId();
        this.stateHandler.accept(id);
        this.dialog.dismiss();
    }
}
