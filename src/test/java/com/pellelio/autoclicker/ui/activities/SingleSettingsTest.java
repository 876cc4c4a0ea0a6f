/*
 * Builds SingleSettingsActivity after reloading AnalyticsHelper from the settings file, edits the
 * fields of its binding, and saves through the action button or the toolbar's back arrow. Each
 * test then opens a fresh activity to read the values back. The stop condition view is driven
 * through its mode buttons and its hour/minute/second picker dialog, whose pickers are found by
 * walking the dialog's views. Other tests cover refused and warned intervals and how out-of-range
 * stop settings and unit choices fall back.
 */
package com.pellelio.autoclicker.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import androidx.appcompat.app.AlertDialog;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import com.pellelio.autoclicker.ui.views.StopConditionView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.List;
import app.settings.AnalyticsHelper;
import app.viewbinding.SingleSettingsBinding;

/** Single-mode settings as home's settings button opens them: fields, stop condition, saving, read-back. */
@RunWith(RobolectricTestRunner.class)
public class SingleSettingsTest {

    private static SingleSettingsActivity open() {
        // Reloaded from the settings file, as after a restart.
        AnalyticsHelper.init(RuntimeEnvironment.getApplication());
        // setup() runs the lifecycle up to resume, so the fields are filled from the reloaded
        // settings before the test reads them.
        return Robolectric.buildActivity(SingleSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleSettingsActivity.class)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectPickers(View v, List<NumberPicker> out) {
        // Depth-first in child order, so the pickers come out in layout order, which pickTime
        // takes as hours, minutes and seconds.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPickers(((ViewGroup) v).getChildAt(i), out);
    }

    /** Opens the H/M/S picker from the time button, sets it and confirms. */
    private static void pickTime(StopConditionView stop, int h, int m, int s) {
        stop.findViewById(R.id.timeButton).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shown must be the one the view keeps in overlayDialog, and confirming must
        // clear that field.
        assertSame(dialog, stop.overlayDialog);
        List<NumberPicker> pickers = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), pickers);
        assertEquals(3, pickers.size());
        int[] values = {h, m, s};
        for (int i = 0; i < 3; i++) pickers.get(i).setValue(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(stop.overlayDialog);
    }

    @Test
    public void valuesSavedOnSaveAndReadBack() {
        // Cleared first, so TRUE afterwards proves that opening the screen set it.
        AutoClickAccessibilityService.singleSettingsOpen.setValue(false);
        SingleSettingsActivity a = open();
        SingleSettingsBinding b = a.binding;
        assertEquals(Boolean.TRUE, AutoClickAccessibilityService.singleSettingsOpen.getValue());
        // The interval field is named cyclesInput and opens at 300, while the stop view's own
        // cyclesInput stays hidden until its cycles mode is chosen.
        assertEquals("300", b.cyclesInput.getText().toString());
        assertEquals(View.GONE, b.stopConditionView.cyclesInput.getVisibility());
        assertFalse(b.useOverlayWindowSwitch.isChecked());

        b.cyclesInput.setText("2");
        // setText with filtering off picks unit 1 by its name, as a user's choice would.
        b.timeUnitDropdown.setText(b.timeUnitDropdown.unitNames[1], false);
        b.stopConditionView.findViewById(R.id.stopModeCycles).performClick();
        assertEquals(View.VISIBLE, b.stopConditionView.cyclesInput.getVisibility());
        b.stopConditionView.cyclesInput.setText("7");
        b.useOverlayWindowSwitch.performClick();
        b.actionButton.performClick();
        assertTrue(a.isFinishing());
        // 2 in unit 1 is saved as 2000 ms, so that unit counts by 1000.
        assertEquals(2000, AnalyticsHelper.clickIntervalMillis);

        b = open().binding;
        assertEquals("2", b.cyclesInput.getText().toString());
        assertEquals(1, b.timeUnitDropdown.getSelectedUnit());
        // The cycles mode chosen above reads back as stop mode 2.
        assertEquals(2, b.stopConditionView.getStopMode());
        assertEquals("7", b.stopConditionView.cyclesInput.getText().toString());
        assertTrue(b.useOverlayWindowSwitch.isChecked());
    }

