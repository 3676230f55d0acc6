/*
 * Makes an element pass its message item to a caller-supplied handler when tapped, with no ripple.
 */
package com.selrito.jzjx.commonlib.ui.message

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.msg.MsgItemEntity

/**
 * 在元素上放一个透明可点击层，点击时把 [msg] 交给 [onClick]（不画涟漪）。
 */
fun Modifier.msgItemClick(
    onClick: (MsgItemEntity) -> Unit,
    msg: MsgItemEntity,
): Modifier = composed {
    // Kept across recompositions; composed gives each modified element its own source.
    val interaction = remember { MutableInteractionSource() }
    // Each tap calls onClick with the msg this modifier was built with.
    clickable(
        interactionSource = interaction,
        indication = null,
        onClick = { onClick(msg) },
    )
}
