/*
 * Builds a click modifier without ripple that asks MarkVM to show the optional-question dialog
 * with false as its argument. Clicks closer together than time milliseconds to the last accepted
 * one are ignored. The remembered last-click time and interaction source stay with the call site
 * across recompositions, so separate uses of this modifier throttle independently.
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
internal class ShowQuDialogAltModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val viewModel: MarkVM,
    private val time: Long,
) {
    @Composable
    fun Modifier.invoke(): Modifier {
        // Value 0 means no click accepted yet, so the first one passes.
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
                        // Equivalent to now minus the last accepted click being at least time;
                        // with time 500 and last 2000, a click at 2400 stops before here and one
                        // at 2500 arrives.
                        viewModel.dispatchSetting(MarkSettingIntent.ShowOptionalQuDialog(false))
                        lastClickTime.longValue = now
                    }
                }
            },
        )
    }
}
