/*
 * Builds a throttled click modifier for opening the score panel. When invoked with a Composer, it
 * remembers a last-click timestamp and an interaction source. It then attaches clickable with an
 * ApproveScoreClickAction built around that timestamp. The handler is recreated on each call, but
 * the remembered timestamp keeps the throttle window across recompositions.
 */
package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.approve.ApproveVM

class ApproveScoreClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: ApproveVM,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceGroup(-1265483273)
        // Time of the last accepted click, kept across recompositions
        var rememberedTime = composer.rememberedValue()
        // Remembered values come back in the order they were stored, so the timestamp read must
        // precede the interaction-source read; otherwise the casts fail.
        if (rememberedTime === Composer.Empty) {
            rememberedTime = mutableLongStateOf(0L)
            composer.updateRememberedValue(rememberedTime)
        }
        val lastClickTime = rememberedTime as MutableLongState
        var rememberedSource = composer.rememberedValue()
        if (rememberedSource === Composer.Empty) {
            rememberedSource = MutableInteractionSource()
            composer.updateRememberedValue(rememberedSource)
        }
        val interactionSource = rememberedSource as MutableInteractionSource
        // A null indication means no ripple on press.
        val clickModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ApproveScoreClickAction(
                time = time,
                lastClickTime = lastClickTime,
                vm = vm,
            )
        )
        composer.endReplaceGroup()
        return clickModifier
    }
}
