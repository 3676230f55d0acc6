/*
 * Builds a ripple-free click modifier that confirms the optional-question choice. Repeat clicks
 * are throttled: a click counts only if time milliseconds or more separate it from the previous
 * counted one. Its state lives in remember calls inside invoke, so each place the modifier is
 * applied keeps its own last-click time across recompositions.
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
internal class ConfirmQuModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val viewModel: MarkVM,
    private val time: Long,
) {
    @Composable
    fun Modifier.invoke(): Modifier {
        // Initial 0 lets the first click through whenever the current time exceeds time.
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
                        viewModel.dispatchSetting(MarkSettingIntent.ConfirmOptionalQu)
                        // Stored only for accepted clicks, so dropped clicks do not extend the
                        // wait: with time 300, clicks at 1000, 1200 and 1301 give two confirms.
                        lastClickTime.longValue = now
                    }
                }
            },
        )
    }
}
