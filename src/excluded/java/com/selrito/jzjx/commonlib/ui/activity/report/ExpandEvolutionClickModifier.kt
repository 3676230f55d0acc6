/*
 * Builds a clickable modifier for the expand-evolution control that shows no ripple or other
 * indication. Each call opens a replaceable group and remembers two values in it: the last
 * accepted click time and an interaction source. It then hands both to an
 * ExpandEvolutionClickAction and closes the group, so the start and end calls must stay paired.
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
    // Composer.Empty means nothing is stored at this slot yet, so the calculation runs only on
    // first composition and later passes reuse the stored object.
    if (value === Composer.Empty) {
        value = calculation()
        updateRememberedValue(value)
    }
    endReplaceableGroup()
    return value as T
}

class ExpandEvolutionClickModifier(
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
        // This state starts at 0, so the first tap passes the throttle, and it is shared with the
        // action so accepted clicks persist across recompositions.
        val lastClickTime = composer.rememberInGroup { mutableStateOf(0L) }
        val interactionSource = composer.rememberInGroup { MutableInteractionSource() }
        val result = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ExpandEvolutionClickAction(time,lastClickTime,viewModel),
        )
        composer.endReplaceableGroup()
        return result
    }
}
