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
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * Click modifier with no ripple whose click dismisses the first-mark hint.
 */
internal class FirstMarkHintClickModifier(private val viewModel: MarkVM) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(
        m: Modifier,
        composer: Composer,
        changed: Int,
    ): Modifier {
        // This replace group must be closed by endReplaceGroup before returning, or the composer's
        // group structure breaks.
        composer.startReplaceGroup(1704857163)
        sourceInformation(composer, "C348@11686L39:Theme.kt#14018d")
        if (isTraceInProgress()) {
            traceEventStart(
                1704857163,
                changed,
                -1,
                "com.jalrenex.lib.ui.clickNoRipple.<anonymous> (Theme.kt:346)",
            )
        }
        sourceInformationMarkerStart(composer, 1985196594, "CC(remember):Theme.kt#9igjgp")
        // The interaction source is created once and kept across recompositions, so the clickable
        // keeps the same source each time.
        val rememberedValue = composer.rememberedValue()
        val rememberedSource =
            if (rememberedValue === Composer.Companion.Empty) {
                val interactionSource = MutableInteractionSource()
                composer.updateRememberedValue(interactionSource)
                interactionSource
            } else {
                rememberedValue
            }
        sourceInformationMarkerEnd(composer)
        // indication = null means the click shows no ripple. A new dismiss action is built on each
        // call.
        val modifier =
            m.clickable(
                interactionSource = rememberedSource as MutableInteractionSource,
                indication = null,
                onClick = FirstMarkHintDismissAction(viewModel),
            )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        // Pairs with startReplaceGroup above and must run on every path.
        composer.endReplaceGroup()
        return modifier
    }
}
