/*
 * Builds a tap handler that passes a fixed CommentStuEntity to onClick and ignores taps that come
 * too soon after the last accepted one. The check and state match addClickable; only the default
 * window differs, at 200 ms.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import com.jalrenex.report.entity.comment.CommentStuEntity

/**
 * 点击事件-包含数据
 * 无波纹效果
 */
fun Modifier.entityClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long = 200,
    onClick: (CommentStuEntity) -> Unit,
    commentStuEntity: CommentStuEntity
): Modifier = composed {
    val lastClickTime = remember { mutableLongStateOf(0L) }
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            val nowTime = System.currentTimeMillis()
            if ((nowTime - time) >= lastClickTime.longValue){
                // Example with the 200 default and the last tap accepted at 5000: a tap at 5150
                // gives 4950, which is below 5000, so it is dropped. A tap at 5200 gives 5000, so
                // it runs.
                onClick(commentStuEntity)
                lastClickTime.longValue = nowTime
            }
        }
    )
}
