/*
 * Makes a throttled clickable with no ripple that flips the activity between portrait and
 * landscape. The choice comes from the configuration captured when this object was built, not read
 * at click time. Accepted clicks are spaced at least `time` milliseconds apart. The last accepted
 * time and the interaction source are cached in the composition, so they outlive recompositions.
 */
package com.jalrenex.lib.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class RotateClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: VideoPlayerActivity,
    private val config: Configuration,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ): Modifier {
        composer.startReplaceGroup(-1265483273)
        // The value starts at 0, so the first click always passes: currentTime - time is far above
        // 0 for any wall-clock time.
        val lastClickTime = composer.cache(false) { mutableLongStateOf(0L) }
        val interactionSource = composer.cache(false) { MutableInteractionSource() }
        val result = modifier.clickable(
            enabled = enabled,
            interactionSource = interactionSource,
            onClick = {
                val currentTime = System.currentTimeMillis()
                // Ignore clicks that come within the interval after the last accepted one
                if (currentTime - time < lastClickTime.longValue) return@clickable
                activity.requestedOrientation =
                    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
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
