package app.locale;

import app.graphics.Insets;
import app.views.InsetsListener;
import app.views.WindowInsetsCompat;
import app.views.WindowInsetsImpl;

import android.view.View;

import app.runtime.Intrinsics;

/**
 * Left, top and right ignore the IME, so they stay put when the keyboard opens; only the bottom
 * edge grows to clear it.
 */
public final class FullPaddingInsetsListener implements InsetsListener {
    public final int startPadding;
    public final int topPadding;
    public final int endPadding;
    public final int bottomPadding;
    public FullPaddingInsetsListener(int startPadding, int top, int end, int bottom) {
        this.startPadding = startPadding;
        this.topPadding = top;
        this.endPadding = end;
        this.bottomPadding = bottom;
    }
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(view, "view");
        WindowInsetsImpl imeInsets = windowInsets.impl;
        // system bars | display cutout
        Insets baseInsets = imeInsets.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(baseInsets, "getInsets(...)");
        // system bars | IME | display cutout; only the bottom edge is used
        Insets insets = imeInsets.getInsets(143);
        // Padding is rebuilt from the insets on each call. For example, a bottom inset of 48 plus
        // a bottomPadding of 16 gives 64.
        view.setPadding(baseInsets.left + this.startPadding, baseInsets.top + this.topPadding, baseInsets.right + this.endPadding, insets.bottom + this.bottomPadding);
        return windowInsets;
    }
}
