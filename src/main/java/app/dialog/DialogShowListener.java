/*
 * Wires up the input dialog's controls once it is shown. It attaches a watcher that clears the
 * error on each edit, and it replaces the positive button's click handling with
 * ConfirmClickListener. The dialog, scope, job holder and validator are passed through unchanged,
 * so the confirm click shares the same state the dialog was built with.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import binding.DialogViewHolder;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.text.JobHolder;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final DialogViewHolder binding;
    public final JobHolder jobHolder;
    public final Context context;
    public final CoroutineScope scope;
    public final int buttonTextRes;
    public final Function2 validator;

    public DialogShowListener(AlertDialog dialog, EditText input, DialogViewHolder binding,
                  JobHolder jobHolder, Context context, CoroutineScope scope,
                  int buttonTextRes, Function2 validator) {
        this.dialog = dialog;
        this.input = input;
        this.binding = binding;
        this.jobHolder = jobHolder;
        this.context = context;
        this.scope = scope;
        this.buttonTextRes = buttonTextRes;
        this.validator = validator;
    }

    @Override
    public void onShow(DialogInterface di) {
        // AlertDialog only creates its buttons when it is shown, which is why this lookup happens
        // in onShow and not while the dialog is built.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        ErrorClearingWatcher watcher = new ErrorClearingWatcher(binding);
        input.addTextChangedListener(watcher);
        // Setting the listener on the button itself bypasses the dialog's own click handling,
        // which would dismiss it. This lets the dialog stay open while busy or after a rejected
        // name.
        positiveButton.setOnClickListener(new ConfirmClickListener(
                jobHolder, input, binding, context, dialog, scope,
                positiveButton, buttonTextRes, negativeButton, validator
        ));
    }
}
