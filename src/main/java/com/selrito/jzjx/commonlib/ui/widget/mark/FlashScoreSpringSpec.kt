package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Gives each segment of the Boolean transition a default spring for its Float animation. The
 * segment parameter is not used.
 */
internal object FlashScoreSpringSpec : (Transition.Segment<Boolean>, Composer, Int) -> SpringSpec<Float> {
    override fun invoke(
        segment: Transition.Segment<Boolean>,
        composer: Composer,
        changed: Int,
    ): SpringSpec<Float> {
        // Must be matched by endReplaceGroup before the spec is returned.
        composer.startReplaceGroup(-985243360)
        if (isTraceInProgress()) {
            traceEventStart(
                -985243360,
                changed,
                -1,
                "androidx.compose.animation.core.animateFloat.<anonymous> (Transition.kt:1947)",
            )
        }
        // Default spring parameters, so the animation is the same whichever way the flag flips.
        val spec = spring<Float>()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return spec
    }
}
