/*
 * Builds a modifier that opens or closes a Material 3 drawer on click, drawing no ripple. The
 * switch runs in the supplied coroutine scope because DrawerState's open and close are suspend
 * functions.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click handler without ripple that toggles the drawer. */
@OptIn(ExperimentalMaterial3Api::class)
class DrawerClickModifier(
    private val drawerCoroutineScope: CoroutineScope,
    private val drawerState: DrawerState
) {

    @Composable
    fun Modifier.invoke(): Modifier {
        // Remembered so the same interaction source survives recomposition; with indication null,
        // clicks draw no visual feedback.
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(interactionSource = interactionSource, indication = null) {
            drawerCoroutineScope.launch {
                if (drawerState.isOpen) drawerState.close() else drawerState.open()
            }
        }
    }
}
