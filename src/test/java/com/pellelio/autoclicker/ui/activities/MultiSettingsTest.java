/*
 * Opens MultiSettingsActivity and drives its view binding to check the stored defaults, a save
 * that finishes the screen and updates AnalyticsHelper, and a reopen that reads the saved values
 * back. open initializes AnalyticsHelper from the application before each build, so the second
 * open reads what the first one saved. A separate test checks that invalid input sets a field
 * error and writes nothing.
 */
package com.pellelio.autoclicker.ui.activities;

import static org.junit.Assert.*;
import android.content.Intent;
import com.pellelio.autoclicker.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.settings.AnalyticsHelper;
import bindings.MultiSettingsBinding;

/** Multi-mode settings as home's settings button opens them in multi mode: saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class MultiSettingsTest {

    private static MultiSettingsActivity open() {
        AnalyticsHelper.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MultiSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiSettingsActivity.class)).setup().get();
    }

    @Test
    public void valuesSavedAndReadBack() {
        MultiSettingsActivity a = open();
        MultiSettingsBinding b = a.binding;
        // The defaults shown before anything is saved: deceleration 300 in unit 0, and a press
        // duration of 100.
        assertEquals("300", b.decelerationValue.getText().toString());
        assertEquals(0, b.decelerationUnit.getSelectedUnit());
        assertEquals("100", b.pressDurationValue.getText().toString());

        b.decelerationValue.setText("5");
        // The unit field is set by its display name with filtering off; reading it back gives
        // index 2.
        b.decelerationUnit.setText(b.decelerationUnit.unitNames[2], false);
        b.pressDurationValue.setText("150");
        b.saveButton.performClick();
        assertTrue(a.isFinishing());
        // Saving 5 in unit 2 must come out as an initial interval of 300000 ms.
        assertEquals(300000, AnalyticsHelper.initialIntervalMillis);

        b = open().binding;
        assertEquals("5", b.decelerationValue.getText().toString());
        assertEquals(2, b.decelerationUnit.getSelectedUnit());
        assertEquals("150", b.pressDurationValue.getText().toString());
    }

    @Test
    public void badValueRefused() {
        MultiSettingsActivity a = open();
        MultiSettingsBinding b = a.binding;
        // A zero press duration is refused with a field error; an empty deceleration value is
        // refused the same way.
        b.pressDurationValue.setText("0");
        b.saveButton.performClick();
        assertEquals(a.getString(R.string.settings_invalid_number), b.pressDurationValue.getError().toString());
        b.pressDurationValue.setText("100");
        b.decelerationValue.setText("");
        b.saveButton.performClick();
        assertEquals(a.getString(R.string.settings_invalid_number), b.decelerationValue.getError().toString());
        assertFalse(a.isFinishing());
        // A refused save neither finishes the screen nor writes the press-duration key.
        assertFalse(AnalyticsHelper.sp.contains("multi_press_duration"));
    }
}
