package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.animation.core.Transition

/**
 * Returns the transition's current segment each time it is called.
 */
internal class FlashScoreSegment(private val transition: Transition<Boolean>) : () -> Transition.Segment<Boolean> {
    override fun invoke() = transition.segment
}
