/*
 * Turns a Modifier into a clickable with no visual indication whose click handler is a
 * ThirdClickAction built from the interval, a remembered timestamp holder and the view model.
 * invoke is composable, so it must be called during composition.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.CompositionDetailVM

class ThirdClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: CompositionDetailVM
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Starts at 0 and is remembered across recompositions, so each ThirdClickAction built on
        // recomposition gets this same holder rather than a fresh one.
        val last = remember { mutableLongStateOf(0L) }
        // The interaction source is remembered too, so the clickable keeps one source for as long
        // as this call site stays in composition.
        return modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ThirdClickAction(time, last, vm)
        )
    }
}
