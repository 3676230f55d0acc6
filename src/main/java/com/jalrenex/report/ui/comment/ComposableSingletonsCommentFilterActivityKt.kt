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
    internal val lambda1: @Composable () -> Unit = {}

    /**
     * Fills the whole screen with a Surface whose content is the empty lambda1.
     */
    internal val lambda2: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), content = lambda1)
    }
}
