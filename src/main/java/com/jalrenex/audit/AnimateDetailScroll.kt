/*
 * Smoothly scrolls a scroll state by a stored relative pixel offset.
 */
package com.jalrenex.audit

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableFloatState

internal suspend fun animateDetailScroll(scrollState: ScrollState, scrollDetailOffset: MutableFloatState) {
    // The offset is read once here, so later changes don't alter this animation.
    scrollState.animateScrollBy(scrollDetailOffset.value, tween())
}
