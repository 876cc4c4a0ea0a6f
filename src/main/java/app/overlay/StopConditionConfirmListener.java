/*
 * Confirm handler for the click-settings dialog. It reads the interval, time unit, stop mode, time
 * limit, cycle count and repeat switch, and saves them through AnalyticsHelper.saveSingleSettings.
 * It then tells the callback whether the saved click interval in milliseconds is below 40.
 */
package app.overlay;

import android.content.DialogInterface;
import android.widget.EditText;

import app.settings.AnalyticsHelper;
import kotlin.text.StringsKt;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.pellelio.autoclicker.ui.views.StopConditionView;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

public final class StopConditionConfirmListener implements DialogInterface.OnClickListener {

    public final EditText intervalInput;
    public final TimeUnitDropdown unitDropdown;
    public final StopConditionView stopConditionView;
    public final MaterialSwitch repeatSwitch;
    public final OverlayStateHandler callback;

    public StopConditionConfirmListener(
            EditText intervalInput,
            TimeUnitDropdown unitDropdown,
            StopConditionView stopConditionView,
            MaterialSwitch repeatSwitch,
            OverlayStateHandler callback) {
        this.intervalInput = intervalInput;
        this.unitDropdown = unitDropdown;
        this.stopConditionView = stopConditionView;
        this.repeatSwitch = repeatSwitch;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // toIntOrNull also gives null for numbers outside the int range, such as 99999999999.
        Integer value = StringsKt.toIntOrNull(intervalInput.getText().toString());
        // Empty or unparsable text gives 1, and smaller values are raised to 1, so the interval is
        // always at least 1.
        int interval = value == null ? 1 : Math.max(1, value);
        int timeUnit = unitDropdown.getSelectedUnit();
        int stopMode = stopConditionView.getStopMode();

        AnalyticsHelper.saveSingleSettings(
                interval,
                timeUnit,
                stopMode,
                stopConditionView.getTimeSeconds(),
                stopConditionView.getCycles(),
                repeatSwitch.isChecked());

        // The check reads the static value after the save, so it sees the interval computed from
        // the input and unit just saved. Exactly 40 counts as not below, so it sends false.
        if (AnalyticsHelper.clickIntervalMillis >= 40) {
            callback.accept(Boolean.valueOf(false));
        } else {
            callback.accept(Boolean.valueOf(true));
        }
    }
}
