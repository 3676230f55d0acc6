package com.jalrenex.paper.ui.miccls

import androidx.compose.runtime.MutableLongState

import com.jalrenex.paper.eneity.MicClsChapterEntity

class ChapterClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onExpand: (MicClsChapterEntity) -> Unit,
    private val entity: MicClsChapterEntity
) : () -> Unit {
    // Ignores clicks that come less than `time` ms after the last accepted one.
    override fun invoke() {
        val now = System.currentTimeMillis()
        // Accepts when at least `time` ms have passed; with time 500 and last 1000, a click at
        // 1499 is dropped and one at 1500 runs.
        if (now - time >= lastClickTime.longValue) {
            onExpand(entity)
            // Stamped only after onExpand, so rejected clicks never push the window forward.
            lastClickTime.longValue = now
        }
    }
}
