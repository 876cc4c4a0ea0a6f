/*
 * Touch handler that lets a floating overlay window be dragged inside the visible display frame
 * and treats a press without movement as a tap. ACTION_DOWN records the raw touch point and the
 * window's position, clamped to the frame. ACTION_MOVE turns the gesture into a drag once either
 * axis passes the touch slop, then moves the window by the finger's offset, clamped again.
 * ACTION_UP runs the tap action only when no drag took place. The frame and start values are
 * fields shared by the events of one gesture, so each gesture must begin with ACTION_DOWN.
 */
package app.overlay;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.common.MathUtils;
import app.util.AppUtils;

public final class OverlayDragListener implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; move offsets are measured from here.
     */
    public float startRawX;
    public float startRawY;
    /**
     * Window position at ACTION_DOWN, already clamped into the frame.
     */
    public int startX;
    public int startY;
    /**
     * Once set, this stays true until the next ACTION_DOWN, so a drag that ends back near its
     * start still does not count as a tap.
     */
    public boolean moved;
    public final FrameLayout view;
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final Function0 tapAction;
    public final int touchSlop;
    /**
     * Filled only on ACTION_DOWN and reused by the moves that follow, so moves keep the frame
     * measured at the start of the gesture.
     */
    public final Rect displayFrame;

    public OverlayDragListener(
            FrameLayout view,
            WindowManager.LayoutParams params,
            WindowManager windowManager,
            OverlayAction tapAction) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(windowManager, "wm");
        this.view = view;
        this.params = params;
        this.windowManager = windowManager;
        this.tapAction = tapAction;
        // The system's scaled slop in pixels; movement up to this distance on both axes still
        // counts as a tap.
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.displayFrame = new Rect();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        int action = motionEvent.getAction();
        Rect rect = this.displayFrame;
        FrameLayout frameLayout = this.view;
        WindowManager.LayoutParams layoutParams = this.params;
        if (action == MotionEvent.ACTION_DOWN) {
            frameLayout.getWindowVisibleDisplayFrame(rect);
            // With an empty frame, the event is not consumed and the start values keep their old
            // contents.
            if (rect.isEmpty()) {
                return false;
            }
            this.startRawX = motionEvent.getRawX();
            this.startRawY = motionEvent.getRawY();
            // The range is 0..max(0, frameWidth - viewWidth). A 1080-wide frame and a 200-wide
            // view allow 0..880, and a view wider than the frame is pinned at 0.
            this.startX =
                    MathUtils.clamp(
                            layoutParams.x, 0, Math.max(0, rect.width() - frameLayout.getWidth()));
            this.startY =
                    MathUtils.clamp(
                            layoutParams.y, 0, Math.max(0, rect.height() - frameLayout.getHeight()));
            this.moved = false;
            return true;
        } else if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                float deltaX = motionEvent.getRawX() - this.startRawX;
                float deltaY = motionEvent.getRawY() - this.startRawY;
                // With a slop of 16, offsets of (10, 20) start a drag because the y offset exceeds
                // 16.
                if (Math.abs(deltaX) > this.touchSlop || Math.abs(deltaY) > this.touchSlop) {
                    this.moved = true;
                }
                if (this.moved) {
                    // The position is start plus the total offset rather than a sum of steps, so
                    // truncating each float offset with the int cast never builds up over many
                    // moves.
                    layoutParams.x =
                            MathUtils.clamp(
                                    this.startX + ((int) deltaX),
                                    0,
                                    Math.max(0, rect.width() - frameLayout.getWidth()));
                    layoutParams.y =
                            MathUtils.clamp(
                                    this.startY + ((int) deltaY),
                                    0,
                                    Math.max(0, rect.height() - frameLayout.getHeight()));
                    WindowManager windowManager = this.windowManager;
                    Intrinsics.checkNotNullParameter(windowManager, "wm");
                    Intrinsics.checkNotNullParameter(frameLayout, "view");
                    try {
                        // A failing update, for example when the view is no longer attached, is
                        // handed to AppUtils.toFailure, and the event is still consumed.
                        windowManager.updateViewLayout(frameLayout, layoutParams);
                        return true;
                    } catch (Throwable th) {
                        AppUtils.toFailure(th);
                        return true;
                    }
                }
                return true;
            }
            // Other actions, such as ACTION_CANCEL, are consumed without moving the window or
            // running the tap.
            return true;
        } else {
            // The tap action runs only when no move passed the slop; a null action makes the tap
            // do nothing.
            if (!this.moved) {
                Function0 tapAction = this.tapAction;
                if (tapAction != null) {
                    tapAction.invoke();
                }
                return true;
            }
            return true;
        }
    }
}
