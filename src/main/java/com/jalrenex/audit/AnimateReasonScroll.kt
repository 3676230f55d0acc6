/*
 * Animates scrolling by the relative offset held in a float state, using default tween timing.
 */
package com.jalrenex.audit

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableFloatState

internal suspend fun animateReasonScroll(scrollState: ScrollState, scrollReasonOffset: MutableFloatState) {
    // A zero offset leaves the scroll position unchanged.
    scrollState.animateScrollBy(scrollReasonOffset.value, tween())
}
