package com.pellelio.autoclicker.ui.views;

import views.SideView;

import android.content.Context;
import android.util.AttributeSet;

import com.pellelio.autoclicker.R;

import widget.RepeatCounter;

public final class HeadingTextView extends RepeatCounter {
    public HeadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs on every construction, so each instance gets the TRUE binding.
        new SideView(R.id.clickCounter, Boolean.class, 0, 28, 3).bind(this, Boolean.TRUE);
    }
}
