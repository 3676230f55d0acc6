/*
 * Gives a modifier whose click calls onDismissRequest with no ripple shown, and no throttling of
 * repeat taps.
 */
package com.selrito.jzjx.teacher.ui.activity.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * 协议对话框关闭点击，无水波纹
 */
class DismissClickNoRipple(private val onDismissRequest: () -> Unit) {
    @Composable
    fun Modifier.clickNoRipple(): Modifier {
        // Remembered so the same source is reused across recompositions instead of being recreated
        // each time.
        val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onDismissRequest() }
        )
    }
}
