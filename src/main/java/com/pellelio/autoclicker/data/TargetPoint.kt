package com.pellelio.autoclicker.data

/**
 * A tap or swipe target.
 *
 *  • Tap ([type] == [TYPE_TAP]):   [x],[y] tap coordinates.
 *  • Swipe ([type] == [TYPE_SWIPE]): from ([x],[y]) to ([endX],[endY]) over
 *    [durationMs].
 */
data class TargetPoint(
    var type: Int = TYPE_TAP,
    var x: Int = -1,
    var y: Int = -1,
    var endX: Int = -1,
    var endY: Int = -1,
    var delayValue: Int = 300,
    var delayUnit: Int = 0,
    var durationMs: Int = 500
) {
    /**
     * Values for type; only TYPE_SWIPE uses endX, endY and durationMs, which a tap ignores.
     */
    companion object {
        const val TYPE_TAP = 0
        const val TYPE_SWIPE = 1
    }
}
