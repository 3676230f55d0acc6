/*
 * Applies a clickable with no visual indication to a given Modifier, passing through enabled,
 * label and role. Each click goes to LegacyHwkTchClickAction, which records the click time only
 * once at least `time` milliseconds have passed since the last recorded click.
 */
package com.jalrenex.homework.ui.legacy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

class LegacyHwkTchClickable(
    private val enabled : Boolean,
    private val onClickLabel : String?,
    private val role : Role?,
    private val time : Long
) : @Composable Modifier.() -> Modifier {

    /**
     * The remembered state starts at 0, so a first click is recorded. With time 500 and a last
     * record at 1000, a click at 1400 gives 900, which is below 1000, so it is not recorded.
     */
    @Composable
    override fun invoke(modifier : Modifier) : Modifier =
        modifier.clickable(
            interactionSource = remember {
                MutableInteractionSource()
            },
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = LegacyHwkTchClickAction(
                time = time,
                state = remember { mutableLongStateOf(0L) }
            )
        )

}
