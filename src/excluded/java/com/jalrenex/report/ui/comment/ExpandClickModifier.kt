/*
 * Builds a ripple-free click modifier that asks the view model to flip the editor's expanded
 * state. onExpand runs only when state reads not expanded after that dispatch.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.driver.comment.CommentStuUiState
import com.jalrenex.report.vm.comment.CommentStuVM

/**
 * Toggles the expanded state of the answer editor on click.
 *
 * 点击切换答案编辑区的展开状态。
 */
class ExpandClickModifier(
    private val vm: CommentStuVM,
    private val onExpand: () -> Unit,
    private val state: State<CommentStuUiState>
) {

    @Composable
    fun Modifier.expandOnClick(): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        // The toggle value comes from state before the dispatch. The later check reads state
        // again, so whether onExpand runs depends on whether the dispatch has already changed
        // isExpand.
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                vm.dispatch(CommentStuIntent.ExpandEdit(
                    !state.value.isExpand
                ))
                if (!state.value.isExpand) {
                    onExpand()
                }
            }
        )
    }
}
