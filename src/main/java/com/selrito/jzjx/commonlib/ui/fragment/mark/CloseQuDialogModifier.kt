/*
 * Builds a click modifier that closes the optional-question dialog. It shows no ripple and accepts
 * a click only when at least time milliseconds have passed since the last accepted one. The
 * last-click time and interaction source are remembered inside invoke, so they survive
 * recomposition but are kept separately for each place the modifier is applied.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * Eliminate repeated clicks
 */
internal class CloseQuDialogModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val viewModel: MarkVM,
    private val time: Long,
) {
    @Composable
    fun Modifier.invoke(): Modifier {
        // Starts at 0, so the first click passes as soon as the clock is past time.
        val lastClickTime = remember { mutableLongStateOf(0) }
        val source = remember { MutableInteractionSource() }
        return this.clickable(
            interactionSource = source,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                System.currentTimeMillis().let { now ->
                    if (now - time >= lastClickTime.longValue) {
                        // Reached when now minus time is at least the last accepted click: with
                        // time 500 and last 1000, a click at 1400 is dropped and one at 1600 gets
                        // here.
                        viewModel.dispatchSetting(MarkSettingIntent.CloseOptionalQuDialog)
                        lastClickTime.longValue = now
                    }
                }
            },
        )
    }
}
