/*
 * Second overlay window used in mode 2, holding previous-page and next-page buttons and a page
 * counter that opens the page picker. It builds its own window manager and layout params, while
 * AutoClickOverlay adds and removes it and sets its counter text and visibility.
 */
package app.overlay

import android.content.Context
import android.graphics.PixelFormat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.pellelio.autoclicker.R
import app.settings.AnalyticsHelper

internal class SideView(
    themedContext: ContextThemeWrapper,
    val prevPageAction: OverlayAction,
    val nextPageAction: OverlayAction,
    val pagePickerAction: OverlayAction,
) : FrameLayout(themedContext) {

    val windowManagerRef: WindowManager = themedContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * These are the same overlay flags as the main bar. AutoClickOverlay passes them to addView.
     */
    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.TRANSLUCENT,
    ).also { AnalyticsHelper.applyOverlayParams(it) }
    /**
     * AutoClickOverlay writes the "page/total" text here, and tapping it runs pagePickerAction.
     */
    val counterText: TextView

    init {
        LayoutInflater.from(themedContext).inflate(R.layout.menu_vp, this, true)
        counterText = findViewById(R.id.templateList)

        findViewById<ImageButton>(R.id.startButton).setOnClickListener { prevPageAction.run() }
        findViewById<ImageButton>(R.id.exitButton).setOnClickListener { nextPageAction.run() }
        counterText.setOnClickListener { pagePickerAction.run() }

        // The drag listener receives this window's own params, so the pager works on its own
        // layout state, separate from the main bar.
        setOnTouchListener(OverlayDragListener(this, params, windowManagerRef, null))
    }

    /**
     * GONE removes the view from layout entirely rather than only hiding it.
     */
    fun setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

}
