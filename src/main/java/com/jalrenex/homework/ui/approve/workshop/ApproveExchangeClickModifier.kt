/*
 * Builds a throttled, ripple-free click modifier for the exchange action. When invoked with a
 * Composer, it keeps a last-click timestamp and an interaction source in the composition's
 * remembered slots. It then wraps the given modifier in clickable, whose handler is an
 * ApproveExchangeClickAction sharing that timestamp. The action object is rebuilt on every call,
 * but the remembered state keeps the throttle window across recompositions.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.approve.ApproveVM

class ApproveExchangeClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: ApproveVM,
    private val ctx: Context,
    private val selectedCount: State<Int>,
) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceGroup(-1265483273)
        // Time of the last accepted click, kept across recompositions
        var rememberedTime = composer.rememberedValue()
        // Slots are positional within the replace group, so this read must stay ahead of the
        // interaction-source read; reordering them would break the casts.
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
        // Setting indication to null suppresses any press ripple.
        val clickModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ApproveExchangeClickAction(
                time = time,
                lastClickTime = lastClickTime,
                vm = vm,
                ctx = ctx,
                selectedCount = selectedCount,
            )
        )
        composer.endReplaceGroup()
        return clickModifier
    }
}
