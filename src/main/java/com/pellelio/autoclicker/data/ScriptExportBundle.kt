package com.pellelio.autoclicker.data

/**
 * A self-contained snapshot of one script: the script row plus all its targets.
 */
data class ScriptExportBundle(
    var script: ClickScript,
    var targets: List<TargetPoint>
)
