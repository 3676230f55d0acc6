package com.jalrenex.audit

import androidx.compose.foundation.ScrollState

private suspend fun scrollToTopAlt(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
