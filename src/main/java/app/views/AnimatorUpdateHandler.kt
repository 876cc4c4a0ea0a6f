/*
 * Routes the frames of one ValueAnimator to one of four targets, chosen by kind: forwarding to a
 * ViewPropertyAnimatorUpdateListener with its view, setting a view's alpha, setting a
 * ModePreviewView's playTime and redrawing it, or fading a Drawable.
 */
package app.views

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import com.pellelio.autoclicker.ui.views.ModePreviewView
import androidx.core.view.ViewPropertyAnimatorUpdateListener

class AnimatorUpdateHandler(
    val kind: Int,
    val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Always kind 0; the listener is told about the animated view on every frame.
     */
    constructor(holder: ViewPropertyAnimatorUpdateListener, view: View) : this(0, holder to view)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The target must have the type its kind casts to, or the cast throws ClassCastException;
        // any kind other than 0, 1 or 2 treats the target as a Drawable.
        when (kind) {
            0 -> {
                val pair = target as Pair<*, *>
                val listener = pair.first as ViewPropertyAnimatorUpdateListener
                listener.onAnimationUpdate(pair.second as View)
            }
            1 -> {
                val view = target as View
                val alpha = animation.animatedValue as Float
                view.alpha = alpha
            }
            2 -> {
                val preview = target as ModePreviewView
                preview.playTime = animation.animatedValue as Int
                preview.invalidate()
            }
            else -> {
                val drawable = target as Drawable
                val progress = animation.animatedValue as Float
                // Drawable alpha runs from 0 to 255, so a progress of 0.5 gives 127.5, truncated
                // to 127.
                drawable.alpha = (255f * progress).toInt()
            }
        }
    }
}
