package app.overlay;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.lang.ParameterChecks;

/**
 * Pairs the window manager with a new root FrameLayout built from the given context. wm must be
 * non-null.
 */
public final class OverlayWindowHolder {
    public final WindowManager windowManager;
    public final FrameLayout overlayRoot;

    public OverlayWindowHolder(Context context, WindowManager windowManager) {
        ParameterChecks.checkNotNull(windowManager, "wm");
        this.windowManager = windowManager;
        this.overlayRoot = new FrameLayout(context);
    }
}
