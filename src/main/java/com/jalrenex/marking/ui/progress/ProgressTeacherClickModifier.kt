/*
 * Turns click settings and a question type into a Compose clickable modifier whose click is
 * handled by a ProgressTeacherClickAction built from the remembered click time.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.marking.entity.ProgressDetailEntity

class ProgressTeacherClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onMore: (ProgressDetailEntity.Type) -> Unit,
    private val type: ProgressDetailEntity.Type
) {
    /**
     * This must run inside composition because it uses remember, so each call site keeps its own
     * lastClickTime and interaction source across recompositions instead of resetting the stored
     * time to zero.
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Time of the last accepted click, used to throttle repeated clicks
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ProgressTeacherClickAction(time, lastClickTime, onMore, type)
        )
    }
}
