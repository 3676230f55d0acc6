/*
 * Turns taps on a ripple-free clickable into ClickIndicator intents carrying the given FuncEntity,
 * sent to the view model; no throttling is applied, so every tap dispatches.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.vm.comment.CommentDetailVM

@Composable
internal fun Modifier.clickIndicator(
    vm: CommentDetailVM,
    func: FuncEntity,
): Modifier {
    // Remembered so recomposition keeps one interaction source per call site.
    val interactionSource = remember { MutableInteractionSource() }
    return this.clickable(
        interactionSource = interactionSource,
        indication = null,
    ) {
        vm.dispatch(CommentDetailIntent.ClickIndicator(func))
    }
}
