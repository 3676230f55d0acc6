package com.jalrenex.paper.ui.miccls

import androidx.compose.runtime.MutableLongState

import com.jalrenex.paper.eneity.MicClsVideoEntity

class VideoClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val onClickVideo: (MicClsVideoEntity) -> Unit,
    private val entity: MicClsVideoEntity
) : () -> Unit {
    // Ignores clicks that come less than `time` ms after the last accepted one.
    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // Same window rule as chapters: with time 500, clicks under 500 ms after the last accepted
        // one are ignored.
        if (currentTime - time >= lastClickTime.longValue) {
            onClickVideo(entity)
            // Updated only on accepted clicks, measured from the accepted click rather than the
            // latest tap.
            lastClickTime.longValue = currentTime
        }
    }
}
