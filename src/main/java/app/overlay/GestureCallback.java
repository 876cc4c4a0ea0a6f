package app.overlay;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import app.core.GestureCompletion;
import app.core.GestureCompletionImpl;
import app.lang.ParameterChecks;
import app.resume.Resumable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Bridges the accessibility gesture callbacks to a single pending completion.
 */
public final class GestureCallback extends AccessibilityService.GestureResultCallback {
    public final AtomicReference pendingCompletion;

    public GestureCallback(GestureCompletion gestureCompletion) {
        this.pendingCompletion = new AtomicReference(gestureCompletion);
    }

    // Delivers the result at most once; later calls find the reference cleared.
    public final void finish(GestureResult gestureResult) {
        Resumable completion = (GestureCompletionImpl) this.pendingCompletion.getAndSet(null);
        if (completion != null) {
            completion.resume(gestureResult);
        }
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        // Cancellation and completion both go through finish, so the first one wins and any later
        // one is ignored.
        ParameterChecks.checkNotNull(gestureDescription, "gestureDescription");
        finish(GestureResult.INTERRUPTED);
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        ParameterChecks.checkNotNull(gestureDescription, "gestureDescription");
        finish(GestureResult.COMPLETED);
    }
}
