/*
 * Builds a ripple-free clickable Modifier whose taps run ViewAnswerClickAction; the Context and
 * question State are handed on untouched, and the member-extension form means callers invoke it
 * within the instance's scope.
 */
package com.jalrenex.homework.ui.stu

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity

class ViewAnswerClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val questionDelegate: State<VacationCheckQuestionEntity?>
){
    @Composable
    fun Modifier.call(): Modifier {
        // Remembered with no keys, so the last-handled time persists across recompositions and is
        // shared with each new action; starting at 0 lets the first tap through.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember{ MutableInteractionSource() }
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ViewAnswerClickAction(time,lastClickTime,ctx,questionDelegate)
        )
    }
}
