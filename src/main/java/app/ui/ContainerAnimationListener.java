/*
 * Completes container animations for a WindowDelegate. Type 0 ends a hide: it resets translations,
 * makes the container GONE, stops its transition, runs any destroy callback that
 * ActionModeWrapper.finish deferred, and asks the overlay layout for fresh insets. Every other
 * type only relayouts the container. Both paths clear currentAnimation.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewCompat;

public final class ContainerAnimationListener extends ViewPropertyAnimatorListenerAdapter {
    public final int type;
    public final WindowDelegate windowDelegate;

    public ContainerAnimationListener(WindowDelegate windowDelegate, int type) {
        this.type = type;
        this.windowDelegate = windowDelegate;
    }

    // Type 0 hides the container after its animation; other types only relayout it.
    @Override
    public final void onAnimationEnd(View animatedView) {
        WindowDelegate windowDelegate = this.windowDelegate;
        switch (this.type) {
            case 0:
                View view;
                // Translations are reset only when content animations are on and a content view
                // exists; the container is reset with it.
                if (windowDelegate.contentAnimationsEnabled && (view = windowDelegate.contentView) != null) {
                    view.setTranslationY(0.0f);
                    windowDelegate.container.setTranslationY(0.0f);
                }
                windowDelegate.container.setVisibility(View.GONE);
                windowDelegate.container.setTransitioning(false);
                windowDelegate.currentAnimation = null;
                // Runs the callback stored by a deferred finish, then clears both fields so it
                // fires once.
                ActionMode.Callback deferredCallback = windowDelegate.deferredCallback;
                if (deferredCallback != null) {
                    deferredCallback.onDestroyActionMode(windowDelegate.deferredMode);
                    windowDelegate.deferredMode = null;
                    windowDelegate.deferredCallback = null;
                }
                ActionBarOverlayLayout actionBarOverlayLayout = windowDelegate.overlayLayout;
                if (actionBarOverlayLayout != null) {
                    // Asks the overlay layout to reapply window insets now that the container is
                    // gone.
                    ViewCompat.requestApplyInsets(actionBarOverlayLayout);
                    return;
                }
                return;
            default:
                windowDelegate.currentAnimation = null;
                windowDelegate.container.requestLayout();
                return;
        }
    }
}
