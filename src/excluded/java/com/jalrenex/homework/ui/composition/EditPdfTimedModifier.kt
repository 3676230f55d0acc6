/*
 * Builds a click modifier that shows no ripple and gates taps by time. Its click handling is an
 * EditPdfTimedAction built from the interval, the remembered timestamp state and the
 * CompositePdfVM. EditPdfTimedModifier is called as a Function3 with the incoming modifier, the
 * Composer and an index. Inside a replace group it remembers a MutableLongState that starts at 0L
 * and a MutableInteractionSource, then passes both to clickable.
 */
package com.jalrenex.homework.ui.composition

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.composite.CompositePdfVM

/*
 * ==========================================================
 *  带时间间隔的点击节流（无水波纹）
 * ==========================================================
 */
class EditPdfTimedModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: CompositePdfVM
): Function3<Modifier, Composer, Int, Modifier> {
    //一开始默认给0L，那么只要获取到的系统时间大于间隔一定是可以点击的
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        index: Int
    ): Modifier {
        // Paired with endReplaceGroup just before the return; the group key is shared with
        // traceEventStart.
        composer.startReplaceGroup(-1265483273)
        sourceInformation(composer, "C417@13749L35,423@13964L39:Theme.kt#14018d")
        if (isTraceInProgress()) {
            traceEventStart(
                -1265483273,
                index,
                -1,
                "com.jalrenex.lib.ui.clickIntervalNoRipple.<anonymous> (Theme.kt:417)"
            )
        }
        sourceInformationMarkerStart(composer, -653679558, "CC(remember):Theme.kt#9igjgp")
        // Slots are read in fixed order, timestamp then interaction source, and the casts depend
        // on that order staying the same across recompositions.
        var rememberedTime = composer.rememberedValue()
        if (rememberedTime === Composer.Empty) {
            // Created once, on first composition, with 0L; later recompositions get the same state
            // object back, so what the click handler writes into it persists.
            rememberedTime = mutableLongStateOf(0L)
            composer.updateRememberedValue(rememberedTime)
        }
        val lastClickTime = rememberedTime as MutableLongState
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, -653672674, "CC(remember):Theme.kt#9igjgp")
        var rememberedSource = composer.rememberedValue()
        if (rememberedSource === Composer.Empty) {
            rememberedSource = MutableInteractionSource()
            composer.updateRememberedValue(rememberedSource)
        }
        val interaction = rememberedSource as MutableInteractionSource
        sourceInformationMarkerEnd(composer)
        // indication is null, so no ripple; the shared lastClickTime state is handed to
        // EditPdfTimedAction along with time and vm.
        val newModifier = modifier.clickable(
            interactionSource = interaction,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = EditPdfTimedAction(time, lastClickTime, vm)
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return newModifier
    }
}
