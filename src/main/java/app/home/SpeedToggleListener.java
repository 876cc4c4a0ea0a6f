package app.home;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.settings.AnalyticsHelper;
import app.binding.SettingsBinding;
import com.google.android.material.button.MaterialButtonToggleGroup;

/** Saves the preset value that belongs to the checked button. */
public final class SpeedToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final MainActivity activity;
    public final int firstId;
    public final int secondId;
    public final int thirdId;
    public final SettingsBinding settings;

    public SpeedToggleListener(MainActivity activity, int firstId, int secondId, int thirdId,
                               SettingsBinding settings) { this.activity = activity; this.firstId = firstId; this.secondId = secondId; this.thirdId = thirdId; this.settings = settings; }

    /**
     * Only a newly checked button acts. Unchecks, and checks while the activity is updating its
     * UI, are ignored so that restoring state neither saves nor records anything.
     */
    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean isChecked) {
        if (isChecked) {
            if (activity.updatingUi) {
                return;
            }
            // Any id other than the first two falls back to thirdId.
            int mins = id == R.id.interval_fast_button ? firstId : (id == R.id.interval_slow_button ? secondId : thirdId);
            settings.targetMarker.setIntervalMs(mins);
            AnalyticsHelper.saveClickSettings(mins, AnalyticsHelper.randomMode, AnalyticsHelper.scalePercent);
        }
    }
}
