/*
 * Both exit controls share one onClick: it reads the fields from activity.binding, checks them in
 * order with parsePositive, and only when both pass hands the values to
 * AnalyticsHelper.saveMultiSettings and finishes. Checking stops at the first bad field, so only
 * that field gets the error and focus.
 */
package app.home;

import android.view.View;
import android.widget.EditText;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.MultiSettingsActivity;

import app.settings.AnalyticsHelper;
import bindings.MultiSettingsBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Leaving the multi settings screen, by the toolbar arrow (kind 0) or the button below the fields
 * (kind 1): saves the delay value and unit and the press duration, then closes the screen. A field
 * that does not hold a whole number of at least 1 is refused: nothing is saved and the screen
 * stays open with an error on that field.
 */
public final class MultiSettingsClickListener implements View.OnClickListener {
    public final MultiSettingsActivity activity;
    public final int kind;

    public MultiSettingsClickListener(MultiSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MultiSettingsBinding binding = activity.binding;
        // binding is late-initialized; reading it unset throws
        // UninitializedPropertyAccessException.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Integer value = parsePositive(activity, binding.decelerationValue);
        if (value == null) {
            return;
        }
        Integer duration = parsePositive(activity, binding.pressDurationValue);
        if (duration == null) {
            return;
        }
        // The unit is taken from the unit picker as it stands; both numbers are already known to
        // be 1 or more.
        AnalyticsHelper.saveMultiSettings(value, binding.decelerationUnit.getSelectedUnit(), duration);
        activity.finish();
    }

    /** The field's whole number when it is at least 1; otherwise marks the field and returns null. */
    private static Integer parsePositive(MultiSettingsActivity activity, EditText input) {
        // Surrounding spaces are trimmed first: " 15 " gives 15, while "1.5", an empty field or a
        // value beyond int range gives null.
        Integer value = StringsKt.toIntOrNull(StringsKt.trim(input.getText().toString()).toString());
        // Zero and negatives such as "-3" parse but are refused here.
        if (value == null || value < 1) {
            input.setError(activity.getString(R.string.settings_invalid_number));
            input.requestFocus();
            return null;
        }
        return value;
    }
}
