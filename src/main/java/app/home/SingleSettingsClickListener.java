/*
 * Validates and saves the single-mode settings screen when the user leaves it. onClick reads the
 * activity's binding and parses the interval field. Only a whole number of at least 1 lets every
 * field go to AnalyticsHelper.saveSingleSettings. After that, the screen either finishes at once
 * or, if the saved interval converts to under 40 ms, first shows a non-cancelable warning. The
 * kind field is stored but onClick treats both kinds the same.
 */
package app.home;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.SingleSettingsActivity;
import com.pellelio.autoclicker.ui.views.StopConditionView;

import app.overlay.DialogChoiceListener;
import app.settings.AnalyticsHelper;
import app.viewbinding.SingleSettingsBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Leaving the single settings screen, by the toolbar arrow (kind 0) or the save button (kind 1):
 * saves every field and closes the screen. An interval that is not a whole number of at least 1
 * is refused: nothing is saved and the screen stays open with an error on the field.
 */
public final class SingleSettingsClickListener implements View.OnClickListener {
    public final SingleSettingsActivity activity;
    public final int kind;

    public SingleSettingsClickListener(SingleSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SingleSettingsBinding binding = activity.binding;
        // The activity sets binding; a click that arrives before then throws the same error as a
        // Kotlin lateinit property that is read before it is set.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        EditText intervalInput = binding.cyclesInput;
        // The text is trimmed first, so " 5 " parses as 5. Empty, fractional or out-of-range text
        // gives null and is refused, just like 0 or a negative number.
        Integer interval = StringsKt.toIntOrNull(StringsKt.trim(intervalInput.getText().toString()).toString());
        if (interval == null || interval < 1) {
            intervalInput.setError(activity.getString(R.string.settings_invalid_number));
            intervalInput.requestFocus();
            return;
        }
        StopConditionView stopCondition = binding.stopConditionView;
        AnalyticsHelper.saveSingleSettings(
                interval,
                binding.timeUnitDropdown.getSelectedUnit(),
                stopCondition.getStopMode(),
                stopCondition.getTimeSeconds(),
                stopCondition.getCycles(),
                binding.useOverlayWindowSwitch.isChecked());
        // As in the overlay's settings dialog, an interval under 40 ms is saved but warned about;
        // the screen then closes from the warning's button.
        if (AnalyticsHelper.clickIntervalMillis < 40) {
            // The check reads the milliseconds that saveSingleSettings has just recomputed. For
            // example, 30 with unit 0 is 30 ms and shows the warning, while 1 with unit 1 is 1000
            // ms and finishes at once.
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.short_interval_warning_title)
                    .setMessage(R.string.short_interval_warning_message)
                    .setPositiveButton(R.string.ok, new DialogChoiceListener(2, activity))
                    .setCancelable(false)
                    .show();
            // Returning here keeps the screen open behind the dialog; setCancelable(false) stops
            // back and outside taps from dismissing it, so the dialog's button decides what
            // happens next.
            return;
        }
        activity.finish();
    }
}