    @Test
    public void stopTimeFromPickerSavedByBackArrow() {
        SingleSettingsActivity a = open();
        StopConditionView stop = a.binding.stopConditionView;
        stop.findViewById(R.id.timeStopMode).performClick();
        assertEquals(View.VISIBLE, stop.timeButton.getVisibility());
        // Five minutes is the time shown before any choice.
        assertEquals("00:05:00", stop.timeButton.getText().toString());
        // 1 h 2 min 5 s is 3600 + 120 + 5 = 3725 seconds.
        pickTime(stop, 1, 2, 5);
        // Leaving by the toolbar's back arrow saves as well as closing.
        GuideTest.clickNavigation(a.binding.toolbar);
        assertTrue(a.isFinishing());

        // Time and cycles come back in their own places.
        stop = open().binding.stopConditionView;
        assertEquals(1, stop.getStopMode());
        assertEquals(3725, stop.getTimeSeconds());
        assertEquals("01:02:05", stop.timeButton.getText().toString());
        // The cycles field, never touched here, keeps its own value of 10 beside the saved time.
        assertEquals("10", stop.cyclesInput.getText().toString());
    }

    @Test
    public void badIntervalRefusedAndShortIntervalWarned() {
        SingleSettingsActivity a = open();
        SingleSettingsBinding b = a.binding;
        // An empty or zero interval sets the field's error, saves nothing and keeps the screen
        // open.
        for (String bad : new String[]{"", "0"}) {
            b.cyclesInput.setText(bad);
            b.actionButton.performClick();
            assertEquals(a.getString(R.string.settings_invalid_number), b.cyclesInput.getError().toString());
            assertFalse(a.isFinishing());
        }
        assertFalse(AnalyticsHelper.sp.contains("single_click_interval"));

        // Under 40 ms is saved, but the screen closes only from the warning's button.
        b.cyclesInput.setText(" 10 ");
        b.actionButton.performClick();
        idle();
        assertEquals(10, AnalyticsHelper.sp.getInt("single_click_interval", 0));
        assertFalse(a.isFinishing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void stopConditionAndUnitRules() {
        SingleSettingsBinding b = open().binding;
        StopConditionView stop = b.stopConditionView;
        // Mode 7 is out of range and falls to 0; a time of 0 shows as one second, and cycles of -3
        // as 1.
        stop.setConfig(7, 0, -3);
        assertEquals(0, stop.getStopMode());
        assertEquals("00:00:01", stop.timeButton.getText().toString());
        assertEquals("1", stop.cyclesInput.getText().toString());
        // Empty, non-numeric, zero and negative cycle text all read back as 1.
        for (String bad : new String[]{"", "abc", "0", "-4"}) {
            stop.cyclesInput.setText(bad);
            assertEquals(1, stop.getCycles());
        }
        // Only the checked mode's input shows; a zero duration from the picker becomes one second.
        stop.setConfig(2, 3725, 4);
        assertEquals(View.GONE, stop.timeButton.getVisibility());
        stop.findViewById(R.id.timeStopMode).performClick();
        assertEquals(View.GONE, stop.cyclesInput.getVisibility());
        pickTime(stop, 0, 0, 0);
        assertEquals(1, stop.getTimeSeconds());
        // An open picker goes away with the view.
        stop.timeButton.performClick();
        AlertDialog picker = stop.overlayDialog;
        ((ViewGroup) stop.getParent()).removeView(stop);
        assertFalse(picker.isShowing());
        assertNull(stop.overlayDialog);

        // An unknown unit index shows unit 0's name, and a text that is no unit name reads back as
        // unit 0.
        b.timeUnitDropdown.setSelectedUnit(9);
        assertEquals(b.timeUnitDropdown.unitNames[0], b.timeUnitDropdown.getText().toString());
        b.timeUnitDropdown.setText("Weeks", false);
        assertEquals(0, b.timeUnitDropdown.getSelectedUnit());
    }
}
