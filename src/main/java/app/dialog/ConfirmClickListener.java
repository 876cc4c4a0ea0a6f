/*
 * Handles the OK button of the name input dialog. It trims and checks the typed text. If the text
 * is accepted, it hides the keyboard, puts the dialog in its busy state and launches a coroutine
 * job that runs the validator with the value. The shared job holder stores that job, and a click
 * while it is still active does nothing, so only one run exists at a time. Rejected text gets an
 * error on the input layout, and the keyboard is brought back so the user can correct it.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.autoclicker.R;

import androidx.appcompat.app.AlertDialog;
import binding.DialogViewHolder;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import coroutines.CoroutineLaunchers;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import kotlin.jvm.functions.Function2;
import app.text.JobHolder;
import kotlin.text.StringsKt;

public final class ConfirmClickListener implements View.OnClickListener {
    public final JobHolder jobHolder;
    public final EditText input;
    public final DialogViewHolder binding;
    public final Context context;
    public final AlertDialog dialog;
    public final CoroutineScope scope;
    public final Button positiveButton;
    public final int buttonTextRes;
    public final Button negativeButton;
    public final Function2 validator;

    public ConfirmClickListener(JobHolder jobHolder, EditText input, DialogViewHolder binding,
                                Context context, AlertDialog dialog, CoroutineScope scope,
                                Button positiveButton, int buttonTextRes,
                                Button negativeButton, Function2 validator) {
        this.jobHolder = jobHolder;
        this.input = input;
        this.binding = binding;
        this.context = context;
        this.dialog = dialog;
        this.scope = scope;
        this.positiveButton = positiveButton;
        this.buttonTextRes = buttonTextRes;
        this.negativeButton = negativeButton;
        this.validator = validator;
    }

    @Override
    public void onClick(View v) {
        JobHolder holder = jobHolder;
        Job active = (Job) holder.value;
        // A null job means nothing has been launched yet. An inactive one has finished or been
        // cancelled, so a new attempt may start.
        if (active == null || !active.isActive()) {
            Editable editable = input.getText();
            // getText can return null for an EditText; it is treated as empty text, which then
            // fails the check below.
            String text = editable != null ? editable.toString() : null;
            if (text == null) {
                text = "";
            }
            // Only leading and trailing whitespace is removed, so "  ab " is checked and passed on
            // as "ab".
            String trimmed = StringsKt.trim(text).toString();
            // Accepted only when non-empty, at most 30 code points and free of control characters.
            String value = null;
            // Counting code points makes a surrogate pair such as an emoji count once, which
            // matches the limit MaxCodePointsFilter applies while typing.
            if (trimmed.length() > 0 && Character.codePointCount(trimmed, 0, trimmed.length()) <= 30) {
                value = trimmed;
                // The scan goes char by char. ISO control characters all sit in the Basic
                // Multilingual Plane, so a surrogate half never matches.
                for (int i = 0; i < trimmed.length(); i++) {
                    if (Character.isISOControl(trimmed.charAt(i))) {
                        value = null;
                        break;
                    }
                }
            }
            if (value != null) {
                ((TextView) binding.secondaryView).setVisibility(View.GONE);
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    new WindowInsetsControllerCompat(dialogWindow, input).hide(WindowInsetsCompat.Type.ime());
                }
                // Disables both buttons and the input and blocks cancelling. The dialog stays that
                // way until setBusy is called again with false.
                TextInputDialogs.setBusy(positiveButton, buttonTextRes, negativeButton, binding, dialog, true);
                ResultDialogJob sessionJob = new ResultDialogJob(
                        validator, value, dialog, context, binding, positiveButton, buttonTextRes, negativeButton, null);
                // Storing the launched job here is what makes later clicks do nothing while it is
                // still active.
                holder.value = CoroutineLaunchers.launch(scope, null, null, sessionJob, 3);
                return;
            }
            ((TextInputLayout) binding.primaryView).setError(context.getString(R.string.target_app_invalid));
            // Focus goes back to the input and the keyboard is shown again, because the dialog
            // window was set up with the keyboard hidden.
            input.requestFocus();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                new WindowInsetsControllerCompat(dialogWindow, input).show(WindowInsetsCompat.Type.ime());
            }
        }
    }
}
