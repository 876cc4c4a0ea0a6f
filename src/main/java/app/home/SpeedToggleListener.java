package app.home;

import com.pellelio.autoclicker.ui.activities.MainActivity;

import analytics.AnalyticsHelper;
import settings.SettingsHolder;

/** Saves the preset value that belongs to the checked button. */
public final class SpeedToggleListener implements x0.f_2 {

    public final MainActivity activity;
    public final int firstId;
    public final int secondId;
    public final int thirdId;
    public final SettingsHolder settings;

    public SpeedToggleListener(MainActivity activity, int firstId, int secondId, int thirdId,
                               SettingsHolder settings) { this.activity = activity; this.firstId = firstId; this.secondId = secondId; this.thirdId = thirdId; this.settings = settings; }

    /**
     * Only a newly checked button acts. Unchecks, and checks while the activity is updating its
     * UI, are ignored so that restoring state neither saves nor records anything.
     */
    @Override
    public final void a(int id, boolean isChecked) {
        if (isChecked) {
            if (activity.updatingUi) {
                return;
            }
            // Any id other than the first two falls back to thirdId.
            int mins = id == 2131296388 ? firstId : (id == 2131296386 ? secondId : thirdId);
            settings.presetControl.c(mins);
            AnalyticsHelper.recordSetting(mins, AnalyticsHelper.modeSetting, AnalyticsHelper.optionSetting);
        } else {
            int i = MainActivity.UNSET;
        }
    }
}
