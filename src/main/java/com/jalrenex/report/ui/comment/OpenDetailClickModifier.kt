/*
 * Builds a Compose modifier that makes an element clickable with no visual indication and sends
 * each accepted tap to OpenDetailClick. The throttle timestamp and interaction source are
 * remembered at the call site, so they survive recomposition even though a new handler is created
 * each time.
 */
package com.jalrenex.report.ui.comment

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.report.entity.comment.AnswerStudent

class OpenDetailClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val student: AnswerStudent,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val questionState: State<*>,
    private val internalState: State<*>
): @Composable (Modifier) -> Modifier {
    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        // Starts at 0, so the first tap passes as soon as the current time is at least time ms
        // past the epoch. This state is what persists between handler instances.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = OpenDetailClick(
                time = time,
                lastClickTime = lastClickTime,
                student = student,
                context = context,
                launcher = launcher,
                questionState = questionState,
                internalState = internalState,
            )
        )
    }
}
