/*
 * Applies the duration chosen on three number pickers to a stop-condition view. The total is
 * stored in seconds on the view and shown on the view's time button as hours, minutes and seconds.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pellelio.autoclicker.ui.views.StopConditionView;

import java.util.Arrays;
import java.util.Locale;

public final class DurationPickerListener implements DialogInterface.OnClickListener {
    public final NumberPicker hoursPicker;
    public final NumberPicker minutesPicker;
    public final NumberPicker secondsPicker;
    public final StopConditionView view;

    public DurationPickerListener(NumberPicker hoursPicker, NumberPicker minutesPicker,
                           NumberPicker secondsPicker, StopConditionView view) {
        this.hoursPicker = hoursPicker;
        this.minutesPicker = minutesPicker;
        this.secondsPicker = secondsPicker;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Example: pickers at 1, 2 and 3 give 3600 + 120 + 3 = 3723 seconds.
        int totalSeconds = this.hoursPicker.getValue() * 3600
                + this.minutesPicker.getValue() * 60
                + this.secondsPicker.getValue();
        // All three pickers at 0 would give zero, so the total is raised to one second and the
        // stored time is never below 1.
        if (totalSeconds < 1) {
            totalSeconds = 1;
        }
        this.view.timeSeconds = totalSeconds;
        TextView timeButton = this.view.timeButton;
        int safeTotal = totalSeconds >= 1 ? totalSeconds : 1;
        Object[] args = new Object[3];
        // 3723 splits into 1 hour with remainder 123, then into 2 minutes and 3 seconds, and is
        // shown as 01:02:03.
        int hours = safeTotal / 3600;
        int rem = safeTotal % 3600;
        int minutes = rem / 60;
        int seconds = rem % 60;
        // A fixed US locale keeps the digits ASCII whatever the device language is.
        Locale locale = Locale.US;
        args[0] = hours;
        args[1] = minutes;
        args[2] = seconds;
        timeButton.setText(String.format(locale, "%02d:%02d:%02d", Arrays.copyOf(args, 3)));
    }
}
