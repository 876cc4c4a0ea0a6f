/*
 * Maps a checked button of the interval toggle group to one of three interval values given at
 * construction, shows it on the target marker and saves it with the current bar size level and
 * opacity.
 */
package app.home;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.settings.AnalyticsHelper;
import app.binding.SettingsBinding;
import com.google.android.material.button.MaterialButtonToggleGroup;

/** Saves the preset value that belongs to the checked button. */
public final class SpeedToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final MainActivity activity;
    public final int fastIntervalMs;
    public final int slowIntervalMs;
    public final int normalIntervalMs;
    public final SettingsBinding settings;

    public SpeedToggleListener(MainActivity activity, int fastIntervalMs, int slowIntervalMs, int normalIntervalMs,
                               SettingsBinding settings) { this.activity = activity; this.fastIntervalMs = fastIntervalMs; this.slowIntervalMs = slowIntervalMs; this.normalIntervalMs = normalIntervalMs; this.settings = settings; }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean isChecked) {
        // Only checks count; the uncheck of the previous button and changes made while updatingUi
        // is set save nothing.
        if (isChecked) {
            if (activity.updatingUi) {
                return;
            }
            // Any id other than the first two falls back to normalIntervalMs.
            int intervalMs = id == R.id.interval_fast_button ? fastIntervalMs : (id == R.id.interval_slow_button ? slowIntervalMs : normalIntervalMs);
            // The marker is updated before saving, so it shows the new interval right away.
            settings.targetMarker.setIntervalMs(intervalMs);
            AnalyticsHelper.saveClickSettings(intervalMs, AnalyticsHelper.barSizeLevel, AnalyticsHelper.barOpacityPercent);
        }
    }
}
