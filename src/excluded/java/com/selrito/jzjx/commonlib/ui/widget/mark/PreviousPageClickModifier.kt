package com.selrito.jzjx.commonlib.ui.widget.mark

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

/**
 * Click modifier with no ripple that moves the pager back one page when allowed.
 */
internal class PreviousPageClickModifier(
    private val isEnabledPrevious: Boolean,
    private val view: MarkContainerView,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        m: Modifier,
        `$composer`: Composer,
        `$changed`: Int,
    ): Modifier {
        // Must be matched by endReplaceGroup on every return path.
        `$composer`.startReplaceGroup(1704857163)
        sourceInformation(`$composer`, "C348@11686L39:Theme.kt#14018d")
        if (isTraceInProgress()) {
            traceEventStart(
                1704857163,
                `$changed`,
                -1,
                "com.jalrenex.lib.ui.clickNoRipple.<anonymous> (Theme.kt:346)",
            )
        }
        sourceInformationMarkerStart(`$composer`, 1985196594, "CC(remember):Theme.kt#9igjgp")
        // The interaction source is remembered, so one instance survives recompositions.
        val rememberedValue = `$composer`.rememberedValue()
        val it =
            if (rememberedValue === Composer.Companion.Empty) {
                val interactionSource = MutableInteractionSource()
                `$composer`.updateRememberedValue(interactionSource)
                interactionSource
            } else {
                rememberedValue
            }
        sourceInformationMarkerEnd(`$composer`)
        // With indication = null there is no ripple. When isEnabledPrevious is false the click
        // still registers but does nothing.
        val modifier =
            m.clickable(
                interactionSource = it as MutableInteractionSource,
                indication = null,
                onClick = PreviousPageAction(isEnabledPrevious, view),
            )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // Closes the group opened by startReplaceGroup.
        `$composer`.endReplaceGroup()
        return modifier
    }
}
