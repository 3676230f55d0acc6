/*
 * Makes an element clickable with no ripple and passes the fixed item to onClick, dropping any
 * click that follows an accepted one by less than time milliseconds. Applied as a composable
 * Modifier extension, it keeps the last-accepted time in remembered state for each call site.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.entity.FilterItemEntityV2

public class ClickIntervalModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val onClick: (FilterItemEntityV2) -> Unit,
    private val item: FilterItemEntityV2
) : @Composable Modifier.() -> Modifier {

    @Composable
    override fun invoke(p1: Modifier): Modifier {
        // Starting at 0 lets the first click through. With time 500 and a click accepted at
        // 10_000, a click at 10_300 is dropped and one at 10_500 runs.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        return p1.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore clicks that come less than [time] ms after the last accepted one.
            if (currentTimeMillis - time >= lastClickTime.longValue) {
                onClick(item)
                lastClickTime.longValue = currentTimeMillis
            }
        })
    }

}
