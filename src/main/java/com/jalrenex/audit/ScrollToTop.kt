/*
 * Jumps a scroll state to the top instantly, without animation.
 */
package com.jalrenex.audit

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
