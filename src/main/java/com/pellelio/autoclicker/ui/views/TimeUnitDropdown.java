package com.pellelio.autoclicker.ui.views;


import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.pellelio.autoclicker.R;

import java.util.NoSuchElementException;

public final class TimeUnitDropdown extends MaterialAutoCompleteTextView {
    public final String[] unitNames;

    public TimeUnitDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] units = getResources().getStringArray(R.array.time_units);
        this.unitNames = units;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
        }
        setSimpleItems(units);
        setSelectedUnit(0);
    }

    /**
     * Returns the index of the exact text match, or 0 when the text matches no unit.
     */
    public final int getSelectedUnit() {
        String text = getText().toString();
        String[] units = this.unitNames;
        int index = -1;
        for (int i = 0; i < units.length; i++) {
            if (text == null ? units[i] == null : text.equals(units[i])) {
                index = i;
                break;
            }
        }
        return index < 0 ? 0 : index;
    }

    public final void setSelectedUnit(int index) {
        String[] units = this.unitNames;
        String unit;
        // An out-of-range index falls back to the first unit. An empty unit array throws.
        if (index >= 0 && index < units.length) {
            unit = units[index];
        } else {
            if (units.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            unit = units[0];
        }
        setText(unit, false);
    }
}
