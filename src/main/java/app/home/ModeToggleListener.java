/*
 * Maps a checked button of the random mode toggle group to a mode number and saves it with the
 * current interval and bar opacity.
 */
package app.home;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.settings.AnalyticsHelper;
import com.google.android.material.button.MaterialButtonToggleGroup;

/** Saves the mode that belongs to the checked button. */
public final class ModeToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final MainActivity activity;

    public ModeToggleListener(MainActivity activity) { this.activity = activity; }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean isChecked) {
        // Checks made while updatingUi is set are ignored.
        if (isChecked) {
            if (activity.updatingUi) {
                return;
            }
            // random_off gives 0, random_high gives 2, and any other id gives 1.
            int mode = (id == R.id.random_off_button) ? 0 : ((id == R.id.random_high_button) ? 2 : 1);
            AnalyticsHelper.saveClickSettings(AnalyticsHelper.intervalMs, mode, AnalyticsHelper.barOpacityPercent);
        }
    }
}
