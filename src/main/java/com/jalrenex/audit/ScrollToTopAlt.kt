/*
 * Moves a scroll state straight to offset zero, with no animation.
 */
package com.jalrenex.audit

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToTopAlt(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
