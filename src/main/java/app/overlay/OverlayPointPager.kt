/*
 * Keeps the bar's targets, their windows and the stored point list in step, and launches runs from
 * them. In mode 2, points is the lasting copy. syncPoints writes the shown windows back into it
 * before any page change, add or run. releaseTargets then drops the windows, and showPage builds
 * the new page's windows from points. startRun turns the targets into GestureSteps, wraps them in
 * a GestureSequence and launches a ScriptRunner in scope. endRun reports the stop to the session
 * once per run, guarded by the running flag.
 */
package app.overlay

import android.content.Context
import android.util.Log
import android.view.WindowManager
import app.analytics.events.StopReason
import app.settings.AnalyticsHelper
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.data.TargetPoint
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import runner.ScriptRunner
import kotlin.math.roundToInt

/**
 * Targets and runs of the floating bar. Mode 1 holds one tap target in [singleTarget]. Mode 2 holds
 * the script's [points]; the points of the current page (up to [PAGE_SIZE]) are shown as target
 * windows in [pageItems], keyed by point index. Pages are numbered from 1.
 */
class OverlayPointPager(
    val service: AutoClickAccessibilityService,
    val mode: Int,
    val session: AutoClickOverlay,
    val scope: CoroutineScope,
) {
    val windowManager = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** Marker diameter in px for every target. */
    val targetDiameterPx = (TARGET_DIAMETER_DP * service.resources.displayMetrics.density).roundToInt()

    /** Shared full-screen window that holds the swipe trails. */
    private val tracks = OverlayWindowHolder(service, windowManager)

    /** The single target of mode 1. */
    @JvmField
    var singleTarget: OverlayTouchBase? = null

    /**
     * All mode-2 targets in run order. A shown target's window may hold newer values than its
     * entry here until syncPoints runs.
     */
    val points = ArrayList<TargetPoint>()

    /**
     * Insertion-ordered map from absolute point index to its window. It only ever holds the
     * indices of the current page.
     */
    @JvmField
    val pageItems = LinkedHashMap<Int, OverlayTouchBase>()

    /**
     * Counts from 1; showPage keeps it within 1..pageCount.
     */
    @JvmField
    var currentPage = 1

    /**
     * Job of the current run; endRun clears it.
     */
    var runJob: Job? = null

    /**
     * startRun sets it and endRun clears it, so a second endRun for the same run returns early and
     * setRunning(false) is called only once.
     */
    private var running = false

    /**
     * Ceiling division with a floor of one page: 0 points give 1 page, 10 give 1, and 11 give 2.
     */
    fun pageCount(): Int = maxOf(1, (points.size + PAGE_SIZE - 1) / PAGE_SIZE)

    /** Pages outside 1..pageCount are ignored, so "previous" on the first page does nothing. */
    fun goToPage(page: Int) {
        // The current page is also skipped, so its windows are not torn down and rebuilt.
        if (page < 1 || page > pageCount() || page == currentPage) return
        showPage(page)
    }

    /** Replaces the shown target windows by those of page (kept within 1..pageCount). */
    fun showPage(page: Int) {
        // Edits must be copied back before the windows are released; otherwise moves made on this
        // page would be lost.
        syncPoints()
        releaseTargets()
        // Clamping happens after the sync, against the current point count. For example, a request
        // for page 5 with 12 points becomes page 2.
        currentPage = page.coerceIn(1, pageCount())
        val first = (currentPage - 1) * PAGE_SIZE
        // Page 2 covers indices 10..19, cut off at points.size, so with 12 points it shows indices
        // 10 and 11.
        for (index in first until minOf(points.size, first + PAGE_SIZE)) {
            val target = createTarget(index, points[index])
            // The attach result is kept on each target; attachTargets reads it to report a window
            // that could not be added.
            target.viewAttached = target.attachView()
            pageItems[index] = target
        }
        session.updateUi()
    }

    /** Copies the position and settings of every shown target back into its point. */
    fun syncPoints() {
        for ((index, target) in pageItems) {
            // The size check skips keys past the end of the list, so a stale entry cannot write
            // beyond it.
            if (index < points.size) points[index] = target.toPoint
        }
    }

    /** Closes the dialogs and windows of the shown targets. */
    fun releaseTargets() {
        // After the map is cleared, syncPoints has nothing to copy, so a caller that needs the
        // edits must sync before calling this.
        for (target in pageItems.values) target.dismissDialogs()
        pageItems.clear()
    }

    fun loadPoints(list: List<TargetPoint>) {
        // The windows go first, while pageItems still matches the old list. Nothing is synced
        // here, so edits still on the old windows are discarded.
        releaseTargets()
        points.clear()
        points.addAll(list)
        // No windows are shown yet; attachTargets or showPage has to follow to put page 1 on
        // screen.
        currentPage = 1
    }

    /** Shows the targets; false when a target window could not be added. */
    fun attachTargets(): Boolean {
        // In mode 1 no window is added here. The method only reports whether the single target's
        // window is already attached, and a missing target counts as not attached.
        if (mode == 1) return singleTarget?.viewAttached == true
        showPage(currentPage)
        // An empty page has no values, so all() returns true.
        return pageItems.values.all { it.viewAttached }
    }

    /**
     * Mode 2 only needs stored points, whether shown or not; mode 1 needs the single target's
     * window to be attached.
     */
    fun canStartRun(): Boolean =
        if (mode == 1) singleTarget?.viewAttached == true else points.isNotEmpty()

    /**
     * Adds a tap (type 0) or swipe (type 1) target with the multi-mode defaults and shows the last
     * page, where it lands. It starts at the default place: the screen centre for a tap, a
     * vertical swipe at mid-width for a swipe.
     */
    fun addTarget(type: Int) {
        syncPoints()
        points.add(
            TargetPoint(
                type = type,
                delayValue = AnalyticsHelper.initialIntervalValue,
                delayUnit = AnalyticsHelper.initialIntervalUnit,
                durationMs = if (type == TargetPoint.TYPE_SWIPE) 500 else AnalyticsHelper.pressDuration,
            ),
        )
        // pageCount is read after the add, so adding the 11th point moves the bar to page 2.
        showPage(pageCount())
    }

    /**
     * Begins a run with the shown targets: mode 1 uses the single-mode settings, mode 2 the
     * script's stop condition and switch (none for a script that was never saved).
     */
    fun startRun() {
        val display = session.display
        // Without a display no run starts, and the bar is told it is not running.
        if (display == null) {
            session.setRunning(false)
            return
        }
        // The geometry captured at start goes both to the rotation action and to the runner.
        val geometry = AnalyticsHelper.displayConfig(display)
        val steps = ArrayList<GestureStep>()
        val repeat: Boolean
        val stopMode: Int
        val stopTimeSeconds: Int
        val stopCycles: Int
        if (mode == 1) {
            // If there is no single target, the step list stays empty.
            singleTarget?.let { steps.add(toStep(it.toPoint)) }
            repeat = AnalyticsHelper.repeatEnabled
            stopMode = AnalyticsHelper.stopMode
            stopTimeSeconds = AnalyticsHelper.stopTimeSeconds
            stopCycles = AnalyticsHelper.stopCycles
        } else {
            // Edits from the windows reach points before the steps are built from them.
            syncPoints()
            points.mapTo(steps) { toStep(it) }
            val script = session.script
            // In mode 2 the repeat argument is filled from the script's antiDetection field.
            repeat = script?.antiDetection ?: false
            stopMode = script?.stopMode ?: ClickScript.STOP_FOREVER
            stopTimeSeconds = script?.stopTimeSeconds ?: 0
            stopCycles = script?.stopCycles ?: 0
        }
        // Only the limit that belongs to the chosen stop mode is passed; the other is 0. For
        // example, STOP_AFTER_CYCLES with 10 cycles passes time 0 and cycles 10.
        val sequence = GestureSequence(
            steps,
            repeat,
            if (stopMode == ClickScript.STOP_AFTER_TIME) stopTimeSeconds else 0,
            if (stopMode == ClickScript.STOP_AFTER_CYCLES) stopCycles else 0,
            DisplayRotationAction(display, 0, geometry),
        )
        // Set before launch, so endRun treats any stop from this point on as ending this run.
        running = true
        val runner = ScriptRunner(service, sequence, targetDiameterPx, geometry)
        runJob = scope.launch(
            block = ScriptRunCoroutine(runner, this, mode == 1, AnalyticsHelper.usageAnalytics(service)),
        )
    }

    /** Ends the current run, if any; the bar then goes through STOPPING back to IDLE. */
    fun endRun(reason: StopReason) {
        // The job reference is dropped even when no run is marked, for example after an earlier
        // endRun.
        runJob = null
        if (!running) return
        running = false
        Log.i("ClickerOverlay", "Run ended: $reason")
        session.setRunning(false)
    }

    /**
     * Builds a step from a point: the duration is widened to Long and the delay converted to ms.
     * For example, 2 with unit 1 gives 2000 ms, 0 with unit 0 gives 1 ms, and a minutes value too
     * large for an Int is capped at Int.MAX_VALUE.
     */
    private fun toStep(point: TargetPoint) = GestureStep(
        point.type,
        point.x,
        point.y,
        point.endX,
        point.endY,
        point.durationMs.toLong(),
        // As targets count it: unit 0 is ms, 1 seconds, anything else minutes; at least 1 ms.
        (maxOf(1, point.delayValue).toLong() * when (point.delayUnit) {
            0 -> 1L
            1 -> 1000L
            else -> 60000L
        }).coerceIn(1L, Int.MAX_VALUE.toLong()),
    )

    private fun createTarget(index: Int, point: TargetPoint): OverlayTouchBase {
        // The full screen size is read again for each target, so the positions fit the current
        // orientation.
        @Suppress("DEPRECATION")
        val screen = AnalyticsHelper.displayConfig(windowManager.defaultDisplay)
        val target = if (point.type == TargetPoint.TYPE_SWIPE) {
            DualTargetOverlay(
                service, windowManager, index,
                fit(point.x, screen.width), fit(point.y, screen.height),
                fit(point.endX, screen.width), fit(point.endY, screen.height),
                point.durationMs, targetDiameterPx, tracks,
            )
        } else {
            SingleTargetOverlay(
                service, windowManager, index,
                fit(point.x, screen.width), fit(point.y, screen.height), targetDiameterPx,
            ).also { it.clickDuration = point.durationMs }
        }
        // Both kinds of window receive the interval as its stored value and unit, not as
        // milliseconds.
        target.setInterval(point.delayValue, point.delayUnit)
        return target
    }

    /**
     * A stored centre is kept far enough inside the screen for the whole marker to show, for
     * example after a rotation; a negative one means "no position" and stays.
     */
    private fun fit(position: Int, screenSize: Int): Int =
        if (position < 0) position else GestureStep.clampedMidpoint(position, screenSize, targetDiameterPx)

    companion object {
        // Number of targets shown per page; changing it changes which indices each page covers.
        const val PAGE_SIZE = 10
        // Converted with the display density, so 48 dp at density 2.75 gives 132 px.
        const val TARGET_DIAMETER_DP = 48
    }
}
