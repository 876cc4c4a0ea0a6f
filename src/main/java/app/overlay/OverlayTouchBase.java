/*
 * Provides drag and tap handling for an overlay target window. onTouch records the press on
 * ACTION_DOWN, moves the window within the visible display frame on ACTION_MOVE once the press has
 * lasted over 200 ms, and on a short ACTION_UP opens a settings dialog whose OK button, a
 * DialogActionListener, writes back through setInterval and clickDuration. dismissDialogs closes
 * both dialogs and detaches the view; subclasses supply attaching, layout params, visibility and
 * the gesture points.
 */
package app.overlay;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.math.MathUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.jvm.functions.Function1;

import app.locale.AppLocaleHelper;
import app.settings.AnalyticsHelper;
import app.util.AppUtils;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.TargetPoint;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

/**
 * Base class for overlays that handle drag-to-move and tap-to-configure touch interaction.
 */
public abstract class OverlayTouchBase implements View.OnTouchListener {
    /**
     * The target settings dialog from the last tap, kept so later taps and dismissDialogs can
     * close it.
     */
    public AlertDialog settingsDialog;
    /**
     * Set by DialogActionListener to the short-interval warning dialog.
     */
    public AlertDialog secondaryDialog;
    /**
     * Read by dismissDialogs to decide whether detachView is needed, and cleared there.
     */
    public boolean viewAttached;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin for drag deltas.
     */
    public float downTouchX;
    public float downTouchY;
    /**
     * Window position at ACTION_DOWN, already clamped into the visible frame.
     */
    public int startX;
    public int startY;
    /**
     * Down time of the press; moves within 200 ms of it do not drag.
     */
    public long touchDownTime;
    public final AccessibilityService service;
    public final WindowManager windowManager;
    /** The position index of this overlay; the settings dialog only opens for non-negative values. */
    public final int position;
    /** The current interval value shown in the settings dialog. */
    public int intervalValue;
    /** The selected unit index in the settings dialog. */
    public int unitIndex;
    /** The interval in milliseconds computed from intervalValue and unitIndex. */
    public int intervalMillis;
    /** The press duration shown in the settings dialog. */
    public int clickDuration;
    /** Reusable frame for visible display area, avoids per-touch allocation. */
    public final Rect visibleDisplayFrame;

    public OverlayTouchBase(AccessibilityService service, WindowManager wm, int position) {
        this.service = service;
        this.windowManager = wm;
        this.position = position;
        intervalValue = AnalyticsHelper.initialIntervalValue;
        unitIndex = AnalyticsHelper.initialIntervalUnit;
        intervalMillis = AnalyticsHelper.initialIntervalMillis;
        // Stays 10 until the settings dialog is confirmed for a non-swipe target, which then
        // clamps it to at least 100.
        clickDuration = 10;
        visibleDisplayFrame = new Rect();
    }

    /** Sets intervalValue, unitIndex, and intervalMillis at once. */
    public final void setInterval(int value, int unit) {
        // Values below 1 become 1 and units outside 0 to 2 are clamped, so unit 7 counts as
        // minutes.
        intervalValue = value < 1 ? 1 : value;
        unitIndex = MathUtils.clamp(unit, 0, 2);
        // Unit 0 is milliseconds, 1 is seconds, anything else minutes
        intervalMillis = (int) MathUtils.clamp(intervalValue * (unitIndex == 0 ? 1L : unitIndex == 1 ? 1000L : 60000L),
                1L, Integer.MAX_VALUE);
    }

    /** Returns the layout params used to move the given overlay view. */
    public WindowManager.LayoutParams layoutParamsFor(View view) {
        // Subclasses may override this to return params for a specific view; by default it returns
        // the single window's params.
        return windowLayoutParams();
    }

