package com.pellelio.autoclicker.ui.views;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.util.AttributeSet;

import com.pellelio.autoclicker.R;

import androidx.appcompat.widget.AppCompatTextView;

public final class HeadingTextView extends AppCompatTextView {
    public HeadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs on every construction, so each instance gets the TRUE binding.
        ViewCompat.setAccessibilityHeading(this, true);
    }
}
