/*
 * Builds a click modifier inside composition. It makes the receiver clickable with no ripple, and
 * each click flips isExpand through ExpandQuToggleAction.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

/**
 * 展开题卡
 */
class ExpandQuClickNoRipple(
    private val onChangeExpand: (Boolean) -> Unit,
    private val isExpand: Boolean,
) : (Modifier, Composer, Int) -> Modifier {

    override fun invoke(thisModifier: Modifier, composer: Composer, changed: Int): Modifier {
        // Every start group call must be matched by the end group call below, or the composer's
        // slot table goes out of step. The constant key lets later recompositions find the same
        // slots.
        composer.startReplaceableGroup(1704857163)
        if (isTraceInProgress()) {
            traceEventStart(
                1704857163,
                changed,
                -1,
                "com.jalrenex.lib.ui.clickNoRipple.<anonymous> (Theme.kt:263)"
            )
        }
        composer.startReplaceableGroup(-492369756)
        sourceInformation(composer, "CC(remember):Composables.kt#9igjgp")
        // On first composition the slot holds Composer.Empty, so a new source is created and
        // stored. Later recompositions get that same instance back, so press state persists across
        // recompositions.
        var interactionSource = composer.rememberedValue()
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // Passing indication = null is what removes the ripple. The click sends !isExpand to
        // onChangeExpand.
        val modifier = thisModifier.clickable(
            interactionSource = interactionSource as (MutableInteractionSource),
            indication = null,
            onClick = ExpandQuToggleAction(onChangeExpand, isExpand)
        )
        // Ends the trace only when one is running, matching the conditional start above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return modifier
    }
}
