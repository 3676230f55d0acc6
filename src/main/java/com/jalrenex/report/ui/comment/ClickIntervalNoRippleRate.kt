/*
 * Adds a ripple-free, throttled click to a modifier that sends the view model a rate-range click
 * intent carrying the entity's id. Unlike the callback variant, the action is always this
 * dispatch; invoke it in composition so the timestamp and interaction source persist.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.report.entity.comment.RateRangeEntity
import com.jalrenex.report.vm.CommentVM
import com.jalrenex.report.driver.CommentIntent

class ClickIntervalNoRippleRate(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val viewModel: CommentVM,
    private val entity: RateRangeEntity
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {

        // Each call site keeps its own throttle window, and the starting 0 lets the first click
        // through.
        val lastClickTime = remember { mutableStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTime = System.currentTimeMillis()
                // Ignore clicks arriving less than `time` ms after the last handled one
                if (currentTime - time >= lastClickTime.value) {
                    viewModel.dispatch(CommentIntent.ClickRateRange(entity.id))
                    // Stamped after dispatch, so with time 300 a handled click at 2000 blocks
                    // every click until 2300.
                    lastClickTime.value = currentTime
                }
            }
        )
    }
}
