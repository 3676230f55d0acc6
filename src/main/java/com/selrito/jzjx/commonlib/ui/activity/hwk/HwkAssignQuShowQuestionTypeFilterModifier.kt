/*
 * Makes a modifier clickable with no indication. Each tap dispatches ShowQuestionTypeFilter(true)
 * to the activity's view model.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.drive.hwk.AssignQuIntent

class HwkAssignQuShowQuestionTypeFilterModifier(private val activity: HwkAssignQuActivity) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // This has no throttle, so every tap dispatches the intent again, even rapid repeated
        // taps.
        return clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) {
            activity.vm.dispatch(AssignQuIntent.ShowQuestionTypeFilter(true))
        }
    }
}
