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
     * Builds, shows and returns the name dialog. It throws NullPointerException naming the first
     * required view the layout lacks.
     */
    public static AlertDialog createInputDialog(final Context context, final CoroutineScope scope,
                                                final String initialName,
                                                final boolean showHint,
                                                final Function2 validator,
                                                final int flags) {
        // If bit 8 is set, the overlay window type is skipped. If bit 0x10 is set, the hint is off
        // whatever showHint says.
        final boolean useOverlay = (flags & 8) == 0;
        final boolean hint = (flags & 0x10) == 0 ? showHint : false;
        final MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(context);
        final View inflate = LayoutInflater.from(alertBuilder.getContext())
                .inflate(R.layout.dialog_script_target, null, false);
        // missingId always holds the ID being looked up, so the exception names the first missing
        // view.
        int missingId = R.id.name_input_edit_text;
        final TextInputEditText inputEditText = (TextInputEditText) AppUtils.findChildViewById(inflate, R.id.name_input_edit_text);
        if (inputEditText != null) {
            missingId = R.id.name_input_layout;
            final TextInputLayout layout = (TextInputLayout)
                    AppUtils.findChildViewById(inflate, R.id.name_input_layout);
            if (layout != null) {
                missingId = R.id.name_hint_text;
                final TextView textView = (TextView) AppUtils.findChildViewById(inflate, R.id.name_hint_text);
                if (textView != null) {
                    missingId = R.id.name_error_text;
                    final TextView textView2 = (TextView) AppUtils.findChildViewById(inflate, R.id.name_error_text);
                    if (textView2 != null) {
                        final ScrollView root = (ScrollView) inflate;
                        final DialogViewHolder binding = new DialogViewHolder(root, layout, textView, textView2);
                        final EditText editText = AppUtils.prefillInput(layout, initialName);
                        // Puts the cursor after the initial text.
                        editText.setSelection(editText.length());
                        // Typing or pasting past 30 code points is cut off, the same limit the
                        // OK check applies.
                        editText.setFilters(new InputFilter[]{new MaxCodePointsFilter()});
                        if (hint) {
                            textView.setText(TextUtils.join("\n\n", new String[]{context.getString(R.string.target_app_hint),
                                    context.getString(R.string.game_run_hint_detail)}));
                        }
                        // buttonTextRes is also the label setBusy restores once the busy state
                        // ends.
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
                        // A null listener here. DialogShowListener attaches the real click
                        // handling after show.
                        alertBuilder.setPositiveButton(buttonTextRes, null);
                        final AlertDialog create = alertBuilder.create();
                        if (useOverlay) {
                            final Window window = create.getWindow();
                            if (window != null) {
                                // The accessibility overlay type lets the dialog appear above
                                // other apps from an accessibility service. It is set before
                                // show().
                                window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                            }
                        }
                        final Window window2 = create.getWindow();
                        if (window2 != null) {
                            // The keyboard is shown later only when validation fails.
                            window2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                        // One holder is shared by the dismiss listener and the click listener, so
                        // both see the same job.
                        final JobHolder jobHolder = new JobHolder(1);
                        create.setOnDismissListener(new DialogDismissListener(jobHolder, 1));
                        create.setOnShowListener(new DialogShowListener(create, editText, binding, jobHolder,
                                context, scope, buttonTextRes, validator));
                        // The listeners are set before show(), so onShow fires for this showing.
                        create.show();
                        return create;
                    }
                }
            }
        }
        final String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * With b true, both buttons and the input are disabled, the busy label is shown and cancelling
     * is blocked. With b false, all of that is restored and the label goes back to buttonTextRes.
     */
    public static final void setBusy(final Button button, final int buttonTextRes,
                                     final Button button2, final DialogViewHolder binding,
                                     final AlertDialog alertDialog, final boolean b) {
        final boolean b2 = !b;
        button.setEnabled(b2);
        button.setText(b ? R.string.target_app_sending : buttonTextRes);
        button2.setEnabled(b2);
        ((TextInputLayout) binding.primaryView).setEnabled(b2);
        alertDialog.setCancelable(b2);
        alertDialog.setCanceledOnTouchOutside(b2);
    }
}
