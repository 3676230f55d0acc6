/*
 * Builds a Compose modifier that makes an element clickable without visual indication and, for
 * throttled taps, sends a ShowCriteria(false) intent to the view model through ShowCriteriaClick.
 * The remembered timestamp starts at 0 and keeps the throttle working across recompositions.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.report.vm.comment.CommentDetailVM

class ShowCriteriaClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: CommentDetailVM
): @Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        // Passing enabled as false turns the click off entirely, so no intent is dispatched.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ShowCriteriaClick(
                time = time,
                lastClickTime = lastClickTime,
                vm = vm
            )
        )
    }
}
