/*
 * Shows only the input that matches the chosen stop mode: the time button for the time mode and
 * the cycles field for the cycles mode.
 */
package app.dialog;

import android.view.View;
import android.widget.RadioGroup;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.views.StopConditionView;

public final class StopConditionRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final StopConditionView view;

    public StopConditionRadioListener(StopConditionView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the selection is cleared, hides both inputs.
        view.timeButton.setVisibility(checkedId == R.id.timeStopMode ? View.VISIBLE : View.GONE);
        view.cyclesInput.setVisibility(checkedId == R.id.stopModeCycles ? View.VISIBLE : View.GONE);
    }
}
