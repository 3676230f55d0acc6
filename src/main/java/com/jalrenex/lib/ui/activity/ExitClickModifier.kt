/*
 * Wraps a modifier in a click handler with no ripple that closes the activity, accepting a click
 * only when at least `time` milliseconds have passed since the last accepted one. Each call builds
 * a fresh clickable from the cached state.
 */
package com.jalrenex.lib.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class ExitClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: VideoPlayerActivity
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        composer.startReplaceGroup(-1265483273)
        // Both values are created on first composition and reused on recomposition, so the
        // throttle keeps working across recompositions. With time = 500 and a last accepted click
        // at 1000, a click at 1400 is dropped (900 < 1000) and one at 1600 goes through.
        val lastClickTime = composer.cache(false) { mutableLongStateOf(0L) }
        val interactionSource = composer.cache(false) { MutableInteractionSource() }
        val result = modifier.clickable(
            enabled = enabled,
            interactionSource = interactionSource,
            onClick = {
                val currentTime = System.currentTimeMillis()
                // Ignore clicks that come within the interval after the last accepted one
                if (currentTime - time < lastClickTime.longValue) return@clickable
                activity.finish()
                lastClickTime.longValue = currentTime
            },
            onClickLabel = onClickLabel,
            role = role,
            indication = null
        )
        composer.endReplaceGroup()
        return result
    }
}
