package com.pellelio.autoclicker.data

data class ClickScript(
    var id: Int,
    var name: String,
    /** 0 = forever, 1 = after time budget, 2 = after N cycles. */
    var stopMode: Int = STOP_FOREVER,
    /** Seconds after which [STOP_AFTER_TIME] ends the script. */
    var stopTimeSeconds: Int = 300,
    /** Cycle count for [STOP_AFTER_CYCLES]. */
    var stopCycles: Int = 10,
    var antiDetection: Boolean = false
) {
    /**
     * Values for stopMode; only STOP_AFTER_TIME reads stopTimeSeconds and only STOP_AFTER_CYCLES
     * reads stopCycles.
     */
    companion object {
        const val STOP_FOREVER = 0
        const val STOP_AFTER_TIME = 1
        const val STOP_AFTER_CYCLES = 2
    }
}
