/*
 * Click modifier with no ripple that runs ToggleWrongQuestionAction on every tap, with no interval
 * check.
 */
package com.jalrenex.homework.ui.stu.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM

fun Modifier.noRippleClick(
    vm: StuHomeworkCmtDetailVM
): Modifier = composed{
    // Remembering the interaction source keeps the same instance across recompositions.
    this.clickable(indication = null, interactionSource = remember { MutableInteractionSource() }, onClick = ToggleWrongQuestionAction(vm))
}
