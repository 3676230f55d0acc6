/*
 * Wraps a Modifier so that tapping the element runs an ExpandQuestionAction built from the view
 * model and the mistake question, with no ripple or other press indication.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM

class ExpandQuestionModifier(
    private val vm: ExamPointAnalVM,
    private val entity: MistakeQuestionEntity,
) {
    fun apply(modifier: Modifier): Modifier = modifier.composed {
        // Because it is created with remember inside composed, each element keeps one interaction
        // source across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ExpandQuestionAction(vm, entity),
        )
    }
}
