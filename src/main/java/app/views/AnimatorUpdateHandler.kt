package app.views

import android.animation.ValueAnimator
import android.view.View
import com.pellelio.autoclicker.ui.views.ModePreviewView
import format.EventFormatter

class AnimatorUpdateHandler(
    val kind: Int,
    val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Always kind 0; the view argument is not kept.
     */
    constructor(holder: EventFormatter, view: View) : this(0, holder)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // kind decides the cast applied to target. A target of the wrong type for its kind throws
        // ClassCastException on the first frame.
        when (kind) {
            0 -> {
                val expanding = target as EventFormatter
                val state = expanding.source as f.J_2
                val holder = state.E.parent as View
                holder.invalidate()
            }
            1 -> {
                val status = target as Q0.k_2
                val alpha = animation.animatedValue as Float
                status.d.alpha = alpha
            }
            2 -> {
                val preview = target as ModePreviewView
                preview.playTime = animation.animatedValue as Int
                preview.invalidate()
            }
            else -> {
                val indicator = target as y0.c
                val progress = animation.animatedValue as Float
                // Scales progress to 0..255, truncating. For example, 0.5 gives 127.
                indicator.j.alpha = (255f * progress).toInt()
                indicator.x = progress
            }
        }
    }
}
