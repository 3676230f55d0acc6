/*
 * Builds a ripple-less click modifier that asks CompositePdfVM to show the file download bar,
 * throttled by a ShowDownloadOnClick handler. Invoke must run inside composition, because it
 * remembers the last-click timestamp and the interaction source there.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.composite.CompositePdfVM

/**
 * 显示文件下载栏事件封装
 */
class ShowDownloadClickModifier(private val enabled: Boolean,
                            private val onClickLabel: String?,
                            private val role: Role?,
                            private val time: Long,
                            private val vm: CompositePdfVM
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // The initial 0 lets the first click through. Because remember is tied to its place in the
        // composition, each place the modifier is applied keeps its own cooldown.
        val lastClickTime = remember {
            mutableLongStateOf(0L)
        }
        // Remembered so the same source object stays in use across recompositions. With indication
        // null below, a press gives no visual feedback.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ShowDownloadOnClick(time, lastClickTime, vm)
        )
    }
}
