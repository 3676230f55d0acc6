/*
 * Makes an element send ClearAllRead to the message list view model when tapped, with no ripple.
 */
package com.selrito.jzjx.commonlib.ui.message

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.msg.MsgListIntent
import com.selrito.jzjx.commonlib.vm.msg.MsgListVM

/**
 * 给元素加一个透明可点击层，点击后向 [vm] 派发 [MsgListIntent.ClearAllRead]（不画涟漪）。
 */
fun Modifier.clearAllReadClick(vm: MsgListVM): Modifier = composed {
    // Remembered so the interaction source survives recomposition; composed gives each modified
    // element its own.
    val interaction = remember { MutableInteractionSource() }
    // Passing null as the indication means a tap shows no press feedback.
    clickable(
        interactionSource = interaction,
        indication = null,
        onClick = { vm.dispatch(MsgListIntent.ClearAllRead) },
    )
}
