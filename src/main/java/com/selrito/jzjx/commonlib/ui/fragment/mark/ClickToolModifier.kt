/*
 * Gives a tool button a ripple-free clickable that runs ClickToolAction for its tool, so the
 * toolbox learns of the click and, for any tool but ROTATE, the annotation selection is cleared.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.enums.MarkTool
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

class ClickToolModifier(
    private val vm: MarkVM,
    private val tool: MarkTool
){
    /**
     * 无水波纹点击修饰符。
     */
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered across recompositions; indication null means presses draw no ripple or
        // highlight.
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ClickToolAction(vm, tool),
        )
    }
}
