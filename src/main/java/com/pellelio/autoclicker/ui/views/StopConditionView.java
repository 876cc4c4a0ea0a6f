package com.pellelio.autoclicker.ui.views;

import kotlin.text.StringsKt;

import helper.StopTimeClickListener;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.material.button.MaterialButton;

import com.pellelio.autoclicker.R;

import androidx.appcompat.app.AlertDialog;

import app.dialog.StopConditionRadioListener;
import app.dialog.CenterOnLayoutListener;

import java.util.Locale;

/**
 * Stop modes are 0 = off, 1 = time, 2 = cycles. Time and cycle counts never go below 1.
 */
public final class StopConditionView extends LinearLayout {
    public AlertDialog overlayDialog;
    public int timeSeconds;
    public boolean useOverlayWindow;
    public final EditText cyclesInput;
    public final MaterialButton timeButton;
    public final RadioGroup stopModeGroup;

    public StopConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default limit is 300 s, shown as 00:05:00.
        this.timeSeconds = 300;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.stop_condition_view, this, true);
        this.stopModeGroup = (RadioGroup) findViewById(R.id.stopModeGroup);
        MaterialButton timeButton = (MaterialButton) findViewById(R.id.timeButton);
        this.timeButton = timeButton;
        EditText cyclesInput = (EditText) findViewById(R.id.cyclesInput);
        this.cyclesInput = cyclesInput;
        View timeRadio = this.stopModeGroup.findViewById(R.id.timeStopMode);
        // One listener is shared by the radio button and its control, so a layout change of either
        // one reaches it.
        CenterOnLayoutListener timeLayoutListener = new CenterOnLayoutListener(timeRadio, timeButton);
        timeRadio.addOnLayoutChangeListener(timeLayoutListener);
        timeButton.addOnLayoutChangeListener(timeLayoutListener);
        View cyclesRadio = this.stopModeGroup.findViewById(R.id.stopModeCycles);
        CenterOnLayoutListener cyclesLayoutListener = new CenterOnLayoutListener(cyclesRadio, cyclesInput);
        cyclesRadio.addOnLayoutChangeListener(cyclesLayoutListener);
        cyclesInput.addOnLayoutChangeListener(cyclesLayoutListener);
        this.stopModeGroup.setOnCheckedChangeListener(new StopConditionRadioListener(this));
        this.timeButton.setOnClickListener(new StopTimeClickListener(4, this));
    }

    public final int getCycles() {
        Integer parsed = StringsKt.toIntOrNull(this.cyclesInput.getText().toString());
        // Empty or unparsable text falls back to 1, and values below 1 are raised to 1.
        if (parsed == null) return 1;
        int cycles = parsed.intValue();
        return cycles < 1 ? 1 : cycles;
    }

    public final int getStopMode() {
        int checkedRadioButtonId = this.stopModeGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.timeStopMode) return 1;
        // Any other id, including none checked, maps to 0 (off).
        return checkedRadioButtonId == R.id.stopModeCycles ? 2 : 0;
    }

    public final int getTimeSeconds() {
        int seconds = this.timeSeconds;
        return seconds < 1 ? 1 : seconds;
    }

    public final boolean getUseOverlayWindow() {
        return this.useOverlayWindow;
    }

    @Override
    public final void onDetachedFromWindow() {
        Dialog dialog = this.overlayDialog;
        if (dialog != null) {
            // dismiss can throw if the window was already removed. It is logged so the detach
            // still completes.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w("PelleLioOverlay", "Overlay dialog window already removed", e);
            }
        }
        // Always cleared, so a later detach never dismisses a stale dialog.
        this.overlayDialog = null;
        super.onDetachedFromWindow();
    }

    public final void setConfig(int stopMode, int stopTimeSeconds, int cyclesLimit) {
        int seconds = stopTimeSeconds < 1 ? 1 : stopTimeSeconds;
        this.timeSeconds = seconds;
        if (seconds < 1) {
            seconds = 1;
        }
        // Example: 3725 s gives 1 h, 2 min, 5 s, shown as 01:02:05. Locale.US keeps ASCII digits.
        Object[] timeParts = {Integer.valueOf(seconds / 3600), Integer.valueOf((seconds % 3600) / 60), Integer.valueOf(seconds % 60)};
        this.timeButton.setText(String.format(Locale.US, "%02d:%02d:%02d", timeParts));
        this.cyclesInput.setText(String.valueOf(cyclesLimit < 1 ? 1 : cyclesLimit));
        // 1 selects time, 2 selects cycles, and any other value selects off.
        this.stopModeGroup.check(stopMode != 1 ? stopMode != 2 ? R.id.stopModeOff : R.id.stopModeCycles : R.id.timeStopMode);
    }

    public final void setUseOverlayWindow(boolean useOverlayWindow) {
        this.useOverlayWindow = useOverlayWindow;
    }
}
