package rows

import app.overlay.AutoClickOverlay

/** Told when the user closes the floating bar, so its owner can end the session. */
fun interface OverlayCloseListener {
    fun onOverlayClosed(overlay: AutoClickOverlay)
}
