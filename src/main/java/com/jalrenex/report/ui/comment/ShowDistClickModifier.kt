/*
 * Builds a Compose modifier that makes an element clickable without visual indication and, for
 * throttled taps, sends a ShowDist(false) intent to the view model through ShowDistClick.
 * Remembering the timestamp and interaction source keeps both stable across recompositions of the
 * same call site.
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

class ShowDistClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: CommentDetailVM
): @Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        // The timestamp starts at 0, so the first tap is accepted.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ShowDistClick(
                time = time,
                lastClickTime = lastClickTime,
                vm = vm
            )
        )
    }
}
