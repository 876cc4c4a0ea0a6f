package common;

import android.view.MotionEvent;
import android.view.View;

import app.dialog.SlideAdapter;

/**
 * Touch on a banner slide: reports TRUE to the adapter's flowCallback while a finger is down and
 * FALSE once it is lifted or the gesture is cancelled, so the banner does not auto-advance under
 * the user's finger. The event is never consumed, so clicks and pager swipes still work.
 */
public final class SlideTouchListener implements View.OnTouchListener {
    public final int kind;
    public final SlideAdapter adapter;

    public SlideTouchListener(int kind, SlideAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            adapter.flowCallback.invoke(Boolean.TRUE);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            adapter.flowCallback.invoke(Boolean.FALSE);
        }
        return false;
    }
}
