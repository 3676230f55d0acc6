/*
 * Repeats entityClickable line for line under another name, with the same 200 ms default. The same
 * entity is passed on each accepted tap, and there is no press indication.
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

fun Modifier.entityClickable2(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    time: Long = 200,
    onClick: (CommentStuEntity) -> Unit,
    commentStuEntity: CommentStuEntity
): Modifier = composed {
    // Each element that uses this modifier keeps its own timestamp, so throttling one element
    // never blocks another.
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
                onClick(commentStuEntity)
                // Records when the accepted tap arrived, not when onClick finished, so a slow
                // handler does not lengthen the window.
                lastClickTime.longValue = nowTime
            }
        }
    )
}
