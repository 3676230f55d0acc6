/*
 * Collects window layout updates for the current context while the lifecycle owner is at least
 * started, and takes the first folding feature each update reports. Three private predicates sort
 * that feature into half-opened horizontal, half-opened vertical, or flat and separating.
 */
package com.jalrenex.lib.effect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun FoldEffect() {
    val ctx = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current

    DisposableEffect(lifecycle) {
        lifecycle.lifecycleScope.launch(Dispatchers.Main) {
            // repeatOnLifecycle cancels this block when the lifecycle falls below STARTED and
            // reruns it on the next start, so collection happens only while started.
            lifecycle.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                WindowInfoTracker.getOrCreate(ctx)
                    .windowLayoutInfo(ctx)
                    .collect { layoutInfo ->
                        val foldingFeature = layoutInfo.displayFeatures
                            .filterIsInstance<FoldingFeature>()
                            .firstOrNull()

                        // Table and book postures are not acted on; for a flat separating fold only the orientation is checked.
                        if (!isTable(foldingFeature) && !isBook(foldingFeature) && isSeparating(foldingFeature)) {
                            // The !! cannot fail here, because isSeparating returned true, which
                            // needs a non-null feature.
                            foldingFeature!!.orientation == FoldingFeature.Orientation.HORIZONTAL
                        }
                    }
            }
        }
        onDispose {}
    }
}

private fun isTable(foldingFeature: FoldingFeature?) =
    foldingFeature?.state == FoldingFeature.State.HALF_OPENED
            && foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL

private fun isBook(foldingFeature: FoldingFeature?) =
    foldingFeature?.state == FoldingFeature.State.HALF_OPENED
            && foldingFeature.orientation == FoldingFeature.Orientation.VERTICAL

/**
 * A null feature makes the safe call yield null, so the comparison is false and isSeparating is
 * never read.
 */
private fun isSeparating(foldingFeature: FoldingFeature?) =
    foldingFeature?.state == FoldingFeature.State.FLAT
            && foldingFeature.isSeparating
