/*
 * Builds and shows the name input dialog, and switches it between its normal and busy states.
 * createInputDialog inflates the layout, checks that each required child exists, prepares the
 * input and labels, and sets the dismiss and show listeners before showing the dialog. The
 * positive button's real handling is attached later by DialogShowListener, once the buttons exist.
 * ConfirmClickListener calls setBusy with true when a valid name is submitted. The job holder
 * created here is the state shared by the show listener, the confirm click and the dismiss
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;
import binding.DialogViewHolder;
import android.text.InputFilter;
import android.text.TextUtils;
import kotlinx.coroutines.CoroutineScope;
import app.overlay.DialogDismissListener;
import kotlin.jvm.functions.Function2;
import app.text.JobHolder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pellelio.autoclicker.R;
import app.util.AppUtils;

public final class TextInputDialogs {

    /**
     * Returns the dialog already shown. A flags value containing 8 leaves the default window type,
     * and one containing 0x10 turns the hint off whatever showHint says.
     */
    public static AlertDialog createInputDialog(final Context context, final CoroutineScope scope,
                                                final String initialName,
                                                final boolean showHint,
                                                final Function2 validator,
                                                final int flags) {
        // Example: flags 0 gives the overlay window type and keeps showHint as passed; flags 0x18
        // gives neither the overlay type nor the hint.
        final boolean useOverlay = (flags & 8) == 0;
        final boolean hint = (flags & 0x10) == 0 ? showHint : false;
        final MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(context);
        final View content = LayoutInflater.from(alertBuilder.getContext())
                .inflate(R.layout.dialog_script_target, null, false);
        // missingId always names the view about to be looked up, so the exception after the nested
        // checks names the first child that was not found.
        int missingId = R.id.name_input_edit_text;
        final TextInputEditText inputEditText = (TextInputEditText) AppUtils.findChildViewById(content, R.id.name_input_edit_text);
        if (inputEditText != null) {
            missingId = R.id.name_input_layout;
            final TextInputLayout layout = (TextInputLayout)
                    AppUtils.findChildViewById(content, R.id.name_input_layout);
            if (layout != null) {
                missingId = R.id.name_hint_text;
                final TextView hintText = (TextView) AppUtils.findChildViewById(content, R.id.name_hint_text);
                if (hintText != null) {
                    missingId = R.id.name_error_text;
                    final TextView errorText = (TextView) AppUtils.findChildViewById(content, R.id.name_error_text);
                    if (errorText != null) {
                        final ScrollView root = (ScrollView) content;
                        final DialogViewHolder binding = new DialogViewHolder(root, layout, hintText, errorText);
                        // From here on the edit text returned by prefillInput is the one used; the
                        // cursor is placed after any prefilled text.
                        final EditText editText = AppUtils.prefillInput(layout, initialName);
                        editText.setSelection(editText.length());
                        // Typing or pasting past 30 code points is cut off, the same limit the
                        // OK check applies.
                        editText.setFilters(new InputFilter[]{new MaxCodePointsFilter()});
                        if (hint) {
                            hintText.setText(TextUtils.join("\n\n", new String[]{context.getString(R.string.target_app_hint),
                                    context.getString(R.string.game_run_hint_detail)}));
                        }
                        // The hint choice also picks the positive label, and setBusy restores this
                        // same label when the busy state ends.
                        final int buttonTextRes = hint ? R.string.game_run_share : R.string.target_app_send;
                        int titleRes;
                        if (hint) {
                            titleRes = R.string.game_run_share;
                        } else {
                            titleRes = R.string.target_app_title;
                        }
                        alertBuilder.setTitle(titleRes);
                        alertBuilder.setView(root);
                        alertBuilder.setNegativeButton(R.string.cancel, null);
                        // The positive button gets its real listener in DialogShowListener. The
                        // negative button keeps the default behaviour, which dismisses the dialog.
                        alertBuilder.setPositiveButton(buttonTextRes, null);
                        final AlertDialog dialog = alertBuilder.create();
                        if (useOverlay) {
                            final Window window = dialog.getWindow();
                            if (window != null) {
                                // This window type is one an accessibility service may add without
                                // an activity, and it is set only when flag value 8 is absent.
                                window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                            }
                        }
                        final Window dialogWindow = dialog.getWindow();
                        if (dialogWindow != null) {
                            // The keyboard is shown later only when validation fails.
                            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                        // The dismiss listener and, through the show listener, the confirm click
                        // share this holder; the confirm click stores each launched job in it.
                        final JobHolder jobHolder = new JobHolder(1);
                        dialog.setOnDismissListener(new DialogDismissListener(jobHolder, 1));
                        dialog.setOnShowListener(new DialogShowListener(dialog, editText, binding, jobHolder,
                                context, scope, buttonTextRes, validator));
                        dialog.show();
                        return dialog;
                    }
                }
            }
        }
        // Reached only when one of the four view lookups returned null.
        final String resourceName = content.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * With busy true, both buttons and the input are disabled, the busy label is shown and cancelling
     * is blocked. With busy false, all of that is restored and the label goes back to buttonTextRes.
     */
    public static final void setBusy(final Button positiveButton, final int buttonTextRes,
                                     final Button negativeButton, final DialogViewHolder binding,
                                     final AlertDialog alertDialog, final boolean busy) {
        final boolean enabled = !busy;
        positiveButton.setEnabled(enabled);
        // The busy label replaces the positive text. The caller must pass the original res id back
        // in to restore it, because nothing here stores it.
        positiveButton.setText(busy ? R.string.target_app_sending : buttonTextRes);
        negativeButton.setEnabled(enabled);
        ((TextInputLayout) binding.primaryView).setEnabled(enabled);
        alertDialog.setCancelable(enabled);
        alertDialog.setCanceledOnTouchOutside(enabled);
    }
}
