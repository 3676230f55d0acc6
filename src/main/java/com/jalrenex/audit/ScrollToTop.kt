package com.jalrenex.audit

import androidx.compose.foundation.ScrollState

private suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
