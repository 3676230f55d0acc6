/*
 * Turns a modifier into a clickable one that shows no press indication and calls the stored close
 * callback on each click. The composer remembers one MutableInteractionSource for this slot, so
 * recompositions reuse the same source rather than creating a new one. The trace and
 * source-information calls wrap the work and must stay paired with the replace group.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

class AiHistoryClickNoRipple(
    private val onClose: () -> Unit,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        thisComposed: Modifier,
        composer: Composer,
        i: Int,
    ): Modifier {
        // This must be matched by endReplaceGroup before returning, because the remembered value
        // below lives inside this group.
        composer.startReplaceGroup(1704857163)
        sourceInformation(composer, "C348@11686L39:Theme.kt#14018d")
        if (isTraceInProgress()) {
            traceEventStart(
                1704857163,
                i,
                -1,
                "com.jalrenex.lib.ui.clickNoRipple.<anonymous> (Theme.kt:346)",
            )
        }
        sourceInformationMarkerStart(composer, 1985196594, "CC(remember):Theme.kt#9igjgp")
        // Remembered interaction source, created once per composition slot
        val interactionSource =
            composer.rememberedValue().let { remembered ->
                if (remembered === Composer.Empty) {
                    // On the first composition, the new source is stored so that later
                    // recompositions get the same instance back.
                    MutableInteractionSource().also { composer.updateRememberedValue(it) }
                } else {
                    remembered as MutableInteractionSource
                }
            }
        sourceInformationMarkerEnd(composer)
        // Passing indication = null removes the ripple, and each click runs AiHistoryCloseAction,
        // which only calls onClose.
        val modifier =
            thisComposed.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClickLabel = null,
                role = null,
                onClick = AiHistoryCloseAction(onClose),
            )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return modifier
    }
}
