/*
 * Builds a clickable Modifier that shows no press indication, for use as the factory of a composed
 * modifier. A click runs a VarietalQuAcceptAction built from onAccept and the held question
 * entity. The interaction source lives in a composer slot, so it survives recomposition. Each
 * replaceable group started on the composer is ended before the modifier is returned.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.selrito.jzjx.commonlib.drive.audit.AuditVarietalQuEntity

// Factory for Modifier.composed: a click without ripple that accepts the question.
data class VarietalQuAcceptModifier(
    private val onAccept: (quId: Int) -> Unit,
    private val varietalQu: AuditVarietalQuEntity
) : (Modifier, Composer, Int) -> Modifier
{
    override fun invoke(
        composedModifier: Modifier,
        composer: Composer,
        i: Int,
    ): Modifier {
        composer.startReplaceableGroup(1704857163)
        if (isTraceInProgress()) {
            traceEventStart(1704857163, i, -1, "com.jalrenex.lib.ui.clickNoRipple.<anonymous> (Theme.kt:263)")
        }
        composer.startReplaceableGroup(-492369756)
        sourceInformation(composer, "CC(remember):Composables.kt#9igjgp")
        // On the first composition rememberedValue returns Composer.Empty, so a new source is
        // created and stored. Later recompositions get that same instance back, which keeps press
        // state across them.
        var interactionSource = composer.rememberedValue()
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            composer.updateRememberedValue(interactionSource)
        }
        composer.endReplaceableGroup()
        // Passing null as the indication turns off visual press feedback. The cast holds because
        // the slot was filled above with a MutableInteractionSource.
        val modifier = composedModifier.clickable(
            interactionSource = interactionSource as MutableInteractionSource,
            indication = null,
            onClick = VarietalQuAcceptAction(onAccept, varietalQu))
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // This ends the outer group started at the top, so start and end stay paired.
        composer.endReplaceableGroup()
        return modifier
    }
}
