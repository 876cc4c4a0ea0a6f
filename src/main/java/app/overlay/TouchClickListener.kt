/*
 * Sends one click per touch, on ACTION_DOWN, and only while the view is enabled. Returning true
 * for every event keeps move, up and cancel from reaching the view's own click handling.
 */
package app.overlay

import android.view.MotionEvent
import android.view.View

/**
 * Makes the start/stop button act on touch-down. While gestures are being dispatched the system
 * may cancel the user's touch before it lifts, so a click on release could be lost; the whole
 * touch is consumed so the button does not click a second time on release.
 */
class TouchClickListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && v.isEnabled) v.performClick()
        return true
    }
}
