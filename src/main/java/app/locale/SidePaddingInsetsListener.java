/*
 * Pads a view from window insets in one of two ways chosen by kind, keeping one edge's padding as
 * the view already has it. With kind 0 it pads left, top and right from system bars and cutout
 * plus the extras and leaves the bottom alone. With any other kind it leaves the top alone and
 * pads left, right and bottom from bars, cutout and keyboard; there the constructor's second value
 * pads the right and its third pads the bottom. Insets are passed on unchanged.
 */
package app.locale;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SidePaddingInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final int startPadding;
    public final int topPadding;
    public final int endPadding;
    public SidePaddingInsetsListener(int startPadding, int topPadding, int endPadding, int kind) {
        this.kind = kind;
        this.startPadding = startPadding;
        this.topPadding = topPadding;
        this.endPadding = endPadding;
    }
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(v, "v");
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
                v.setPadding(insets.left + this.startPadding, insets.top + this.topPadding, insets.right + this.endPadding, v.getPaddingBottom());
                return windowInsets;
            default:
                Intrinsics.checkNotNullParameter(v, "v");
                Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.displayCutout());
                Intrinsics.checkNotNullExpressionValue(imeInsets, "getInsets(...)");
                v.setPadding(imeInsets.left + this.startPadding, v.getPaddingTop(), imeInsets.right + this.topPadding, imeInsets.bottom + this.endPadding);
                return windowInsets;
        }
    }
}
