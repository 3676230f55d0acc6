/*
 * Makes a modifier report taps on one filter item to onSelected without showing any press
 * indication, and acts as a composable Modifier factory that is called with the current Composer.
 * invoke opens a replace group and emits a trace section while tracing is on. It keeps a single
 * MutableInteractionSource in the composer's remembered slot, attaches clickable with no
 * indication, then closes the group and returns.
 */
package com.jalrenex.lib.ui.filter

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

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * 筛选项点击（无水波纹）
 */
class FilterBodyClickNoRipple(
    private val onSelected: (FilterItemEntityV2) -> Unit,
    private val item: FilterItemEntityV2,
) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        changed: Int,
    ): Modifier {
        // This group is closed by endReplaceGroup at the end, and no branch returns early, so
        // every call balances it.
        composer.startReplaceGroup(1704857163)
        sourceInformation(composer, "C348@11686L39:Theme.kt#14018d")
        if (isTraceInProgress()) {
            traceEventStart(
                1704857163,
                changed,
                -1,
                "com.jalrenex.lib.ui.clickNoRipple.<anonymous> (Theme.kt:346)"
            )
        }
        sourceInformationMarkerStart(composer, 1985196594, "CC(remember):Theme.kt#9igjgp")
        // On first composition the slot holds Composer.Empty, so a new source is created and
        // stored. Later recompositions read the same instance back, which keeps press state tied
        // to one source.
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = MutableInteractionSource()
            composer.updateRememberedValue(remembered)
        }
        val interactionSource = remembered as MutableInteractionSource
        sourceInformationMarkerEnd(composer)
        // A null indication with an explicit interaction source suppresses the ripple, and a click
        // passes the item captured at construction.
        val clickModifier = modifier.clickable(onClick = {
            onSelected(item)
        }, interactionSource = interactionSource, indication = null)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return clickModifier
    }
}
