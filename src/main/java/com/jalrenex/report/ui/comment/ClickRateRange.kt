/*
 * Dispatches a ClickRateRange intent carrying the entity's id to the view model on tap, with no
 * ripple, dropping taps that come within time milliseconds of the last dispatched one.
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
import com.jalrenex.report.entity.comment.RateRangeEntity
import com.jalrenex.report.vm.comment.CommentDetailVM

// Throttled click that selects the given rate range.
@Composable
internal fun Modifier.clickRateRange(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    vm: CommentDetailVM,
    entity: RateRangeEntity,
): Modifier {
    // Time of the last dispatched tap, remembered so it survives recomposition.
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
        // Same as ct >= last + time: with time 500 and last 10_000, a tap at 10_300 is dropped and
        // one at 10_500 passes, while the initial 0 admits the first tap.
        if (ct - time >= clickTime.value) {
            vm.dispatch(CommentDetailIntent.ClickRateRange(entity.id))
            clickTime.value = ct
        }
    }
}
