/*
 * Builds a click modifier that asks MarkVM to show the optional-question dialog with false as its
 * argument, drawing no ripple. A click counts only if at least time milliseconds have passed since
 * the last counted click. That last-click time and the interaction source are remembered per call
 * site inside invoke and outlive recompositions.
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
internal class ShowQuDialogModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val viewModel: MarkVM,
    private val time: Long,
) {
    @Composable
    fun Modifier.invoke(): Modifier {
        // Begins at 0, so any first click passes once the clock is beyond time.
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
                        viewModel.dispatchSetting(MarkSettingIntent.ShowOptionalQuDialog(false))
                        // Updated only here, so ignored clicks never push the next allowed time
                        // further out.
                        lastClickTime.longValue = now
                    }
                }
            },
        )
    }
}
