/*
 * Builds a click modifier that opens the drawer through drawerScope and shows no ripple or other
 * press indication.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClickNoRippleFactory(
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
) {
    @Composable
    fun clickNoRipple(modifier: Modifier): Modifier {
        // Remembered so the same interaction source survives recompositions.
        val source = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = source,
            indication = null,
            onClick = {
                drawerScope.launch { drawerState.open() }
            },
        )
    }
}
