/*
 * Builds a ripple-free clickable modifier that opens the entity's question when tapped. Inside a
 * replaceable group it remembers a last-click-time state and an interaction source. It then passes
 * these, along with the context and entity, to a ReportExtendClickAction, so repeated taps are
 * throttled. The group is closed before the modifier is returned.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.drive.report.ReportExtendQuEntity

// Works like remember {} for a caller that is handed the composer directly.
@Suppress("UNCHECKED_CAST")
private fun <T> Composer.rememberInGroup(calculation: () -> T): T {
    startReplaceableGroup(-492369756)
    var value = rememberedValue()
    // Composer.Empty signals nothing is stored yet, so the calculation runs only once for this
    // slot and later recompositions get the same object back.
    if (value === Composer.Empty) {
        value = calculation()
        updateRememberedValue(value)
    }
    endReplaceableGroup()
    return value as T
}

class ReportExtendClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val entity: ReportExtendQuEntity,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        index: Int
    ): Modifier {
        composer.startReplaceableGroup(-1265483273)
        // Initialised to 0 so the first tap always passes, and kept in composition so the throttle
        // state is not reset by recomposition.
        val lastClickTime = composer.rememberInGroup { mutableStateOf(0L) }
        val interactionSource = composer.rememberInGroup { MutableInteractionSource() }
        val result = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ReportExtendClickAction(time,lastClickTime,ctx,entity),
        )
        composer.endReplaceableGroup()
        return result
    }
}
