package runner

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.graphics.Path
import app.analytics.events.StopReason
import app.overlay.GestureCallback
import app.overlay.GestureFailureCallback
import app.overlay.GestureResult
import app.overlay.GestureSequence
import app.overlay.GestureStep
import app.overlay.OverlayDisplayGeometry
import app.overlay.PreparedGesture
import app.overlay.StepFeedback
import callbacks.OverlayCallback
import com.pellelio.autoclicker.data.TargetPoint
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Performs a [GestureSequence] through [AccessibilityService.dispatchGesture]. When the sequence's
 * switch is on, every point is moved by a random offset within [jitterRange] px (the target
 * size); points are kept on the [screen].
 */
class ScriptRunner(
    private val service: AccessibilityService,
    private val sequence: GestureSequence,
    private val jitterRange: Int,
    private val screen: OverlayDisplayGeometry,
) {
    /** Runs the sequence with [action] performing each step, and returns why it ended. */
    suspend fun dispatchRun(action: suspend (Int, GestureStep) -> GestureResult): StopReason =
        sequence.runWithTimeLimit(action)

    /**
     * Tells [onStarted] that the run begins, then dispatches every step as a gesture. [feedback]
     * shows a step on its target and returns what clears that once the gesture has ended.
     */
    suspend fun dispatchScript(feedback: StepFeedback, onStarted: OverlayCallback): StopReason {
        if (sequence.steps.isEmpty()) return StopReason.NO_TARGETS
        onStarted(sequence)
        return dispatchRun { index, step -> perform(index, step, feedback) }
    }

    private suspend fun perform(index: Int, step: GestureStep, feedback: StepFeedback): GestureResult {
        val range = if (sequence.repeat) jitterRange else null
        val x = GestureStep.clampedMidpoint(GestureStep.applyJitter(step.x, range), screen.width, 1)
        val y = GestureStep.clampedMidpoint(GestureStep.applyJitter(step.y, range), screen.height, 1)
        val path = Path()
        path.moveTo(x.toFloat(), y.toFloat())
        if (step.type == TargetPoint.TYPE_SWIPE) {
            val endX = GestureStep.clampedMidpoint(GestureStep.applyJitter(step.endX, range), screen.width, 1)
            val endY = GestureStep.clampedMidpoint(GestureStep.applyJitter(step.endY, range), screen.height, 1)
            path.lineTo(endX.toFloat(), endY.toFloat())
        }
        val duration = step.durationMs.coerceIn(1L, GestureDescription.getMaxGestureDuration())
        val description = GestureDescription.Builder()
            .addStroke(GestureDescription.StrokeDescription(path, 0L, duration))
            .build()
        @Suppress("UNCHECKED_CAST")
        val clearFeedback = feedback.invoke(index, PreparedGesture(description, x, y)) as ((Any?) -> Unit)?
        var result: GestureResult? = null
        try {
            // A gesture whose callback never comes counts as timed out after its own length plus
            // a margin.
            result = withTimeoutOrNull(duration + CALLBACK_MARGIN_MS) { dispatch(description) }
                ?: GestureResult.CALLBACK_TIMEOUT
            return result
        } finally {
            // Also on cancellation, so a stopped run leaves no feedback behind.
            clearFeedback?.invoke(result)
        }
    }

    private suspend fun dispatch(description: GestureDescription): GestureResult =
        suspendCancellableCoroutine { continuation ->
            val callback = GestureCallback(continuation)
            continuation.invokeOnCancellation(GestureFailureCallback(callback))
            // The service refuses the gesture, for example while it is not connected.
            if (!service.dispatchGesture(description, callback, null)) callback.finish(GestureResult.FAILED)
        }

    private companion object {
        const val CALLBACK_MARGIN_MS = 5000L
    }
}
