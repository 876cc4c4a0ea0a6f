/*
 * Connects the accessibility service's gesture callbacks to a suspended coroutine. Completion and
 * cancellation each map to a GestureResult and resume the stored continuation. The continuation
 * sits in an AtomicReference that finish clears with getAndSet, so only the first signal resumes
 * it. GestureFailureCallback clears the same reference, after which finish does nothing.
 */
package app.overlay;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;

import java.util.concurrent.atomic.AtomicReference;

public final class GestureCallback extends AccessibilityService.GestureResultCallback {
    /**
     * Holds the waiting continuation until the first result or a failure clears it.
     */
    public final AtomicReference pendingCompletion;

    public GestureCallback(CancellableContinuation gestureCompletion) {
        this.pendingCompletion = new AtomicReference(gestureCompletion);
    }

    // Delivers the result at most once; later calls find the reference cleared.
    public final void finish(GestureResult gestureResult) {
        Continuation completion = (Continuation) this.pendingCompletion.getAndSet(null);
        if (completion != null) {
            // The enum constant is passed to resumeWith as the resumed value.
            completion.resumeWith(gestureResult);
        }
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        Intrinsics.checkNotNullParameter(gestureDescription, "gestureDescription");
        finish(GestureResult.INTERRUPTED);
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        Intrinsics.checkNotNullParameter(gestureDescription, "gestureDescription");
        finish(GestureResult.COMPLETED);
    }
}
