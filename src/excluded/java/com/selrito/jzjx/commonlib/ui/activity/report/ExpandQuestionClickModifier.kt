/*
 * Produces a clickable modifier for the expand-question control, with no visual indication. It
 * remembers a last-click-time state and an interaction source inside a replaceable group, then
 * wires them into an ExpandQuestionClickAction. The group must close before returning.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.vm.report.ReportVM

// Works like remember {} for a caller that is handed the composer directly.
@Suppress("UNCHECKED_CAST")
private fun <T> Composer.rememberInGroup(calculation: () -> T): T {
    startReplaceableGroup(-492369756)
    var value = rememberedValue()
    // An empty slot means first composition here, so the value is created and stored once.
    // Afterwards the same instance is returned, keeping the throttle state stable.
    if (value === Composer.Empty) {
        value = calculation()
        updateRememberedValue(value)
    }
    endReplaceableGroup()
    return value as T
}

class ExpandQuestionClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val viewModel: ReportVM,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        index: Int
    ): Modifier {
        composer.startReplaceableGroup(-1265483273)
        // Starting from 0 lets the first click through. The action writes accepted click times
        // back into this state, so the throttle survives recomposition.
        val lastClickTime = composer.rememberInGroup { mutableStateOf(0L) }
        val interactionSource = composer.rememberInGroup { MutableInteractionSource() }
        val result = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ExpandQuestionClickAction(time,lastClickTime,viewModel),
        )
        composer.endReplaceableGroup()
        return result
    }
}