    /** Dismisses any open dialogs and detaches the overlay view if it is attached. */
    public final void dismissDialogs() {
        AlertDialog settings = settingsDialog;
        if (settings != null) {
            // dismiss can throw IllegalArgumentException when the window is already gone; that is
            // logged and ignored so the remaining cleanup still runs.
            try {
                settings.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w("SampleOverlay", "Overlay dialog window already removed", e);
            }
        }
        settingsDialog = null;

        AlertDialog secondary = secondaryDialog;
        if (secondary != null) {
            try {
                secondary.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w("SampleOverlay", "Overlay dialog window already removed", e);
            }
        }
        secondaryDialog = null;

        // Detaches only once; the flag stops a second call from detaching again.
        if (viewAttached) {
            detachView();
            viewAttached = false;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Changes to lp are written straight back through updateViewLayout, so onTouch moves
        // whatever window these params belong to.
        WindowManager.LayoutParams lp = layoutParamsFor(view);
        Rect frame = visibleDisplayFrame;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Refreshes the reused frame only on press; later moves use the frame measured
                // here.
                view.getWindowVisibleDisplayFrame(frame);
                downTouchX = event.getRawX();
                downTouchY = event.getRawY();
                int maxX = frame.width() - view.getWidth();
                // Clamps the stored position into the frame; if the view is wider than the frame
                // the upper bound drops to 0 instead of going negative.
                startX = MathUtils.clamp(lp.x, 0, maxX < 0 ? 0 : maxX);
                int maxY = frame.height() - view.getHeight();
                startY = MathUtils.clamp(lp.y, 0, maxY < 0 ? 0 : maxY);
                touchDownTime = event.getDownTime();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                long elapsed = event.getEventTime() - touchDownTime;
                // Drags start only after 200 ms, so a quick tap leaves the window in place.
                if (elapsed > 200L) {
                    int maxX = frame.width() - view.getWidth();
                    // New x is the start plus finger travel, kept inside the frame: start 100 and
                    // a 50 px drag right give 150 when the frame is wide enough.
                    lp.x = MathUtils.clamp(
                            startX + (int) (event.getRawX() - downTouchX),
                            0,
                            maxX < 0 ? 0 : maxX);
                    int maxY = frame.height() - view.getHeight();
                    lp.y = MathUtils.clamp(
                            startY + (int) (event.getRawY() - downTouchY),
                            0,
                            maxY < 0 ? 0 : maxY);
                    // A failed layout update is swallowed so the touch stream continues.
                    try {
                        windowManager.updateViewLayout(view, lp);
                    } catch (Throwable e) {
                        AppUtils.toFailure(e);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                long upElapsed = event.getEventTime() - event.getDownTime();
                // A press of 200 ms or less counts as a tap; longer presses were drags and open
                // nothing.
                if (upElapsed <= 200L) {
                    int overlayIndex = position;
                    // Negative positions never open the settings dialog.
                    if (overlayIndex >= 0) {
                        // Dismiss any existing dialogs
                        AlertDialog settings = settingsDialog;
                        if (settings != null) {
                            try {
                                settings.dismiss();
                            } catch (IllegalArgumentException e) {
                                Log.w("SampleOverlay", "Overlay dialog window already removed", e);
                            }
                        }
                        AlertDialog secondary = secondaryDialog;
                        if (secondary != null) {
                            try {
                                secondary.dismiss();
                            } catch (IllegalArgumentException e) {
                                Log.w("SampleOverlay", "Overlay dialog window already removed", e);
                            }
                        }

                        // Build the settings dialog
                        Context context = AppLocaleHelper.createLocalizedContext(service);
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                        // Inflates with the builder's themed context so the views pick up the
                        // dialog theme.
                        View settingsView = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_target_settings, null);

                        EditText intervalInput = settingsView.findViewById(R.id.interval_input);
                        TimeUnitDropdown unitDropdown = settingsView.findViewById(R.id.interval_unit_dropdown);
                        View durationRow = settingsView.findViewById(R.id.duration_row);
                        EditText durationInput = settingsView.findViewById(R.id.press_duration_input);

                        // Populate inputs with current values
                        intervalInput.setText(String.valueOf(intervalValue));
                        unitDropdown.setSelectedUnit(unitIndex);
                        durationInput.setText(String.valueOf(clickDuration));

                        // Swipe overlays hide the press duration row
                        boolean isSwipe = this instanceof DualTargetOverlay;
                        durationRow.setVisibility(isSwipe ? View.GONE : View.VISIBLE);

                        // Titles count from one, so position 0 is shown as 1.
                        builder.setTitle(context.getString(R.string.target_settings_title, Integer.valueOf(overlayIndex + 1)));

                        builder.setView(settingsView);

                        // isSwipe is passed as the listener's isOverlayFlow flag, so swipe targets
                        // keep their press duration untouched.
                        builder.setPositiveButton(R.string.ok, new DialogActionListener(intervalInput, this, unitDropdown, isSwipe, durationInput));
                        builder.setNegativeButton(R.string.cancel, null);

                        AlertDialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                        }
                        // Stored before show so the dialog can still be dismissed later even if
                        // show threw.
                        settingsDialog = dialog;
                        try {
                            dialog.show();
                        } catch (Throwable e) {
                            AppUtils.toFailure(e);
                        }
                    }
                }
                return true;
            }
        }

        // Every touch is consumed, including unhandled actions such as ACTION_CANCEL.
        return true;
    }

    public abstract boolean attachView();

    public abstract void detachView();

    public abstract WindowManager.LayoutParams windowLayoutParams();

    public abstract void setTouchable(boolean touchable);

    public abstract void setShown(boolean shown);

    public abstract Function1 showStep(PreparedGesture gesture);

    public abstract TargetPoint getPointFromWindow();

    public abstract TargetPoint getToPoint();
}
