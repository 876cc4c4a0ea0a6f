/*
 * Asks a target marker view to recompute its screen center before each draw, and always lets the
 * draw proceed.
 */
package app.dialog;

import android.view.ViewTreeObserver;

import com.pellelio.autoclicker.ui.views.TargetMarkerView;

public final class TargetMarkerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final TargetMarkerView view;

    public TargetMarkerPreDrawListener(TargetMarkerView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.updateScreenCenter();
        // Returning false would cancel the current drawing pass.
        return true;
    }
}
