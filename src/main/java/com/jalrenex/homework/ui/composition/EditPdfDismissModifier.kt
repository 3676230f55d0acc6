/*
 * Builds a click modifier that shows no ripple and ignores repeated taps, and that dispatches
 * ShowEdit(false) to the CompositePdfVM on each accepted tap. EditPdfDismissModifier is called as
 * a Function3 with the incoming modifier, the Composer and an index. Inside a replace group it
 * remembers a timestamp that starts at 0L and an interaction source, then wraps the modifier with
 * clickable. A tap dispatches only if the current time minus the interval is at least the stored
 * timestamp, and only then is the timestamp updated.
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
import com.jalrenex.homework.driver.composite.CompositePdfIntent
import com.jalrenex.homework.vm.composite.CompositePdfVM

/*
 * ==========================================================
 *  带时间间隔的点击节流（无水波纹），点击后关闭编辑
 * ==========================================================
 */
class EditPdfDismissModifier(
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
        index: Int,
    ): Modifier {
        // Must stay paired with endReplaceGroup before the return; the key is also passed to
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
        // Timestamp slot is read before the interaction-source slot on every call, and the casts
        // rely on that order.
        var rememberedTime = composer.rememberedValue()
        if (rememberedTime === Composer.Empty) {
            // Initialised once to 0L and kept across recompositions, so the first tap passes
            // whenever the current time is at least the interval.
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
        // Reuses the remembered interaction source, and the null indication removes the ripple.
        val newModifier = modifier.clickable(
            interactionSource = interaction,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val now = System.currentTimeMillis()
                if (now - time >= lastClickTime.longValue) {
                    // With time 800 and a last dispatch at 5_000, a tap at 5_500 gives 4_700 <
                    // 5_000 and is ignored; a tap at 5_900 gives 5_100 and reaches here.
                    vm.dispatch(CompositePdfIntent.ShowEdit(false))
                    // Dropped taps leave the timestamp unchanged, so the interval is measured from
                    // the last dispatched tap.
                    lastClickTime.longValue = now
                }
            },
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return newModifier
    }
}
