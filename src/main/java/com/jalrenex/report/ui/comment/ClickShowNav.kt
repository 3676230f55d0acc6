/*
 * Sends ShowNav(true) to the view model when tapped, with no ripple and a throttle window of time
 * milliseconds measured from the last tap that actually dispatched.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.vm.comment.CommentDetailVM

// Throttled click that shows the navigation.
@Composable
internal fun Modifier.clickShowNav(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    vm: CommentDetailVM,
): Modifier {
    // Starts at 0, so the first tap passes unless time exceeds the current clock value.
    val clickTime: MutableState<Long> = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
    ) {
        val ct = System.currentTimeMillis()
        if (ct - time >= clickTime.value) {
            vm.dispatch(CommentDetailIntent.ShowNav(true))
            // Only dispatched taps update the timestamp, so rapid repeated taps cannot extend the
            // window; a tap dropped at 300 ms does not reset it.
            clickTime.value = ct
        }
    }
}
