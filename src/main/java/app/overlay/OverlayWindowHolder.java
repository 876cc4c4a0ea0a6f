/*
 * Pairs a non-null window manager with an empty FrameLayout created from the given context when
 * the holder is constructed.
 */
package app.overlay;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayWindowHolder {
    public final WindowManager windowManager;
    public final FrameLayout overlayRoot;

    public OverlayWindowHolder(Context context, WindowManager windowManager) {
        Intrinsics.checkNotNullParameter(windowManager, "wm");
        this.windowManager = windowManager;
        this.overlayRoot = new FrameLayout(context);
    }
}
