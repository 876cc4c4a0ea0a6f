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
        String[] stringArray = getResources().getStringArray(R.array.time_units);
        this.unitNames = stringArray;
        if (Build.VERSION.SDK_INT >= 26) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
        }
        setSimpleItems(stringArray);
        setSelectedUnit(0);
    }

    /**
     * Returns the index of the exact text match, or 0 when the text matches no unit.
     */
    public final int getSelectedUnit() {
        String text = getText().toString();
        String[] strArr = this.unitNames;
        int iIndexOf = -1;
        for (int i = 0; i < strArr.length; i++) {
            if (text == null ? strArr[i] == null : text.equals(strArr[i])) {
                iIndexOf = i;
                break;
            }
        }
        return iIndexOf < 0 ? 0 : iIndexOf;
    }

    public final void setSelectedUnit(int index) {
        String[] strArr = this.unitNames;
        String unit;
        // An out-of-range index falls back to the first unit. An empty unit array throws.
        if (index >= 0 && index < strArr.length) {
            unit = strArr[index];
        } else {
            if (strArr.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            unit = strArr[0];
        }
        setText(unit, false);
    }
}
