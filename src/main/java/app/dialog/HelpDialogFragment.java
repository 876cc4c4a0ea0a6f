/*
 * Builds the disclosure dialog and records that it was shown. The origin comes from the fragment
 * arguments; it tags the shown event and is handed to both button listeners. The message and the
 * positive label depend on whether accessibility is already enabled. If it is not, a note is
 * appended to the help text and the positive button uses the open-settings label.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.settings.AnalyticsHelper;
import app.analytics.events.AnalyticsEvent;
import app.analytics.events.SetupOrigin;
import app.analytics.events.OnboardingEvent;
import app.home.ConfirmDialogListener;
import app.overlay.DialogActionListener;
import app.util.AppUtils;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.analytics.UsageAnalytics;

public final class HelpDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        BaseBundle args = getArguments();
        // Missing arguments or a missing "from_help" key count as false, so the event origin
        // falls back to HOME.
        boolean fromHelp = args != null && args.getBoolean("from_help");
        SetupOrigin origin = fromHelp ? SetupOrigin.HELP : SetupOrigin.HOME;
        UsageAnalytics analytics = AnalyticsHelper.usageAnalytics(context);
        // A non-null saved state means the dialog is being recreated, for example after rotation.
        // The shown event is therefore queued only on the first creation.
        if (savedInstanceState == null) {
            analytics.enqueueEvent(new AnalyticsEvent(origin, OnboardingEvent.SHOWN));
        }
        boolean allowed = AppUtils.isAccessibilityEnabled(context);
        String message = AppUtils.getHelpText(context);
        if (!allowed) {
            // A blank line separates the note from the help text.
            message = message + "\n\n" + requireContext().getResources().getString(R.string.disclosure_enable_note);
        }
        int positiveText = allowed ? R.string.disclosure_agree : R.string.disclosure_agree_open_settings;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.disclosure_title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.disclosure_not_now, new ConfirmDialogListener(analytics, 2, origin));
        // The positive listener receives the same accessibility state that chose the label, so the
        // two cannot disagree.
        builder.setPositiveButton(positiveText, new DialogActionListener(analytics, origin, this, allowed, context));
        return builder.create();
    }
}
