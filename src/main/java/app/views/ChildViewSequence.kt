package app.views

import android.view.View
import android.view.ViewGroup

/**
 * The view itself first, then, only for a ViewGroup, each child's own sequence in child order, so
 * every descendant comes depth-first; the same sequence as androidx.core.view.allViews.
 */
class ChildViewSequence(val view: View) : Sequence<View> by sequence({
    yield(view)
    if (view is ViewGroup) {
        for (index in 0 until view.childCount) {
            yieldAll(ChildViewSequence(view.getChildAt(index)))
        }
    }
})
