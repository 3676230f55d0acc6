/*
 * A third copy of the entity tap handler, identical to entityClickable and entityClickable2. It
 * forwards the given CommentStuEntity only when time milliseconds have passed since the previous
 * accepted tap.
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

fun Modifier.entityClickable3(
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
                // Now minus time is compared with the last timestamp, which is the same as
                // requiring the gap since that tap to be at least time. A gap exactly equal to
                // time is accepted.
                onClick(commentStuEntity)
                lastClickTime.longValue = nowTime
            }
        }
    )
}
