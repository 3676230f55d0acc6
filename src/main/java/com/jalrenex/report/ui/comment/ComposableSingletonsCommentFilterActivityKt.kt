package com.jalrenex.report.ui.comment

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Holds composable lambdas as single shared instances, so each use passes the same object instead
 * of allocating a new one.
 */
object ComposableSingletonsCommentFilterActivityKt {
    internal val emptyContent: @Composable () -> Unit = {}

    /**
     * Fills the whole screen with a Surface whose content is [emptyContent].
     */
    internal val emptySurface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), content = emptyContent)
    }
}
