/*
 * Builds a clickable Modifier with no press indication that hands each click to an
 * IntervalClickAction. It passes that action the interval `time`, a remembered last-click time,
 * and the `ctx`, `url` and `studentDelegate` given to the constructor. The class is called like a
 * function during composition, so its remembered state belongs to the call site.
 */
package com.jalrenex.report.dialog.comment

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class IntervalClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val url: String,
    private val studentDelegate: State<Boolean>,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Starts at 0 and survives recomposition, so every IntervalClickAction built on a later
        // composition shares this same stored time.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = IntervalClickAction(
                time = time,
                lastClickTime = lastClickTime,
                ctx = ctx,
                url = url,
                studentDelegate = studentDelegate,
            ),
        )
    }
}
