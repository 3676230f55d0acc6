/*
 * Builds a click modifier that shows no ripple and ignores repeated taps, and that sends a Submit
 * intent with an EditPdfSubmitAction for the given activity to the CompositePdfVM on each accepted
 * tap. EditPdfClickModifier is called as a Function3 with the incoming modifier, the Composer and
 * an index. Inside a replace group it remembers a last-click timestamp and an interaction source,
 * then wraps the modifier with clickable. The click lambda compares the wall-clock time, minus the
 * interval, against the stored timestamp, and it moves the timestamp only when it dispatches.
 */
package com.jalrenex.homework.ui.composition

import android.app.Activity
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
 *  带时间间隔的点击节流（无水波纹），点击后提交
 * ==========================================================
 */
class EditPdfClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: CompositePdfVM,
    private val activity: Activity,
): Function3<Modifier, Composer, Int, Modifier> {
    //一开始默认给0L，那么只要获取到的系统时间大于间隔一定是可以点击的
    override fun invoke(
        modifier: Modifier,
        composer: Composer,
        index: Int,
    ): Modifier {
        // Opens a replace group that endReplaceGroup closes just before the return, so the start
        // and end calls stay balanced; traceEventStart reuses the same key.
        composer.startReplaceGroup(-1265483273)
        sourceInformation(composer, "C417@13749L35,423@13964L39:Theme.kt#14018d")
        // Trace start and end are both guarded by isTraceInProgress, so neither runs when tracing
        // is off.
        if (isTraceInProgress()) {
            traceEventStart(
                -1265483273,
                index,
                -1,
                "com.jalrenex.lib.ui.clickIntervalNoRipple.<anonymous> (Theme.kt:417)"
            )
        }
        sourceInformationMarkerStart(composer, -653679558, "CC(remember):Theme.kt#9igjgp")
        // The two remembered slots are read in a fixed order on every call, timestamp first and
        // interaction source second; skipping or swapping one would hand the wrong stored object
        // to the casts below.
        var rememberedTime = composer.rememberedValue()
        if (rememberedTime === Composer.Empty) {
            // An Empty slot means first composition, so the timestamp starts at 0L and is kept
            // across recompositions; with 0 stored, the first click passes whenever the current
            // time is at least the interval.
            rememberedTime = mutableLongStateOf(0L)
            composer.updateRememberedValue(rememberedTime)
        }
        val lastClickTime = rememberedTime as MutableLongState
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, -653672674, "CC(remember):Theme.kt#9igjgp")
        var rememberedSource = composer.rememberedValue()
        if (rememberedSource === Composer.Empty) {
            // One remembered interaction source goes to clickable so it is not recreated on
            // recomposition; indication is null, so presses draw no ripple.
            rememberedSource = MutableInteractionSource()
            composer.updateRememberedValue(rememberedSource)
        }
        val interaction = rememberedSource as MutableInteractionSource
        sourceInformationMarkerEnd(composer)
        val newModifier = modifier.clickable(
            interactionSource = interaction,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val now = System.currentTimeMillis()
                if (now - time >= lastClickTime.longValue) {
                    // Reached only when now - time >= lastClickTime: with time 500 and a last
                    // click at 10_000, a tap at 10_300 gives 9_800 and is dropped, while a tap at
                    // 10_600 gives 10_100 and dispatches.
                    vm.dispatch(CompositePdfIntent.Submit(EditPdfSubmitAction(activity)))
                    // The timestamp moves only after a dispatch, so dropped taps don't restart the
                    // wait.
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
