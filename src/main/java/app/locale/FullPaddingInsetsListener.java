/*
 * Pads a view so its content clears the system bars and display cutout, plus the on-screen
 * keyboard at the bottom, adding the fixed extras given at construction to each side. The bottom
 * uses the inset set that includes the keyboard, so it grows when the keyboard opens. The insets
 * are returned unchanged, so children still receive them.
 */
package app.locale;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FullPaddingInsetsListener implements OnApplyWindowInsetsListener {
    public final int startPadding;
    public final int topPadding;
    public final int endPadding;
    public final int bottomPadding;
    public FullPaddingInsetsListener(int startPadding, int topPadding, int endPadding, int bottomPadding) {
        this.startPadding = startPadding;
        this.topPadding = topPadding;
        this.endPadding = endPadding;
        this.bottomPadding = bottomPadding;
    }
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(view, "view");
        Insets baseInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Intrinsics.checkNotNullExpressionValue(baseInsets, "getInsets(...)");
        // Only the bottom edge is used.
        Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.displayCutout());
        // Padding is replaced on each pass from the stored extras, so repeated inset dispatches
        // don't stack.
        view.setPadding(baseInsets.left + this.startPadding, baseInsets.top + this.topPadding, baseInsets.right + this.endPadding, imeInsets.bottom + this.bottomPadding);
        return windowInsets;
    }
}
