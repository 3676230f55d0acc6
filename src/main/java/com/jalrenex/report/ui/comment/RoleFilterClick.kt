/*
 * Modifier that makes an element clickable with no indication and, on each click, dispatches
 * ShowRoleFilter(true) to the given CommentListVM.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.jalrenex.report.driver.comment.CommentListIntent
import com.jalrenex.report.vm.CommentListVM

/**
 * Click without ripple that opens the role filter.
 */
fun Modifier.roleFilterClick(vm: CommentListVM): Modifier = composed {
    // Remembered inside the composed block so the same interaction source survives recomposition
    // of the modified element.
    val source = remember { MutableInteractionSource() }
    clickable(
        interactionSource = source,
        indication = null,
        onClick = { vm.dispatch(CommentListIntent.ShowRoleFilter(true)) }
    )
}
