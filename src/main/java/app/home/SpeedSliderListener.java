package app.home;

import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.binding.SettingsBinding;

/** Shows the slider value in its label and stores it when the user moves the slider. */
public final class SpeedSliderListener implements Slider.OnChangeListener {

    public final SettingsBinding settings;
    public final MainActivity activity;

    public SpeedSliderListener(SettingsBinding settings, MainActivity activity) { this.settings = settings; this.activity = activity; }

    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // The cast truncates toward zero, so 42.9 becomes 42.
        int percent = (int) value;
        TextView label = settings.scaleValueText;
        // The label follows every change, including programmatic ones. Only user changes are
        // stored.
        label.setText(activity.formatPercent(percent));
        if (fromUser) {
            activity.pendingScale = percent;
            // While sliderTracking is set, only pendingScale is updated and commitPendingSettings
            // is not called.
            if (!activity.sliderTracking) {
                activity.commitPendingSettings();
            }
        }
    }
}
