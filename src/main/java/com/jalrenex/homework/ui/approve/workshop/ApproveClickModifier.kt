/*
 * Builds a throttled, ripple-free click modifier for the rotate action. When invoked with a
 * Composer, it remembers a last-click timestamp and an interaction source in the composition. It
 * then attaches clickable with an ApproveRotateClickAction that reads and updates that timestamp.
 * Because the timestamp lives in the composition rather than in the action, a fresh action built
 * on each recomposition still throttles against earlier clicks.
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

class ApproveClickModifier(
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
        // Remembered slots are read by position inside this group, so the timestamp must be
        // fetched before the interaction source on every call; swapping the two would make the
        // casts below fail.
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
        // With indication set to null, a press shows no ripple or other visual feedback.
        val clickModifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ApproveRotateClickAction(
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
