package app.overlay;

import android.content.DialogInterface;
import android.widget.EditText;

import app.settings.AnalyticsHelper;
import kotlin.text.StringsKt;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.pellelio.autoclicker.ui.views.StopConditionView;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

/**
 * Confirm handler that reads the stop-condition inputs, records them, then reports a boolean to
 * the callback.
 */
public final class StopConditionConfirmListener implements DialogInterface.OnClickListener {

    public final EditText countInput;
    public final TimeUnitDropdown unitDropdown;
    public final StopConditionView stopConditionView;
    public final MaterialSwitch optionSwitch;
    public final OverlayStateHandler callback;

    public StopConditionConfirmListener(
            EditText editText,
            TimeUnitDropdown timeUnitDropdown,
            StopConditionView stopConditionView,
            MaterialSwitch materialSwitch,
            OverlayStateHandler callback) {
        this.countInput = editText;
        this.unitDropdown = timeUnitDropdown;
        this.stopConditionView = stopConditionView;
        this.optionSwitch = materialSwitch;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Integer value = StringsKt.toIntOrNull(countInput.getText().toString());
        // Empty or unparsable text gives 1, and smaller values are raised to 1, so the count is
        // always at least 1.
        int actionCount = value == null ? 1 : Math.max(1, value);
        int timeUnit = unitDropdown.getSelectedUnit();
        StopConditionView stopConditionView = this.stopConditionView;
        int actionMode = stopConditionView.getStopMode();

        // All six values are recorded before the callback runs.
        AnalyticsHelper.saveSingleSettings(
                actionCount,
                timeUnit,
                actionMode,
                stopConditionView.getTimeSeconds(),
                stopConditionView.getCycles(),
                optionSwitch.isChecked());

        if (AnalyticsHelper.clickIntervalMillis >= 40) {
            callback.accept(Boolean.valueOf(false));
        } else {
            callback.accept(Boolean.valueOf(true));
        }
    }
}
