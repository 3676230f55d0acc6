/*
 * Builds a ripple-free click modifier for a question option; composed gives each use site its own
 * remembered state, which the click action gets along with the time, context and question.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.entity.QuestionEntity

// Ripple-free click whose action receives the remembered last-click time state.
internal fun Modifier.questionOptionClick(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    ctx: Context,
    optionQu: QuestionEntity
) =
    composed {
        // Kept by remember, so one mutable long outlives recomposition and is shared by every
        // OptionClickAction built here; it starts at 0.
        val supplier = remember { mutableLongStateOf(0L) }
        val source = remember { MutableInteractionSource() }

        clickable(
            interactionSource = source,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = OptionClickAction(time, supplier, ctx, optionQu)
        )
    }
