/*
 * Builds a click modifier that closes the given CompositePdfActivity, with no ripple and a
 * cooldown. Each invoke remembers a last-click timestamp and an interaction source across
 * recompositions and passes the timestamp to a FinishOnClick handler, which does the throttling.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * 退出事件封装
 */
class FinishClickModifier(private val enabled: Boolean,
                        private val onClickLabel: String?,
                        private val role: Role?,
                        private val time: Long,
                        private val activity: CompositePdfActivity) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Starting at 0 lets the first click through, as long as time is not larger than the
        // current epoch milliseconds.
        val lastClickTime = remember {
            mutableLongStateOf(0L)
        }
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // A new FinishOnClick is built on every recomposition, but it shares the remembered state,
        // so the cooldown carries over.
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = FinishOnClick(time, lastClickTime , activity)
        )
    }
}
