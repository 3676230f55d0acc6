/*
 * Builds a clickable Modifier for an option question that shows no press indication and passes the
 * enabled flag, accessibility label and role on to clickable. Each tap runs an OptionClickAction,
 * which checks and updates one remembered timestamp per element.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.entity.QuestionEntity

class OptionClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val context: Context,
    private val optionQu: QuestionEntity
) {

    fun apply(modifier: Modifier): Modifier = modifier.composed {
        // Starts at 0, so the first tap is accepted whenever time is below the current epoch
        // milliseconds. Because it is remembered in composed, it persists while the element stays
        // in composition.
        val lastClickTime: MutableLongState = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        // The action is rebuilt on each recomposition but reads and writes the same remembered
        // state, so the throttle window carries over.
        clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = OptionClickAction(time, lastClickTime, context, optionQu),
        )
    }

}
