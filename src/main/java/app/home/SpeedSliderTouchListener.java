/*
 * Brackets a slider drag on MainActivity: touch start sets sliderTracking, and release calls
 * commitPendingSettings. The value gathered during the drag is therefore applied once, when the
 * finger lifts, not on every step.
 */
package app.home;

import com.google.android.material.slider.Slider;
import com.pellelio.autoclicker.ui.activities.MainActivity;

/**
 * Holds slider changes back while the user drags: sliderTracking is set on touch start, so
 * SpeedSliderListener only records pendingScale, and the value is committed on release.
 */
public final class SpeedSliderTouchListener implements Slider.OnSliderTouchListener {

    public final MainActivity activity;

    public SpeedSliderTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {
        this.activity.sliderTracking = true;
    }

    @Override
    public final void onStopTrackingTouch(Slider slider) {
        // commitPendingSettings also clears sliderTracking.
        this.activity.commitPendingSettings();
    }
}
