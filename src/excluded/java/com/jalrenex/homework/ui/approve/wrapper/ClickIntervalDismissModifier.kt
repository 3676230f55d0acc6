/*
 * Wraps Modifier.clickable with no ripple indication, so that a click runs whatever lambda
 * commonDismiss holds at most once per time milliseconds. An instance is applied as a composable
 * Modifier extension, and each call site remembers its own last-accepted click time.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

public class ClickIntervalDismissModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val commonDismiss: MutableState<() -> Unit>
) : @Composable Modifier.() -> Modifier {

    @Composable
    override fun invoke(p1: Modifier): Modifier {
        val lastClickTime = remember { mutableLongStateOf(0L) }
        return p1.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore clicks that come less than [time] ms after the last accepted one.
            if (currentTimeMillis - time >= lastClickTime.longValue) {
                // The lambda is read from commonDismiss.value when the click happens, so a lambda
                // swapped in after composition is the one that runs.
                commonDismiss.value()
                lastClickTime.longValue = currentTimeMillis
            }
        })
    }

}
